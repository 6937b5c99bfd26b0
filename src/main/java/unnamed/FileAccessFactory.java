/*
 * Picks one FileAccess backend by probing for file-connection classes with Class.forName and keeps
 * it as a shared instance.
 */
package unnamed;

public final class FileAccessFactory {
    private static FileAccess instance = null;

    public static FileAccess getFileAccess() {
        // Once a backend is chosen, every call returns the same object; while none is chosen, each
        // call probes again.
        if (instance != null) {
            return instance;
        }
        String[] classNames = new String[]{"javax.microedition.io.file.FileConnection", "com.motorola.io.file.FileConnection", "com.siemens.mp.io.file.FileConnection", "com.motorola.io.FileConnection"};
        // every available API is tried; the last one found wins
        for (int i = 0; i < classNames.length; i++) {
            try {
                Class.forName(classNames[i]);
                // Index 0 gives CachedFileAccess, 1 StandardFileAccess, 2 SiemensFileAccess and 3
                // MotorolaFileAccess.
                switch (i) {
                    case 0:
                        instance = new CachedFileAccess();
                        break;
                    case 1:
                        instance = new StandardFileAccess();
                        break;
                    case 2:
                        instance = new SiemensFileAccess();
                        break;
                    case 3:
                        instance = new MotorolaFileAccess();
                        break;
                    default:
                        instance = new RecordStoreAccess();
                        break;
                }
            } catch (Throwable th) {
            }
        }
        // Null when none of the four classes loads, so callers then get no backend.
        return instance;
    }
}

/*
 * Presents the device's record stores as one root, "RMS/", under which every store name is listed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RecordStoreAccess implements FileAccess {
    private RecordStore store;
    private String name = "";
    private ByteArrayOutputStream buffer = null;

    public final boolean close() throws RecordStoreException {
        if (this.store != null) {
            this.store.closeRecordStore();
            this.store = null;
        }
        return true;
    }

    public final boolean open(String path) throws RecordStoreException {
        // A path of "RMS/" leaves an empty name, which opens nothing; any other name must already
        // exist, or openRecordStore throws.
        this.name = StringUtils.replace(path, "RMS/", "");
        if (this.name.equals("")) {
            return true;
        }
        this.store = RecordStore.openRecordStore(this.name, false);
        return true;
    }

    public final String[] list(String pattern, boolean showHidden) {
        // Lists all stores, whatever was opened and whatever the pattern.
        return StringUtils.filter(RecordStore.listRecordStores(), false, true, true);
    }

    public final String[] listRoots() {
        return new String[]{"RMS/"};
    }
}

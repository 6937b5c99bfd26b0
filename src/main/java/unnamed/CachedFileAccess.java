/*
 * File access over the standard FileConnection API that keeps each folder listing and the root
 * list for the object's lifetime. open records the path as the cache key, and list serves a cached
 * listing for that path without reading the connection again, so later changes on disk are not
 * seen. Roots are cached under the key "roots".
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

final class CachedFileAccess implements FileAccess {
    private FileConnection connection;
    private String currentPath = "/";
    // listings keyed by folder path, roots under "roots"
    private Hashtable cache = new Hashtable();

    public final boolean close() throws IOException {
        this.connection.close();
        this.connection = null;
        return true;
    }

    public final boolean open(String path) throws IOException {
        this.connection = (FileConnection) Connector.open("file:///" + path);
        this.currentPath = path;
        return true;
    }

    public final String[] list(String pattern, boolean showHidden) throws IOException {
        String[] result = new String[0];
        if (this.cache.containsKey(this.currentPath)) {
            return (String[]) this.cache.get(this.currentPath);
        }
        if (this.connection != null) {
            Vector v = new Vector();
            // The pattern is passed on, but hidden entries are always requested, whatever
            // showHidden says.
            Enumeration e = this.connection.list(pattern, true);
            while (e.hasMoreElements()) {
                v.addElement(e.nextElement());
            }
            result = new String[v.size()];
            v.copyInto(result);
            v.removeAllElements();
        } else {
            // With no connection, the empty array is still filtered and cached under the current
            // path.
            System.err.println("List failed: connection is null ");
        }
        result = StringUtils.filter(result, false, true, true);
        if (!this.cache.containsKey(this.currentPath)) {
            this.cache.put(this.currentPath, result);
        }
        return result;
    }

    public final String[] listRoots() {
        if (this.cache.containsKey("roots")) {
            return (String[]) this.cache.get("roots");
        }
        // The root list is read once from FileSystemRegistry and filtered the same way as folder
        // listings.
        Enumeration roots = FileSystemRegistry.listRoots();
        Vector v = new Vector();
        while (roots.hasMoreElements()) {
            v.addElement(roots.nextElement());
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        v.removeAllElements();
        String[] cacheResult = StringUtils.filter(result, false, true, true);
        if (!this.cache.containsKey("roots")) {
            this.cache.put("roots", cacheResult);
        }
        return cacheResult;
    }
}

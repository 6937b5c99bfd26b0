package unnamed;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;

final class SiemensFileAccess implements FileAccess {
    private FileConnection connection;

    public final boolean close() throws IOException {
        this.connection.close();
        this.connection = null;
        return true;
    }

    public final boolean open(String path) throws IOException {
        this.connection = (FileConnection) Connector.open("file:///" + path);
        return true;
    }

    public final String[] list(String pattern, boolean showHidden) throws IOException {
        String[] result = new String[0];
        if (this.connection != null) {
            Vector v = new Vector();
            // The pattern is passed on; hidden entries are always requested, whatever showHidden
            // says.
            Enumeration e = this.connection.list(pattern, true);
            while (e.hasMoreElements()) {
                v.addElement(e.nextElement());
            }
            result = new String[v.size()];
            v.copyInto(result);
            v.removeAllElements();
        } else {
            // Without a connection the result stays empty, and only an error line is printed.
            System.err.println("List failed: connection is null ");
        }
        return StringUtils.filter(result, false, true, true);
    }

    /**
     * Roots are copied from the enumeration but, unlike folder listings, are not filtered.
     */
    public final String[] listRoots() {
        Vector v = new Vector();
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            v.addElement(roots.nextElement());
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        v.removeAllElements();
        return result;
    }
}

package unnamed;

import com.motorola.io.FileConnection;
import com.motorola.io.FileSystemRegistry;

import java.io.IOException;

import javax.microedition.io.Connector;

final class MotorolaFileAccess implements FileAccess {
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
            // Lists every entry, ignoring pattern and showHidden, before applying the shared
            // filter.
            result = this.connection.list();
        }
        return StringUtils.filter(result, false, true, true);
    }

    public final String[] listRoots() {
        // Roots come back unfiltered.
        return FileSystemRegistry.listRoots();
    }
}

/*
 * Stand-in for the phone's media player, on the run's and the tests' classpaths ahead of
 * MicroEmulator's Manager, which returns null for a locator and needs a sound device. Its players
 * play in silence for the time their bytes take at 128 kbit/s.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Manager {
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new StandInPlayer(type, stream);
    }

    /**
     * A "file:///" locator is read through JSR-75, so a missing file fails as on a phone.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        FileConnection file = (FileConnection) Connector.open(locator, Connector.READ);
        try {
            return new StandInPlayer(locator, file.openInputStream());
        } finally {
            file.close();
        }
    }
}

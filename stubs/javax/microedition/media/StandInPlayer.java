/*
 * Stand-in for the phone's media player (see Manager): it tells its listeners END_OF_MEDIA on its
 * own thread once its play time after start() is over (ERROR instead when the bytes do not start
 * with an MPEG frame sync or an ID3 tag), and STOPPED when a started player stops.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

final class StandInPlayer implements Player, VolumeControl {
    private final String source;
    private final int length;
    private final boolean mpeg;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int plays;
    private int level = 100;
    private boolean muted;

    StandInPlayer(String source, InputStream stream) throws IOException {
        this.source = source;
        byte[] data = new byte[4096];
        int total = 0;
        int read;
        boolean mpeg = false;
        while ((read = stream.read(data)) != -1) {
            if (total == 0 && read > 2) {
                mpeg = (data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0 || new String(data, 0, 3, "ISO-8859-1").equals("ID3");
            }
            total += read;
        }
        stream.close();
        this.length = total;
        this.mpeg = mpeg;
    }

    public void realize() {
        this.state = REALIZED;
    }

    public void prefetch() {
        this.state = PREFETCHED;
    }

    /**
     * Plays for the time the bytes take at 128 kbit/s, and at least half a second.
     */
    public synchronized void start() {
        if (this.state == STARTED) {
            return;
        }
        this.state = STARTED;
        final int play = ++this.plays;
        final long playTime = Math.max(500, this.length / 16L);
        System.out.println("StandInPlayer plays " + this.source + ", " + this.length + " bytes");
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(playTime);
                } catch (InterruptedException e) {
                }
                if (end(play)) {
                    tell(mpeg ? PlayerListener.END_OF_MEDIA : PlayerListener.ERROR);
                }
            }
        }.start();
    }

    /**
     * Tells STOPPED on its own thread, and only when the player was started.
     */
    public synchronized void stop() {
        if (end(this.plays)) {
            new Thread() {
                public void run() {
                    tell(PlayerListener.STOPPED);
                }
            }.start();
        }
    }

    private synchronized boolean end(int play) {
        if (this.state != STARTED || play != this.plays) {
            return false;
        }
        this.state = PREFETCHED;
        return true;
    }

    private void tell(String event) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((PlayerListener) this.listeners.elementAt(i)).playerUpdate(this, event, null);
        }
    }

    public void deallocate() {
        stop();
        this.state = REALIZED;
    }

    public void close() {
        stop();
        this.state = CLOSED;
    }

    /**
     * The requested time is ignored and 0 is always returned, unlike JSR-135, where the player
     * seeks and returns the time actually set.
     */
    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return this.state;
    }

    public long getDuration() {
        return this.length / 16L * 1000;
    }

    /**
     * Always "audio/mpeg", even for bytes that raise ERROR, unlike a real player, which reports
     * the content's type.
     */
    public String getContentType() {
        return "audio/mpeg";
    }

    /**
     * The count is ignored, so every start plays once, unlike JSR-135, where the player repeats
     * the given number of times.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        this.listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        this.listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[]{this};
    }

    public Control getControl(String type) {
        return type.endsWith("VolumeControl") ? this : null;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public boolean isMuted() {
        return this.muted;
    }

    /**
     * Any value is kept and returned as given, unlike JSR-135 VolumeControl, which clamps the
     * level to 0–100.
     */
    public int setLevel(int level) {
        this.level = level;
        return level;
    }

    public int getLevel() {
        return this.level;
    }
}

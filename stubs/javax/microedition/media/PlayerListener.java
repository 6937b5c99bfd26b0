/*
 * Stand-in for compiling only: the JSR-135 PlayerListener, which no registry serves. MicroEmulator's
 * MIDP media subset lacks STOPPED_AT_TIME, which unnamed.SpeechPlayer reads; the value is the
 * event's name, compiled into its reader, so the run keeps MicroEmulator's own interface.
 */
package javax.microedition.media;

public interface PlayerListener {
    String END_OF_MEDIA = "endOfMedia";
    String STOPPED = "stopped";
    String STOPPED_AT_TIME = "stoppedAtTime";
    String ERROR = "error";

    void playerUpdate(Player player, String event, Object eventData);
}

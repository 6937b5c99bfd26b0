/*
 * When the timer fires, resets the midlet's playCount, starts its sound thread, then calls play.
 */
package hello;

import java.util.TimerTask;

final class PlayTask extends TimerTask {
    private final Midlet midlet;

    PlayTask(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        this.midlet.playCount = 0;
        Midlet.startSoundThread(this.midlet);
        this.midlet.play();
    }
}

/*
 * Timer task that calls the midlet's playsound each time it fires.
 */
package hello;

import java.util.TimerTask;

final class SoundTask extends TimerTask {
    private final Midlet midlet;

    SoundTask(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        this.midlet.playsound();
    }
}

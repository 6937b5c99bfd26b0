/*
 * Arms the alarm an hour ahead and then runs the wake-up sound task at once, not at the armed
 * time. It checks what is played and that the wake time moves one day ahead. Playback is traced
 * through the player's printed "plays" lines, caught by Phone.recordOutput. The second test exits
 * and relaunches for each folder, so each round arms a new MIDlet.
 */
package hello;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;

import org.junit.Test;

import unnamed.SpeechPlayer;

public class WakeTest {
    /** The speech plays, then the folder's tracks in order, then the alarm moves a day ahead. */
    @Test
    public void atTheWakeTimeTheSpeechAndTracksPlayAndTheAlarmIsArmedForTomorrow() throws Exception {
        Midlet midlet = Phone.start();
        long armed = arm(midlet, "card/music/");
        // The speech buffer filled here should be played first; its size appears in the first
        // "plays" line.
        SpeechPlayer.instance.speak("Доброе утро.", "ru");

        ByteArrayOutputStream output = Phone.recordOutput();
        new SoundTask(midlet).run();
        List plays = new ArrayList();
        for (String line : output.toString("UTF-8").split("\n")) {
            if (line.startsWith("StandInPlayer plays ")) {
                plays.add(line.substring("StandInPlayer plays ".length()).trim());
            }
        }
        String[] tracks = (String[]) Phone.field(midlet, "mp3Files");
        // The expected order is the speech as audio/mpeg with the buffer's byte count, then each
        // track as a file URL with the 3000 bytes Phone.start wrote, in mp3Files order.
        assertEquals(java.util.Arrays.asList("audio/mpeg, " + SpeechPlayer.instance.audioBuffer.size() + " bytes",
                "file:///card/music/" + tracks[0] + ", 3000 bytes", "file:///card/music/" + tracks[1] + ", 3000 bytes"), plays);
        // 24 × 3600000 ms is one day, so the new wake time is exactly one day after the armed one.
        assertEquals(armed + 24 * 3600000L, ((DateField) midlet.mainForm.get(0)).getDate().getTime());
        // The alarm is armed again for tomorrow, so a start press is refused.
        Phone.pressStart(midlet);
        assertEquals("Уже запущено", Phone.dismissAlert());
    }

    /** A track that the player fails on, or a folder without tracks, still ends the wake-up armed for tomorrow. */
    @Test(timeout = 60000)
    public void aFailedTrackOrAFolderWithoutTracksStillEndsTheWakeUp() throws Exception {
        // A root beside card/ with one track of 3000 zero bytes, which lacks the 0xFF 0xFB opening
        // of Phone.start's tracks, and one empty folder.
        File wake = new File(System.getProperty("user.home"), ".microemulator/filesystem/wake");
        new File(wake, "broken").mkdirs();
        new File(wake, "empty").mkdirs();
        Files.write(new File(wake, "broken/a.mp3").toPath(), new byte[3000]);
        for (String folder : new String[]{"wake/broken/", "wake/empty/"}) {
            // Phone.start here returns the running instance; exiting it lets the launch below
            // start a new one.
            Phone.press((Command) Phone.field(Phone.start(), "exitCommand"));
            Phone.launch();
            Midlet midlet = Phone.start();
            long armed = arm(midlet, folder);
            new SoundTask(midlet).run();
            // The folder is the failure message, so a failure shows which round broke.
            assertEquals(folder, armed + 24 * 3600000L, ((DateField) midlet.mainForm.get(0)).getDate().getTime());
        }
    }

    /** Arms the alarm an hour ahead with the given music folder; returns the wake time. */
    private static long arm(Midlet midlet, String folder) throws Exception {
        DateField wakeTime = (DateField) midlet.mainForm.get(0);
        midlet.folderField.setString(folder);
        // One hour ahead clears the one-minute minimum, and the date read back after the press is
        // the base for the one-day shift.
        wakeTime.setDate(new Date(System.currentTimeMillis() + 3600000));
        Phone.pressStart(midlet);
        assertEquals("Запущено", Phone.dismissAlert());
        return wakeTime.getDate().getTime();
    }
}

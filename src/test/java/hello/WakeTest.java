package hello;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.DateField;

import org.junit.Test;

import unnamed.SpeechPlayer;

public class WakeTest {
    /** Job 5: the speech plays, then the folder's tracks in order, then the alarm moves a day ahead. */
    @Test
    public void atTheWakeTimeTheSpeechAndTracksPlayAndTheAlarmIsArmedForTomorrow() throws Exception {
        Midlet midlet = Phone.start();
        DateField wakeTime = (DateField) midlet.mainForm.get(0);
        midlet.folderField.setString("card/music/");
        wakeTime.setDate(new Date(System.currentTimeMillis() + 3600000));
        long armed = wakeTime.getDate().getTime();
        Phone.pressStart(midlet);
        assertEquals("Запущено", Phone.dismissAlert());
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
        assertEquals(java.util.Arrays.asList("audio/mpeg, " + SpeechPlayer.instance.audioBuffer.size() + " bytes",
                "file:///card/music/" + tracks[0] + ", 3000 bytes", "file:///card/music/" + tracks[1] + ", 3000 bytes"), plays);
        assertEquals(armed + 24 * 3600000L, wakeTime.getDate().getTime());
        Phone.pressStart(midlet);
        assertEquals("Уже запущено", Phone.dismissAlert());
    }
}

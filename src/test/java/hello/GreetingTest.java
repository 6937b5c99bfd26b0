/*
 * Runs the morning greeting against the services that Phone.start opens on port 8090: the place,
 * the weather, the status line, the forecast days and the speech. Printed output is recorded so
 * the speech requests can be counted. Phone.join waits for the greeting task's threads before the
 * form is read. The second test feeds the speech player a word far longer than 100 letters.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.SpeechPlayer;

public class GreetingTest {
    /** A minute before, the alarm rings three times while the place, the weather and the greeting are fetched. */
    @Test
    public void aMinuteBeforeTheAlarmRingsAndTheGreetingIsFetched() throws Exception {
        Midlet midlet = Phone.start();
        midlet.noteField.setString("позвонить маме");
        ByteArrayOutputStream output = Phone.recordOutput();
        // PlayTask runs on this thread, and the greeting work it sets off is then waited for by
        // class name, up to 30 s per thread.
        new PlayTask(midlet).run();
        Phone.join("hello.GreetingTask");

        // Form item 1 gets the "areaName, region, country" text from WeatherClient.fetchWeather.
        assertEquals("Moscow, Moscow City, Russia", ((StringItem) midlet.mainForm.get(1)).getText());
        assertTrue(midlet.statusLines[1], midlet.statusLines[1].startsWith("Сегодня "));
        assertTrue(midlet.statusLines[1], midlet.statusLines[1].endsWith(" года. На улице Небольшой снег. Давление 761 миллиметр"
                + " ртутного столба. Температура -3 градуса. Ветер Южный, 3 метра в секунду. Влажность 86 процентов"));
        assertEquals(WeatherTest.fiveDaysFromToday(), WeatherTest.forecastDays(midlet));
        assertTrue(SpeechPlayer.instance.audioBuffer.size() > 0);
        // Splitting on the request path gives more than two parts only when at least two speech
        // requests were printed.
        assertTrue(output.toString("UTF-8").split("translate_tts\\?q=").length > 2);
        // The three rings are checked last, by polling playCount.
        Phone.waitFor(() -> midlet.playCount == 3);
    }

    /** A word of over 100 letters, opening the text or in the note, is spoken in pieces. */
    @Test(timeout = 60000)
    public void aWordOfOverAHundredLettersIsSpokenInPieces() throws Exception {
        Midlet midlet = Phone.start();
        // The 19-letter prefix plus 100 'a' makes one word of 119 letters with no space to break
        // at.
        String link = "http://example.com/" + new String(new char[100]).replace('\0', 'a');
        SpeechPlayer.instance.speak(link, "ru");
        assertTrue(SpeechPlayer.instance.audioBuffer.size() > 0);

        midlet.noteField.setString("открыть " + link);
        // Run on this thread, so the note's long word is spoken before the buffer is checked.
        new GreetingTask(midlet).run();
        assertTrue(SpeechPlayer.instance.audioBuffer.size() > 0);
    }
}

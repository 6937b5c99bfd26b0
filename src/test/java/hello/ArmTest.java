/*
 * Presses the main form's start command four times: three presses are refused and one is accepted,
 * and each result shows as an alert that Phone.dismissAlert reads and closes. All four steps share
 * one MIDlet, because Phone.start launches only when none is running, so the state armed by the
 * third press carries into the fourth.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Date;

import javax.microedition.lcdui.DateField;

import org.junit.Test;

public class ArmTest {
    /** The wake time is checked, then the alarm is armed once. */
    @Test
    public void startChecksTheWakeTimeThenArmsOnce() throws Exception {
        Midlet midlet = Phone.start();
        DateField wakeTime = (DateField) midlet.mainForm.get(0);

        Phone.pressStart(midlet);
        assertEquals("Проверьте правильность введенного времени", Phone.dismissAlert());
        assertSame(midlet.mainForm, Phone.current());

        // Thirty seconds ahead is under the one-minute minimum that the refusal names.
        wakeTime.setDate(new Date(System.currentTimeMillis() + 30000));
        Phone.pressStart(midlet);
        assertEquals("Установите время как минимум на 1 минуту вперед", Phone.dismissAlert());
        assertSame(midlet.mainForm, Phone.current());

        midlet.folderField.setString("card/music/");
        // One hour ahead is accepted, and the folder set above holds the two tracks that
        // Phone.start writes, which mp3Files then counts.
        wakeTime.setDate(new Date(System.currentTimeMillis() + 3600000));
        Phone.pressStart(midlet);
        assertEquals("Запущено", Phone.dismissAlert());
        assertNotNull(Phone.field(midlet, "socket"));
        assertEquals(2, ((String[]) Phone.field(midlet, "mp3Files")).length);

        // A second press while armed brings its own alert and leaves the main form current.
        Phone.pressStart(midlet);
        assertEquals("Уже запущено", Phone.dismissAlert());
        assertSame(midlet.mainForm, Phone.current());
    }
}

package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Item;

import org.junit.Test;

public class ArmTest {
    /** Job 3: the wake time is checked, then the alarm is armed once. */
    @Test
    public void startChecksTheWakeTimeThenArmsOnce() throws Exception {
        Midlet midlet = Phone.start();
        Command start = (Command) Phone.field(midlet, "startCommand");
        Item startItem = (Item) Phone.field(midlet, "startItem");
        DateField wakeTime = (DateField) midlet.mainForm.get(0);

        midlet.commandAction(start, startItem);
        assertEquals("Проверьте правильность введенного времени", Phone.dismissAlert());
        assertSame(midlet.mainForm, Phone.current());

        wakeTime.setDate(new Date(System.currentTimeMillis() + 30000));
        midlet.commandAction(start, startItem);
        assertEquals("Установите время как минимум на 1 минуту вперед", Phone.dismissAlert());
        assertSame(midlet.mainForm, Phone.current());

        midlet.folderField.setString("card/music/");
        wakeTime.setDate(new Date(System.currentTimeMillis() + 3600000));
        midlet.commandAction(start, startItem);
        assertEquals("Запущено", Phone.dismissAlert());
        assertNotNull(Phone.field(midlet, "socket"));
        assertEquals(2, ((String[]) Phone.field(midlet, "mp3Files")).length);

        midlet.commandAction(start, startItem);
        assertEquals("Уже запущено", Phone.dismissAlert());
        assertSame(midlet.mainForm, Phone.current());
    }
}

/*
 * Checks the main form on a first start, then that exit stores the folder and the note and that a
 * new launch fills them back in. Both launches pass "--rms file" to MicroEmulator so the record
 * stores outlive the first instance.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.SpeechPlayer;

public class StartTest {
    /** "Выход" saves the folder and the note, and the next start fills them in. */
    @Test
    public void exitSavesTheFolderAndNoteThatTheNextStartFillsIn() throws Exception {
        // The settings reach MicroEmulator only if this call launches the MIDlet; an instance that
        // is already running is returned as it is.
        Midlet midlet = Phone.start("--rms", "file");
        Form form = midlet.mainForm;
        // Form items 0 to 6 are checked in order, except item 2.
        assertNull(((DateField) form.get(0)).getDate());
        assertEquals("Вы находитесь где то здесь:", form.get(1).getLabel());
        assertEquals("Напомнить о:", form.get(3).getLabel());
        assertEquals("Папка для музыки:", form.get(4).getLabel());
        assertEquals("Запустить", ((StringItem) form.get(5)).getText());
        assertEquals("Выход", ((StringItem) form.get(6)).getText());

        midlet.folderField.setString("card/music/");
        midlet.noteField.setString("купить хлеб");
        Phone.press((Command) Phone.field(midlet, "exitCommand"));
        // "folder" and "tf" are the record store names that the saved values are read from.
        assertEquals("card/music/", SpeechPlayer.readRecordStore("folder"));
        assertEquals("купить хлеб", SpeechPlayer.readRecordStore("tf"));

        // Phone.start then waits until the new instance's main form is current, and assertNotSame
        // confirms it is a different MIDlet.
        Phone.launch("--rms", "file");
        Midlet next = Phone.start();
        assertNotSame(midlet, next);
        assertEquals("card/music/", next.folderField.getString());
        assertEquals("купить хлеб", next.noteField.getString());
    }
}

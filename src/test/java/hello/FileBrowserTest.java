/*
 * Walks the file browser over the card root that Phone.start builds: into a folder, onto a file,
 * up with "..", and out with the back command, which should leave the walked path in the folder
 * field. Each choice selects an index and presses the list's select command through the current
 * screen's listener. Entries are compared after sorting, so the checks do not depend on the order
 * of the list.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class FileBrowserTest {
    /** "Файлмен" lists the roots, goes into folders and up, and "Назад" keeps the path. */
    @Test
    public void fileBrowserPicksTheMusicFolder() throws Exception {
        Midlet midlet = Phone.start();
        midlet.commandAction((Command) Phone.field(midlet, "fileCommand"), midlet.folderField);
        // The list is polled for, every 50 ms for up to 30 s, rather than assumed to be current at
        // once.
        Phone.waitFor(() -> Phone.current() instanceof List);
        List list = (List) Phone.current();
        assertTrue(entries(list).contains("card/"));

        choose(list, "card/");
        assertEquals("card/", list.getTitle());
        assertEquals(Arrays.asList("..", "music/"), entries(list));
        choose(list, "music/");
        assertEquals(Arrays.asList("..", "a.mp3", "b.mp3"), entries(list));
        // Choosing a file leaves the same listing in place, so only folders and ".." navigate.
        choose(list, "a.mp3");
        assertEquals(Arrays.asList("..", "a.mp3", "b.mp3"), entries(list));
        choose(list, "..");
        assertEquals(Arrays.asList("..", "music/"), entries(list));
        choose(list, "music/");

        // The back command is a private field of the list's listener, read by reflection.
        Phone.press((Command) Phone.field(Phone.listener(), "backCommand"));
        assertEquals("card/music/", midlet.folderField.getString());
        Phone.waitFor(() -> Phone.current() == midlet.mainForm);
        assertSame(midlet.mainForm, Phone.current());
    }

    /**
     * Returns the labels sorted; ".." comes first because '.' sorts below any letter.
     */
    private static Vector entries(List list) {
        Vector entries = new Vector();
        for (int i = 0; i < list.size(); i++) {
            entries.addElement(list.getString(i));
        }
        Collections.sort(entries);
        return entries;
    }

    /**
     * Selects every entry with this label and then presses select; if the label is absent, the
     * selection stays as it was.
     */
    private static void choose(List list, String entry) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
            }
        }
        Phone.press(List.SELECT_COMMAND);
    }
}

package hello;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import org.microemu.app.Headless;

/**
 * Starts hello.Midlet as the phone does, under MicroEmulator, beside the outside-services stand-in
 * of stubs/, and presses what the phone's user presses.
 */
final class Phone {
    /** The JSR-75 root of the tests: music/ with two tracks (an MPEG frame sync, then silence) and a hidden .cache/. */
    private static final File CARD = new File(System.getProperty("user.home"), ".microemulator/filesystem/card");

    static Midlet start(String... settings) throws Exception {
        if (Midlet.instance == null) {
            new File(CARD, ".cache").mkdirs();
            new File(CARD, "music").mkdirs();
            byte[] frames = new byte[3000];
            frames[0] = (byte) 0xFF;
            frames[1] = (byte) 0xFB;
            for (String track : new String[]{"a.mp3", "b.mp3"}) {
                Files.write(new File(CARD, "music/" + track).toPath(), frames);
            }
            Class.forName("services.OutsideServices").getMethod("main", String[].class).invoke(null, (Object) new String[]{"stubs", "8090"});
            launch(settings);
        }
        waitFor(() -> Midlet.instance != null && Midlet.instance.mainForm != null && current() == Midlet.instance.mainForm);
        return Midlet.instance;
    }

    /** Starts the MIDlet on a phone of its own; the settings come before MicroEmulator's others. */
    static void launch(String... settings) {
        Vector args = new Vector(Arrays.asList(settings));
        args.addAll(Arrays.asList("--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "hello.Midlet"));
        Headless.main((String[]) args.toArray(new String[0]));
    }

    /** Waits for the threads that are running the given class's code to end. */
    static void join(String className) throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(className)) {
                    thread.getKey().join(30000);
                }
            }
        }
    }

    /** From now on, what is printed is kept here too. */
    static ByteArrayOutputStream recordOutput() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                record.write(b);
            }
        }, true));
        return record;
    }

    static Displayable current() {
        return Midlet.instance.display.getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The value of a field that the screens hold privately, such as a command of theirs. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Presses the command of the current screen, through the listener the screen was given. */
    static void press(Command command) throws Exception {
        listener().commandAction(command, current());
    }

    /** Presses "Запустить" on the main form. */
    static void pressStart(Midlet midlet) throws Exception {
        midlet.commandAction((Command) field(midlet, "startCommand"), (Item) field(midlet, "startItem"));
    }

    static CommandListener listener() throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (CommandListener) listener.invoke(current());
    }

    /** The text of the current alert, which is then dismissed. */
    static String dismissAlert() throws Exception {
        waitFor(() -> current() instanceof Alert);
        Alert alert = (Alert) current();
        press(Alert.DISMISS_COMMAND);
        waitFor(() -> current() != alert);
        return alert.getString();
    }
}

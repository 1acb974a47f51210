package cysavio;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The phone for the tests: starts CysaVioMidlet in MicroEmulator's Headless emulator, as the
 * emulator starts it, presses its keys and reads what it shows.
 */
public class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static CysaVioMidlet midlet;

    /**
     * Starts the MIDlet (again, after EXIT, in the same emulator and record store) and waits for
     * the main menu.
     */
    public static CysaVioMidlet start() throws Exception {
        CysaVioMidlet previous = midlet;
        if (previous == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "128", "128", "cysavio.CysaVioMidlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == previous || MIDletBridge.getCurrentMIDlet() == null
                || ((Integer) get(MIDletBridge.getCurrentMIDlet(), "screenState")).intValue() != 1
                || ((Integer) get(unnamed.MenuCanvas.class, "splashState")).intValue() != 2) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the main menu did not come");
            }
            Thread.sleep(50);
        }
        midlet = (CysaVioMidlet) MIDletBridge.getCurrentMIDlet();
        settle();
        return midlet;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key, and waits until the MIDlet has handled it. */
    public static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Takes a screen's command, as its soft key does. */
    public static void command(Command command, Displayable screen) throws Exception {
        display().commandAction(command, screen);
        settle();
    }

    /** Moves the menu's highlight down to the given row and takes it with FIRE. */
    public static void choose(int row) throws Exception {
        for (int i = 0; i < 4 && ((unnamed.MenuCanvas) current()).getSelectedIndex() != row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Presses EXIT on the main menu and waits until the MIDlet is destroyed. */
    public static void exit() throws Exception {
        display().keyPressed(SOFT_RIGHT);
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getMIDletContext(midlet) != null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not end");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the events queued so far, and those they queue, have been handled. */
    public static void settle() throws Exception {
        serially();
        serially();
    }

    private static void serially() throws Exception {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            while (!ran[0]) {
                done.wait(5000);
            }
        }
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Line i of the text screen shown, after wrapping. */
    public static Object line(int i) throws Exception {
        return ((Vector) get(current(), "lines")).elementAt(i);
    }

    public static int screenState() throws Exception {
        return ((Integer) get(midlet, "screenState")).intValue();
    }

    /** Sets a field, private ones too. */
    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    /** Reads a field, private ones too; a Class reads its static field. */
    public static Object get(Object owner, String name) throws Exception {
        if (owner instanceof Class) {
            return field((Class) owner, name).get(null);
        }
        return field(owner.getClass(), name).get(owner);
    }

    private static Field field(Class type, String name) throws Exception {
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ex) {
                type = type.getSuperclass();
                if (type == null) {
                    throw ex;
                }
            }
        }
    }
}

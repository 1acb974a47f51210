/*
 * Checks the menu canvases and their screens through the Phone harness: moving and wrapping on the
 * main menu, scrolling Help and About, the score table, and Options settings that must survive an
 * exit and restart. The last test rebuilds the record store named vhrms empty and expects the
 * default settings. Each test begins on the main menu, state 1, and returns there.
 */
package cysavio;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MenuCanvas;
import unnamed.TextScreen;

/**
 * The menus and their screens, each test starting and ending on the main menu.
 */
public class MenusTest {
    private static CysaVioMidlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start();
    }

    private static MenuCanvas menu() {
        return (MenuCanvas) Phone.current();
    }

    /**
     * The label of a menu row, read from the MenuCanvas field named commands.
     */
    private static Object label(int row) throws Exception {
        return ((javax.microedition.lcdui.Command[]) Phone.get(menu(), "commands"))[row].getLabel();
    }

    private static int scroll() throws Exception {
        return ((Integer) Phone.get(Phone.current(), "scrollPosition")).intValue();
    }

    @Test
    public void mainMenuMovesAndWraps() throws Exception {
        assertEquals(1, Phone.screenState());
        assertEquals("Play", label(0));
        assertEquals("Help", label(3));
        // DOWN and RIGHT both move one row down and UP one row up, wrapping over four rows: from
        // row 0 the steps read 1, 2, 3, 0 and back 3, 2, 1, 0.
        int row = menu().getSelectedIndex();
        for (int i = 1; i <= 4; i++) {
            Phone.press(i % 2 == 0 ? Phone.RIGHT : Phone.DOWN);
            assertEquals((row + i) % 4, menu().getSelectedIndex());
        }
        for (int i = 1; i <= 4; i++) {
            Phone.press(Phone.UP);
            assertEquals((row + 4 - i) % 4, menu().getSelectedIndex());
        }
    }

    @Test
    public void helpScrollsAndGoesBackToMainMenu() throws Exception {
        Phone.choose(3);
        assertEquals(7, Phone.screenState());
        assertTrue(Phone.current() instanceof TextScreen);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Two DOWN presses scroll two lines; the 2 key scrolls back one, which shows it maps to
        // UP, the only action TextScreen scrolls back on.
        assertEquals(2, scroll());
        Phone.press('2');
        assertEquals(1, scroll());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.screenState());
        // The main menu keeps Help, row 3, selected after coming back.
        assertEquals(3, menu().getSelectedIndex());
    }

    @Test
    public void scoresShowTheTableAndGoBack() throws Exception {
        Phone.choose(1);
        assertEquals(6, Phone.screenState());
        assertEquals("Anna", Phone.line(0));
        assertEquals("0", Phone.line(1));
        assertEquals("Emma", Phone.line(8));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.screenState());
    }

    @Test
    public void optionsChangeAndComeBackAfterExitAndRestart() throws Exception {
        Phone.choose(2);
        assertEquals(2, Phone.screenState());
        // About scrolls and goes back to Options.
        Phone.press(Phone.FIRE);
        assertEquals(8, Phone.screenState());
        Phone.press('8');
        assertEquals(1, scroll());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(2, Phone.screenState());

        assertEquals("Sound On", label(1));
        Phone.press(Phone.DOWN);
        // Row 1 toggles sound and the selection stays on it; row 2 below toggles vibration.
        Phone.press(Phone.FIRE);
        assertEquals("Sound Off", label(1));
        assertEquals(1, menu().getSelectedIndex());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        assertEquals("Normal", label(3));
        // Two presses take difficulty from Normal to Easy, which is 0 on the MIDlet.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("Easy", label(3));
        assertFalse(midlet.soundEnabled);
        assertFalse(midlet.vibrationEnabled);
        assertEquals(0, midlet.difficulty);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.screenState());

        // A fresh MIDlet must read the changed settings back from storage.
        Phone.exit();
        CysaVioMidlet next = Phone.start();
        assertNotSame(midlet, next);
        midlet = next;
        assertFalse(midlet.soundEnabled);
        assertFalse(midlet.vibrationEnabled);
        assertEquals(0, midlet.difficulty);
        Phone.choose(2);
        assertEquals("Sound Off", label(1));
        assertEquals("Vibrate Off", label(2));
        assertEquals("Easy", label(3));
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void aStoreWithoutItsRecordsGivesTheDefaults() throws Exception {
        Phone.exit();
        try {
            // Deleting fails when there is no store, which is ignored; an empty store is then
            // created so the MIDlet finds it without records.
            RecordStore.deleteRecordStore("vhrms");
        } catch (Exception ex) {
        }
        RecordStore.openRecordStore("vhrms", true).closeRecordStore();
        midlet = Phone.start();
        Phone.choose(2);
        assertEquals(2, Phone.screenState());
        // Defaults, not the values the earlier test left: Sound On and Normal.
        assertEquals("Sound On", label(1));
        assertEquals("Normal", label(3));
        Phone.press(Phone.SOFT_RIGHT);
    }
}

/*
 * Drives the MIDlet through the Phone harness to start both game modes, pause and resume a game,
 * quit to the statistics and lose the last life through to the high score table. Each test begins
 * and ends on screen state 1, the main menu, which the next test relies on, since all share the
 * one MIDlet started in startPhone.
 */
package cysavio;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameEngine;

/**
 * Games started from the menus, each test starting and ending on the main menu.
 */
public class GameTest {
    private static CysaVioMidlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start();
    }

    /**
     * Row 0 of the main menu leads to state 3, and row mode there to state 5 with the game as the
     * current screen; mode 0 is the Campaign, 1 Helter Skelter.
     */
    private static GameEngine play(int mode) throws Exception {
        Phone.choose(0);
        assertEquals(3, Phone.screenState());
        Phone.choose(mode);
        assertEquals(5, Phone.screenState());
        return (GameEngine) Phone.current();
    }

    /** Waits for a text screen that another thread shows: its state, then its keys. */
    private static void waitFor(int screenState) throws Exception {
        // Polls every 50 ms for up to 30 seconds. The screen is shown from another thread, so the
        // test also waits for it to be a TextScreen with its listener set; before that, key
        // presses would not reach the MIDlet.
        long end = System.currentTimeMillis() + 30000;
        while (Phone.screenState() != screenState || !(Phone.current() instanceof unnamed.TextScreen)
                || Phone.get(Phone.current(), "listener") == null) {
            assertTrue("screen " + screenState + " did not come", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        Phone.settle();
    }

    @Test
    public void modesStartAtTheirLevelsWithTheDifficulty() throws Exception {
        Phone.choose(0);
        // Into row 0 and straight back with the right soft key returns to state 1.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.screenState());

        GameEngine game = play(0);
        // The Campaign starts at level 0 and Helter Skelter at 34, HELTER_SKELTER_START in
        // GameEngine.
        assertEquals(0, Phone.get(game, "level"));
        assertEquals(Boolean.FALSE, Phone.get(game, "helterSkelter"));
        assertEquals(midlet.difficulty, ((Byte) Phone.get(game, "difficulty")).byteValue());
        // Left soft pauses, right soft while paused quits to the statistics, and left soft there
        // goes back to the main menu.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);

        game = play(1);
        assertEquals(34, Phone.get(game, "level"));
        assertEquals(Boolean.TRUE, Phone.get(game, "helterSkelter"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Phone.screenState());
    }

    @Test
    public void pauseResumesAndQuitShowsStatistics() throws Exception {
        GameEngine game = play(0);
        // One shot, so Shots Fired must read 1 on the statistics.
        Phone.press('9');
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Boolean.TRUE, Phone.get(game, "paused"));
        // The first wait lets a running step finish; six 50 ms steps then pass with levelTick
        // unchanged.
        Thread.sleep(100);
        int tick = ((Integer) Phone.get(game, "levelTick")).intValue();
        Thread.sleep(300);
        assertEquals(tick, Phone.get(game, "levelTick"));
        // The left soft key while paused resumes through unpauseCommand.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Boolean.FALSE, Phone.get(game, "paused"));
        Thread.sleep(300);
        assertTrue(((Integer) Phone.get(game, "levelTick")).intValue() > tick);

        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(9, Phone.screenState());
        // Quitting must also have stopped the game's thread.
        assertEquals(Boolean.FALSE, Phone.get(game, "running"));
        assertEquals("Shots Fired:", Phone.line(2));
        assertEquals("1", Phone.line(3));
        // A score of 0 beats no entry: OK goes back to the main menu.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Phone.screenState());
    }

    @Test
    public void lastLifeLostLeadsToStatisticsNameEntryAndTheTable() throws Exception {
        GameEngine game = play(0);
        // With one life left, the next enemy to reach the hero ends the game; enemies chase the
        // hero, and the statistics come three seconds after end.
        Phone.set(game, "score", new Long(40));
        Phone.set(game, "lives", new Integer(1));
        waitFor(9);
        Phone.press(Phone.SOFT_LEFT);
        // A score of 40 earns an entry, so OK leads to name entry, state 10, instead of the menu.
        assertEquals(10, Phone.screenState());
        TextBox name = (TextBox) Phone.current();
        name.setString("Zed");
        Phone.command(CysaVioMidlet.continueCommand, name);
        waitFor(6);
        // Entries take two lines, name then score, and 40 puts Zed above Anna.
        assertEquals("Zed", Phone.line(0));
        assertEquals("40", Phone.line(1));
        assertEquals("Anna", Phone.line(2));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.screenState());
    }
}

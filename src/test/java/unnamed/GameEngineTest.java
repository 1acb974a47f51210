/*
 * Tests the game engine directly. Each game is built against the one MIDlet that Phone starts,
 * advanced with tick, driven through keyPressed, and checked through private fields read and
 * written with Phone.get and Phone.set. The counters in the Sound and DeviceControl stubs show
 * whether the engine asked for a tone or a vibration. The fight helper plays a game toward a
 * condition: it lines the hero up vertically with the first visible enemy and fires toward it.
 */
package unnamed;

import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import cysavio.CysaVioMidlet;
import cysavio.Phone;

/**
 * The play itself, on games that the tests step a tick at a time and press the keys of.
 */
public class GameEngineTest {
    /**
     * Started once for the whole class, because Phone.start waits for the real main menu; every
     * test shares this MIDlet and its settings.
     */
    private static CysaVioMidlet midlet;
    // Handed to the MIDlet at a game's end in place of its game-over command, which it ignores.
    private static Command endCommand;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start();
        endCommand = new Command("END", Command.BACK, 0);
    }

    /**
     * Calls load before returning, so each test gets a game it can tick or press keys on at once.
     */
    private static GameEngine game(int level, boolean helterSkelter) throws Exception {
        GameEngine game = new GameEngine(midlet, Display.getDisplay(midlet), endCommand,
                CysaVioMidlet.unpauseCommand, (byte) level, (byte) 1, helterSkelter);
        game.load();
        return game;
    }

    /**
     * Casts to Number, so a field stored as byte, short or int reads the same way.
     */
    private static int number(GameEngine game, String field) throws Exception {
        return ((Number) Phone.get(game, field)).intValue();
    }

    private static AnimatedSprite hero(GameEngine game) throws Exception {
        return (AnimatedSprite) Phone.get(game, "hero");
    }

    /**
     * Plays until the test holds, at most a few thousand ticks: the hero steps up or down to the
     * first enemy's height and fires at it.
     */
    private static void fight(GameEngine game, Check done) throws Exception {
        // Read once, before the loop, so the loop keeps checking this same array object on every
        // tick.
        AnimatedSprite[] enemies = (AnimatedSprite[]) Phone.get(game, "enemies");
        for (int t = 0; t < 5000 && !done.holds(); t++) {
            game.tick();
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].isVisible()) {
                    // For example, an enemy at y 40 and the hero at y 30 give dy 10, which presses
                    // DOWN (-2); within 3 pixels it instead fires on every fourth tick, with '1'
                    // if the enemy is to the left and '3' otherwise.
                    int dy = enemies[i].getOffsetY() - hero(game).getOffsetY();
                    if (dy >= 4 || dy <= -4) {
                        game.keyPressed(dy > 0 ? -2 : -1);
                    } else if (t % 4 == 0) {
                        game.keyPressed(enemies[i].getOffsetX() < hero(game).getOffsetX() ? '1' : '3');
                    }
                    // Only the first visible enemy steers the hero on each tick.
                    break;
                }
            }
        }
        // Fails if 5000 ticks pass without the condition holding.
        assertTrue("the play did not get there", done.holds());
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    @Test
    public void aShotIsCountedAndSoundsOnlyWithSoundOn() throws Exception {
        GameEngine game = game(0, false);
        int tones = Sound.playCount;
        game.keyPressed('9');
        assertEquals(1, game.getStatistics()[1]);
        assertEquals(tones + 1, Sound.playCount);
        // With sound off the shot is still counted but no tone is played; sound is turned back on
        // because later tests share this MIDlet.
        midlet.soundEnabled = false;
        game.keyPressed('7');
        midlet.soundEnabled = true;
        assertEquals(2, game.getStatistics()[1]);
        assertEquals(tones + 1, Sound.playCount);
    }

    @Test
    public void aShotThatMeetsAnEnemyHitsAndScores() throws Exception {
        final GameEngine game = game(0, false);
        fight(game, new Check() {
            public boolean holds() {
                return game.getStatistics()[0] == 1;
            }
        });
        assertEquals(10, game.getScore());
        assertTrue(((AnimatedSprite) Phone.get(game, "effect")).isVisible());
        int[] stats = game.getStatistics();
        // Entry 2 is accuracy as a whole percent: one hit after 4 shots gives 100 / 4 = 25.
        assertEquals(100 / stats[1], stats[2]);
    }

    @Test
    public void anEnemyThatReachesTheHeroCostsALifeAndVibrates() throws Exception {
        GameEngine game = game(0, false);
        int vibrations = DeviceControl.vibraCount;
        // No keys are pressed here, so the enemies advance until one reaches the hero.
        while (number(game, "lives") == 3) {
            game.tick();
        }
        assertEquals(2, number(game, "lives"));
        assertEquals(vibrations + 1, DeviceControl.vibraCount);
        // Vibration off: the second lost life must leave the counter unchanged; the setting is
        // restored afterwards for the tests that follow.
        midlet.vibrationEnabled = false;
        while (number(game, "lives") == 2) {
            game.tick();
        }
        midlet.vibrationEnabled = true;
        assertEquals(vibrations + 1, DeviceControl.vibraCount);
    }

    @Test
    public void aClearedLevelMovesToTheNext() throws Exception {
        final GameEngine game = game(0, false);
        fight(game, new Check() {
            public boolean holds() throws Exception {
                return Phone.get(game, "message") != null;
            }
        });
        assertEquals(GameStrings.levelCompleteMessage, Phone.get(game, "message"));
        // The completion message comes while level is still 0; the level only advances with
        // further play.
        assertEquals(0, number(game, "level"));
        fight(game, new Check() {
            public boolean holds() throws Exception {
                return number(game, "level") == 1;
            }
        });
        assertNull(Phone.get(game, "message"));
        // Entry 0 counts hits across levels, so the total still includes level 0's.
        assertEquals(3, game.getStatistics()[0]);
    }

    @Test
    public void aPowerUpLeftByTheFifthHitSwapsTheWeapon() throws Exception {
        final GameEngine game = game(0, false);
        final AnimatedSprite item = (AnimatedSprite) Phone.get(game, "item");
        fight(game, new Check() {
            public boolean holds() {
                return item.isVisible();
            }
        });
        assertEquals(5, game.getStatistics()[0]);
        // Steps along the larger gap, for up to 200 ticks. For example, dx 10 and dy -3 press
        // RIGHT (-4). Entry 3 counts items picked up.
        for (int t = 0; t < 200 && game.getStatistics()[3] == 0; t++) {
            int dx = item.getOffsetX() - hero(game).getOffsetX();
            int dy = item.getOffsetY() - hero(game).getOffsetY();
            game.keyPressed(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? -4 : -3) : (dy > 0 ? -2 : -1));
            game.tick();
        }
        assertEquals(1, game.getStatistics()[3]);
        assertFalse(item.isVisible());
        assertEquals(Boolean.TRUE, Phone.get(game, "crossbow"));
    }

    @Test
    public void accuracyIsZeroWithNoShot() throws Exception {
        int[] stats = game(0, false).getStatistics();
        assertEquals(0, stats[1]);
        assertEquals(0, stats[2]);
    }

    @Test
    public void eachKeyFiresItsPathForEachWeapon() throws Exception {
        // Key, facing (1 right, -1 left), then the shot's x and y steps with revolver and crossbow.
        int[][] paths = {
            {'9', 1, 1}, {-5, 1, 1}, {'7', 1, -1}, {'1', 1, -1}, {'3', 1, 1},
            {'9', -1, -1}, {-5, -1, -1}, {'7', -1, 1}, {'1', -1, -1}, {'3', -1, 1},
        };
        // A fresh game for each weapon and row, so no shot from an earlier row is left in flight.
        for (int weapon = 0; weapon < 2; weapon++) {
            for (int p = 0; p < paths.length; p++) {
                GameEngine game = game(0, false);
                Phone.set(game, "crossbow", Boolean.valueOf(weapon == 1));
                // Pressing RIGHT (-4) or LEFT (-3) first sets the facing that the table expects.
                game.keyPressed(paths[p][1] > 0 ? -4 : -3);
                game.keyPressed(paths[p][0]);
                String path = "key " + paths[p][0] + " facing " + paths[p][1] + " weapon " + weapon;
                assertTrue(path, ((AnimatedSprite[]) Phone.get(game, "shots"))[0].isVisible());
                assertEquals(path, paths[p][2], ((int[]) Phone.get(game, "shotDx"))[0]);
                // The y step depends only on the weapon: 0 for the revolver and -1 for the
                // crossbow, whatever the key.
                assertEquals(path, -weapon, ((int[]) Phone.get(game, "shotDy"))[0]);
            }
        }
    }

    @Test
    public void eachModeEndsAfterItsLastLevel() throws Exception {
        // Level, mode, and whether clearing it ends the game.
        Object[][] ends = {
            {new Integer(32), Boolean.FALSE, Boolean.FALSE},
            {new Integer(33), Boolean.FALSE, Boolean.TRUE},
            {new Integer(38), Boolean.TRUE, Boolean.FALSE},
            {new Integer(39), Boolean.TRUE, Boolean.TRUE},
        };
        for (int i = 0; i < ends.length; i++) {
            GameEngine game = game(((Integer) ends[i][0]).intValue(), ((Boolean) ends[i][1]).booleanValue());
            // Making defeated equal enemyCount lets a single tick treat the level as cleared.
            Phone.set(game, "defeated", Phone.get(game, "enemyCount"));
            game.tick();
            boolean last = ((Boolean) ends[i][2]).booleanValue();
            assertEquals("level " + ends[i][0], Boolean.valueOf(last), Phone.get(game, "ended"));
            // The message must match the ended flag: congratulations on a mode's last level, level
            // complete otherwise.
            assertEquals(last ? GameStrings.congratulationsMessage : GameStrings.levelCompleteMessage,
                    Phone.get(game, "message"));
        }
    }

    @Test
    public void aFlippedSpriteShowsItsOwnFrameMirrored() throws Exception {
        // Two 4 by 4 frames: frame 0 red, frame 1 blue. Walking left flips the hero this way.
        int[] strip = new int[8 * 4];
        // In each 8-pixel row, columns 0 to 3 belong to frame 0 (red) and columns 4 to 7 to frame
        // 1 (blue).
        for (int i = 0; i < strip.length; i++) {
            strip[i] = i % 8 < 4 ? 0xFFFF0000 : 0xFF0000FF;
        }
        AnimatedSprite sprite = new AnimatedSprite(Image.createRGBImage(strip, 8, 4, false), 2, (byte) 2,
                new byte[][] {{2, 0, 1}, {-2, 0, 1}}, 0, 0, 8, 4);
        sprite.setSequence((byte) 1, false);
        sprite.setOffsetX(2);
        sprite.setOffsetY(4);
        Image screen = Image.createImage(8, 4);
        sprite.draw(screen.getGraphics());
        int[] pixel = new int[1];
        // A red pixel at (1,0) shows that frame 0 was drawn, mirrored through DirectGraphics, and
        // not the blue frame 1.
        screen.getRGB(pixel, 0, 1, 1, 0, 1, 1);
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
    }
}

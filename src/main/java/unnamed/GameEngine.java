/*
 * Runs one game on a full-screen canvas. load reads the images and levels.dat and builds the
 * sprites, and start shows the canvas and launches a thread whose loop calls tick every 50 ms
 * unless paused, repainting each time. tick and keyPressed are both synchronized on the engine, so
 * a key and a game step never interleave over the shared sprite arrays, counters and message.
 * Enemy positions are kept in quarter pixels and copied to the sprites by moveEnemy. A level ends
 * when defeated reaches the record's enemy count; the last level, or the last life, calls end,
 * which stops play and asks the MIDlet for gameOverCommand three seconds later.
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import cysavio.CysaVioMidlet;

/**
 * The game: a full-screen canvas with its own thread. The hero walks the play field and shoots
 * the enemies that come in from the edges, level after level, as levelData describes them.
 */
public class GameEngine extends FullCanvas implements Runnable {
    // Tones, set by the MIDlet from the tone files.
    public static Sound hitSound, levelCompleteSound, victorySound, powerUpSound, hurtSound, shotSound;

    // The ten score digits, cut from fontImage.
    public Image[] imageCache;
    public Image backgroundImage;
    public Image playerImage;
    public Image enemyImage;
    public Image projectileImage;
    public Image effectImage;
    public Image itemImage;
    public Image hudImage;
    public Image fontImage;
    // One floor tile per area, side by side.
    public Image tileImage;
    // One record per level: area, enemy count, speed and ticks between two enemies.
    public byte[] levelData;

    /**
     * Bytes per level record; level n starts at byte n * 4, so level 2 reads bytes 8 to 11.
     */
    private static final int RECORD_SIZE = 4;
    // The first Helter Skelter level; the Campaign runs the records before it.
    private static final int HELTER_SKELTER_START = 34;
    /**
     * Pause after each step; the sleep follows tick and repaint, so a step takes 50 ms plus their
     * time.
     */
    private static final int TICK_MS = 50;
    // The HUD line above the play field.
    private static final int FIELD_TOP = 10;
    /**
     * Pixels per key press or repeat, on each axis.
     */
    private static final int HERO_STEP = 4;
    /**
     * Pixels a shot moves per tick along each axis it travels.
     */
    private static final int SHOT_SPEED = 4;
    private static final int MAX_SHOTS = 3;
    /**
     * Enemy slots; a level may hold more enemies than this, and the rest wait until a slot frees.
     */
    private static final int MAX_ENEMIES = 6;
    private static final int LIVES = 3;
    private static final int POINTS = 10;
    // Every fifth enemy defeated leaves a power-up behind.
    private static final int POWER_UP_EVERY = 5;
    /**
     * Ticks the level-complete message stays before the next level starts: 40 × 50 ms, about two
     * seconds.
     */
    private static final int MESSAGE_TICKS = 40;
    /**
     * The area name shows over the first 20 ticks of a level, about one second of play.
     */
    private static final int AREA_NAME_TICKS = 20;
    /**
     * Mode values handed to AnimatedSprite.setMode; tick hides the effect once its mode reads
     * MODE_STILL.
     */
    private static final byte MODE_MOVING = 2;
    private static final byte MODE_STILL = 1;

    /**
     * Indexed by the area byte of the level record, which must lie between 0 and 5.
     */
    private static final String[] areaNames = {GameStrings.parisLabel,
        GameStrings.transylvaniaLabel, GameStrings.stagecoachLabel, GameStrings.forestLabel,
        GameStrings.castleLabel, GameStrings.draculaLabLabel};

    private CysaVioMidlet midlet;
    private Display display;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private Command gameOverCommand;
    private Command unpauseCommand;
    private int level;
    private byte difficulty;
    private boolean helterSkelter;

    /**
     * Written by start, dispose and setPaused, and read by the run loop on the game thread, hence
     * volatile.
     */
    private volatile boolean running;
    private volatile boolean paused;
    // Set once the game is over or won: the MIDlet's game-over command is on its way.
    private boolean ended;
    /**
     * Non-null while a level-complete or closing text is shown; while it is set, tick only counts
     * messageTimer down and moves nothing.
     */
    private String message;
    private int messageTimer;
    /**
     * Ticks since the level started, not counting paused or message ticks; paint uses it for the
     * area name.
     */
    private int levelTick;

    private AnimatedSprite hero;
    private AnimatedSprite[] shots = new AnimatedSprite[MAX_SHOTS];
    private int[] shotDx = new int[MAX_SHOTS];
    private int[] shotDy = new int[MAX_SHOTS];
    private AnimatedSprite[] enemies = new AnimatedSprite[MAX_ENEMIES];
    // Enemy positions in quarter pixels, and the number each enemy has in its level.
    private int[] enemyX = new int[MAX_ENEMIES];
    private int[] enemyY = new int[MAX_ENEMIES];
    private int[] enemyNumber = new int[MAX_ENEMIES];
    private AnimatedSprite effect;
    private AnimatedSprite item;
    /**
     * Flipped by each power-up picked up; fire reads it to choose the shot.
     */
    private boolean crossbow;

    /**
     * From the level record: total enemies, speed in quarter pixels per tick plus difficulty, and
     * ticks between arrivals.
     */
    private int enemyCount;
    private int enemySpeed;
    private int spawnInterval;
    /**
     * spawnTimer counts down to the next arrival; spawned counts enemies placed so far and doubles
     * as the next enemy's number.
     */
    private int spawnTimer;
    private int spawned;
    /**
     * Per level and reset by startLevel, while hits below counts the whole game.
     */
    private int defeated;

    private long score;
    private int lives = LIVES;
    private int hits;
    private int shotsFired;
    private int powerUps;

    /**
     * Stores the settings only; load must run before start, since tick and paint need the sprites
     * and levelData.
     */
    public GameEngine(CysaVioMidlet midlet, Display display, Command gameOverCommand,
            Command unpauseCommand, byte startLevel, byte difficulty, boolean helterSkelter) {
        this.midlet = midlet;
        this.display = display;
        this.gameOverCommand = gameOverCommand;
        this.unpauseCommand = unpauseCommand;
        this.level = startLevel;
        this.difficulty = difficulty;
        this.helterSkelter = helterSkelter;
    }

    /**
     * Reads the images and the level data from the jar, cuts the sprites from their sheets and
     * sets up the first level.
     */
    public void load() throws IOException {
        backgroundImage = Image.createImage("/background.png");
        playerImage = Image.createImage("/player.png");
        enemyImage = Image.createImage("/enemy.png");
        projectileImage = Image.createImage("/projectile.png");
        effectImage = Image.createImage("/effect.png");
        itemImage = Image.createImage("/item.png");
        hudImage = Image.createImage("/hud.png");
        fontImage = Image.createImage("/font.png");
        tileImage = Image.createImage("/tiles.png");

        // The whole file is copied into levelData, so its length decides how many records Helter
        // Skelter has.
        InputStream in = getClass().getResourceAsStream("/levels.dat");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            out.write(b);
        }
        in.close();
        levelData = out.toByteArray();

        // The font sheet is split into ten equal columns, one per digit 0 to 9; a 55 pixel sheet
        // gives 5 pixel digits and any leftover pixels go unused.
        int digitWidth = fontImage.getWidth() / 10;
        imageCache = new Image[10];
        for (int i = 0; i < 10; i++) {
            imageCache[i] = Image.createImage(fontImage, i * digitWidth, 0, digitWidth,
                    fontImage.getHeight(), Sprite.TRANS_NONE);
        }

        // Walking sequences: 0 faces right, 1 (a negative count) faces left, drawn flipped.
        byte[][] walk = {{2, 0, 1}, {-2, 0, 1}};
        hero = new AnimatedSprite(playerImage, 2, (byte) 2, walk, 0, 0, getWidth(), getHeight());
        // The hero starts centred across the screen, 16 pixels above its bottom.
        hero.setOffsetX(getWidth() / 2);
        hero.setOffsetY(getHeight() - 16);
        // Enemies are built once and reused; a hidden enemy is a free slot for tick.
        for (int i = 0; i < MAX_ENEMIES; i++) {
            enemies[i] = new AnimatedSprite(enemyImage, 2, (byte) 2, walk, 0, 0, getWidth(), getHeight());
            enemies[i].setVisible(false);
        }
        // Shots: frame 0 flies level, frame 1 diagonally.
        for (int i = 0; i < MAX_SHOTS; i++) {
            shots[i] = new AnimatedSprite(projectileImage, 2, (byte) 1, new byte[][] {{1, 0}},
                    0, 0, getWidth(), getHeight());
            shots[i].setVisible(false);
        }
        // One shared hit effect with a three-frame sequence; each defeat restarts it where the
        // enemy fell.
        effect = new AnimatedSprite(effectImage, 3, (byte) 1, new byte[][] {{3, 0, 1, 2}},
                0, 0, getWidth(), getHeight());
        effect.setVisible(false);
        item = new AnimatedSprite(itemImage, 1, (byte) 1, new byte[][] {{1, 0}},
                0, 0, getWidth(), getHeight());
        item.setVisible(false);
        // Needs levelData and the sprites above, as it reads the record and hides every sprite.
        startLevel(level);
    }

    /**
     * Shows the game and starts its thread.
     */
    public void start() {
        display.setCurrent(this);
        // Set before the thread starts, so the loop does not exit on its first check.
        running = true;
        new Thread(this).start();
    }

    public void run() {
        // Repaints even while paused, so the pause text and soft key labels stay drawn; an
        // interrupt just ends the sleep early.
        while (running) {
            if (!paused) {
                tick();
            }
            repaint();
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException ex) {
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        repaint();
    }

    /**
     * Ends the game's thread.
     */
    public void dispose() {
        // The loop sees this at its next check, so at most one more step and repaint follow.
        running = false;
    }

    /**
     * Targets hit, shots fired, accuracy in percent and power-ups picked up.
     */
    public int[] getStatistics() {
        int[] stats = new int[4];
        stats[0] = hits;
        stats[1] = shotsFired;
        // Integer percent, truncated: 7 hits from 9 shots give 77; no shots give 0 instead of
        // dividing by zero.
        stats[2] = shotsFired == 0 ? 0 : hits * 100 / shotsFired;
        stats[3] = powerUps;
        return stats;
    }

    public long getScore() {
        return score;
    }

    private int lastLevel() {
        // The Campaign ends at record 33, the one before Helter Skelter's first; Helter Skelter
        // runs to the file's last record, so 160 bytes, 40 records, end at 39.
        return helterSkelter ? levelData.length / RECORD_SIZE - 1 : HELTER_SKELTER_START - 1;
    }

    /**
     * Clears the field and reads the level's record.
     */
    private void startLevel(int number) {
        level = number;
        // Record layout: area, enemy count, speed, spawn interval; the bytes are signed.
        int record = number * RECORD_SIZE;
        enemyCount = levelData[record + 1];
        enemySpeed = levelData[record + 2] + difficulty;
        spawnInterval = levelData[record + 3];
        // The first enemy arrives a full interval after the level starts.
        spawnTimer = spawnInterval;
        spawned = 0;
        defeated = 0;
        levelTick = 0;
        // Leftover enemies, shots, the item and the effect are cleared; lives, score and the
        // weapon carry over.
        for (int i = 0; i < MAX_ENEMIES; i++) {
            enemies[i].setVisible(false);
        }
        for (int i = 0; i < MAX_SHOTS; i++) {
            shots[i].setVisible(false);
        }
        item.setVisible(false);
        effect.setVisible(false);
    }

    private int area() {
        // The record's first byte picks both the floor tile column and the area name.
        return levelData[level * RECORD_SIZE];
    }

    /**
     * One step of the game: enemies come and walk, shots fly and hit, the hero picks up what he
     * meets and is hurt by what reaches him.
     */
    synchronized void tick() {
        // After end only painting goes on while the game waits for the scheduled command.
        if (ended) {
            return;
        }
        // During the level-complete pause nothing moves; when the 40 ticks run out the next level
        // starts.
        if (message != null) {
            if (--messageTimer <= 0) {
                message = null;
                startLevel(level + 1);
            }
            return;
        }
        levelTick++;

        // spawnTimer is reset only when a free slot is found, so while all six slots are busy it
        // stays at or below zero and the next enemy comes on the first tick a slot frees.
        if (spawned < enemyCount && --spawnTimer <= 0) {
            for (int i = 0; i < MAX_ENEMIES; i++) {
                if (!enemies[i].isVisible()) {
                    enemyNumber[i] = spawned++;
                    placeEnemy(i);
                    enemies[i].setVisible(true);
                    enemies[i].setMode(MODE_MOVING);
                    spawnTimer = spawnInterval;
                    break;
                }
            }
        }

        // Hero position scaled to quarter pixels to match enemyX and enemyY.
        int heroX = hero.getOffsetX() * 4;
        int heroY = hero.getOffsetY() * 4;
        for (int i = 0; i < MAX_ENEMIES; i++) {
            if (enemies[i].isVisible()) {
                int dx = heroX - enemyX[i];
                // Each enemy closes on the hero by at most enemySpeed quarter pixels across and
                // enemySpeed / 2 + 1 up or down, so it keeps moving vertically even at speed 0 or
                // 1. With speed 4 and the hero 100 quarter pixels to the right it moves 4, one
                // pixel; 2 away, it moves 2 and lands on the hero's column.
                enemyX[i] += Math.max(-enemySpeed, Math.min(enemySpeed, dx));
                enemyY[i] += Math.max(-enemySpeed / 2 - 1, Math.min(enemySpeed / 2 + 1, heroY - enemyY[i]));
                // Faces right when the hero is to its right or level with it.
                enemies[i].setSequence(dx >= 0 ? (byte) 0 : (byte) 1, false);
                enemies[i].advance(true);
                moveEnemy(i);
                if (overlaps(enemies[i], hero)) {
                    // Back to the edge it came from, to come again.
                    placeEnemy(i);
                    play(hurtSound);
                    // A 200 ms buzz, only when vibration is on in the MIDlet's settings.
                    if (midlet.vibrationEnabled) {
                        DeviceControl.startVibra(50, 200L);
                    }
                    // The enemy is not defeated, so the level still needs it shot. On the last
                    // life end gets no tone and the step stops at once, leaving the shots unmoved.
                    if (--lives <= 0) {
                        end(GameStrings.gameOverMessage, null);
                        return;
                    }
                }
            }
        }

        for (int s = 0; s < MAX_SHOTS; s++) {
            AnimatedSprite shot = shots[s];
            if (!shot.isVisible()) {
                continue;
            }
            // A revolver shot moves 4 pixels across per tick; a crossbow shot also moves 4 up.
            shot.setOffsetX(shot.getOffsetX() + shotDx[s] * SHOT_SPEED);
            shot.setOffsetY(shot.getOffsetY() + shotDy[s] * SHOT_SPEED);
            // A shot is dropped past either side or above the field's top; no bottom check is
            // needed because fire only sets dy to 0 or -1.
            if (shot.getOffsetX() < 0 || shot.getOffsetX() > getWidth()
                    || shot.getOffsetY() < FIELD_TOP) {
                shot.setVisible(false);
                continue;
            }
            // A shot takes out only the first enemy it overlaps, in slot order.
            for (int i = 0; i < MAX_ENEMIES; i++) {
                if (enemies[i].isVisible() && overlaps(shot, enemies[i])) {
                    shot.setVisible(false);
                    defeat(i);
                    break;
                }
            }
        }

        // Each power-up flips the weapon, so a second one switches the crossbow back to the
        // revolver.
        if (item.isVisible() && overlaps(item, hero)) {
            item.setVisible(false);
            crossbow = !crossbow;
            powerUps++;
            play(powerUpSound);
        }

        // advance(false) runs each tick, and the effect hides once its mode reads MODE_STILL.
        if (effect.isVisible()) {
            effect.advance(false);
            if (effect.getMode() == MODE_STILL) {
                effect.setVisible(false);
            }
        }

        // A level whose record has zero enemies completes on its first tick. The final level ends
        // the game with victorySound instead of the message countdown.
        if (defeated == enemyCount) {
            if (level >= lastLevel()) {
                end(GameStrings.congratulationsMessage, victorySound);
            } else {
                message = GameStrings.levelCompleteMessage;
                messageTimer = MESSAGE_TICKS;
                play(levelCompleteSound);
            }
        }
    }

    /**
     * Puts enemy i at its place on the edge: the side and the height come from its number and the
     * level, so a level always plays the same way.
     */
    private void placeEnemy(int i) {
        int n = enemyNumber[i];
        // Even n + level puts the enemy on the left edge, odd on the right, half a frame in from
        // it: enemy 3 in level 2 sums to 5 and goes right.
        int x = (n + level) % 2 == 0 ? enemies[i].getHalfWidth() : getWidth() - enemies[i].getHalfWidth();
        // room is a divisor below, so the screen must be taller than FIELD_TOP plus a frame.
        int room = getHeight() - FIELD_TOP - enemies[i].getFrameHeight();
        // With a 128 pixel screen and 16 pixel frames room is 102, so enemy 3 in level 2 gets (111
        // + 26) % 102 = 35 and y = 10 + 16 + 35 = 61.
        int y = FIELD_TOP + enemies[i].getFrameHeight() + (n * 37 + level * 13) % room;
        // Stored in quarter pixels, then copied to the sprite so overlap tests in the same tick
        // see the new place.
        enemyX[i] = x * 4;
        enemyY[i] = y * 4;
        moveEnemy(i);
    }

    private void moveEnemy(int i) {
        // Integer division drops the fraction, so a sprite moves one pixel for every four quarter
        // pixels.
        enemies[i].setOffsetX(enemyX[i] / 4);
        enemies[i].setOffsetY(enemyY[i] / 4);
    }

    private void defeat(int i) {
        AnimatedSprite enemy = enemies[i];
        enemy.setVisible(false);
        hits++;
        defeated++;
        score += POINTS;
        play(hitSound);
        effect.setOffsetX(enemy.getOffsetX());
        effect.setOffsetY(enemy.getOffsetY());
        effect.setVisible(true);
        effect.setSequence((byte) 0, true);
        effect.setMode(MODE_MOVING);
        // hits counts the whole game, so every fifth hit overall drops an item where the enemy
        // fell; if an item still lies on the field, that chance is lost.
        if (hits % POWER_UP_EVERY == 0 && !item.isVisible()) {
            item.setOffsetX(enemy.getOffsetX());
            item.setOffsetY(enemy.getOffsetY());
            item.setVisible(true);
        }
    }

    /**
     * Shows the closing message and hands the game's end to the MIDlet after a moment.
     */
    private void end(String text, Sound tone) {
        // ended stops tick and keyPressed at once, and message shows the text until the MIDlet
        // gets gameOverCommand with this canvas, three seconds later.
        ended = true;
        message = text;
        play(tone);
        midlet.scheduleCommand(gameOverCommand, this, 3000L);
    }

    private static boolean overlaps(AnimatedSprite a, AnimatedSprite b) {
        // Box test on the sprites' screen positions and frame sizes; edges that only touch do not
        // count, so a at x 0 with width 8 and b at x 8 give 8 < 8, false.
        return a.screenX < b.screenX + b.frameWidth && b.screenX < a.screenX + a.frameWidth
                && a.screenY < b.screenY + b.frameHeight && b.screenY < a.screenY + a.frameHeight;
    }

    private void play(Sound tone) {
        // A null tone, as end passes for game over, plays nothing; tones play once, and only with
        // sound on.
        if (tone != null && midlet.soundEnabled) {
            tone.play(1);
        }
    }

    /**
     * Fires a shot sideways, dx being -1 (left) or 1 (right): level with the revolver, upward
     * with the crossbow. Nothing is fired while all shots are flying.
     */
    private void fire(int dx) {
        for (int s = 0; s < MAX_SHOTS; s++) {
            if (!shots[s].isVisible()) {
                shotDx[s] = dx;
                // The crossbow fires diagonally up with frame 1, the revolver level with frame 0.
                shotDy[s] = crossbow ? -1 : 0;
                shots[s].setFrame(crossbow ? (byte) 1 : (byte) 0);
                shots[s].setOffsetX(hero.getOffsetX());
                // The shot starts at the hero's x, half a frame above the hero's y.
                shots[s].setOffsetY(hero.getOffsetY() - hero.getHalfHeight());
                shots[s].setVisible(true);
                // Counted only when a slot was free; with all three shots flying the press is lost
                // and not counted.
                shotsFired++;
                play(shotSound);
                return;
            }
        }
    }

    private void move(int dx, int dy) {
        // Only horizontal moves change facing, so moving up or down keeps the way forward shots
        // go.
        if (dx != 0) {
            hero.setSequence(dx > 0 ? (byte) 0 : (byte) 1, false);
        }
        // Clamped so x stays half a frame in from either side and y between FIELD_TOP plus a frame
        // height and the screen bottom; on a 128 pixel wide screen with 16 pixel frames, x stays
        // within 8 to 120.
        int x = Math.max(hero.getHalfWidth(), Math.min(getWidth() - hero.getHalfWidth(),
                hero.getOffsetX() + dx * HERO_STEP));
        int y = Math.max(FIELD_TOP + hero.getFrameHeight(), Math.min(getHeight(),
                hero.getOffsetY() + dy * HERO_STEP));
        hero.setOffsetX(x);
        hero.setOffsetY(y);
        hero.setMode(MODE_MOVING);
        hero.advance(true);
    }

    public synchronized void keyPressed(int keyCode) {
        if (ended) {
            return;
        }
        // While paused the soft keys act as the labels paint draws: left (-6) sends
        // unpauseCommand, right (-7) gameOverCommand, both through the MIDlet's commandAction;
        // other keys are ignored.
        if (paused) {
            if (keyCode == -6) {
                midlet.commandAction(unpauseCommand, this);
            } else if (keyCode == -7) {
                midlet.commandAction(gameOverCommand, this);
            }
            return;
        }
        // Forward is the way the hero faces: sequence 0 faces right.
        int forward = hero.getSequence() == 0 ? 1 : -1;
        // Number keys are checked before game actions, so 1, 3, 7 and 9 always fire: 9 forward, 7
        // backward, 1 left and 3 right whatever the facing. The left soft key pauses.
        switch (keyCode) {
            case -6:
                setPaused(true);
                return;
            case KEY_NUM9:
                fire(forward);
                return;
            case KEY_NUM7:
                fire(-forward);
                return;
            case KEY_NUM1:
                fire(-1);
                return;
            case KEY_NUM3:
                fire(1);
                return;
        }
        // Remaining keys go through the device's game action mapping; FIRE shoots forward.
        switch (getGameAction(keyCode)) {
            case UP:
                move(0, -1);
                break;
            case DOWN:
                move(0, 1);
                break;
            case LEFT:
                move(-1, 0);
                break;
            case RIGHT:
                move(1, 0);
                break;
            case FIRE:
                fire(forward);
                break;
        }
    }

    public void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        // Only direction keys repeat, so holding fire gives one shot; the repeat goes through
        // keyPressed and so takes its lock and ended check.
        if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            keyPressed(keyCode);
        }
    }

    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setClip(0, 0, width, height);
        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Tiles are square, as wide as the sheet is high, and the area picks the column: area 2
        // with 16 pixel tiles reads x 32 to 47.
        int tile = tileImage.getHeight();
        for (int y = FIELD_TOP; y < height; y += tile) {
            for (int x = 0; x < width; x += tile) {
                g.drawRegion(tileImage, area() * tile, 0, tile, tile, Sprite.TRANS_NONE, x, y,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        // Drawn back to front: item, enemies, shots, hero, then the effect on top.
        item.setNeedsRedraw(true);
        item.draw(g);
        for (int i = 0; i < MAX_ENEMIES; i++) {
            enemies[i].setNeedsRedraw(true);
            enemies[i].draw(g);
        }
        for (int s = 0; s < MAX_SHOTS; s++) {
            shots[s].setNeedsRedraw(true);
            shots[s].draw(g);
        }
        hero.setNeedsRedraw(true);
        hero.draw(g);
        effect.setNeedsRedraw(true);
        effect.draw(g);

        // The score in digits from imageCache, one life mark for each life left.
        String digits = Long.toString(score);
        int digitWidth = imageCache[0].getWidth();
        for (int i = 0; i < digits.length(); i++) {
            // Each character minus '0' indexes imageCache; the score only grows from 0, so only
            // digits appear. With 5 pixel digits they sit at x 1, 7 and 13.
            g.drawImage(imageCache[digits.charAt(i) - '0'], 1 + i * (digitWidth + 1), 1,
                    Graphics.LEFT | Graphics.TOP);
        }
        // Life marks run leftwards from the right edge, each hudImage width plus 2 apart.
        for (int i = 0; i < lives; i++) {
            g.drawImage(hudImage, width - 1 - i * (hudImage.getWidth() + 2), 1,
                    Graphics.RIGHT | Graphics.TOP);
        }

        g.setFont(font);
        g.setColor(0xFFFFFF);
        String text = message;
        // The pause text wins over any message, and the area name shows only when no message is
        // set and the level is under 20 ticks old.
        if (paused) {
            text = GameStrings.gamePausedMessage;
            g.drawString(unpauseCommand.getLabel(), 0, height, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(gameOverCommand.getLabel(), width, height, Graphics.RIGHT | Graphics.BOTTOM);
        } else if (text == null && levelTick < AREA_NAME_TICKS) {
            text = areaNames[area()];
        }
        if (text != null) {
            g.drawString(text, width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }
}

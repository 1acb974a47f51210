package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cysavio.CysaVioMidlet;

public class GameEngine extends FullCanvas implements Runnable {
    public static Sound hitSound, mpSound, mp2Sound, powerUpSound, pSound, sSound;
    public Image[] imageCache;
    public Image backgroundImage, playerImage, enemyImage, projectileImage, effectImage, itemImage, hudImage, fontImage, tileImage;
    public byte[] levelData;

    public GameEngine(CysaVioMidlet midlet, Display display, Command gameOverCommand, Command unpauseCommand, byte startLevel, byte difficulty, boolean hardMode) {
    }
    public void load() {}
    public void start() {}
    public void run() {}
    public void setPaused(boolean p) {}
    public void dispose() {}
    public int[] getStatistics() { return new int[4]; }
    public long getScore() { return 0; }
    public void paint(Graphics g) {}
}

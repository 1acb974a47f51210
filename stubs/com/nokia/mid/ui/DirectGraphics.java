package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics: drawImage with a manipulation, done by MIDP
 * 2.0's Graphics.drawRegion. Manipulation 8192 mirrors the image horizontally; 0 draws it as it is.
 */
public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;

    private Graphics graphics;

    DirectGraphics(Graphics g) {
        graphics = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}

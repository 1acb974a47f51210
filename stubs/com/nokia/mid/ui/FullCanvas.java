package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas: a MIDP 2.0 Canvas in full-screen mode, so the whole
 * display is painted and the soft keys arrive as key codes -6 (left) and -7 (right).
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

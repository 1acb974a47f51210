package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen page of text under a title. Lines too wide for the text area wrap at spaces. The
 * primary label is drawn over the left soft key (-6), the secondary over the right (-7), and every
 * key is handed to the listener.
 */
public class TextScreen extends FullCanvas {
    public int textColor = 0xFFFFFF;
    public int backgroundColor = 0x000000;

    private Image headerImage;
    private Image footerImage;
    private Image backgroundImage;
    private String title;
    private String primaryLabel;
    private String secondaryLabel;
    // The text area: left, top, width and height; a width or height of -1 runs to the screen's edge.
    private int areaX;
    private int areaY;
    private int areaWidth;
    private int areaHeight;
    private Vector lines = new Vector();
    private int scrollPosition;
    // When set, UP and DOWN scroll the page here before the listener gets the key.
    private boolean scrollKeys;
    private ScreenListener listener;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * A page of the given lines over the whole screen, scrolled by UP and DOWN when
     * includeScrollKeys is set.
     */
    public TextScreen(Image headerImage, Image footerImage, Image backgroundImage, String title,
            String[] textLines, boolean includeScrollKeys, String primaryLabel, String secondaryLabel) {
        this(0, 0, -1, -1, headerImage, footerImage, backgroundImage, title, null, 0,
                primaryLabel, secondaryLabel);
        for (int i = 0; i < textLines.length; i++) {
            wrap(textLines[i]);
        }
        scrollKeys = includeScrollKeys;
    }

    /**
     * A page of one text, split at '\n', in the given area and shown from line scrollPosition on.
     */
    public TextScreen(int x, int y, int width, int height, Image headerImage, Image footerImage,
            Image backgroundImage, String title, String text, int scrollPosition,
            String primaryLabel, String secondaryLabel) {
        this.areaX = x;
        this.areaY = y;
        this.areaWidth = width < 0 ? getWidth() - x : width;
        this.areaHeight = height < 0 ? getHeight() - y : height;
        this.headerImage = headerImage;
        this.footerImage = footerImage;
        this.backgroundImage = backgroundImage;
        this.title = title;
        this.scrollPosition = scrollPosition;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        if (text != null) {
            int start = 0;
            int end;
            while ((end = text.indexOf('\n', start)) >= 0) {
                wrap(text.substring(start, end));
                start = end + 1;
            }
            wrap(text.substring(start));
        }
    }

    /**
     * Adds one line of text, broken at spaces into lines that fit the area. A word wider than the
     * area stands alone on its line.
     */
    private void wrap(String line) {
        while (font.stringWidth(line) > areaWidth) {
            int cut = line.lastIndexOf(' ');
            while (cut > 0 && font.stringWidth(line.substring(0, cut)) > areaWidth) {
                cut = line.lastIndexOf(' ', cut - 1);
            }
            if (cut <= 0) {
                cut = line.indexOf(' ', 1);
                if (cut < 0) {
                    break;
                }
            }
            lines.addElement(line.substring(0, cut));
            line = line.substring(cut + 1);
        }
        lines.addElement(line);
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    public int getLineCount() {
        return lines.size();
    }

    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        int lineHeight = font.getHeight();
        g.setClip(0, 0, width, height);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        int y = areaY;
        if (headerImage != null) {
            g.drawImage(headerImage, width / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += headerImage.getHeight();
        }
        if (footerImage != null) {
            g.drawImage(footerImage, width / 2, height, Graphics.HCENTER | Graphics.BOTTOM);
        }
        g.setFont(font);
        g.setColor(textColor);
        if (title != null) {
            g.drawString(title, width / 2, y, Graphics.HCENTER | Graphics.TOP);
            y += lineHeight;
        }
        // The bottom line of the screen is kept for the soft key labels.
        int bottom = Math.min(areaY + areaHeight, height - lineHeight);
        for (int i = scrollPosition; i < lines.size() && y + lineHeight <= bottom; i++) {
            g.drawString((String) lines.elementAt(i), areaX, y, Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }
        if (primaryLabel != null) {
            g.drawString(primaryLabel, 0, height, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (secondaryLabel != null) {
            g.drawString(secondaryLabel, width, height, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void keyPressed(int keyCode) {
        if (scrollKeys) {
            int action = getGameAction(keyCode);
            if (action == UP && scrollPosition > 0) {
                scrollPosition--;
                repaint();
            } else if (action == DOWN && scrollPosition < lines.size() - 1) {
                scrollPosition++;
                repaint();
            }
        }
        if (listener != null) {
            listener.handleKey(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (listener != null) {
            listener.keyReleased(keyCode);
        }
    }

    public void keyRepeated(int keyCode) {
        if (listener != null) {
            listener.keyHeld(keyCode);
        }
    }
}

package unnamed;

/**
 * Receives the keys of a TextScreen: presses, releases and repeats.
 */
public interface ScreenListener {

    public void handleKey(int keyCode);

    public void keyReleased(int keyCode);

    public void keyHeld(int keyCode);
}

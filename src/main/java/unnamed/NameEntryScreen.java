package unnamed;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import cysavio.CysaVioMidlet;

/**
 * Where the player types the name for a new high score. Confirming sends continueCommand to the
 * MIDlet.
 */
public class NameEntryScreen extends TextBox {

    public NameEntryScreen(CysaVioMidlet midlet) {
        super(GameStrings.enterLabel, "", 10, TextField.ANY);
        addCommand(CysaVioMidlet.continueCommand);
        setCommandListener(midlet);
    }

    public String getName() {
        return getString();
    }
}

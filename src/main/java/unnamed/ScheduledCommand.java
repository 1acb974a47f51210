package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import cysavio.CysaVioMidlet;

/**
 * A command handed to the MIDlet's commandAction when the timer runs this task.
 */
public class ScheduledCommand extends TimerTask {
    private CysaVioMidlet midlet;
    private Command command;
    private Displayable screen;

    public ScheduledCommand(CysaVioMidlet midlet, Command command, Displayable screen) {
        this.midlet = midlet;
        this.command = command;
        this.screen = screen;
    }

    public void run() {
        midlet.commandAction(command, screen);
    }
}

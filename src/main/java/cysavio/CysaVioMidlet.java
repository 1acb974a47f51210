/*
 * Runs the game's shell around GameEngine. The constructor loads the tone sounds and the title
 * image into static fields, builds the menu commands, reads saved scores and options, then shows
 * the main menu. screenState records which screen is up (1 main menu, 2 options, 3 mode menu, 5
 * playing, 6 high scores, 7 help, 8 about, 9 statistics, 10 name entry), and commandAction and
 * handleKey read it to decide what a command or raw key means. A finished game goes from
 * gameOverCommand to the statistics screen, then through handleKey to name entry if the score
 * earns a slot, and then via continueCommand to the high score list. Scores and options persist in
 * the record store "vhrms", which saveRecords rewrites whole and loadRecords reads by record ID.
 */
package cysavio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.GameStrings;
import unnamed.MenuCanvas;
import unnamed.TextScreen;
import unnamed.ScreenListener;
import unnamed.NameEntryScreen;
import unnamed.ScheduledCommand;
import unnamed.GameEngine;

public class CysaVioMidlet extends MIDlet
        implements CommandListener, ScreenListener, Runnable {
    /**
     * Names for the five high score slots, parallel to highScores by index; insertHighScore keeps
     * the table in descending order, with slot 0 first.
     */
    private String[] playerNames = null;
    private int[] highScores = new int[5];
    /**
     * Score of the last finished game, read on gameOverCommand before the engine is disposed and
     * compared with the table in handleKey.
     */
    private int lastScore;
    private NameEntryScreen nameEntryScreen;
    /**
     * Slot for the new score, found in handleKey and used once the name is confirmed.
     */
    private byte insertRank;
    /**
     * Name read from the name entry screen; insertHighScore stores it at insertRank.
     */
    private String pendingName;

    // Command constants for menu navigation.
    public static Command backCommand = new Command(GameStrings.backLabel, Command.BACK, 1);

    public static Command continueCommand = new Command(GameStrings.okLabel, Command.OK, 1);
    public static Command restartCommand = new Command(GameStrings.okLabel, Command.OK, 1);
    public static Command startCommand = new Command(GameStrings.startLabel, Command.OK, 1);
    public static Command mainMenuCommand = new Command(GameStrings.okLabel, Command.OK, 1);
    public static Command newGameCommand = new Command(GameStrings.selectLabel, Command.SCREEN, 0);
    public static Command creditsCommand = new Command(GameStrings.selectLabel, Command.SCREEN, 0);
    public static Command resumeCommand = new Command(GameStrings.selectLabel, Command.SCREEN, 0);
    public static Command beginGameCommand = new Command(GameStrings.selectLabel, Command.SCREEN, 0);
    public static Command disposeGameCommand = new Command(GameStrings.selectLabel, Command.SCREEN, 0);
    public static Command gameOverCommand = new Command(GameStrings.quitLabel, Command.BACK, 0);
    public static Command unpauseCommand = new Command(GameStrings.resumeLabel, Command.OK, 0);
    public static Command gameModeCommand = new Command(GameStrings.playLabel, Command.SCREEN, 0);
    public static Command highScoresCommand = new Command(GameStrings.scoresLabel, Command.SCREEN, 0);
    public static Command aboutCommand = new Command(GameStrings.aboutLabel, Command.SCREEN, 0);
    public static Command optionsCommand = new Command(GameStrings.optionsLabel, Command.SCREEN, 0);
    public static Command instructionsCommand = new Command(GameStrings.helpLabel, Command.SCREEN, 0);
    public static Command exitCommand = new Command(GameStrings.exitLabel, Command.SCREEN, 0);
    /**
     * Static default only; createCommands replaces this array and its commands before any menu is
     * shown, so the order set there (play, scores, options, help) is the one displayed.
     */
    public static Command[] mainMenuItems = {gameModeCommand, optionsCommand, highScoresCommand, instructionsCommand};
    /**
     * Index 0 carries the off label and index 1 the on label; the one placed in the options menu
     * shows the current state, and selecting it flips that state.
     */
    public static Command[] soundOptionCommands = new Command[2];
    public static Command[] vibrationOptionCommands = new Command[2];
    /**
     * Indexed by difficulty value (easy 0, normal 1, hard 2); selecting the one shown advances
     * difficulty to the next value, and hard wraps to easy.
     */
    public static Command[] difficultyOptionCommands = new Command[3];
    /**
     * Built by loadRecords with about at row 0, sound at 1, vibration at 2 and difficulty at 3;
     * commandAction swaps the command at rows 1 to 3 so each label matches the current setting.
     */
    public static Command[] optionsMenuItems = null;
    // Command constants for game mode selection.
    public static Command campaignCommand = new Command(GameStrings.campaignLabel, Command.SCREEN, 0);
    public static Command helterSkelterCommand = new Command(GameStrings.helterSkelterLabel, Command.SCREEN, 0);
    public static Command[] modeMenuItems;
    // Spare commands.
    public static Command unusedCommand = null;
    public static Command[] spareCommands = new Command[6];
    public static Command[] spareCommandList = null;
    /**
     * Set on every startApp, whereas midletInstance is set once in the constructor.
     */
    public static CysaVioMidlet activeMidlet;
    private GameEngine game = null;
    private Display display = null;
    private Timer timer = null;
    private MenuCanvas menuScreen = null;
    private TextScreen textScreen = null;
    /**
     * Line index of the current text screen; handleKey clamps it to the line range and createMenu
     * resets it to 0.
     */
    private int scrollPosition = 0;
    /**
     * Cursor row used when the main menu is rebuilt; saved from the menu before leaving it and
     * reset to 0 by mainMenuCommand.
     */
    private int lastSelection = 0;
    /**
     * Cursor row passed to the options and mode menus; option toggles change it only for the
     * length of one rebuild.
     */
    private int optionIndex = 0;
    /**
     * Starts at 1 because the constructor ends by showing the main menu.
     */
    private int screenState = 1;
    public static Image titleImage;
    /**
     * Set by the mode commands and passed to GameEngine by startGame together with helterSkelter.
     */
    private byte startLevel = 0;
    private boolean helterSkelter = false;

    /**
     * Also the index into difficultyOptionCommands, so it must stay between 0 and 2.
     */
    public byte difficulty = 0;

    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    public byte inputMode = 11;
    private boolean isPaused = false;
    public static CysaVioMidlet midletInstance;
    public static boolean vibrating = false;

    public CysaVioMidlet() {
        // Load sound effects and the title image from the jar.
        try {
            // Each buffer is sized to its resource. One try covers every load, so a failure at any
            // of them leaves the later sounds and the title image unset while startup carries on.
            byte[] hitData = new byte[13];
            this.getClass().getResourceAsStream("/h.ott").read(hitData);
            GameEngine.hitSound = new Sound(hitData, 1);
            byte[] levelCompleteData = new byte[16];
            this.getClass().getResourceAsStream("/mp.ott").read(levelCompleteData);
            GameEngine.levelCompleteSound = new Sound(levelCompleteData, 1);

            byte[] victoryData = new byte[16];
            this.getClass().getResourceAsStream("/mp2.ott").read(victoryData);
            GameEngine.victorySound = new Sound(victoryData, 1);

            byte[] powerUpData = new byte[22];
            this.getClass().getResourceAsStream("/pu.ott").read(powerUpData);
            GameEngine.powerUpSound = new Sound(powerUpData, 1);

            byte[] hurtData = new byte[15];
            this.getClass().getResourceAsStream("/p.ott").read(hurtData);
            GameEngine.hurtSound = new Sound(hurtData, 1);

            byte[] shotData = new byte[12];
            this.getClass().getResourceAsStream("/s.ott").read(shotData);
            GameEngine.shotSound = new Sound(shotData, 1);

            CysaVioMidlet.titleImage = Image.createImage("/title.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        timer = new Timer();
        display = Display.getDisplay(this);
        CysaVioMidlet.midletInstance = this;
        // createCommands must run before loadRecords, because loadRecords fills optionsMenuItems
        // from the about, sound, vibration and difficulty commands it creates.
        createCommands();
        loadRecords();
        showMainMenu(true);
    }

    /**
     * Called on first start and on every resume; a game paused by pauseApp is resumed only while
     * the game screen is current (state 5).
     */
    public void startApp() throws MIDletStateChangeException {
        CysaVioMidlet.activeMidlet = this;
        if (screenState == 5 && game != null) {
            game.setPaused(false);
        }

        try {
            // Short 10 ms vibration pulse on every start or resume while vibration is on. Failure
            // is logged and ignored.
            if (vibrationEnabled) {
                DeviceControl.startVibra(1, 10L);
                CysaVioMidlet.vibrating = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // menuScreen is null from startGame until the next menu is built, so during play and on
        // text screens this call is skipped.
        if (menuScreen != null) {
            menuScreen.activate();
        }
    }

    /**
     * Only a running game is paused; other screens are left as they are.
     */
    public void pauseApp() {
        if (screenState == 5 && game != null) {
            game.setPaused(true);
        }
    }

    /**
     * Disposes the game first, then cancels the timer so no scheduled command runs after shutdown,
     * then saves the scores and current options.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (game != null) {
            game.dispose();
            game = null;
        }

        timer.cancel();
        saveRecords();
    }

    /**
     * Dispatches on command identity: many commands share a label, so only the object reference
     * tells them apart. backCommand and continueCommand also depend on screenState.
     */
    public void commandAction(Command command, Displayable disp) {
        // Handle high score name confirmation.
        if (screenState == 10 && command == continueCommand) {
            // Handled before the general branches, where continueCommand acts only in state 6. The
            // name is read before the screen reference is dropped; insertHighScore then saves the
            // table, and the list is shown with the new entry.
            pendingName = nameEntryScreen.getName();
            nameEntryScreen = null;
            insertHighScore(lastScore, insertRank);
            showHighScores();
            return;
        }

        // Individual command routines.
        if (command == resumeCommand || command == unusedCommand) {
            showMainMenu(false);
        } else if (command == highScoresCommand) {
            lastSelection = menuScreen.getSelectedIndex();
            showHighScores();
        } else if (command == optionsCommand) {
            lastSelection = menuScreen.getSelectedIndex();
            showOptionsMenu();
        } else if (command == soundOptionCommands[1]) {
            // Setting optionIndex to the toggled row makes the rebuilt menu open with the cursor
            // on that row, and the saved value is put back afterwards. Here sound goes off and the
            // off label replaces the on label at row 1.
            int saveIndex = optionIndex;
            soundEnabled = false;
            optionIndex = 1;
            optionsMenuItems[1] = soundOptionCommands[0];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == soundOptionCommands[0]) {
            int saveIndex = optionIndex;
            soundEnabled = true;
            optionIndex = 1;
            optionsMenuItems[1] = soundOptionCommands[1];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == vibrationOptionCommands[1]) {
            int saveIndex = optionIndex;
            vibrationEnabled = false;
            optionIndex = 2;
            optionsMenuItems[2] = vibrationOptionCommands[0];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == vibrationOptionCommands[0]) {
            int saveIndex = optionIndex;
            vibrationEnabled = true;
            optionIndex = 2;
            optionsMenuItems[2] = vibrationOptionCommands[1];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == difficultyOptionCommands[0]) {
            // Difficulty cycles through the command shown: easy (0) sets 1, normal (1) sets 2 and
            // hard (2) sets 0, and each puts the command for the new value at row 3, so the label
            // always names the current difficulty.
            int saveIndex = optionIndex;
            difficulty = 1;
            optionIndex = 3;
            optionsMenuItems[3] = difficultyOptionCommands[1];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == difficultyOptionCommands[1]) {
            int saveIndex = optionIndex;
            difficulty = 2;
            optionIndex = 3;
            optionsMenuItems[3] = difficultyOptionCommands[2];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == difficultyOptionCommands[2]) {
            int saveIndex = optionIndex;
            difficulty = 0;
            optionIndex = 3;
            optionsMenuItems[3] = difficultyOptionCommands[0];
            showOptionsMenu();
            optionIndex = saveIndex;
        } else if (command == gameModeCommand) {
            lastSelection = menuScreen.getSelectedIndex();
            showModeMenu();
        } else if (command == mainMenuCommand) {
            // Resets the main menu cursor to its first row before the menu is rebuilt.
            System.gc();
            lastSelection = 0;
            showMainMenu(false);
        } else if (command == campaignCommand) {
            helterSkelter = false;
            lastSelection = menuScreen.getSelectedIndex();
            startLevel = 0;
            commandAction(beginGameCommand, null);
        } else if (command == helterSkelterCommand) {
            // Helter Skelter starts at level 34, while the Campaign starts at 0.
            startLevel = 34;
            helterSkelter = true;
            commandAction(beginGameCommand, null);
        } else if (command == beginGameCommand) {
            startGame();
        } else if (command == exitCommand) {
            try {
                destroyApp(true);
                notifyDestroyed();
            } catch (MIDletStateChangeException ex) {
            }
        } else if (command == instructionsCommand) {
            lastSelection = menuScreen.getSelectedIndex();
            showInstructions();
        } else if (command == aboutCommand) {
            showAbout();
        } else if (command == backCommand) {
            // States 2, 3 and 7 return to the main menu and state 4 to the mode menu; back is
            // ignored in any other state.
            switch (screenState) {
                case 2:
                case 3:
                case 7:
                    showMainMenu(false);
                    break;
                case 4:
                    showModeMenu();
                    break;
            }
        } else if (command == continueCommand) {
            // Only the high score list (state 6) reacts here; name entry (state 10) is handled at
            // the top of this method.
            switch (screenState) {
                case 6:
                    try {
                        System.gc();
                        showMainMenu(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        } else if (command == unpauseCommand) {
            if (game != null) {
                game.setPaused(false);
            }
        } else if (command == gameOverCommand) {
            // The statistics and score are read first because disposeGameCommand nulls the engine.
            int[] stats = game.getStatistics();
            lastScore = (int) game.getScore();
            commandAction(disposeGameCommand, null);
            showStatistics(this, mainMenuCommand, stats);
        } else if (command == disposeGameCommand) {
            try {
                if (game != null) {
                    game.dispose();
                    game = null;
                }
                System.gc();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Raw key handler, registered with each text screen through setListener. In state 6, -7
     * leaves; in states 7 and 8, keys scroll or leave; in state 9, -6 checks the finished score
     * against the table.
     */
    public void handleKey(int keyCode) {
        switch (screenState) {
            case 6:
                if (keyCode == -7) {
                    showMainMenu(false);
                }
                break;
            case 7:
            case 8:
                // Handle keypad/joy input for scrolling through text screens.
                if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                    if (--scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                    textScreen.setScrollPosition(scrollPosition);
                    textScreen.repaint();
                    textScreen.serviceRepaints();
                } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                    if (++scrollPosition >= textScreen.getLineCount()) {
                        scrollPosition = textScreen.getLineCount() - 1;
                    }
                    textScreen.setScrollPosition(scrollPosition);
                    textScreen.repaint();
                    textScreen.serviceRepaints();
                }
                // The about screen (8) is reached from the options menu, so -7 returns there,
                // while help (7) returns to the main menu.
                if (screenState == 8 && keyCode == -7) {
                    showOptionsMenu();
                    return;
                }
                if (keyCode == -7) {
                    showMainMenu(false);
                }
                break;
            case 9:
                if (keyCode == -6) {
                    // The statistics screen is dropped first so its memory can be reclaimed before
                    // the name entry screen is built.
                    textScreen = null;
                    System.gc();

                    // Finds the first slot whose score is strictly lower than lastScore, so a tie
                    // ranks below the existing entry. For example, with the table {500, 400, 300,
                    // 200, 100}, a score of 350 gives rank 2, while a score of 100 finds no slot
                    // and rank ends at 5.
                    boolean isHighScore = false;
                    byte rank = 0;
                    for (rank = 0; rank < 5; rank++) {
                        if (lastScore > highScores[rank]) {
                            isHighScore = true;
                            break;
                        }
                    }
                    insertRank = rank;

                    // Only a rank below 5 opens name entry; the confirmed name arrives later
                    // through commandAction in state 10.
                    if (isHighScore) {
                        screenState = 10;
                        nameEntryScreen = new NameEntryScreen(this);
                        display.setCurrent(nameEntryScreen);
                    } else {
                        showMainMenu(false);
                    }
                }
                break;
        }
    }

    public void keyReleased(int i) {
    }

    public void keyHeld(int i) {
    }

    /**
     * screenState is set after showMessage so that handleKey treats -7 as a return to the options
     * menu.
     */
    public void showAbout() {
        showMessage(GameStrings.aboutScreenTitle, GameStrings.aboutText, null, CysaVioMidlet.backCommand.getLabel());
        screenState = 8;
    }

    public void showInstructions() {
        showMessage(GameStrings.howToPlayTitle, GameStrings.howToPlayText, null, CysaVioMidlet.backCommand.getLabel());
        screenState = 7;
    }

    /**
     * While an engine still exists, its images and level data are released before the menu is
     * built, so they can be collected while the menu is shown. The menu opens with lastSelection
     * as its cursor.
     */
    public void showMainMenu(boolean fromGame) {
        if (game != null) {
            if (game.imageCache != null) {
                for (int i = 0; i < game.imageCache.length; i++) {
                    game.imageCache[i] = null;
                }
                game.imageCache = null;
            }
            game.backgroundImage = null;
            game.playerImage = null;
            game.enemyImage = null;
            game.projectileImage = null;
            game.effectImage = null;
            game.itemImage = null;
            game.hudImage = null;
            game.fontImage = null;
            game.tileImage = null;
            game.levelData = null;
        }
        menuScreen = createMenu(mainMenuItems,
            continueCommand, exitCommand, CysaVioMidlet.titleImage, null, 24,
            lastSelection, mainMenuItems.length, false);
        screenState = 1;
    }

    /**
     * Uses the current optionsMenuItems, so a toggled label appears as soon as the menu is
     * rebuilt.
     */
    public void showOptionsMenu() {
        menuScreen = createMenu(optionsMenuItems,
            continueCommand, backCommand, CysaVioMidlet.titleImage, null,
            24, optionIndex, optionsMenuItems.length, false);
        screenState = 2;
    }

    /**
     * The item count is fixed at 2, matching modeMenuItems.
     */
    public void showModeMenu() {
        menuScreen = createMenu(modeMenuItems,
            continueCommand, backCommand, CysaVioMidlet.titleImage, null,
            24, optionIndex, 2, false);
        screenState = 3;
    }

    /**
     * Does nothing while a game exists. Menu and text screen references are dropped, and
     * collection requested, before the engine is built. State 5 is set before load, so pauseApp
     * and startApp treat the game as running from then on. Any Throwable, such as running out of
     * memory while loading, discards the engine and returns to the main menu.
     */
    public void startGame() {
        if (game == null) {
            try {
                menuScreen = null;
                textScreen = null;
                System.gc();
                game = new GameEngine(this, display,
                        gameOverCommand, unpauseCommand,
                        startLevel, difficulty, helterSkelter);
                screenState = 5;
                System.gc();
                game.load();
                System.gc();
                game.start();
                System.gc();
                System.gc();
            } catch (Throwable t) {
                t.printStackTrace();
                game = null;
                showMainMenu(false);
            }
        }
    }

    /**
     * Disposes any remaining engine, then lays out the four figures as label and value lines. For
     * example, stats {12, 40, 30, 2} give Targets Hit 12, Shots Fired 40, Accuracy 30 and
     * Power-ups 2. State 9 makes handleKey run the high score check on the next -6 key.
     */
    public void showStatistics(CommandListener listener, Command command, int[] stats) {
        try {
            if (game != null) {
                game.dispose();
                game = null;
            }
            System.gc();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        String[] statsList = new String[8];
        statsList[0] = "Targets Hit:";
        statsList[1] = Integer.toString(stats[0]);
        statsList[2] = "Shots Fired:";
        statsList[3] = Integer.toString(stats[1]);
        statsList[4] = "Accuracy:";
        statsList[5] = Integer.toString(stats[2]);
        statsList[6] = "Power-ups:";
        statsList[7] = Integer.toString(stats[3]);
        screenState = 9;
        showTextScreen("STATISTICS:", statsList, GameStrings.okLabel, null, true);
    }

    /**
     * Builds a list-style text screen with the same background color as the menus; the listener is
     * set after display so that key events reach handleKey.
     */
    public void showTextScreen(String title, String[] lines, String primaryButton, String secondaryButton, boolean includeScrollKeys) {
        textScreen = new TextScreen(null, null, null, title, lines,
                includeScrollKeys, primaryButton, secondaryButton);
        textScreen.textColor = 0;
        textScreen.backgroundColor = 0xE8E6E6;
        display.setCurrent(textScreen);
        textScreen.repaint();
        textScreen.setListener(this);
    }

    /**
     * Builds, styles and displays a menu; the caller stores the result in menuScreen and sets
     * screenState. Every call in this class passes no footer path and false for showBottomLabel,
     * which selects layout mode 1.
     */
    public MenuCanvas createMenu(Command[] menuCommands, Command primaryCommand, Command secondaryCommand, Image logo, String footerImagePath, int logoOffsetY, int lastSelectionIndex, int numItems, boolean showBottomLabel) {
        Image footerImage = null;
        // A footer image path that fails to load is ignored, and the footer stays null.
        if (footerImagePath != null) {
            try {
                footerImage = Image.createImage(footerImagePath);
            } catch (Exception ex) {
            }
        }
        MenuCanvas menuCanvas = new MenuCanvas(menuCommands, logo, footerImage, null,
                secondaryCommand, primaryCommand, this, lastSelectionIndex, numItems);
        menuCanvas.topOffset = logoOffsetY;
        menuCanvas.itemSpacing = 10;
        menuCanvas.borderColor = 0;
        menuCanvas.selectedTextColor = 0;
        menuCanvas.backgroundColor = 0xE8E6E6;
        menuCanvas.selectedColor = 0x6C6F4A;
        menuCanvas.normalColor = 0;
        if (showBottomLabel) {
            menuCanvas.layoutMode = 0;
            menuCanvas.scrollOffset = 0;
        } else {
            menuCanvas.layoutMode = 1;
            menuCanvas.scrollOffset = 0;
        }
        display.setCurrent(menuCanvas);
        // Clears the text screen and resets scrollPosition, so the next showMessage starts
        // scrolled to the top.
        textScreen = null;
        scrollPosition = 0;
        return menuCanvas;
    }

    public void showMessage(String title, String message, String primaryLabel, String secondaryLabel) {
        // scrollPosition is passed as the initial scroll position. handleKey then adjusts it.
        textScreen = new TextScreen(4, 0, -1, -1,
                null, null, null, title, message,
                scrollPosition, primaryLabel, secondaryLabel);
        textScreen.textColor = 0;
        textScreen.backgroundColor = 0xE8E6E6;
        display.setCurrent(textScreen);
        textScreen.repaint();
        textScreen.serviceRepaints();
        textScreen.setListener(this);
    }

    /**
     * Schedules the execution of a command after the given delay.
     */
    public void scheduleCommand(Command command, Displayable screen, long delay) {
        // Queues a ScheduledCommand on the shared timer, which destroyApp cancels.
        ScheduledCommand task = new ScheduledCommand(this, command, screen);
        timer.schedule(task, delay);
    }

    /**
     * Creates the command objects that menus and commandAction compare by reference, replacing the
     * static defaults, so later comparisons must use these fields and not copies taken earlier.
     */
    private void createCommands() {
        gameModeCommand = new Command(GameStrings.playLabel, Command.SCREEN, 0);
        highScoresCommand = new Command(GameStrings.scoresLabel, Command.SCREEN, 0);
        aboutCommand = new Command(GameStrings.aboutLabel, Command.SCREEN, 0);
        optionsCommand = new Command(GameStrings.optionsLabel, Command.SCREEN, 0);
        instructionsCommand = new Command(GameStrings.helpLabel, Command.SCREEN, 0);
        exitCommand = new Command(GameStrings.exitLabel, Command.SCREEN, 0);
        mainMenuItems = new Command[4];
        mainMenuItems[0] = gameModeCommand;
        mainMenuItems[1] = highScoresCommand;
        mainMenuItems[2] = optionsCommand;
        mainMenuItems[3] = instructionsCommand;

        campaignCommand = new Command(GameStrings.campaignLabel, Command.SCREEN, 0);
        helterSkelterCommand = new Command(GameStrings.helterSkelterLabel, Command.SCREEN, 0);
        modeMenuItems = new Command[2];
        modeMenuItems[0] = campaignCommand;
        modeMenuItems[1] = helterSkelterCommand;

        soundOptionCommands[0] = new Command(GameStrings.soundOffLabel, Command.SCREEN, 0);
        soundOptionCommands[1] = new Command(GameStrings.soundOnLabel, Command.SCREEN, 0);
        vibrationOptionCommands[0] = new Command(GameStrings.vibrateOffLabel, Command.SCREEN, 0);
        vibrationOptionCommands[1] = new Command(GameStrings.vibrateOnLabel, Command.SCREEN, 0);
        difficultyOptionCommands[0] = new Command(GameStrings.easyLabel, Command.SCREEN, 0);
        difficultyOptionCommands[1] = new Command(GameStrings.normalLabel, Command.SCREEN, 0);
        difficultyOptionCommands[2] = new Command(GameStrings.hardLabel, Command.SCREEN, 0);
        gameOverCommand = new Command(GameStrings.quitLabel, Command.BACK, 0);
        unpauseCommand = new Command(GameStrings.resumeLabel, Command.OK, 0);
    }

    /**
     * Shifts the slots from rank to 3 down by one, dropping slot 4, then writes the new entry and
     * saves. rank must be from 0 to 4. For example, scores {500, 400, 300, 200, 100} with 350 at
     * rank 2 become {500, 400, 350, 300, 200}.
     */
    public void insertHighScore(int score, byte rank) {
        for (byte i = 4; i >= rank + 1; i--) {
            highScores[i] = highScores[i - 1];
            playerNames[i] = playerNames[i - 1];
        }
        playerNames[rank] = pendingName;
        highScores[rank] = score;
        saveRecords();
    }

    /**
     * Deleting the store first makes the new one number records from 1, so names and scores land
     * in records 1 to 5 and the options in record 6, the IDs loadRecords reads. A failed delete,
     * as when no store exists yet, is ignored.
     */
    private void saveRecords() {
        RecordStore store = null;
        byte[][] records = new byte[5][16];

        try {
            RecordStore.deleteRecordStore("vhrms");
        } catch (Exception ex) {
        }

        try {
            store = RecordStore.openRecordStore("vhrms", true);

            try {
                for (int i = 0; i < 5; i++) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(16);
                    DataOutputStream dos = new DataOutputStream(bos);
                    // Each score record is a UTF name followed by a four-byte int score.
                    dos.writeUTF(playerNames[i]);
                    dos.writeInt(highScores[i]);
                    dos.close();
                    records[i] = bos.toByteArray();
                }

                for (int i = 0; i < 5; i++) {
                    try {
                        store.addRecord(records[i], 0, records[i].length);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Options record layout: difficulty, sound flag, vibration flag and inputMode, one
                // byte each.
                byte[] optionsData = new byte[4];
                optionsData[0] = difficulty;
                optionsData[1] = soundEnabled ? (byte) 1 : (byte) 0;
                optionsData[2] = vibrationEnabled ? (byte) 1 : (byte) 0;
                optionsData[3] = inputMode;
                store.addRecord(optionsData, 0, optionsData.length);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs even when encoding or adding fails, so the store is not left open.
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads records 1 to 5 as name and score and record 6 as options, then builds optionsMenuItems
     * to show the loaded settings. Any failure sets store to null, and the defaults below then
     * replace everything read so far.
     */
    private void loadRecords() {
        RecordStore store = null;
        byte[][] records = new byte[5][16];
        playerNames = new String[5];

        try {
            store = RecordStore.openRecordStore("vhrms", false);

            try {
                for (int i = 0; i < 5; i++) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(i + 1));
                    DataInputStream dis = new DataInputStream(bis);
                    playerNames[i] = dis.readUTF();
                    highScores[i] = dis.readInt();
                    dis.close();
                }

                byte[] optionsData = store.getRecord(6);
                difficulty = optionsData[0];
                soundEnabled = optionsData[1] != 0;
                vibrationEnabled = optionsData[2] != 0;
                inputMode = optionsData[3];

                optionsMenuItems = new Command[4];
                optionsMenuItems[0] = aboutCommand;
                optionsMenuItems[1] = soundEnabled ? soundOptionCommands[1] : soundOptionCommands[0];
                optionsMenuItems[2] = vibrationEnabled ? vibrationOptionCommands[1] : vibrationOptionCommands[0];
                // The difficulty byte is used directly as an index, so a stored value outside 0 to
                // 2 throws here and the defaults below apply.
                optionsMenuItems[3] = difficultyOptionCommands[difficulty];
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException ex) {
            store = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            store = null;
        }

        // Defaults apply when the store does not exist or cannot be read whole: five placeholder
        // names with zero scores, normal difficulty (1), and sound and vibration on.
        if (store == null) {
            playerNames = new String[5];
            playerNames[0] = "Anna";
            playerNames[1] = "Ben";
            playerNames[2] = "Clara";
            playerNames[3] = "David";
            playerNames[4] = "Emma";
            highScores[0] = 0;
            highScores[1] = 0;
            highScores[2] = 0;
            highScores[3] = 0;
            highScores[4] = 0;
            difficulty = 1;
            soundEnabled = true;
            vibrationEnabled = true;
            inputMode = 11;
            optionsMenuItems = new Command[4];
            optionsMenuItems[0] = aboutCommand;
            optionsMenuItems[1] = soundOptionCommands[1];
            optionsMenuItems[2] = vibrationOptionCommands[1];
            optionsMenuItems[3] = difficultyOptionCommands[difficulty];
        }
    }

    /**
     * Lays out the table as alternating name and score lines, best first. State 6 lets -7 or
     * continueCommand return to the main menu.
     */
    public void showHighScores() {
        String[] scoreList = new String[10];
        screenState = 6;
        for (int i = 0; i < 5; i++) {
            scoreList[(i * 2)] = playerNames[i];
            scoreList[(i * 2) + 1] = "" + highScores[i];
        }
        showTextScreen("HIGHSCORES:", scoreList, null, GameStrings.backLabel, true);
    }

    public void run() {
        System.out.println("");
    }
}

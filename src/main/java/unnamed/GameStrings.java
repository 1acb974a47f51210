/*
 * Holds the game's user-facing text as public static String fields and String arrays: single
 * labels, multi-line help and about text built by concatenation, and small arrays of message
 * lines. None of the fields is final, so any code may reassign one at run time, and every later
 * reader then sees the new value.
 */
package unnamed;

public class GameStrings {
	
	public static String emptyText                = "" ;
    /**
     * These labels are in all capitals, while the entries from the Play label onward use title
     * case, so the casing separates the two groups.
     */
    public static String menuLabel                = "MENU" ;
    public static String backLabel                = "BACK" ;
    public static String nextLabel                = "NEXT" ;
    public static String okLabel                  = "OK" ;
    public static String exitLabel                = "EXIT" ;
    public static String doneLabel                = "DONE" ;
    public static String skipLabel                = "SKIP" ;
    public static String enterLabel               = "ENTER" ;
    public static String yesLabel                 = "YES" ;
    public static String noLabel                  = "NO" ;
    public static String menuTitle                = "MENU" ;
    public static String pauseLabel               = "PAUSE" ;
    public static String resumeLabel              = "RESUME" ;
    public static String quitLabel                = "QUIT" ;
    public static String startLabel               = "START" ;
    public static String selectLabel              = "SELECT" ;
    public static String playLabel                = "Play" ;
    public static String campaignLabel            = "Campaign" ;
    public static String helterSkelterLabel       = "Helter Skelter" ;
    public static String scoresLabel              = "Scores" ;
    public static String aboutLabel               = "About" ;
    public static String helpLabel                = "Help" ;
    public static String optionsLabel             = "Options" ;
    public static String exitItemLabel            = "Exit" ;
    public static String soundOnLabel             = "Sound On" ;
    public static String soundOffLabel            = "Sound Off" ;
    public static String vibrateOnLabel           = "Vibrate On" ;
    public static String vibrateOffLabel          = "Vibrate Off" ;
    public static String easyLabel                = "Easy" ;
    public static String normalLabel              = "Normal" ;
    public static String hardLabel                = "Hard" ;
    public static String mainMenuLabel            = "Main Menu" ;
    public static String parisLabel               = "Paris" ;
    public static String transylvaniaLabel        = "Transylvania" ;
    public static String stagecoachLabel          = "Stagecoach" ;
    public static String forestLabel              = "Forest" ;
    public static String castleLabel              = "Castle" ;
    public static String draculaLabLabel          = "Dracula's Lab" ;

    /**
     * Four rows of two parts each: the fixed word and a run of dots that grows by one per row,
     * from one dot in row 0 to four in row 3. For example, row 2 pairs "Loading" with "...", and
     * stepping a row index modulo 4 cycles through the dot counts and then starts again.
     */
    public static String loadingFrames[][] =
    {
        {"Loading", "." },
        {"Loading", ".." },
        {"Loading", "..." },
        {"Loading", "...." },
    } ;

    /**
     * The message is wrapped in a one-element array, so index 0 is its only valid entry; the
     * checking-score message below has the same shape.
     */
    public static String readingScoresMessage[] = { "Reading scores..." } ;

    public static String checkingScoreMessage[] = { "Checking score..." } ;

    public static String howToPlayTitle       = "How To Play" ;
    /**
     * Lines are split by "\n", and each "\n\n" leaves a blank line between the title, the key list
     * and the closing soft-key note. The last line has no trailing newline.
     */
    public static String howToPlayText        =
        "Van Helsing\n\n"

        + "Controls\n"
        + "Up = move up\n"
        + "Down = move down\n"
        + "Left = move left\n"
        + "Right = move right\n"
        + "OK = attack/fire weapon\n"
        + "Hint: crossbow can fire only diagonally, revolver - only horizontally\n"
        + "1 = left or upper left diagonal fire\n"
        + "3 = right or upper right diagonal fire\n"
        + "7 = attack/fire back\n"
        + "9 = attack/fire forward\n\n"
        + "left soft key\n"
        + " pause" ;

    public static String aboutScreenTitle     = "About Screen" ;
    /**
     * The parts are joined with no separator, so the second line starts right after the blank line
     * made by the first part's "\n\n".
     */
    public static String aboutText            = "(C)2003 Example Pictures.  All Rights Reserved.\n\n"
        + "Developed and published\n"
        + "by Sample Games in association with Demo Soft and Test Works" ;

    public static String pressAnyKeyMessage     = "PRESS ANY KEY" ;
    public static String levelCompleteMessage   = "LEVEL COMPLETE" ;
    public static String gamePausedMessage      = "GAME PAUSED" ;
    public static String gameOverMessage        = "GAME OVER" ;
    public static String congratulationsMessage = "CONGRATULATIONS!" ;

}

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that reads a start square, solves a knight's tour with WarnsdorffAlgorithm, and steps
 * through the tour one move per screen.
 */
public class KnightTour extends MIDlet implements CommandListener {
    
    /**
     * The platform calls startApp both on first start and after pauseApp, so this flag tells the
     * two cases apart.
     */
    private boolean midletPaused = false;

    private Form mainForm;
    private StringItem stringItem;
    private TextField rowTextField;
    private TextField colTextField;
    private Alert rowOrColErrorAlert;
    private Alert canNotSolveAlert;
    private Alert showBoardAlert;
    private Alert aboutAlert;
    private Command exitCommand;
    private Command okCommand;
    private Command okCommand1;
    private Command okCommand2;
    private Command okCommand3;
    private Command backCommand;
    private Command exitCommand1;
    private Command helpCommand;
    private Command aboutCommand;

    /**
     * Move numbers 1 to 64, indexed [row][col] from 0; null when the solver found no tour.
     */
    private int[][] solution;
    /**
     * Always one more than the move on screen, because CheckDrawBoard increments it after drawing.
     */
    private int moveNomber;

    private void initialize() {
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Started point.
     */
    public void startMIDlet() {
        switchDisplayable(null, getMainForm());
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Resumed point.
     */
    public void resumeMIDlet() {
    }

    /**
     * Switches the current displayable in the display. If an alert is given, it is shown first
     * and nextDisplayable is shown after it is dismissed.
     * @param alert the Alert to show first, or null
     * @param nextDisplayable the Displayable to be set as current
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        // Dispatch checks the screen first, then the Command instance. Each alert has its own OK
        // command, so identity comparison tells them apart.
        if (displayable == canNotSolveAlert) {
            if (command == okCommand2) {
                switchDisplayable(null, getMainForm());
            }
        } else if (displayable == mainForm) {
            if (command == aboutCommand) {
                switchDisplayable(getAboutAlert(), getMainForm());
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == okCommand) {
                checkRowAndCol();
            }
        } else if (displayable == rowOrColErrorAlert) {
            if (command == okCommand1) {
                switchDisplayable(null, getMainForm());
            }
        } else if (displayable == showBoardAlert) {
            if (command == backCommand) {
                previousMove();
            } else if (command == okCommand3) {
                CheckDrawBoard();
            }
        }
    }

    /**
     * Returns an initialized instance of mainForm component.
     * @return the initialized component instance
     */
    public Form getMainForm() {
        if (mainForm == null) {
            mainForm = new Form("حل مساله تور اسب", new Item[]{getStringItem(), getRowTextField(), getColTextField()});
            mainForm.addCommand(getExitCommand());
            mainForm.addCommand(getOkCommand());
            mainForm.addCommand(getAboutCommand());
            mainForm.setCommandListener(this);
        }
        return mainForm;
    }

    /**
     * Returns an initialized instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("خروج", Command.EXIT, 0);
        }
        return exitCommand;
    }

    /**
     * Returns an initialized instance of stringItem component.
     * @return the initialized component instance
     */
    public StringItem getStringItem() {
        if (stringItem == null) {
            stringItem = new StringItem("لطفا موقعیت اسب را وارد نمایید", "", Item.PLAIN);
        }
        return stringItem;
    }

    /**
     * Returns an initialized instance of rowTextField component.
     * @return the initialized component instance
     */
    public TextField getRowTextField() {
        if (rowTextField == null) {
            // NUMERIC still lets the field be empty, negative or out of range, so isValidRowAndCol
            // checks it before solving.
            rowTextField = new TextField("ردیف:", "1", 32, TextField.NUMERIC);
        }
        return rowTextField;
    }

    /**
     * Returns an initialized instance of colTextField component.
     * @return the initialized component instance
     */
    public TextField getColTextField() {
        if (colTextField == null) {
            colTextField = new TextField("ستون:", "1", 32, TextField.NUMERIC);
        }
        return colTextField;
    }

    /**
     * Solves the tour if the entered position is valid, otherwise shows an error.
     */
    public void checkRowAndCol() {
        if (isValidRowAndCol()) {
            Solve();
        } else {
            switchDisplayable(null, getRowOrColErrorAlert());
        }
    }

    /**
     * Returns an initialized instance of okCommand component.
     * @return the initialized component instance
     */
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("تایید", Command.OK, 0);
        }
        return okCommand;
    }

    /**
     * Returns an initialized instance of rowOrColErrorAlert component.
     * @return the initialized component instance
     */
    public Alert getRowOrColErrorAlert() {
        if (rowOrColErrorAlert == null) {
            rowOrColErrorAlert = new Alert("خطا", "ردیف و یا ستون وارد شده نامعتبر می\u200cباشد.", null, null);
            rowOrColErrorAlert.addCommand(getOkCommand1());
            rowOrColErrorAlert.setCommandListener(this);
            // Once a command and this listener are set, the alert closes only through
            // commandAction, which returns to the main form.
            rowOrColErrorAlert.setTimeout(Alert.FOREVER);
        }
        return rowOrColErrorAlert;
    }

    /**
     * Returns an initialized instance of okCommand1 component.
     * @return the initialized component instance
     */
    public Command getOkCommand1() {
        if (okCommand1 == null) {
            okCommand1 = new Command("تایید", Command.OK, 0);
        }
        return okCommand1;
    }

    /**
     * Runs the solver from the entered (1-based) position.
     */
    public void Solve() {
        String rowString = getRowTextField().getString();
        String colString = getColTextField().getString();

        // This cannot throw here, because checkRowAndCol calls Solve only after isValidRowAndCol
        // has accepted both fields.
        int row = Integer.parseInt(rowString);
        int col = Integer.parseInt(colString);

        WarnsdorffAlgorithm wa = new WarnsdorffAlgorithm();
        // Converts the 1-based fields to the solver's 0-based indices, e.g. row 1, col 1 becomes
        // (0, 0).
        solution = wa.Solve(row-1, col-1);

        CheckSolve();
    }

    /**
     * Shows the solution from the beginning, or an error if no tour was found.
     */
    public void CheckSolve() {
        if (solution != null) {
            // Starts at 0, so the first screen shows every square unvisited before move 1 marks
            // the start square.
            moveNomber = 0;
            CheckDrawBoard();
        } else {
            switchDisplayable(null, getCanNotSolveAlert());
        }
    }

    /**
     * Returns an initialized instance of canNotSolveAlert component.
     * @return the initialized component instance
     */
    public Alert getCanNotSolveAlert() {
        if (canNotSolveAlert == null) {
            canNotSolveAlert = new Alert("خطا", "برنامه قادر به حل مساله در این موقعیت خاص نمی\u200cباشد.", null, null);
            canNotSolveAlert.addCommand(getOkCommand2());
            canNotSolveAlert.setCommandListener(this);
            canNotSolveAlert.setTimeout(Alert.FOREVER);
        }
        return canNotSolveAlert;
    }

    /**
     * Returns an initialized instance of okCommand2 component.
     * @return the initialized component instance
     */
    public Command getOkCommand2() {
        if (okCommand2 == null) {
            okCommand2 = new Command("تایید", Command.OK, 0);
        }
        return okCommand2;
    }

    /**
     * Shows the board for the current move and advances to the next one; after the last move
     * returns to the main form.
     */
    public void CheckDrawBoard() {
        // Screens run from move 0 to move 64. After move 64 is shown the counter is 65, and the
        // next press returns to the main form.
        if (moveNomber < 65) {
            String board = drawBoard();
            getShowBoardAlert().setTitle("حرکت شماره " + Integer.toString(moveNomber));
            getShowBoardAlert().setString(board);
            switchDisplayable(null, getShowBoardAlert());
            moveNomber++;
        } else {
            switchDisplayable(null, getMainForm());
        }
    }

    /**
     * Returns an initialized instance of showBoardAlert component.
     * @return the initialized component instance
     */
    public Alert getShowBoardAlert() {
        if (showBoardAlert == null) {
            // One alert is reused for every move; only its title and text change.
            showBoardAlert = new Alert("");
            showBoardAlert.addCommand(getOkCommand3());
            showBoardAlert.addCommand(getBackCommand());
            showBoardAlert.setCommandListener(this);
            showBoardAlert.setTimeout(Alert.FOREVER);
        }
        return showBoardAlert;
    }

    /**
     * Returns an initialized instance of okCommand3 component.
     * @return the initialized component instance
     */
    public Command getOkCommand3() {
        if (okCommand3 == null) {
            okCommand3 = new Command("بعدی", Command.OK, 0);
        }
        return okCommand3;
    }

    /**
     * Steps the move counter back and redraws the board.
     */
    public void previousMove() {
        // The counter is one past the shown move, so going back subtracts 2 and then restores the
        // offset. For example, when move 5 is shown (counter 6), move 4 is drawn and the counter
        // becomes 5. At move 0 (counter 1) the same screen is shown again.
        if (moveNomber > 1) {
            moveNomber -= 2;
            String board = drawBoard();
            getShowBoardAlert().setTitle("حرکت شماره " + Integer.toString(moveNomber));
            getShowBoardAlert().setString(board);
            moveNomber++;
        }
        switchDisplayable(null, getShowBoardAlert());
    }

    /**
     * Returns an initialized instance of backCommand component.
     * @return the initialized component instance
     */
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("قبلی", Command.BACK, 0);
        }
        return backCommand;
    }

    /**
     * Returns an initialized instance of helpCommand component.
     * @return the initialized component instance
     */
    public Command getHelpCommand() {
        if (helpCommand == null) {
            helpCommand = new Command("Help", Command.HELP, 0);
        }
        return helpCommand;
    }

    /**
     * Returns an initialized instance of aboutAlert component.
     * @return the initialized component instance
     */
    public Alert getAboutAlert() {
        if (aboutAlert == null) {
            // No command or listener is added, so the default dismiss goes to the main form that
            // commandAction passes with it.
            aboutAlert = new Alert("معرفی", "برنامه نویس: نام نمونه", null, null);
            aboutAlert.setTimeout(Alert.FOREVER);
        }
        return aboutAlert;
    }

    /**
     * Returns an initialized instance of aboutCommand component.
     * @return the initialized component instance
     */
    public Command getAboutCommand() {
        if (aboutCommand == null) {
            aboutCommand = new Command("معرفی", Command.OK, 0);
        }
        return aboutCommand;
    }

    /**
     * Returns an initialized instance of exitCommand1 component.
     * @return the initialized component instance
     */
    public Command getExitCommand1() {
        if (exitCommand1 == null) {
            exitCommand1 = new Command("بازگشت", Command.EXIT, 0);
        }
        return exitCommand1;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        // destroyApp is called here by hand, because notifyDestroyed does not call it.
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started. Checks whether the MIDlet have been already started and
     * initialize/starts or resumes the MIDlet.
     */
    public void startApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        midletPaused = false;
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        midletPaused = true;
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all
     * resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Rejects empty or non-numeric text (parseInt throws) and values outside 1 to 8.
     */
    private boolean isValidRowAndCol() {
        String rowString = getRowTextField().getString();
        String colString = getColTextField().getString();

        try {
            int row = Integer.parseInt(rowString);
            if (row < 1 || row > 8)
                return false;

            int col = Integer.parseInt(colString);
            if (col < 1 || col > 8)
                return false;

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private boolean isMarked(int row, int col) {
        return solution[row][col] <= moveNomber;
    }

    // "=" visited square, "#" current square, "+" not yet visited
    private String drawBoard() {
        // Builds 8 lines of 8 characters each, row 0 first.
        String board = "";

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // While drawing, moveNomber equals the shown move, so lower numbers are already
                // visited.
                if (solution[row][col] < moveNomber)
                    board += "=";
                else if (solution[row][col] == moveNomber)
                    board += "#";
                else
                    board +="+";
            }//end for cols

            board += "\n";
        }//end for rows

        // trim removes only the final newline, because none of the board characters are
        // whitespace.
        return board.trim();
    }
}

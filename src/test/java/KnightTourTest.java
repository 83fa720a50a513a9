/*
 * Exercises the KnightTour MIDlet end to end inside MicroEmulator's headless host, checking each
 * screen against the Warnsdorff solver's own result. Each test starts from the form that start()
 * waits for, fills the row and column fields, and fires commands through press(). press() calls
 * commandAction directly, then polls with waitFor() until the expected screen and title are
 * current. The board alert is one object reused for every move, and only its title and text
 * change, so board() rebuilds the expected text from the solver's tour for comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs KnightTour in MicroEmulator's headless host, a fresh MIDlet for each test, and drives it
 * with its own commands as the phone's keys would.
 */
public class KnightTourTest {

    private static final String INVALID = "ردیف و یا ستون وارد شده نامعتبر می\u200cباشد.";
    private static final String CANNOT_SOLVE = "برنامه قادر به حل مساله در این موقعیت خاص نمی\u200cباشد.";

    private KnightTour midlet;

    @Before
    public void start() throws InterruptedException {
        Headless.main(new String[]{"--usesystemclassloader", "KnightTour"});
        midlet = (KnightTour) MIDletBridge.getCurrentMIDlet();
        // The form may not be current yet when Headless.main returns, so waiting here makes every
        // test begin from the same screen.
        waitFor(midlet.getMainForm(), "حل مساله تور اسب");
    }

    /** Waits for the screen to be current with the given title. */
    private Displayable waitFor(Displayable screen, String title) throws InterruptedException {
        // Polls at most 250 times at 20 ms, about five seconds, then lets the assertions below
        // fail instead of hanging. Both identity and title are checked because the board alert
        // stays current between moves and only its title changes, so identity alone would pass
        // before the new move is shown.
        for (int i = 0; i < 250 && (midlet.getDisplay().getCurrent() != screen
                || !title.equals(screen.getTitle())); i++) {
            Thread.sleep(20);
        }
        assertSame(screen, midlet.getDisplay().getCurrent());
        assertEquals(title, screen.getTitle());
        return screen;
    }

    /** Presses the command on the current screen and waits for the next one. */
    private Displayable press(Command command, Displayable next, String title) throws InterruptedException {
        // The current screen is passed as the source, as the device would pass it for a key
        // pressed on that screen.
        midlet.commandAction(command, midlet.getDisplay().getCurrent());
        return waitFor(next, title);
    }

    private Displayable solveFrom(String row, String col) throws InterruptedException {
        midlet.getRowTextField().setString(row);
        midlet.getColTextField().setString(col);
        // The fields take 1-based numbers, and a solvable start shows the board alert at move 0,
        // before any square is marked.
        return press(midlet.getOkCommand(), midlet.getShowBoardAlert(), "حرکت شماره 0");
    }

    private Displayable next(int move) throws InterruptedException {
        // okCommand3 advances the shown move by one, and the title carries the new move number.
        return press(midlet.getOkCommand3(), midlet.getShowBoardAlert(), "حرکت شماره " + move);
    }

    /** The board at move N: "#" the square of move N, "=" those before it, "+" the rest. */
    private static String board(int[][] tour, int move) {
        // Squares hold 1..64, so at move 0 every square is '+', and at move 64 all are '=' except
        // the last square, which is '#'. Rows are joined by newlines, with none after the last
        // row.
        StringBuffer board = new StringBuffer();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                board.append(tour[row][col] < move ? '=' : tour[row][col] == move ? '#' : '+');
            }
            board.append(row < 7 ? "\n" : "");
        }
        return board.toString();
    }

    @Test
    public void startShowsTheFormAndResumeKeepsTheScreen() throws Exception {
        Form form = midlet.getMainForm();
        // The form holds the prompt item and the two fields, both preset to 1.
        assertEquals(3, form.size());
        assertEquals("لطفا موقعیت اسب را وارد نمایید", ((StringItem) form.get(0)).getLabel());
        assertEquals("ردیف:", midlet.getRowTextField().getLabel());
        assertEquals("1", midlet.getRowTextField().getString());
        assertEquals("ستون:", midlet.getColTextField().getLabel());
        assertEquals("1", midlet.getColTextField().getString());

        solveFrom("1", "1");
        next(1);
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        // Pausing and restarting the MIDlet must not send it back to the form.
        host.pauseApp();
        host.startApp();
        CountDownLatch settled = new CountDownLatch(1);
        // The latch counts down only when the display's serial queue reaches this runnable, so
        // work queued before it has run when the screen is checked.
        midlet.getDisplay().callSerially(settled::countDown);
        assertTrue(settled.await(5, TimeUnit.SECONDS));
        assertSame(midlet.getShowBoardAlert(), midlet.getDisplay().getCurrent());
    }

    @Test
    public void solveStepsThroughEveryMoveThenReturnsToTheForm() throws Exception {
        // The text fields are 1-based and Solve is 0-based, so row 4, column 5 on the form is
        // Solve(3, 4).
        int[][] tour = new WarnsdorffAlgorithm().Solve(3, 4);
        Alert alert = (Alert) solveFrom("4", "5");
        assertEquals(board(tour, 0), alert.getString());
        // Moves 1 to 64 each mark one more square, and one more OK after move 64 returns to the
        // form.
        for (int move = 1; move <= 64; move++) {
            next(move);
            assertEquals(board(tour, move), alert.getString());
        }
        press(midlet.getOkCommand3(), midlet.getMainForm(), "حل مساله تور اسب");
    }

    @Test
    public void backShowsTheMoveBeforeAndNeverGoesBelowZero() throws Exception {
        int[][] tour = new WarnsdorffAlgorithm().Solve(0, 0);
        Alert alert = (Alert) solveFrom("1", "1");
        // Back at move 0 keeps move 0.
        press(midlet.getBackCommand(), alert, "حرکت شماره 0");
        next(1);
        next(2);
        next(3);
        // After three moves, Back shows move 2, and OK then shows move 3 again rather than
        // skipping ahead.
        press(midlet.getBackCommand(), alert, "حرکت شماره 2");
        assertEquals(board(tour, 2), alert.getString());
        next(3);
        assertEquals(board(tour, 3), alert.getString());
    }

    @Test
    public void invalidPositionShowsTheErrorThenTheForm() throws Exception {
        // An empty row and a column past 8 both count as invalid.
        String[][] positions = {{"", "1"}, {"1", "9"}};
        for (int i = 0; i < positions.length; i++) {
            midlet.getRowTextField().setString(positions[i][0]);
            midlet.getColTextField().setString(positions[i][1]);
            Alert alert = (Alert) press(midlet.getOkCommand(), midlet.getRowOrColErrorAlert(), "خطا");
            assertEquals(INVALID, alert.getString());
            // okCommand1 dismisses the error and returns to the form, ready for the next position.
            press(midlet.getOkCommand1(), midlet.getMainForm(), "حل مساله تور اسب");
        }
    }

    @Test
    public void stuckStartShowsCannotSolveThenTheForm() throws Exception {
        // Form position 2, 7 is Solve(1, 6), the start where the solver returns null.
        midlet.getRowTextField().setString("2");
        midlet.getColTextField().setString("7");
        Alert alert = (Alert) press(midlet.getOkCommand(), midlet.getCanNotSolveAlert(), "خطا");
        assertEquals(CANNOT_SOLVE, alert.getString());
        press(midlet.getOkCommand2(), midlet.getMainForm(), "حل مساله تور اسب");
    }

    @Test
    public void aboutShowsTheAlertThenTheForm() throws Exception {
        Displayable about = press(midlet.getAboutCommand(), midlet.getAboutAlert(), "معرفی");
        // The about alert is left through the host's dismiss command, as a device would leave it,
        // not through a MIDlet command.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, about);
        waitFor(midlet.getMainForm(), "حل مساله تور اسب");
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        midlet.commandAction(midlet.getExitCommand(), midlet.getMainForm());
        // Uses the same five-second polling; the test expects the MIDlet's context to become null
        // once it has ended.
        for (int i = 0; i < 250 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(20);
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}

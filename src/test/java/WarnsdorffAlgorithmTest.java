/*
 * Checks WarnsdorffAlgorithm.Solve: a returned board must be a valid knight's tour from the given
 * start, and one instance must solve twice. A start where the rule gets stuck must yield null, and
 * off-board coordinates must throw IllegalArgumentException naming the argument.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class WarnsdorffAlgorithmTest {

    /** Checks that the board numbers a knight's tour 1..64 that starts at (x, y). */
    private static void assertTour(int[][] board, int x, int y) {
        // Indexed by move number and holding 1-based row and column, so 0 means the move is not
        // yet seen. A repeat fails the check, and 64 distinct values on 64 squares means each of
        // 1..64 appears exactly once.
        int[] rows = new int[65];
        int[] cols = new int[65];
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int move = board[row][col];
                assertTrue("move " + move, move >= 1 && move <= 64 && rows[move] == 0 && cols[move] == 0);
                rows[move] = row + 1;
                cols[move] = col + 1;
            }
        }
        // The first coordinate is the row, so Solve(7, 3) must put move 1 in row 7.
        assertEquals(x + 1, rows[1]);
        assertEquals(y + 1, cols[1]);
        for (int move = 2; move <= 64; move++) {
            int dx = Math.abs(rows[move] - rows[move - 1]);
            int dy = Math.abs(cols[move] - cols[move - 1]);
            // Only a knight step gives a product of 2: 1×2 or 2×1, while 2×2 gives 4 and any
            // straight step gives 0.
            assertTrue("move " + move, dx * dy == 2);
        }
    }

    @Test
    public void solvesAKnightsTourAgainFromAnotherStart() {
        WarnsdorffAlgorithm wa = new WarnsdorffAlgorithm();
        // Reusing one instance checks that the first solve leaves nothing behind that spoils the
        // second.
        assertTour(wa.Solve(0, 0), 0, 0);
        assertTour(wa.Solve(7, 3), 7, 3);
    }

    @Test
    public void returnsNullWhereTheRuleGetsStuck() {
        assertNull(new WarnsdorffAlgorithm().Solve(1, 6));
    }

    @Test
    public void rejectsAPositionOffTheBoard() {
        String[] names = {"positionX", "positionY"};
        int[][] positions = {{-1, 0}, {0, 8}};
        for (int i = 0; i < positions.length; i++) {
            try {
                new WarnsdorffAlgorithm().Solve(positions[i][0], positions[i][1]);
                fail(names[i]);
            } catch (IllegalArgumentException expected) {
                assertEquals(names[i], expected.getMessage());
            }
        }
    }
}

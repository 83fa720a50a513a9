/**
 * Builds a knight's tour of an 8x8 board using Warnsdorff's rule, with no backtracking. Solve
 * clears the board, writes 1 on the start square, and then makes 63 steps. Each step calls
 * GetNextMoves, which picks the unvisited square one knight move away that has the fewest free
 * onward squares, as counted by GetAccessibility. GetNextMoves leaves its choice in the
 * nextPosition fields, and Solve reads them straight after the call. Solve returns the numbered
 * board, or null as soon as the knight has no free square to move to.
 */
public class WarnsdorffAlgorithm {

    /**
     * Holds the move number (1 to 64) at which each square was visited, or 0 if unvisited. Solve
     * returns this same array, so a later Solve on the same instance overwrites a result it
     * returned earlier.
     */
    private int[][] board;
    /**
     * GetNextMoves sets these to -1 when it finds no move, and otherwise to the chosen square.
     */
    private int nextPositionX;
    private int nextPositionY;

    public WarnsdorffAlgorithm(){
        board = new int[8][];
        for (int i=0; i<8; i++)
        {
            board[i] = new int[8];
        }
    }

    public int[][] Solve(int positionX,int positionY)
    {
        if (positionX < 0 || positionX >=8)
        {
            throw new IllegalArgumentException("positionX");
        }
        if (positionY < 0 || positionY >= 8)
        {
            throw new IllegalArgumentException("positionY");
        }
        boolean moved;
        // Clearing is needed because the board keeps the previous tour's numbers between Solve
        // calls.
        ClearBoard();

        int moveNumber = 1;
        board[positionX][positionY] = moveNumber;
        moveNumber++;
        
        // There are 63 iterations, placing moves 2 through 64, so a non-null result numbers every
        // square exactly once.
        for (int i = 1; i < 64; i++)
        {
            moved = GetNextMoves(positionX, positionY);
            // The coordinates are copied before the moved check, so they can become -1. The method
            // returns before they are ever used as indices.
            positionX = nextPositionX;
            positionY = nextPositionY;
            if (!moved)
            {
                //cannot solve
                return null;
            }
            board[positionX][positionY] = moveNumber;
            moveNumber++;
        }

        return board;

    }

    private void ClearBoard()
    {
        for (int positionX = 0; positionX < 8; positionX++)
        {
            for (int positionY = 0; positionY < 8; positionY++)
            {
                board[positionX][positionY] = 0;
            }
        }

    }

    // Picks the free knight move with the fewest onward moves (Warnsdorff's rule)
    private boolean GetNextMoves(int positionX,int positionY){
        nextPositionX = -1;
        nextPositionY = -1;
        boolean moved = false;
        // Starting at 8 admits any candidate, because a candidate's count is at most 7: the
        // current square is one knight move from it and is already marked. The test is a strict
        // less-than, so on a tie the earlier of the eight checks wins. For example, if two
        // candidates both score 2, the first one checked is kept.
        int accessibility = 8;

        // Each of the eight checks tests the bounds first, so short-circuiting stops an
        // out-of-range index before the board lookup or the accessibility count runs.
        if (positionX + 2 < 8 && positionY + 1 < 8
            && board[positionX + 2][positionY + 1] == 0
            && GetAccessibility(positionX + 2, positionY + 1) < accessibility)
        {
            accessibility = GetAccessibility(positionX + 2, positionY + 1);
            nextPositionX = positionX + 2;
            nextPositionY = positionY + 1;
            moved = true;
        }

        if (positionX + 2 < 8 && positionY - 1 >= 0
            && board[positionX + 2][positionY - 1] == 0
            && GetAccessibility(positionX + 2, positionY - 1) < accessibility)
        {
            accessibility = GetAccessibility(positionX + 2, positionY - 1);
            nextPositionX = positionX + 2;
            nextPositionY = positionY - 1;
            moved = true;
        }

        if (positionX + 1 < 8 && positionY + 2 < 8
            && board[positionX + 1][positionY + 2] == 0
            && GetAccessibility(positionX + 1, positionY + 2) < accessibility)
        {
            accessibility = GetAccessibility(positionX + 1, positionY + 2);
            nextPositionX = positionX + 1;
            nextPositionY = positionY + 2;
            moved = true;
        }

        if (positionX + 1 < 8 && positionY - 2 >= 0
            && board[positionX + 1][positionY - 2] == 0
            && GetAccessibility(positionX + 1, positionY - 2) < accessibility)
        {
            accessibility = GetAccessibility(positionX + 1, positionY - 2);
            nextPositionX = positionX + 1;
            nextPositionY = positionY - 2;
            moved = true;
        }

        if (positionX - 1 >= 0 && positionY + 2 < 8
            && board[positionX - 1][positionY + 2] == 0
            && GetAccessibility(positionX - 1, positionY + 2) < accessibility)
        {
            accessibility = GetAccessibility(positionX - 1, positionY + 2);
            nextPositionX = positionX - 1;
            nextPositionY = positionY + 2;
            moved = true;
        }

        if (positionX - 1 >= 0 && positionY - 2 >= 0
            && board[positionX - 1][positionY - 2] == 0
            && GetAccessibility(positionX - 1, positionY - 2) < accessibility)
        {
            accessibility = GetAccessibility(positionX - 1, positionY - 2);
            nextPositionX = positionX - 1;
            nextPositionY = positionY - 2;
            moved = true;
        }

        if (positionX - 2 >= 0 && positionY + 1 < 8
            && board[positionX - 2][positionY + 1] == 0
            && GetAccessibility(positionX - 2, positionY + 1) < accessibility)
        {
            accessibility = GetAccessibility(positionX - 2, positionY + 1);
            nextPositionX = positionX - 2;
            nextPositionY = positionY + 1;
            moved = true;
        }

        if (positionX - 2 >= 0 && positionY - 1 >= 0
            && board[positionX - 2][positionY - 1] == 0
            && GetAccessibility(positionX - 2, positionY - 1) < accessibility)
        {
            accessibility = GetAccessibility(positionX - 2, positionY - 1);
            nextPositionX = positionX - 2;
            nextPositionY = positionY - 1;
            moved = true;
        }

        return moved;

    }

    // Counts the free squares a knight can reach from the given square
    private int GetAccessibility(int positionX, int positionY)
    {
        // The count is 0 when every target square is off the board or visited. A candidate with 0
        // is still accepted, which is how the 64th move onto the last free square succeeds.
        int accessibility = 0;
        if (positionX + 2 < 8 && positionY + 1 < 8
            && board[positionX + 2][positionY + 1] == 0)
        {
            accessibility++;
        }

        if (positionX + 2 < 8 && positionY - 1 >= 0
            && board[positionX + 2][positionY - 1] == 0)
        {
            accessibility++;
        }

        if (positionX + 1 < 8 && positionY + 2 < 8
            && board[positionX + 1][positionY + 2] == 0)
        {
            accessibility++;
        }

        if (positionX + 1 < 8 && positionY - 2 >= 0
            && board[positionX + 1][positionY - 2] == 0)
        {
            accessibility++;
        }

        if (positionX - 1 >= 0 && positionY + 2 < 8
            && board[positionX - 1][positionY + 2] == 0)
        {
            accessibility++;
        }

        if (positionX - 1 >= 0 && positionY - 2 >= 0
            && board[positionX - 1][positionY - 2] == 0)
        {
            accessibility++;
        }

        if (positionX - 2 >= 0 && positionY + 1 < 8
            && board[positionX - 2][positionY + 1] == 0)
        {
            accessibility++;
        }

        if (positionX - 2 >= 0 && positionY - 1 >= 0
            && board[positionX - 2][positionY - 1] == 0)
        {
            accessibility++;
        }

        return accessibility;
    }
}

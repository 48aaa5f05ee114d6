/*
 * Runs a three-level letter hunt on a 10 by 10 grid. A cursor slides cell by cell in the last
 * direction pressed, and landing on a cell with a letter checks it against the next letter of the
 * level's word. labels holds the word letters first and then the decoys, and only the first
 * word-length + correctCount + 1 of them are active, so each found letter brings one more decoy
 * into play. tick drives movement through moveCursor and checkAnswer, and render draws either the
 * level menu or the board. A completed word returns to the menu for the next level, until the last
 * level ends the minigame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WordGameScreen extends Scene
{
    /**
     * The screen starts in the menu; any key there other than -7 starts the level shown.
     */
    private static final int STATE_MENU      = 1;
    private static final int STATE_GAME      = 0;
    private              int state           = STATE_MENU;
    private              String   title;

    private static final String[] words = {
        "MOLWENI",
        "UVELAPHI",
        "HAMBAKAKUHLE"
    };

    /**
     * Each offset equals its word's length, so adding correctCount gives the highest active label
     * index.
     */
    private static final int[]   levelOffsets   = { 7, 8, 12 };

    /**
     * One cell pair per letter of the first word; startLevel passes the second entry of each pair
     * to Label first.
     */
    private static final int[][] level1WordCells     =
    {
        { 5, 6 },
        { 1, 4 },
        { 8, 7 },
        { 6, 1 },
        { 7, 9 },
        { 2, 1 },
        { 4, 3 }
    };

    private static final int[][] level1DecoyCells        = {
        { 5, 3 },
        { 7, 8 },
        { 2, 5 },
        { 3, 8 },
        { 8, 2 },
        { 7, 5 },
        { 7, 1 }
    };

    private static final int[][] level2WordCells =
    {
        { 6, 3 },
        { 1, 8 },
        { 2, 1 },
        { 7, 2 },
        { 2, 8 },
        { 6, 7 },
        { 2, 5 },
        { 9, 8 }
    };

    private static final int[][] level2DecoyCells =
    {
        { 1, 3 },
        { 8, 8 },
        { 6, 5 },
        { 5, 1 },
        { 4, 9 },
        { 9, 4 },
        { 8, 1 },
        { 1, 6 }
    };

    /**
     * Repeated cells in this list and the next carry the same letter each time, so the text
     * comparison in checkAnswer gives the same result whichever entry it meets.
     */
    private static final int[][] level3WordCells =
    {
        { 0, 4 },
        { 5, 5 },
        { 1, 1 },
        { 7, 3 },
        { 5, 5 },
        { 2, 7 },
        { 5, 5 },
        { 2, 7 },
        { 8, 8 },
        { 0, 4 },
        { 6, 5 },
        { 9, 1 }
    };

    private static final int[][] level3DecoyCells =
    {
        { 6, 9 },
        { 2, 3 },
        { 6, 2 },
        { 9, 7 },
        { 4, 0 },
        { 1, 9 },
        { 0, 1 },
        { 3, 5 },
        { 6, 9 },
        { 2, 3 },
        { 6, 2 },
        { 9, 7 }
    };

    /**
     * Each string is as long as the word of the same level and takes one cell per letter from the
     * matching decoyLayouts list.
     */
    private static final String[] decoyLetters =
    {
        "QXVCFJH",
        "TJNORSQM",
        "STQBPXYFSTQB"
    };

    /**
     * Indexed by levelIndex, alongside words and decoyLetters.
     */
    private static final int[][][] wordLayouts = { level1WordCells, level2WordCells, level3WordCells };
    private static final int[][][] decoyLayouts = { level1DecoyCells, level2DecoyCells, level3DecoyCells };

    private              Label   targetLabel;
    /**
     * Pixel position of the cursor, interpolated each tick from (fromX, fromY) toward (toX, toY).
     */
    private              int                 cursorX;
    private              int                 cursorY;
    private              int                 fromX;
    private              int                 fromY;
    private              int                 toX;
    private              int                 toY;
    private              int                 cursorOffset;
    /**
     * The cell the cursor last reached, kept within 0..9 by the bounces in moveCursor.
     */
    private              int                 cursorCol   = 0;
    private              int                 cursorRow   = 0;
    /**
     * moveDir is the direction being travelled, with 0 meaning standing still; pendingDir holds
     * the last key pressed until the next cell is reached.
     */
    private              int                 moveDir     = 0;
    private              int                 pendingDir  = 0;
    /**
     * Ticks per cell step, chosen by speedLevel: 6 before the first letter, 4 in between, 3 for the
     * last letter.
     */
    private static final int[] moveDelays  = { 6, 4, 3 };
    private              int                 moveTicks   = 0;
    /**
     * Rises with each wrong letter and slows movement; it is cleared when a word is completed.
     */
    private              int                 wrongCount  = 0;
    /**
     * The word's letters, one per string, used to measure the found part when placing the marker
     * under the word.
     */
    private              String[]            answerLetters;
    private              Vector              labels;
    private              int                 levelIndex  = 0;
    private              int                 correctCount        = 0;
    private              int                 boardWidth;
    private              int                 boardX;
    private              int                 boardY;
    private              Image[]             images;
    private              Image[]             arrowImages;
    private final BitmapFont    font = GameState.font;
    private              int speedLevel = 0;

    private String[] menuLabels;
    private String[] menuSubLabels;

    public final void onEnter()
    {
        title = GameState.getText(1);

        menuSubLabels = new String[3];
        menuLabels    = new String[3];
        menuLabels[ 0 ]    = GameState.getText(2);
        menuSubLabels[ 0 ] = GameState.getText(3);
        menuLabels[ 1 ]    = GameState.getText(4);
        menuSubLabels[ 1 ] = GameState.getText(5);
        menuLabels[ 2 ]    = GameState.getText(6);
        menuSubLabels[ 2 ] = GameState.getText(7);

        try
        {
            images = ResourceLoader.loadImages("/mg_xhosa.dat");
            arrowImages = ResourceLoader.loadImages("/arrows.dat");
        }
        catch ( Exception ignored )
        { }

        // The board is square and ends where the word banner (image 2) starts, less the soft key
        // bar and half the marker (image 4). Its width is that height capped at 176, and it is
        // centred horizontally.
        boardY  = 208 - images[2].getHeight() - GameState.softKeyBarHeight - ( images[4].getHeight() / 2 );
        boardWidth  = boardY > 176 ? 176 : boardY;
        boardX  = ( 176 - boardWidth ) / 2;
        // Half a cell (8 of 160 units) plus 1 pixel, so the cursor image sits centred in its cell.
        cursorOffset = scaleSize(8) + 1;
    }

    public final void onExit()
    {
        if (GameCanvas.isCheckHFailed())
        {
            return;
        }

        // storage slot 34 holds the reached level
        GameState.saveValue(34, levelIndex);
    }

    public final void update()
    {
        if (GameCanvas.isCheckQFailed())
        {
            return;
        }

        // Restores the level reached and prepares it, but play starts only from the menu.
        levelIndex = GameState.loadValue(34);

        startLevel();
    }

    private void startLevel()
    {
        // Each start resets progress, labels and the cursor, which stands still at cell (4, 4)
        // until a direction is pressed.
        answerLetters = new String[ words[levelIndex].length() ];

        correctCount            = 0;

        labels      = new Vector();
        cursorCol   = 4;
        cursorRow   = 4;
        cursorY     = scaleSize( cursorRow * 16 );
        cursorX     = toPixelX( cursorCol * 16 );
        fromX       = cursorX;
        fromY       = cursorY;
        toX         = cursorX;
        toY         = cursorY;
        moveDir     = 0;
        pendingDir  = 0;
        moveTicks    = 0;
        int[][] layout = wordLayouts[levelIndex];
        // Word letters take label indices 0..length-1, so labels.elementAt(correctCount) is the
        // next letter to find.
        for ( int i = 0; i < words[levelIndex].length(); i++ )
        {
            String answer  = "" + words[ levelIndex ].charAt( i );
            answerLetters[i] = answer;
            int    ly = layout[i][    1 ];
            int    lx = layout[i][    0 ];
            labels.addElement( new Label( this, ly, lx, answer ) );
        }

        // Decoys follow at indices length..2*length-1.
        for ( int i = 0; i < decoyLetters[levelIndex].length(); ++i )
        {
            String answer  = "" + decoyLetters[ levelIndex ].charAt( i );
            int    ly = decoyLayouts[levelIndex][i][    1 ];
            int    lx = decoyLayouts[levelIndex][i][    0 ];
            labels.addElement( new Label( this, ly, lx, answer ) );
        }
        updateSpeedAndTarget();
    }

    public final void tick()
    {
        switch ( state )
        {
            case STATE_GAME:
                moveCursor();
                break;

            default:
                break;
        }
    }

    public final void render()
    {
        // The header image is centred and the area below it is filled; if the header is narrower
        // than 176 pixels, black bars cover the sides.
        int w = images[0].getWidth();

        int x = (176/2) - ( w / 2 );

        GameState.graphics.
                    drawImage(images[0], x, 0, Graphics.TOP | Graphics.LEFT);

        GameState.graphics.setColor(0x99917f);

        GameState.graphics.fillRect(x,images[0].getHeight(),w,208-images[0].getHeight());

        if ( w < 176 )
        {
            GameState.graphics.setColor( 0 );

            GameState.graphics.fillRect( 0,     0, x, 208 );
            GameState.graphics.fillRect( 176 - x, 0, x, 208 );
        }

        switch ( state )
        {
            case STATE_GAME:
                drawBoard();
                GameState.setSoftKeys( null, SoftKeyText.back, false, false );
                break;

            case STATE_MENU:
                // Menu lines start one line height down and are spaced one line height plus 2
                // apart.
                int ly = font.lineHeight + 2;

                font.drawString( title, 176/2, ly, Graphics.TOP | Graphics.HCENTER, false );

                ly += font.lineHeight + 2;

                font.drawString( menuLabels[ levelIndex ], 176/2, ly, Graphics.TOP | Graphics.HCENTER, false );

                ly += font.lineHeight + 2;
                font.drawString( menuSubLabels[levelIndex], 176/2,ly, Graphics.TOP | Graphics.HCENTER,false);
                GameState.setSoftKeys( SoftKeyText.start, SoftKeyText.back, false, false);
                break;
        }
    }

    /**
     * speedLevel only selects the movement speed from moveDelays.
     */
    private void updateSpeedAndTarget()
    {
        // For a seven-letter word: 0 found gives speed 0 (6 ticks), 1..5 found give speed 1 (4
        // ticks), and 6 found gives speed 2 (3 ticks).
        if (correctCount == 0)
        {
            speedLevel = 0;
        }
        else if ( correctCount == words[levelIndex].length() - 1 )
        {
            speedLevel = 2;
        }
        else
        {
            speedLevel = 1;
        }

        // After the last letter, correctCount equals the length and targetLabel keeps the last
        // label.
        if (correctCount < answerLetters.length)
        {
            targetLabel = (Label) labels.elementAt(correctCount);
        }
    }

    // directions are game actions: 1 up, 2 left, 5 right, 6 down
    private void moveCursor()
    {
        // Every fourth wrong answer adds one tick. For example, speedLevel 1 with 9 wrong answers
        // gives 4 + 2 = 6 ticks per cell.
        int moveDelay = moveDelays[ speedLevel ] + ( wrongCount / 4 );
        // The delay changes only inside checkAnswer or startLevel, and each is followed by
        // moveTicks being set to 0, so counting up by one reaches this equality.
        if ( moveTicks == moveDelay )
        {
            switch ( moveDir )
            {
                case 2:
                    cursorCol--;
                    break;

                case 5:
                    cursorCol++;
                    break;

                case 6:
                    cursorRow++;
                    break;

                case 1:
                    cursorRow--;
                    break;
            }

            // The new cell is checked before the queued direction is taken, so a key press never
            // skips a cell.
            checkAnswer();

            // A pressed direction takes effect only here, at a cell boundary.
            if ( pendingDir != 0 )
            {
                moveDir = pendingDir;
                pendingDir = 0;
            }

            // bounce off the board edges
            if ( 0 == cursorCol && 2 == moveDir )
            {
                moveDir = 5;
            }
            else if ( cursorCol == 9 && 5 == moveDir )
            {
                moveDir = 2;
            }

            if ( 0 == cursorRow && 1 == moveDir )
            {
                moveDir = 6;
            }
            else if ( cursorRow == 9 && 6 == moveDir )
            {
                moveDir = 1;
            }

            cursorX = toPixelX( cursorCol * 16 );
            cursorY = scaleSize( cursorRow * 16 );

            // Only the axis of travel gets a new target. The other target already equals the cell
            // just reached, because the previous step ended there. With moveDir 0, the cursor
            // stays where it is.
            switch (moveDir)
            {
                case 2:
                    toX = toPixelX( ( cursorCol - 1) * 16 );
                    break;

                case 5:
                    toX = toPixelX( ( cursorCol + 1) * 16 );
                    break;

                case 6:
                    toY = scaleSize( ( cursorRow + 1) * 16 );
                    break;
                case 1:
                    toY = scaleSize( ( cursorRow - 1) * 16 );
                    break;
                default:
                    toX = cursorX;
                    toY = cursorY;
                    break;
            }
            fromX = cursorX;
            fromY = cursorY;
            moveTicks = 0;
        }

        // Between steps, moveTicks runs from 0 to moveDelay - 1, so each cell step spans moveDelay
        // ticks.
        cursorX = GameCanvas.lerp( fromX, toX, moveTicks, moveDelay );
        cursorY = GameCanvas.lerp( fromY, toY, moveTicks, moveDelay );
        ++moveTicks;
    }

    private int toPixelX( int x )
    {
        if (GameCanvas.isCheckQFailed())
        {
            return 0;
        }

        // The board spans 160 logical units (10 cells of 16) scaled to boardWidth. On a 144-pixel
        // board, x = 64 maps to boardX + 57.
        return boardX + ( x * boardWidth / 160 );
    }

    private int scaleSize( int size )
    {
        // The same scale without the offset, used for sizes and for y, because the board starts at
        // the top edge.
        return size * boardWidth / 160;
    }

    /**
     * Lets code outside an instance convert logical board coordinates to pixels.
     */
    static final int pixelXFor(WordGameScreen mg, int x)
    {
        return mg.toPixelX(x);
    }

    static final int pixelYFor(WordGameScreen mg, int y)
    {
        return mg.scaleSize(y);
    }

    private void checkAnswer()
    {
        // Scans the active labels from the highest index down to 0 and acts only on the first one
        // found on the cursor cell, so where cells coincide, the higher index wins.
        for (int i = levelOffsets[levelIndex] + correctCount; i != -1; i--)
        {
            Label    label = ( (Label ) labels.elementAt(i) );
            if ( ( label.column == cursorCol ) && ( label.row == cursorRow ) )
            {
                // Compared by text with the next word letter, so any active label carrying that
                // letter counts, including a decoy with the same letter.
                if ( label.text.equals( targetLabel.text ) )
                {
                    correctCount++;
                    if ( correctCount >= answerLetters.length )
                    {
                        // Completing the word skips updateSpeedAndTarget. The menu then shows the
                        // next level, and startLevel resets the rest.
                        levelIndex++;
                        wrongCount = 0;
                        if ( levelIndex >= words.length )
                        {
                            GameState.endMinigame( true );
                            return;
                        }
                        state = STATE_MENU;
                        return;
                    }
                }
                else
                {
                    // A wrong letter also steps progress back by one letter, but not below 0, so
                    // the previous letter must be found again.
                    wrongCount++;
                    correctCount--;
                    if (correctCount < 0)
                    {
                        correctCount = 0;
                    }
                }
                updateSpeedAndTarget();
                return;
            }
        }
    }

    private void drawBoard()
    {
        GameState.graphics.setColor( 0xb0b0b0 );
        // An outer frame plus nine inner lines every 16 units make the 10 by 10 grid.
        GameState.graphics.drawRect( boardX, 0, scaleSize( 160 ), scaleSize( 160 ) );

        int i = 1;
        do
        {
            int ix;

            int iy;

            ix = toPixelX(i * 160 / 10);
            iy = scaleSize(i * 160 / 10);

            GameState.graphics.drawLine( ix, 0, ix, scaleSize( 160 ) );
            GameState.graphics.drawLine( boardX, iy, toPixelX( 160 ), iy);
            i++;
        }
        while (i < 10);

        // Highlight image 3 marks the cell of the next letter to find; it is drawn before the
        // labels so they appear on top.
        GameState.graphics.drawImage(
                    images[3],
                    targetLabel.x,
                    targetLabel.y,
                    Graphics.HCENTER | Graphics.VCENTER);

        for (i = correctCount + levelOffsets[levelIndex];
                    i != -1;
                    i--)
        {
            ((Label) labels.elementAt(i)).draw();
        }

        GameState.graphics.setColor( 0xffff00  );

        int mx = cursorX + cursorOffset;
        int my = cursorY + cursorOffset;
        GameState.graphics.drawImage(
                    images[1],
                    mx,
                    my,
                    Graphics.HCENTER | Graphics.VCENTER);

        // While the cursor stands still, the arrows show for moveTicks below 4. moveTicks keeps
        // cycling up to the delay and back to 0, so the arrows blink.
        if (
                    ( moveDir == 0 ) && ( moveTicks < ( 4 ) ) )
        {
            int w = images[1].getWidth();
            GameState.graphics.drawImage(arrowImages[0], mx, my - w, Graphics.BOTTOM | Graphics.HCENTER);
            GameState.graphics.drawImage(arrowImages[1], mx + w, my, Graphics.VCENTER | Graphics.LEFT);
            GameState.graphics.drawImage(arrowImages[2], mx, my + w, Graphics.TOP | Graphics.HCENTER);
            GameState.graphics.drawImage(arrowImages[3], mx - w, my, Graphics.VCENTER | Graphics.RIGHT);
        }

        GameState.graphics.drawImage(
                    images[2], 176/2, boardY, Graphics.TOP | Graphics.HCENTER);

        font.drawString(
                    words[levelIndex],
                    176/2,
                    boardY + ( images[2].getHeight() / 2 ) + 2,
                    Graphics.HCENTER | Graphics.VCENTER,false);

        // The marker goes under the next letter: the left edge of the centred word, plus the width
        // of the letters found, plus half the next letter. For example, a 70-pixel word of
        // 10-pixel letters with two found gives x = 88 - 35 + 20 + 5 - 1 = 77.
        int ox = 0;

        for (i = 0; i < correctCount; i++)
        {
            ox += font.stringWidth(answerLetters[i]);
        }
        GameState.graphics.drawImage(
                    images[4],
                    176/2- ( font.stringWidth(words[levelIndex]) / 2 )
                                + ox
                                + ( font.stringWidth(answerLetters[correctCount])
                                / 2 )
                    - 1,
                    boardY + ( images[2].getHeight() / 2 ) + ( font.lineHeight / 2 ),
                    Graphics.TOP | Graphics.HCENTER);
    }

    public final void onKeyPressed(int keyCode, int gameAction)
    {
        // Key -7 calls endMinigame(false) from the menu as well as during play.
        if (keyCode == -7)
        {
            GameState.endMinigame( false );
            return;
        }

        switch ( state )
        {
            // Any other key in the menu starts the level shown.
            case STATE_MENU:
                startLevel();
                state = STATE_GAME;
                break;

            case STATE_GAME:
                handleDirection(keyCode,gameAction);
                break;
        }
    }

    private void handleDirection(int keyCode, int gameAction)
    {
        // Only queues the direction, which moveCursor applies at the next cell; other actions are
        // ignored.
        switch ( gameAction )
        {
            case 2:
                pendingDir = 2;
                return;

            case 5:
                pendingDir = 5;
                break;

            case 6:
                pendingDir = 6;
                return;

            case 1:
                pendingDir = 1;
                break;
        }
    }

    public final void onKeyReleased()
    { }
}

/*
 * Plays the scenes that hand over to a separate screen: the story screens, the word game and the
 * board puzzle. The tests check the scene each screen returns to and what it leaves in the
 * variables. Board puzzle keys go through a local press that first waits until the screen's status
 * is no longer -1. The word game is solved by spellWord, which holds the GameState lock and steps
 * frames itself. It reads the screen's private fields by reflection and routes the cursor with a
 * breadth-first search over a ten by ten grid.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The scenes that hand over to screens, played through the keys. */
public class ScreensTest {
    /**
     * The four tables line up by index: a game action, its emulator key, and the column and row
     * step of moving that way. Actions 1, 2, 5 and 6 are up, left, right and down, as in Piece.
     */
    private static final int[] ACTIONS = {1, 2, 5, 6};
    private static final int[] KEYS = {Emulator.UP, Emulator.LEFT, Emulator.RIGHT, Emulator.DOWN};
    private static final int[] COLUMN_STEP = {0, -1, 1, 0};
    private static final int[] ROW_STEP = {-1, 0, 0, 1};

    @Before
    public void newGame() throws Exception {
        Emulator.newGame();
    }

    @Test
    public void introLandsInSceneThreeWithItemZero() throws Exception {
        synchronized (GameState.class) {
            GameState.addItem(43);
            GameState.addItem(44);
        }
        // Using 43 with 44 opens the story of scene 42. Three FIREs close its texts, scene 2's
        // text follows, and the game then lands in scene 3 with item 0 in place of 43.
        Emulator.useItem(43, 1, 44);
        assertTrue(GameState.screen instanceof IntroScreen);
        assertEquals("Szene 42, Text 1", Emulator.shownText());
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        assertEquals("scene 2's text", "Szene 2, Text 1", Emulator.shownText());
        Emulator.closeTexts();
        assertEquals(3, GameState.currentScene);
        assertTrue(GameState.hasItem(0));
        assertFalse(GameState.hasItem(43));
    }

    @Test
    public void tripOfSceneTwelveArrivesInThirteen() throws Exception {
        Emulator.enter(11);
        synchronized (GameState.class) {
            // Showing 2817 directly puts it among the choices on screen, so that act can select
            // it.
            GameState.showHotspot(2817);
        }
        Emulator.act(2817, 0);
        assertTrue(GameState.screen instanceof ResultScreen);
        // ResultScreen shows var 33 texts from id var 32; here they are ids 4 to 8, one per FIRE.
        // Because the previous scene was 11, finish sets var 29 to 13 and the trip ends in scene
        // 13. By the time the scene has changed, var 29 reads -1.
        for (int id = 4; id <= 8; id++) {
            assertEquals("Szene 12, Text " + id, Emulator.shownText());
            Emulator.press(Emulator.FIRE);
        }
        assertNull(GameState.screen);
        assertEquals(13, GameState.currentScene);
        assertEquals(1, GameState.getVar(68));
        assertEquals(-1, GameState.getVar(29));
    }

    @Test
    public void wordGameWonReturnsToSceneTwentyTwo() throws Exception {
        Emulator.enter(22);
        assertTrue(GameState.screen instanceof WordGameScreen);
        // Three spelt words end the game back in scene 22, with var 28 at 2 and text 7 shown.
        for (int word = 0; word < 3; word++) {
            spellWord();
        }
        assertNull(GameState.screen);
        assertEquals(22, GameState.currentScene);
        assertEquals(2, GameState.getVar(28));
        assertEquals("Szene 22, Text 7", Emulator.shownText());
    }

    @Test
    public void wordGameLeftEarlyResumesAtTheLevelReached() throws Exception {
        Emulator.enter(22);
        spellWord();
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(22, GameState.currentScene);
        assertNull(GameState.screen);
        assertEquals(1, GameState.getVar(28));

        // Verb 3 on 5635 reopens the word game at levelIndex 1, the level reached before it was
        // left.
        Emulator.act(5635, 3);
        assertTrue(GameState.screen instanceof WordGameScreen);
        assertEquals(1, field(GameState.screen, "levelIndex"));
    }

    @Test
    public void boardPuzzleWonShowsHotspot3590() throws Exception {
        openBoardPuzzle();
        // Top row: columns 2..6 down. Then the middle row's columns 0..2 up.
        press(Emulator.RIGHT, Emulator.RIGHT);
        for (int col = 2; col <= 6; col++) {
            // FIRE picks the piece and DOWN points it. Piece.setDirection puts the screen back to
            // choosing, status 0, so the RIGHT after it moves the marker on.
            press(Emulator.FIRE, Emulator.DOWN, Emulator.RIGHT);
        }
        press(Emulator.DOWN, Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.LEFT);
        for (int col = 0; col <= 2; col++) {
            press(Emulator.FIRE, Emulator.UP, Emulator.RIGHT);
        }
        // Bottom row: from column 3 (40 % along the middle row) columns 0..3 left, 5..8 right.
        press(Emulator.LEFT, Emulator.DOWN, Emulator.LEFT, Emulator.LEFT, Emulator.LEFT);
        for (int col = 0; col <= 3; col++) {
            // LEFT points the piece left, and the RIGHT after it moves the marker one column on.
            press(Emulator.FIRE, Emulator.LEFT, Emulator.RIGHT);
        }
        press(Emulator.RIGHT);
        for (int col = 5; col <= 8; col++) {
            // Here the first RIGHT after FIRE points the piece and the second moves the marker.
            press(Emulator.FIRE, Emulator.RIGHT, Emulator.RIGHT);
        }
        // Pointing the last piece solves the board: the screen closes back in scene 14, var 15
        // goes from 1 to 2 and hotspot 3590 is shown.
        assertNull(GameState.screen);
        assertEquals(14, GameState.currentScene);
        assertEquals(2, GameState.getVar(15));
        assertFalse(GameState.isHotspotHidden(3590));
    }

    @Test
    public void boardPuzzleLeftEarlyKeepsThePieces() throws Exception {
        openBoardPuzzle();
        // One piece is pointed down before the screen is left. Var 15 stays 1, and the reopened
        // puzzle still has column 2 pointing 6 and column 3 at 23, none.
        press(Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE, Emulator.DOWN, Emulator.SOFT_RIGHT);
        assertEquals(14, GameState.currentScene);
        assertEquals(1, GameState.getVar(15));

        Emulator.act(3588, 0);
        Emulator.closeTexts();
        Piece[][] rows = (Piece[][]) field(GameState.screen, "rows");
        assertEquals(6, rows[0][2].direction);
        assertEquals(23, rows[0][3].direction);
    }

    @Test
    public void finaleEndsInSceneThreeWithTrackZero() throws Exception {
        Emulator.enter(33);
        // Verb 2 on 8449 and a FIRE open the finale's ExitScreen with track 6. Three FIREs close
        // it with var 25 at 1, and one more lands in scene 3 with track 0.
        Emulator.act(8449, 2);
        Emulator.press(Emulator.FIRE);
        assertTrue(GameState.screen instanceof ExitScreen);
        assertEquals(6, Emulator.playingTrack());
        assertEquals("Szene 45, Text 1", Emulator.shownText());
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        assertNull(GameState.screen);
        assertEquals(1, GameState.getVar(25));
        assertEquals("Szene 22, Text 9", Emulator.shownText());
        Emulator.press(Emulator.FIRE);
        assertEquals(3, GameState.currentScene);
        assertEquals("Szene 3, Text 16", Emulator.shownText());
        assertEquals(0, Emulator.playingTrack());
    }

    /** Scene 14 with the board puzzle ready (var 15 = 1): Ansehen on 3588 opens it. */
    private static void openBoardPuzzle() throws Exception {
        synchronized (GameState.class) {
            GameState.setVar(15, 1);
        }
        Emulator.enter(14);
        Emulator.act(3588, 0);
        Emulator.closeTexts();
        assertTrue(GameState.screen instanceof BoardPuzzleScreen);
    }

    /** Presses keys on the board puzzle once its marker has flown in. */
    private static void press(int... keys) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Status -1 lasts while the marker flies in, so each call waits for it to end before
        // pressing, failing after five seconds.
        while (((Integer) field(GameState.screen, "status")).intValue() == -1) {
            assertTrue("the marker flies in", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Emulator.press(keys);
    }

    /**
     * Starts the word game's level and steers its cursor over the word's letters in order. The
     * loop is held while the engine's frames are stepped here, one key at a time.
     */
    private static void spellWord() throws Exception {
        GameState game = Emulator.start();
        synchronized (GameState.class) {
            Scene screen = GameState.screen;
            // The lock held here keeps the game loop out. Each game.frame() call is then one
            // frame, and a key pressed before it takes effect in that frame.
            game.keyPressed(Emulator.FIRE);
            game.frame();
            // Runs until the screen is replaced or its state leaves 0. The cap of 5000 frames
            // makes a stuck cursor end in the assert below.
            for (int frame = 0; frame < 5000 && GameState.screen == screen
                    && ((Integer) field(screen, "state")).intValue() == 0; frame++) {
                // The cursor keeps moving by itself in moveDir. Its next cell is its position plus
                // that direction's step, or the same cell when moveDir is none of the four
                // actions.
                int dir = ((Integer) field(screen, "moveDir")).intValue();
                int k = indexOf(ACTIONS, dir);
                int col = ((Integer) field(screen, "cursorCol")).intValue() + (k == -1 ? 0 : COLUMN_STEP[k]);
                int row = ((Integer) field(screen, "cursorRow")).intValue() + (k == -1 ? 0 : ROW_STEP[k]);
                int expected = ((Integer) field(screen, "correctCount")).intValue();
                // When the next cell holds the expected letter, it is taken this frame, so the
                // route is planned to the letter after it.
                if (cell(screen, col, row, expected) == 1) {
                    expected++;
                }
                // Once every answer letter is counted, no turn is needed. Otherwise the first turn
                // of the shortest route is pressed, and -1 (no route) leaves the cursor going as
                // it is.
                int turn = expected < ((String[]) field(screen, "answerLetters")).length
                        ? firstStep(screen, col, row, expected) : -1;
                if (turn != -1) {
                    game.keyPressed(KEYS[turn]);
                }
                game.frame();
            }
            assertTrue("the word is spelt", GameState.screen != screen
                    || ((Integer) field(screen, "state")).intValue() == 1);
        }
    }

    /** 1 where the letter checked at the cell is the expected one, 2 another letter, 0 none. */
    private static int cell(Object screen, int col, int row, int expected) throws Exception {
        Vector labels = (Vector) field(screen, "labels");
        int inPlay = ((String[]) field(screen, "answerLetters")).length + expected;
        // Only labels up to index answer count plus expected are checked, from the highest down,
        // so the highest index at a cell decides. For example, with 3 answer letters and 1 taken,
        // labels 4 down to 0 are checked, and the expected text is that of label 1.
        for (int i = inPlay; i >= 0; i--) {
            Label label = (Label) labels.elementAt(i);
            if (label.column == col && label.row == row) {
                return label.text.equals(((Label) labels.elementAt(expected)).text) ? 1 : 2;
            }
        }
        return 0;
    }

    /** The first turn of a shortest way to the expected letter that passes no other letter. */
    private static int firstStep(Object screen, int col, int row, int expected) throws Exception {
        // Cells are numbered col * 10 + row, so column 3, row 7 is 37. first keeps, for each cell
        // reached, the index of the turn taken from the start.
        int[] first = new int[100];
        boolean[] seen = new boolean[100];
        Vector queue = new Vector();
        seen[col * 10 + row] = true;
        queue.addElement(new Integer(col * 10 + row));
        while (!queue.isEmpty()) {
            int at = ((Integer) queue.elementAt(0)).intValue();
            queue.removeElementAt(0);
            for (int k = 0; k < 4; k++) {
                int c = at / 10 + COLUMN_STEP[k];
                int r = at % 10 + ROW_STEP[k];
                // Skips cells off the ten by ten grid and cells already reached by a route at
                // least as short.
                if (c < 0 || c > 9 || r < 0 || r > 9 || seen[c * 10 + r]) {
                    continue;
                }
                seen[c * 10 + r] = true;
                // Neighbours of the start take their own direction, and every later cell inherits
                // the first turn of the cell it was reached from.
                first[c * 10 + r] = at == col * 10 + row ? k : first[at];
                int kind = cell(screen, c, r, expected);
                // The search stops at the nearest expected letter. Cells holding another letter
                // are never queued, so the route crosses only empty cells.
                if (kind == 1) {
                    return first[c * 10 + r];
                }
                if (kind == 0) {
                    queue.addElement(new Integer(c * 10 + r));
                }
            }
        }
        return -1;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass isn't found this way.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

/*
 * Plays scenes through simulated key presses in the emulator, after starting each test with a new
 * game from the title menu. The tests drive hotspots with Emulator.act and items with
 * Emulator.useItem. They then check what the game left behind: the text box, the scene number, the
 * inventory, hidden hotspots, script variables and the music track. The verb constants are
 * positions that act and useItem step right to. Hotspot verbs and item verbs are counted apart, so
 * TAKE and USE_WITH share the value 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Scene play through the player's keys; verbs are numbered in their order on screen. */
public class ScenePlayTest {
    private static final int LOOK = 0;
    private static final int TAKE = 1;
    private static final int USE = 2;
    private static final int OPEN = 3;
    private static final int USE_WITH = 1;
    private static final int GIVE = 2;

    @Before
    public void newGame() throws Exception {
        Emulator.newGame();
    }

    @Test
    public void lookTakeAndUseReply() throws Exception {
        // Item 262 comes only from using 261, so every test that needs it, such as the gift below,
        // starts with this step.
        Emulator.act(261, USE);
        assertEquals("Szene 1, Text 4", Emulator.shownText());
        Emulator.closeTexts();
        assertTrue(GameState.hasItem(262));

        Emulator.act(260, LOOK);
        assertEquals("Szene 1, Text 3", Emulator.shownText());
        Emulator.closeTexts();
        Emulator.act(263, TAKE);
        Emulator.closeTexts();
        assertTrue(GameState.hasItem(43));
        assertTrue("a taken hotspot leaves the scene", GameState.isHotspotHidden(263));

        // 258 answers Nehmen with a text of its own.
        Emulator.act(258, TAKE);
        assertEquals("Szene 1, Text 16", Emulator.shownText());
    }

    @Test
    public void giveAndUseWithLeadToTheIntro() throws Exception {
        Emulator.act(261, USE);
        Emulator.closeTexts();
        // The gift needs item 262, so it follows the use of 261; giving it away sets var 21 to 1.
        Emulator.useItem(262, GIVE, 258);
        assertEquals("Szene 1, Text 6", Emulator.shownText());
        Emulator.closeTexts();
        assertEquals(1, GameState.getVar(21));
        assertFalse(GameState.hasItem(262));

        Emulator.act(259, LOOK);
        Emulator.closeTexts();
        Emulator.act(264, TAKE);
        Emulator.closeTexts();
        Emulator.act(260, LOOK);
        Emulator.closeTexts();
        Emulator.act(263, TAKE);
        Emulator.closeTexts();
        assertTrue(GameState.hasItem(43) && GameState.hasItem(44));

        // An item on a hotspot with no special reply gets a common reply.
        Emulator.useItem(43, USE_WITH, 256);
        // Item 43 on hotspot 256 has no reply of its own, so the text comes from scene 0's block
        // and the scene stays 1.
        assertTrue(Emulator.shownText().startsWith("Szene 0, "));
        Emulator.closeTexts();
        assertEquals(1, GameState.currentScene);

        // This pairing of the two items moves on to scene 42, whose screen is the IntroScreen
        // story.
        Emulator.useItem(43, USE_WITH, 44);
        assertEquals(42, GameState.currentScene);
        assertTrue(GameState.screen instanceof IntroScreen);
    }

    @Test
    public void exitRunsTheEntryScriptOfItsScene() throws Exception {
        // Entering scene 3 runs its entry script, and enter closes the texts that the script
        // shows.
        Emulator.enter(3);
        // Verb 0 on an exit hotspot leaves the scene. Text 14 shown on the way back through 4352
        // proves that the entry script of scene 3 ran again.
        Emulator.act(768, 0);
        assertEquals(17, GameState.currentScene);
        Emulator.act(4352, 0);
        assertEquals(3, GameState.currentScene);
        assertEquals("Szene 3, Text 14", Emulator.shownText());
    }

    @Test
    public void closeUpReturnsWithoutTheEntryScript() throws Exception {
        Emulator.enter(3);
        // OPEN on 769 leads into close-up scene 38. Leaving it with the right soft key returns to
        // scene 3 without text 14, unlike the exit in the test above.
        Emulator.act(769, OPEN);
        assertEquals(38, GameState.currentScene);
        Emulator.act(9728, 0);
        assertEquals("Szene 38, Text 2", Emulator.shownText());
        Emulator.closeTexts();
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(3, GameState.currentScene);
        assertNull("text 14 of the entry script", Emulator.shownText());
    }

    @Test
    public void textPagesTellTheScriptWhichMusicToPlay() throws Exception {
        Emulator.enter(20);
        // Scene 20 plays track 4 on arrival; playingTrack sleeps 300 ms so that the loop has
        // started the track before it is read.
        assertEquals(4, Emulator.playingTrack());
        // Exit 5120 first shows text 11, whose page 0 plays track 6 and page 1 track 4.
        Emulator.act(5120, 0);
        assertTrue(Emulator.shownText().startsWith("Szene 20, Text 11, Seite 1"));
        assertEquals(6, Emulator.playingTrack());
        // This FIRE turns text 11 to its next page, which switches back to track 4 while the scene
        // is still 20.
        Emulator.press(Emulator.FIRE);
        assertEquals(4, Emulator.playingTrack());
        assertEquals(20, GameState.currentScene);
        // Closing the last text gives -1, then the scene changes.
        Emulator.press(Emulator.FIRE);
        assertEquals(18, GameState.currentScene);
        assertEquals(4, Emulator.playingTrack());
    }

    @Test
    public void effectRecoloursLaterScenesUntilANewGame() throws Exception {
        // Loading scene 13 once with neutral values and once with the values this test expects
        // from the effect gives the two colours to compare. They must differ, or the checks below
        // would prove nothing.
        int plain = background(13, 100, 100, 100, 100);
        int effect = background(13, 300, 10, 20, 40);
        assertTrue(plain != effect);
        // Scene 11's entry script starts the effect, and scene 13 keeps it.
        Emulator.enter(11);
        Emulator.enter(13);
        assertEquals(effect, background());
        // A new game clears the effect, so scene 13 loads with the plain values again.
        Emulator.newGame();
        Emulator.enter(13);
        assertEquals(plain, background());
    }

    /** Scene s's background colour as loadSprites gives it with the effect values. */
    private static int background(int s, int contrast, int red, int green, int blue) {
        // The lock keeps the game loop from reloading the sprites between loading them here and
        // sampling the pixel.
        synchronized (GameState.class) {
            ResourceLoader.loadSprites(s, contrast, red, green, blue);
            return background();
        }
    }

    private static int background() {
        int[] rgb = new int[1];
        // Samples the pixel at 5, 5 of sprite 0, the background, as the colour to compare.
        ResourceLoader.sprites[0].getRGB(rgb, 0, 1, 5, 5, 1, 1);
        return rgb[0];
    }

    @Test
    public void menuSavesAndContinueRestores() throws Exception {
        Emulator.act(261, USE);
        Emulator.closeTexts();
        Emulator.enter(3);
        // The right soft key in a scene goes back to the title and saves, which hasSavedGame
        // confirms.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertFalse("back at the title", GameState.playing);
        assertTrue(ResourceLoader.hasSavedGame());

        // FIRE on the first title entry starts a new game, in scene 1 without item 262, so the
        // save doesn't carry into a fresh game.
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameState.currentScene);
        assertFalse(GameState.hasItem(262));

        synchronized (GameState.class) {
            GameState.showTitle();
        }
        // DOWN then FIRE picks the second title entry, which restores the save: scene 3, item 262,
        // var 22, and the entry script's text 14 again.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertEquals(3, GameState.currentScene);
        assertTrue(GameState.hasItem(262));
        assertEquals(1, GameState.getVar(22));
        assertEquals("Szene 3, Text 14", Emulator.shownText());
    }

    @Test
    public void sceneTwentyFiveAnswersOnlyItsOwnPairWithTextFour() throws Exception {
        Emulator.enter(25);
        synchronized (GameState.class) {
            GameState.addItem(30);
            GameState.addItem(43);
        }
        // Item 30 on 6404 has its own reply, text 4, shown only once. Item 43 on the same hotspot
        // gets only the common reply from scene 0, with no text 4 after it.
        Emulator.useItem(30, USE_WITH, 6404);
        assertEquals("Szene 25, Text 4", Emulator.shownText());
        Emulator.press(Emulator.FIRE);
        assertNull("text 4 once", Emulator.shownText());

        Emulator.useItem(43, USE_WITH, 6404);
        assertTrue(Emulator.shownText().startsWith("Szene 0, "));
        Emulator.press(Emulator.FIRE);
        assertNull("the generic reply alone", Emulator.shownText());
    }

    @Test
    public void dialsOfSceneSixteenOpenTheWay() throws Exception {
        Emulator.enter(16);
        // Hotspot 4096 starts hidden. Using the dials 4101, 4102 and 4104 in this order sets var
        // 16 to 1, shows 4096 and hides 4101.
        assertTrue(GameState.isHotspotHidden(4096));
        Emulator.act(4101, 0);
        Emulator.closeTexts();
        Emulator.act(4102, 0);
        Emulator.closeTexts();
        assertEquals("not solved yet", 0, GameState.getVar(16));
        Emulator.act(4104, 0);
        assertEquals("Szene 16, Text 4", Emulator.shownText());
        assertEquals(1, GameState.getVar(16));
        assertFalse(GameState.isHotspotHidden(4096));
        assertTrue(GameState.isHotspotHidden(4101));
    }
}

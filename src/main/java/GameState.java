/*
 * Runs the game on one full-screen canvas. A thread calls frame about every 66 ms: frame handles
 * the key events that keyPressed and keyReleased queued, advances the text queue and any screen
 * that has taken over, and then the loop repaints. The game state is static; the loop, paint and
 * hideNotify each hold the GameState.class lock, so a frame and its drawing never interleave.
 * Scene play is a menu state machine (browse hotspots, verbs, inventory, item verbs, target) whose
 * choices go to GameCanvas callbacks. Texts those scripts queue are paged in the lower half, and
 * closing one may change scene; the title menu runs while playing is false.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The engine: a canvas running the game loop, with the game's state, the scene play (hotspots,
 * verbs, inventory, text box), the title menu and the screens that take over from the scene.
 */
public final class GameState extends Canvas implements Runnable {
    /** The design screen; every coordinate of the game uses it. */
    static final int WIDTH = 176;
    static final int HEIGHT = 208;
    /** Height of the scene picture, layer 0. */
    static final int PICTURE_HEIGHT = 104;
    /**
     * Target frame length; run sleeps for whatever is left, but at least 1 ms.
     */
    private static final int FRAME_MILLIS = 66;

    /**
     * Raw key codes, compared with keyCode rather than with a game action.
     */
    static final int LEFT_SOFT_KEY = -6;
    static final int RIGHT_SOFT_KEY = -7;

    /** Id handed to onTextShown and drawFrame while a common text is shown. */
    private static final int COMMON_TEXT = -2;

    // Menu levels of the scene play.
    private static final int BROWSE = 0;
    private static final int VERBS = 1;
    private static final int INVENTORY = 2;
    private static final int ITEM_VERBS = 3;
    /**
     * TARGET picks the second object for Benutzen mit or Geben.
     */
    private static final int TARGET = 4;

    /**
     * Indexed by verb number; drawChoice uses the same number as the icon index in the action icon
     * strip.
     */
    private static final String[] VERB_NAMES = {
        "Gehen", "Ansehen", "Nehmen", "Benutzen", "\u00d6ffnen", "Untersuchen", "Dr\u00fccken",
        "Benutzen mit", "Geben"
    };
    /** The verbs of each object type: 0 exit, 1 thing, 2 detail, 3 switch, 4 item. */
    private static final int[][] VERBS_BY_TYPE = { {0}, {1, 2, 3, 4}, {5}, {6}, {1, 7, 8} };
    /**
     * Also the type given to any id that is not in the object table.
     */
    private static final int ITEM_TYPE = 4;
    /**
     * The two verbs that need a second object and so open the TARGET menu.
     */
    private static final int USE_WITH = 7;
    private static final int GIVE = 8;

    /**
     * titleKey and drawTitle compare entries with ==, so titleEntries must hold these very
     * constants.
     */
    private static final String NEW_GAME = "Neues Spiel";
    private static final String CONTINUE = "Fortsetzen";
    private static final String VOLUME = "Lautst\u00e4rke";
    private static final String QUIT = "Beenden";

    /**
     * Set by paint for each repaint; the drawing helpers and BitmapFont draw through it, so it is
     * only valid during paint.
     */
    public static Graphics graphics;
    public static final BitmapFont font = new BitmapFont();
    public static final int softKeyBarHeight = font.lineHeight + 2;

    // State kept by the save format.
    public static byte[] vars;
    /**
     * Short ids in the order they were taken, which is also the browse order of the inventory
     * menu.
     */
    public static Vector inventory;
    public static Vector hiddenHotspots = new Vector();
    public static int currentScene;
    public static int previousScene;
    /**
     * Scene saved by endGame and resumed by continueGame.
     */
    public static int progress;
    public static int hintCount;
    public static int coins;
    public static boolean soundOn;

    /**
     * 100 is the neutral value that startPlay restores for all four.
     */
    private static int effectContrast = 100;
    private static int effectRed = 100;
    private static int effectGreen = 100;
    private static int effectBlue = 100;

    /** Queued texts, each {text, Integer id, Integer scene to go to once closed or -1}. */
    static final Vector textQueue = new Vector();
    /**
     * Wrapped lines of the text at the head of the queue; null until showPage lays it out.
     */
    private static String[] textLines;
    private static int textPage;
    /**
     * Whether onTextShown has already been told about the current page.
     */
    private static boolean pageShown;

    static Scene screen;
    static boolean playing;
    private static int menu = BROWSE;
    /**
     * Index into choices() for the current menu level; it can lag behind a list that has shrunk,
     * which currentChoice and sceneKey allow for.
     */
    private static int selected;
    private static int selectedVerb;
    private static int selectedItem;
    /**
     * Hotspot chosen in BROWSE, whose verbs the VERBS menu offers.
     */
    private static int target;
    private static int titleEntry;
    /** The title menu, with Fortsetzen only while a saved game exists; set by showTitle. */
    private static String[] titleEntries;

    /**
     * Bottom of the clip: the picture height for layer 0, the full screen otherwise.
     */
    private static int layerClipHeight = HEIGHT;
    private static String leftSoftKey;
    private static String rightSoftKey;
    private static boolean upArrow;
    private static boolean downArrow;

    /** Key events {keyCode, gameAction, pressed} waiting for the loop. */
    final Vector keys = new Vector();
    private final MIDlet midlet;
    /**
     * Written by stop and by the Beenden entry and read by the loop thread, hence volatile.
     */
    private volatile boolean running;

    public GameState(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** Starts the loop and shows the title menu. */
    public void start() {
        // Prepares the title state under the same lock that paint holds.
        synchronized (GameState.class) {
            showTitle();
        }
        running = true;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            // Example: a frame that takes 20 ms sleeps 46 ms; one that takes 70 ms sleeps only 1
            // ms.
            long frameStart = System.currentTimeMillis();
            synchronized (GameState.class) {
                frame();
            }
            repaint();
            // serviceRepaints waits until paint has run, so sound is flushed and the sleep starts
            // only after the frame is drawn.
            serviceRepaints();
            SoundPlayer.flush();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Handles the queued key events, then moves the game on by one frame. */
    void frame() {
        // Events are handled in arrival order, all of them before the update of this frame.
        while (!keys.isEmpty()) {
            int[] key = (int[]) keys.elementAt(0);
            keys.removeElementAt(0);
            handleKeyEvent(key[0], key[1], key[2] != 0);
        }
        update();
    }

    protected void keyPressed(int keyCode) {
        queueKey(keyCode, 1);
    }

    protected void keyReleased(int keyCode) {
        queueKey(keyCode, 0);
    }

    private void queueKey(int keyCode, int pressed) {
        int action = 0;
        // getGameAction can throw for a code that is not a key; the action then stays 0.
        try {
            action = getGameAction(keyCode);
        } catch (Exception ignored) {
        }
        keys.addElement(new int[] {keyCode, action, pressed});
    }

    protected void hideNotify() {
        synchronized (GameState.class) {
            // Lets a running screen react when the canvas is hidden.
            if (screen != null) {
                screen.onPause();
            }
        }
    }

    // === Variables, inventory and hidden hotspots ===

    public static void initVars(int count) {
        vars = new byte[count];
    }

    public static byte getVar(int i) {
        return vars[i];
    }

    public static void setVar(int i, int value) {
        vars[i] = (byte) value;
    }

    /** The minigames keep their progress in the variables, so it is saved with the game. */
    public static void saveValue(int i, int value) {
        setVar(i, value);
    }

    public static int loadValue(int i) {
        return getVar(i);
    }

    public static void initInventory(int capacity) {
        inventory = new Vector(capacity);
    }

    public static boolean hasItem(int id) {
        return indexOf(inventory, id) != -1;
    }

    /** A hotspot taken into the inventory is hidden in its scene. */
    public static void addItem(int id) {
        // No duplicates. Hotspot ids carry their scene in the high byte, so any id of 256 or more
        // is a hotspot and is hidden in its scene when taken.
        if (!hasItem(id)) {
            inventory.addElement(new Short((short) id));
        }
        if (id >= 256) {
            hideHotspot(id);
        }
    }

    public static void removeItem(int id) {
        int i = indexOf(inventory, id);
        if (i != -1) {
            inventory.removeElementAt(i);
        }
    }

    public static void hideHotspot(int id) {
        if (!isHotspotHidden(id)) {
            hiddenHotspots.addElement(new Short((short) id));
        }
    }

    public static void showHotspot(int id) {
        int i = indexOf(hiddenHotspots, id);
        if (i != -1) {
            hiddenHotspots.removeElementAt(i);
        }
    }

    public static boolean isHotspotHidden(int id) {
        return indexOf(hiddenHotspots, id) != -1;
    }

    private static int indexOf(Vector ids, int id) {
        for (int i = 0; i < ids.size(); i++) {
            // Stored ids are shorts, so an id above 32767 never matches.
            if (((Short) ids.elementAt(i)).shortValue() == id) {
                return i;
            }
        }
        return -1;
    }

    // === Scenes ===

    /** Enters scene s and runs its entry script. */
    public static void gotoScene(int s) {
        // enterScene alone changes the scene without the entry script, as the close-up exit does.
        enterScene(s);
        GameCanvas.onEnterScene(s);
    }

    private static void enterScene(int s) {
        // The scene left becomes previousScene, which endMinigame and the close-up exit go back
        // to.
        previousScene = currentScene;
        currentScene = s;
        // Only the new scene's text block and sprites stay loaded.
        ResourceLoader.clearTexts();
        ResourceLoader.loadTextBlock(s);
        loadSprites();
        // Each scene starts browsing its hotspots from the first one.
        menu = BROWSE;
        selected = 0;
    }

    /** Shows text t of the current scene and goes to scene s once it is closed. */
    public static void changeScene(int t, int s) {
        // The scene changes only when turnPage closes this text.
        queueText(getText(t), t, s);
    }

    /** Keeps the recolouring for this and later scenes and reloads the current sprites. */
    public static void startEffect(int contrast, int red, int green, int blue) {
        effectContrast = contrast;
        effectRed = red;
        effectGreen = green;
        effectBlue = blue;
        loadSprites();
    }

    /** The current scene's sprites, recoloured by the effect. */
    private static void loadSprites() {
        // Sprites are reloaded rather than adjusted, so every later loadSprites call uses the
        // stored effect values.
        ResourceLoader.clearSprites();
        ResourceLoader.loadSprites(currentScene, effectContrast, effectRed, effectGreen, effectBlue);
    }

    public static void playMusic(int track) {
        SoundPlayer.requestTrack(track, true);
    }

    static boolean isCloseUp() {
        // Scenes 35 to 41 are close-ups; their right soft key goes back instead of ending the
        // game.
        return currentScene >= 35 && currentScene <= 41;
    }

    /** Starts a new game in scene 1. */
    static void newGame() {
        // A new game clears hidden hotspots; continueGame does not clear them here.
        hiddenHotspots.removeAllElements();
        GameCanvas.initGameState();
        startPlay();
        gotoScene(1);
    }

    /** Resumes the saved game in the scene it was saved in. */
    static void continueGame() {
        GameCanvas.initGameState();
        ResourceLoader.loadGameState();
        startPlay();
        // gotoScene makes the current scene the last one, so the saved previousScene is kept.
        currentScene = previousScene;
        gotoScene(progress);
    }

    private static void startPlay() {
        // A game starts without recolouring.
        effectContrast = effectRed = effectGreen = effectBlue = 100;
        playing = true;
        screen = null;
        clearTexts();
    }

    /** Saves the game and returns to the title menu. */
    public static void endGame() {
        // The scene being left is what continueGame later enters.
        progress = currentScene;
        ResourceLoader.saveGameState();
        showTitle();
    }

    static void showTitle() {
        playing = false;
        screen = null;
        clearTexts();
        // Fortsetzen is offered only when a saved game exists, so entry indexes differ between the
        // two lists.
        titleEntries = ResourceLoader.hasSavedGame()
                ? new String[] {NEW_GAME, CONTINUE, VOLUME, QUIT}
                : new String[] {NEW_GAME, VOLUME, QUIT};
        titleEntry = 0;
        // Sound is reset before track 0 is requested, so the title always starts its own music.
        SoundPlayer.reset();
        playMusic(0);
    }

    // === Screens ===

    /** The screen takes over from the scene until endMinigame. */
    public static void setScreen(Scene s) {
        screen = s;
        // The screen is updated once straight away, so its first render follows its own update.
        s.onEnter();
        s.update();
    }

    public static void endMinigame(boolean success) {
        Scene s = screen;
        // onExit runs before screen is cleared, so the screen can still act while play is in its
        // hands.
        s.onExit();
        screen = null;
        clearTexts();
        // A win goes to GameCanvas.onMinigameWon; a loss goes back to the scene before, with its
        // entry script.
        if (success) {
            GameCanvas.onMinigameWon(currentScene);
        } else {
            gotoScene(previousScene);
        }
    }

    // === Texts ===

    /** Text id of the current scene's block, or null. */
    public static String getText(int id) {
        // Null when no block is loaded or the id is absent. Each stored id byte is sign-extended
        // before the comparison, so only ids from -128 to 127 can match.
        return findText(ResourceLoader.textIds, ResourceLoader.texts, id);
    }

    private static String findText(byte[] ids, String[] texts, int id) {
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return texts[i];
            }
        }
        return null;
    }

    public static void showText(int id) {
        queueText(getText(id), id, -1);
    }

    public static void showCommonText(int id) {
        // Common texts are queued under COMMON_TEXT rather than their own id, so scripts can tell
        // them from scene texts; -1 already means no text.
        queueText(findText(ResourceLoader.textIdTable, ResourceLoader.textTable, id), COMMON_TEXT, -1);
    }

    /** Common text 12 is the reply for a detail with nothing to tell. */
    public static void showDefaultText() {
        showCommonText(12);
    }

    private static void queueText(String text, int id, int nextScene) {
        // A missing text becomes "", which wrap turns into one empty line so the box still appears
        // and can be closed.
        textQueue.addElement(new Object[] {text == null ? "" : text, new Integer(id), new Integer(nextScene)});
    }

    static boolean isTextShown() {
        return !textQueue.isEmpty();
    }

    private static void clearTexts() {
        textQueue.removeAllElements();
        resetPage();
    }

    /** The head of the queue starts again at its first page, not yet laid out. */
    private static void resetPage() {
        textLines = null;
        textPage = 0;
        pageShown = false;
    }

    private static int shownTextId() {
        return textQueue.isEmpty() ? -1 : ((Integer) ((Object[]) textQueue.elementAt(0))[1]).intValue();
    }

    private static int linesPerPage() {
        // Lines that fit between the picture and the soft key bar. With a 14-pixel line the bar is
        // 16 high, so (208 - 104 - 16 - 4) / 14 = 6 lines.
        return (HEIGHT - PICTURE_HEIGHT - softKeyBarHeight - 4) / font.lineHeight;
    }

    private static int pageCount() {
        // Rounds up: 13 lines at 6 per page give (13 + 5) / 6 = 3 pages.
        return (textLines.length + linesPerPage() - 1) / linesPerPage();
    }

    /** Tells the script of each page as it appears. */
    private static void showPage() {
        // Runs once per page: the first call lays out the head text, and pageShown keeps later
        // frames from telling the script again.
        if (!textQueue.isEmpty() && !pageShown) {
            if (textLines == null) {
                textLines = wrap((String) ((Object[]) textQueue.elementAt(0))[0], WIDTH - 8);
            }
            pageShown = true;
            GameCanvas.onTextShown(currentScene, shownTextId(), textPage);
        }
    }

    /** The next page, or closes the text; after the last text the script hears -1. */
    private static void turnPage() {
        // A key handled in the frame that queued the text comes before the loop shows it.
        showPage();
        // While pages remain, only the page moves on; the next frame's showPage reports it.
        if (textPage + 1 < pageCount()) {
            textPage++;
            pageShown = false;
            return;
        }
        // The closed entry is kept so that its target scene can be read after removal.
        Object[] closed = (Object[]) textQueue.elementAt(0);
        textQueue.removeElementAt(0);
        resetPage();
        // The -1 id is sent only once the whole queue is empty, not between queued texts.
        if (textQueue.isEmpty()) {
            GameCanvas.onTextShown(currentScene, -1, 0);
        }
        int nextScene = ((Integer) closed[2]).intValue();
        // A text closed after play has stopped, for example once endGame has gone back to the
        // title, does not enter its scene.
        if (nextScene != -1 && playing) {
            gotoScene(nextScene);
        }
    }

    private static String[] wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastSpace = -1;
            // Greedy fit: end grows while text[start..end] fits the width, remembering the last
            // space seen.
            while (end < text.length() && font.stringWidth(text.substring(start, end + 1)) <= width) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // The line breaks at the last space unless the rest of the text fits. If not even one
            // character fits, one is taken anyway so the loop always moves on. Example: when only
            // "ab c" of "ab cd" fits, the line is "ab" and the next one starts at "cd".
            if (end < text.length() && lastSpace > start) {
                end = lastSpace;
            } else if (end == start) {
                end++;
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
            // Spaces at a break are skipped, so no line starts with one.
            while (start < text.length() && text.charAt(start) == ' ') {
                start++;
            }
        }
        if (lines.isEmpty()) {
            lines.addElement("");
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // === Keys ===

    private void handleKeyEvent(int keyCode, int action, boolean pressed) {
        if (!pressed) {
            // Key releases reach only a running screen.
            if (playing && screen != null) {
                screen.onKeyReleased();
            }
        } else if (!playing) {
            titleKey(keyCode, action);
        } else if (isTextShown()) {
            // While a text is shown, FIRE or the left soft key turns the page, and only the right
            // soft key still reaches a screen.
            if (action == FIRE || keyCode == LEFT_SOFT_KEY) {
                turnPage();
            } else if (screen != null && keyCode == RIGHT_SOFT_KEY) {
                screen.onKeyPressed(keyCode, action);
            }
        } else if (screen != null) {
            screen.onKeyPressed(keyCode, action);
        } else {
            sceneKey(keyCode, action);
        }
    }

    private void titleKey(int keyCode, int action) {
        String[] entries = titleEntries;
        String entry = entries[titleEntry];
        if (action == UP || action == DOWN) {
            // Adding length - 1 wraps upward: with 4 entries, UP from 0 gives 3.
            titleEntry = (titleEntry + (action == UP ? entries.length - 1 : 1)) % entries.length;
        } else if (entry == VOLUME && (action == LEFT || action == RIGHT)) {
            if (action == LEFT) {
                SoundPlayer.volumeDown();
            } else {
                SoundPlayer.volumeUp();
            }
            // Each volume step is saved at once.
            ResourceLoader.saveSettings();
        } else if (action == FIRE || keyCode == LEFT_SOFT_KEY) {
            if (entry == NEW_GAME) {
                newGame();
            } else if (entry == CONTINUE) {
                continueGame();
            } else if (entry == QUIT) {
                // Ends the loop after the current frame.
                running = false;
                midlet.notifyDestroyed();
            }
        }
    }

    /** The scene's visible hotspots, in the order of the objects. */
    static Vector hotspots() {
        Vector result = new Vector();
        short[] ids = ResourceLoader.objectIds;
        for (int i = 0; ids != null && i < ids.length; i++) {
            // id >> 8 is the scene number: id 0x0203 belongs to scene 2.
            if (ids[i] >> 8 == currentScene && !isHotspotHidden(ids[i])) {
                result.addElement(new Short(ids[i]));
            }
        }
        return result;
    }

    private static int objectIndex(int id) {
        short[] ids = ResourceLoader.objectIds;
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    static int objectType(int id) {
        int i = objectIndex(id);
        // Unknown ids count as items and are named by their number.
        return i == -1 ? ITEM_TYPE : ResourceLoader.objectTypes[i];
    }

    static String objectName(int id) {
        int i = objectIndex(id);
        return i == -1 ? "" + id : ResourceLoader.objectNames[i];
    }

    /** The choices of the current menu level: hotspot or item ids, or verb numbers. */
    private static Vector choices() {
        Vector result;
        switch (menu) {
            case VERBS:
            case ITEM_VERBS:
                result = new Vector();
                // VERBS offers the verbs of the chosen hotspot's type; ITEM_VERBS always offers
                // the item verbs.
                int[] verbs = VERBS_BY_TYPE[menu == VERBS ? objectType(target) : ITEM_TYPE];
                for (int i = 0; i < verbs.length; i++) {
                    result.addElement(new Short((short) verbs[i]));
                }
                return result;
            case INVENTORY:
                // The inventory Vector itself, so its order and any change show at once.
                return inventory;
            case TARGET:
                result = hotspots();
                // Benutzen mit may also target another inventory item, never the one in use; Geben
                // targets only hotspots.
                if (selectedVerb == USE_WITH) {
                    for (int i = 0; i < inventory.size(); i++) {
                        if (((Short) inventory.elementAt(i)).shortValue() != selectedItem) {
                            result.addElement(inventory.elementAt(i));
                        }
                    }
                }
                return result;
            default:
                return hotspots();
        }
    }

    /** The hotspot, item or verb chosen on screen, or -1. */
    static int currentChoice() {
        Vector choices = choices();
        // selected can point past a list that has shrunk; -1 then means nothing is chosen.
        return selected < choices.size() ? choice(choices) : -1;
    }

    private static int choice(Vector choices) {
        return ((Short) choices.elementAt(selected)).shortValue();
    }

    private static void openMenu(int level) {
        menu = level;
        selected = 0;
    }

    private void sceneKey(int keyCode, int action) {
        Vector choices = choices();
        // Puts a stale selection back on the first choice before the key acts on it.
        if (selected >= choices.size()) {
            selected = 0;
        }
        if ((action == LEFT || action == RIGHT) && choices.size() > 0) {
            // LEFT adds size - 1, which wraps to the last choice from the first.
            selected = (selected + (action == LEFT ? choices.size() - 1 : 1)) % choices.size();
        } else if (action == FIRE && choices.size() > 0) {
            int chosen = choice(choices);
            switch (menu) {
                case BROWSE:
                    target = chosen;
                    openMenu(VERBS);
                    break;
                case INVENTORY:
                    selectedItem = chosen;
                    openMenu(ITEM_VERBS);
                    break;
                case VERBS:
                    // The menu returns to browsing before the script runs, so a menu or scene the
                    // script opens is not reset afterwards.
                    openMenu(BROWSE);
                    runVerb(chosen, target);
                    break;
                case ITEM_VERBS:
                    if (chosen == USE_WITH || chosen == GIVE) {
                        selectedVerb = chosen;
                        openMenu(TARGET);
                    } else {
                        openMenu(BROWSE);
                        runVerb(chosen, selectedItem);
                    }
                    break;
                default:
                    openMenu(BROWSE);
                    // The pair is passed in ascending order whichever was the item: item 5 with
                    // hotspot 0x0203 gives a = 5, b = 515.
                    int a = Math.min(selectedItem, chosen);
                    int b = Math.max(selectedItem, chosen);
                    if (selectedVerb == USE_WITH) {
                        GameCanvas.onUseWith(currentScene, a, b);
                    } else {
                        GameCanvas.onGive(currentScene, a, b);
                    }
                    break;
            }
        } else if (keyCode == LEFT_SOFT_KEY && menu == BROWSE && inventory.size() > 0) {
            openMenu(INVENTORY);
        } else if (keyCode == RIGHT_SOFT_KEY) {
            // The right soft key steps back one level; from BROWSE it leaves a close-up, or else
            // saves and returns to the title.
            if (menu == TARGET) {
                openMenu(ITEM_VERBS);
            } else if (menu != BROWSE) {
                openMenu(BROWSE);
            } else if (isCloseUp()) {
                // Back to the scene the close-up was opened from, without its entry script.
                enterScene(previousScene);
            } else {
                endGame();
            }
        }
    }

    private static void runVerb(int verb, int id) {
        // Verbs 0 to 5 have their own callbacks; any other number goes to onPress.
        switch (verb) {
            case 0:
                GameCanvas.onGo(id);
                break;
            case 1:
                GameCanvas.onInspect(currentScene, id);
                break;
            case 2:
                GameCanvas.onTake(id);
                break;
            case 3:
                GameCanvas.onUse(id);
                break;
            case 4:
                GameCanvas.onOpen(id);
                break;
            case 5:
                GameCanvas.onExamine(id);
                break;
            default:
                GameCanvas.onPress(id);
                break;
        }
    }

    private static void update() {
        if (playing) {
            // Runs every frame, but showPage does its work only once per page.
            showPage();
            if (screen != null) {
                screen.tick();
            }
        }
    }

    // === Drawing ===

    /** Layer 0 is the scene picture; drawing is clipped to it. */
    public static void selectLayer(int layer) {
        // Layer 0 keeps drawing inside the 104-pixel picture.
        layerClipHeight = layer == 0 ? PICTURE_HEIGHT : HEIGHT;
        resetClip();
    }

    public static void setClip(int x, int y, int w, int h) {
        // The new clip is intersected with the layer's clip, never wider than it.
        resetClip();
        graphics.clipRect(x, y, w, h);
    }

    public static void resetClip() {
        graphics.setClip(0, 0, WIDTH, layerClipHeight);
    }

    public static void drawSprite(int i, int x, int y) {
        Image[] sprites = ResourceLoader.sprites;
        // A missing or unloaded sprite is skipped instead of drawn.
        if (sprites != null && i < sprites.length && sprites[i] != null) {
            graphics.drawImage(sprites[i], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void setSoftKeys(String left, String right, boolean up, boolean down) {
        leftSoftKey = left;
        rightSoftKey = right;
        upArrow = up;
        downArrow = down;
    }

    protected void paint(Graphics g) {
        synchronized (GameState.class) {
            graphics = g;
            // Clears the whole real screen, which may be larger than the 176 x 208 design screen.
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Soft keys are cleared each paint, so only what is drawn this time sets them.
            setSoftKeys(null, null, false, false);
            if (!playing) {
                drawTitle();
            } else if (screen != null) {
                selectLayer(1);
                screen.render();
            } else {
                drawScene();
            }
            selectLayer(1);
            // The text box is drawn over any screen, but only once showPage has laid the text out.
            if (playing && isTextShown() && textLines != null) {
                drawTextBox();
            }
            drawSoftKeys();
        }
    }

    private void drawTitle() {
        if (ResourceLoader.titleImage != null) {
            graphics.drawImage(ResourceLoader.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (ResourceLoader.logoImage != null) {
            graphics.drawImage(ResourceLoader.logoImage, WIDTH / 2, 16, Graphics.TOP | Graphics.HCENTER);
        }
        String[] entries = titleEntries;
        int y = 80;
        for (int i = 0; i < entries.length; i++) {
            // The volume shows as current/(steps - 1).
            String label = entries[i] == VOLUME
                    ? VOLUME + " " + SoundPlayer.getVolume() + "/" + (SoundPlayer.getSteps() - 1)
                    : entries[i];
            if (i == titleEntry) {
                label = "> " + label + " <";
            }
            // A shadow pass one pixel down and right, then the text on top.
            font.drawString(label, WIDTH / 2 + 1, y + 1, Graphics.TOP | Graphics.HCENTER, true);
            font.drawString(label, WIDTH / 2, y, Graphics.TOP | Graphics.HCENTER, false);
            y += font.lineHeight + 4;
        }
        setSoftKeys(SoftKeyText.ok, null, false, false);
    }

    private void drawScene() {
        selectLayer(0);
        // Sprite 0 is the picture, then the scene script draws its frame on the same clipped
        // layer.
        drawSprite(0, 0, 0);
        GameCanvas.drawFrame(currentScene, shownTextId(), textPage);
        selectLayer(1);
        graphics.setColor(0x202020);
        graphics.fillRect(0, PICTURE_HEIGHT, WIDTH, HEIGHT - PICTURE_HEIGHT);
        int y = PICTURE_HEIGHT + 6;
        // In the verb menus, the object the verbs are for is shown above them.
        if (menu != BROWSE && menu != TARGET) {
            // The object the verbs are for, above them.
            int id = menu == VERBS ? target : selectedItem;
            drawChoice(ResourceLoader.typeIconsImage, objectType(id), objectName(id), y);
            y += 20;
        }
        if (menu == TARGET) {
            String prompt = VERB_NAMES[selectedVerb] + ": " + objectName(selectedItem);
            font.drawString(prompt, 4, y, Graphics.TOP | Graphics.LEFT, false);
            y += 20;
        }
        int chosen = currentChoice();
        if (chosen != -1) {
            if (menu == VERBS || menu == ITEM_VERBS) {
                drawChoice(ResourceLoader.actionIconsImage, chosen, "< " + VERB_NAMES[chosen] + " >", y);
            } else {
                drawChoice(ResourceLoader.typeIconsImage, objectType(chosen), "< " + objectName(chosen) + " >", y);
            }
        }
        if (menu == BROWSE) {
            // Inventar appears only with something to show; close-ups show Zurück in place of
            // Menü.
            setSoftKeys(inventory.size() > 0 ? "Inventar" : null, isCloseUp() ? SoftKeyText.back : "Men\u00fc", false, false);
        } else {
            setSoftKeys(null, SoftKeyText.back, false, false);
        }
    }

    /** Icon number icon of a row of 16 x 16 icons, then the label. */
    private static void drawChoice(Image icons, int icon, String label, int y) {
        if (icons != null) {
            // Clips a 16 x 16 window and shifts the strip left: icon 2 draws at x = 4 - 32 = -28,
            // so pixels 32..47 show at 4..19.
            graphics.setClip(4, y, 16, 16);
            graphics.drawImage(icons, 4 - icon * 16, y, Graphics.TOP | Graphics.LEFT);
            resetClip();
        }
        font.drawString(label, 24, y + 8, Graphics.LEFT | Graphics.VCENTER, false);
    }

    private void drawTextBox() {
        int top = PICTURE_HEIGHT;
        int bottom = HEIGHT - softKeyBarHeight;
        graphics.setColor(0x101830);
        graphics.fillRect(0, top, WIDTH, bottom - top);
        graphics.setColor(0xa0a0c0);
        graphics.drawRect(0, top, WIDTH - 1, bottom - top - 1);
        int perPage = linesPerPage();
        int y = top + 2;
        for (int i = textPage * perPage; i < textLines.length && i < (textPage + 1) * perPage; i++) {
            font.drawString(textLines[i], 4, y, Graphics.TOP | Graphics.LEFT, false);
            y += font.lineHeight;
        }
        // The right soft key stays only for a screen, and the arrows mark earlier and later pages.
        setSoftKeys("Weiter", screen != null ? rightSoftKey : null, textPage > 0, textPage + 1 < pageCount());
    }

    private void drawSoftKeys() {
        int y = HEIGHT - softKeyBarHeight;
        graphics.setColor(0);
        graphics.fillRect(0, y, WIDTH, softKeyBarHeight);
        font.drawString(leftSoftKey, 2, y + 1, Graphics.TOP | Graphics.LEFT, false);
        font.drawString(rightSoftKey, WIDTH - 2, y + 1, Graphics.TOP | Graphics.RIGHT, false);
        Image arrows = ResourceLoader.arrowsImage;
        if (arrows != null) {
            int half = arrows.getWidth() / 2;
            int ay = y + (softKeyBarHeight - arrows.getHeight()) / 2;
            if (upArrow) {
                // The left half of the arrows image is clipped in as the up arrow.
                graphics.setClip(WIDTH / 2 - half - 2, ay, half, arrows.getHeight());
                graphics.drawImage(arrows, WIDTH / 2 - half - 2, ay, Graphics.TOP | Graphics.LEFT);
            }
            if (downArrow) {
                // Drawing half a width further left puts the right half, the down arrow, in the
                // clip.
                graphics.setClip(WIDTH / 2 + 2, ay, half, arrows.getHeight());
                graphics.drawImage(arrows, WIDTH / 2 + 2 - half, ay, Graphics.TOP | Graphics.LEFT);
            }
            resetClip();
        }
    }
}

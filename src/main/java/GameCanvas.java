/*
 * Runs a full-screen splash canvas and holds the game's scripted scene logic. At construction it
 * decrypts the embedded byte array, where a SHA-1 of salt and key seeds RC4 and a SHA-1 tag is
 * checked. The first 80 decrypted bytes become 20 numeric strings and the rest becomes the logo
 * image. A thread started by startThread then paints 32 counted frames of 64 ms, decoding one
 * string per paint, then sets loaded and hands control to the Adventure MIDlet's initGame and
 * startGame. The static event handlers read and write GameState variables, items and hotspot
 * visibility, so what one handler writes decides what later handlers do, and some do nothing
 * unless hashString of a decoded string, less elapsedTime, equals a stored constant.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// ============================================================
// Main game canvas: the engine's core
// ============================================================
public final class GameCanvas extends Canvas implements Runnable {

    // ---- Logic counters / phase ----
    private static int frameCounter = 0;
    /**
     * Sprite sequence for scene 5 in drawFrame. Only indices 1..3 are read there, because cursor 0
     * draws nothing.
     */
    private static final int[] cycleTable = {0, 1, 2, 1};
    /**
     * One counter is shared by nextCommonReply (0..2), nextTakeReply (0..1) and nextLookReply
     * (0..2), so the three rotations interleave. After nextCommonReply leaves it at 2, the next
     * nextTakeReply call wraps it to 0.
     */
    private static int replyIndex = 0;
    /**
     * Scene to return to after scene 46. onInspect writes it and onEnterScene case 46 reads it.
     */
    private static int returnScene;

    // ---- String table ----
    private static String[] lookupStrings = new String[20];

    // ---- Encrypted byte stream ----
    private static byte[] encryptedData = {
            2, -127, -65, 46, 46, -95, -50, -26, 95, 2,
            36, 113, -34, 42, 100, 43, -127, 0, 101, 11,
            -114, 113, 101, -36, -82, 102, 108, 6, -61, 113,
            -99, -29, 70, -70, -11, 13, 9, 91, 14, 64,
            116, -59, -36, 82, 19, -32, 11, -37, -94, 96,
            103, 73, 51, -48, -75, -18, 80, 83, -111, -105,
            67, 51, 89, 49, 90, -30, 57, -115, -111, 50,
            -83, -78, 70, 39, -29, 2, -86, 97, 118, -64,
            28, -128, -23, -108, -111, -9, 24, 79, -96, -111,
            71, -98, -2, 117, 90, 57, 122, -77, -32, 117,
            61, 114, 25, 105, -75, -16, -24, 73, -80, -119,
            -15, -100, 6, 123, -113, -81, 0, 121, 122, 96,
            95, 95, 86, -70, 112, -18, -109, -89, 15, 25,
            91, 77, 78, 124, 10, 58, -21, -78, -32, -73,
            -39, -8, -125, 121, -55, -48, 19, 52, -55, 12,
            -13, 98, -19, 21, 93, 55, -28, 109, -81, -103,
            -83, -7, -50, 55, -56, -125, -76, -120, 54, 32,
            -84, 75, 121, -73, -121, -109, 25, -67, -11, -103,
            -117, -92, -51, -24, -79, 14, -58, 120, 31, 12,
            62, 56, 42, -118, 17, -96, -45, -59, -15, -62,
            -70, 105, -29, -72, -4, 92, -6, -80, 96, -31,
            96, -114, 114, -110, 48, 48, 117, -121, 120, 79,
            -11, 3, -43, 34, -86, -84, 22, 46, -33, -125,
            -34, -62, -6, -42, -113, -6, -1, -21, -124, -91,
            -8, 24, 88, -82, -87, -48, 40, -57, -56, 20,
            15, -55, 91, 115, -86, -42, -69, -33, 17, -3,
            -115, 92, -105, -37, 116, 86, -22, 117, -104, 92,
            18, -95, -22, 39, 14, 102, 55, -71, 18, 67,
            21, -103, -7, 27, -21, -123, -70, -76, 27, 93,
            -90, -43, -9, 9, 10, -96, -16, 93, 50, -114,
            68, 22, -101, 60, -85, -17, 49, -60, -12, 68,
            -101, 30, -29, -95, -54, -31, 25, -111, -65, 32,
            4, 92, 30, 34, -23, -99, -124, 57, 5, -108,
            -84, -85, -3, 120, -37, 60, -128, -68, -46, 115,
            22, -10, 42, 57, 25, -66, -84, -95, 76, 73,
            70, -92, -123, -108, -98, -47, -35, -94, 39, 45,
            55, 72, 63, -34, 117, 117, -7, 101, 26, 104,
            94, 104, -19, 119, 84, 8, -65, 99, 115, 19,
            -52, 65, -27, -45, -76, 86, 41, 105, -83, 55,
            102, 19, 76, -80, -13, -35, 110, 61, -19, 40,
            -42, -78, -24, 32, -76, 41, 95, 57, -37, -55,
            13, 91, -93, 27, -83, -49, 125, -19, 103, 5,
            -99, -87, 63, -55, -19, 41, -71, 49, 113, -127,
            29, 49, 90, -102, -29, 61, -127, -21, -79, -72,
            72, 96, -108, 35, 72, -116, 44, 70, -82, -65,
            -62, 112, -50, 87, -34, -21, 94, -98, 71, -124,
            16, 70, 24, -94, -28, -34, -78, 14, 58, -27,
            -118, -20, 52, 108, 107, -113, -97, 5, -22, 39,
            123, -48, -105, 113, -107, 26, -23, 93, 85, 95,
            120, 28, -63, -36, -10, -126, 13, 77, 4, -80,
            -125, -22, -118, 57, -53, -56, 70, 34, 42, -33,
            63, -22, 13, -51, 83, -108, -28, 50, 124
    };

    // ---- Check values ----
    private static int checkInt0 = -1634563036;
    private static long checkLong0 = 3172581;

    private static int checkInt1 = -624049017;
    private static long checkLong1 = 19526;

    /**
     * Compared in isCheckQFailed with hashString(lookupStrings[4]) - elapsedTime. That difference
     * is a long because elapsedTime is long, so this int is widened before the test.
     */
    private static int checkInt2 = -1480140048;
    /**
     * Compared in onExamine with hashString(lookupStrings[5]) - elapsedTime. A mismatch there
     * suppresses every response, including the default one.
     */
    private static long checkLong2 = -624049017;

    private static int checkInt3 = -1620181059;
    private static long checkLong3 = 183730398;

    private static int checkInt4 = 162494330;
    /**
     * Compared in isCheckHFailed with hashString(lookupStrings[9]) - elapsedTime. A mismatch there
     * makes initGameState and grantItem31 return before doing anything.
     */
    private static long checkLong4 = 1181748058;

    private static int checkInt5 = 1760009450;
    private static long checkLong5 = 2041371898;

    private static int checkInt6 = 19526;
    private static long checkLong6 = 2041162680;

    /**
     * Compared in nextTakeReply with hashString(lookupStrings[14]) - elapsedTime.
     */
    private static int checkInt7 = 19546;
    private static long checkLong7 = -1256792633;

    private static int checkInt8 = 815846602;
    private static long checkLong8 = 987902690;

    private static int checkInt9 = 162494330;
    /**
     * Compared in grantItem262 with hashString(lookupStrings[19]) - elapsedTime.
     */
    private static long checkLong9 = -1597112596;

    // ---- Timestamps ----
    // Milliseconds the splash has run
    private static long elapsedTime = 0;
    // Total splash duration
    private long totalTime;

    // ---- MIDlet reference ----
    private static MIDlet midlet;

    /**
     * Loads no assets and shows nothing, and leaves frameDelay and totalTime at 0. If run() is
     * started on such a canvas, the loop test elapsedTime < 0 fails at once, because this class
     * only sets elapsedTime to 0 or adds positive frameDelay. It therefore goes straight to
     * incrementLoaded and launchAdventure, using whatever static midlet is already set.
     */
    public GameCanvas() {
    }

    // ---- Construction ----
    public GameCanvas(MIDlet mid) {
        // 64 ms per frame against 2048 ms in total gives 2048 / 64 = 32 counted frames of splash.
        // run() adds frameDelay once per shown frame, whether or not that frame overran.
        this.frameDelay = 64;
        this.totalTime = 2048L;
        // elapsedTime is static, so every new canvas restarts the shared splash count. Once run()
        // finishes it sits at 2048, after 32 steps of 64, and that value is subtracted in each
        // hashString comparison made afterwards.
        elapsedTime = 0L;
        // Must be set before loadAssets, because its failure paths call midlet.notifyDestroyed and
        // would throw on a null reference. launchAdventure later casts this same object to
        // Adventure.
        midlet = mid;
        // Runs before setCurrent, so the first paint already has logoImage and the undecoded
        // lookupStrings in place.
        loadAssets();
        // Full-screen mode makes getWidth and getHeight cover the whole display, which paint uses
        // to fill the screen and centre the logo.
        this.setFullScreenMode(true);
        // Makes the canvas current. run() only advances its clock while isShown() is true, so the
        // splash does not count down until this takes effect.
        Display.getDisplay(midlet).setCurrent(this);
    }

    // ---- Decrypt, then load the strings and the splash image ----
    private void loadAssets() {
        // Any exception in the block, including one caused by a null return from loadKey, lands in
        // the catch below, which discards the data and ends the MIDlet.
        try {
            // loadKey returns the decrypted payload, or null on any failure. With null, the first
            // encryptedData[ptr] below throws NullPointerException, which the catch turns into
            // notifyDestroyed.
            encryptedData = loadKey();
            int ptr = 0;
            // Reads 20 big-endian ints at 4 bytes each, so ptr finishes at 20 * 4 = 80. That is
            // why the image data below starts at offset 80.
            for (int i = 0; i < lookupStrings.length; i++) {
                // The & 0xFF masks stop a negative byte from sign-extending over the higher bytes.
                // For example, bytes 0x00, 0x00, 0x01, 0x02 give 258, and 0xFF, 0xFF, 0xFF, 0xFF
                // gives -1.
                int intVal = ((encryptedData[ptr] & 0xFF) << 24) | ((encryptedData[ptr + 1] & 0xFF) << 16) | ((encryptedData[ptr + 2] & 0xFF) << 8) | (encryptedData[ptr + 3] & 0xFF);
                ptr += 4;
                // Each int is stored as its decimal text, so 258 becomes "258" and -1 becomes
                // "-1". paint later passes every entry through decodeString, one per frame.
                lookupStrings[i] = "" + intVal;
            }
            // Image.createImage(byte[], offset, length) decodes everything after the 80 header
            // bytes. A payload shorter than 80 bytes gives a negative length and throws, which the
            // catch handles.
            logoImage = Image.createImage(encryptedData, 80, encryptedData.length - 80);
            // Drops the only reference to the decrypted buffer so the garbage collector can
            // reclaim it once the image has been built.
            encryptedData = null;
            if (logoImage == null) {
                // notifyDestroyed does not unwind the constructor. The constructor still goes on
                // to setFullScreenMode and setCurrent after loadAssets returns.
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            // Same cleanup as the success path. The constructor still continues to setCurrent, and
            // lookupStrings keeps whatever was filled before the failure, possibly nulls.
            encryptedData = null;
            midlet.notifyDestroyed();
        }
    }

    // ---- Enter the game ----
    public void launchAdventure() {
        ((Adventure) midlet).initGame();
        ((Adventure) midlet).startGame();
    }

    // ---- Per-frame entry ----
    private void update() {
    }

    /**
     * Target frame length in milliseconds. Only the MIDlet constructor sets it, to 64, and run()
     * also adds it to elapsedTime as the nominal time of each frame.
     */
    private int frameDelay;

    /**
     * Splash loop, which runs on the thread made by startThread. It ends once elapsedTime reaches
     * totalTime, then marks loading done and starts the game.
     */
    public void run() {
        // While the canvas is not shown, the loop keeps testing isShown without sleeping or adding
        // to elapsedTime, so the splash clock pauses until the canvas is visible.
        while (elapsedTime < totalTime) {
            if (this.isShown()) {
                // Wall-clock start of the frame, used only to decide how long to sleep, never to
                // advance elapsedTime.
                long frameStart = System.currentTimeMillis();
                update();
                // repaint only queues a paint, and serviceRepaints blocks until it has run.
                // Without the second call the measured time would leave out drawing, and a paint
                // could be skipped, delaying the one-string-per-paint decoding.
                this.repaint();
                this.serviceRepaints();
                // The int cast is enough because a single frame's duration is compared against a
                // 64 ms delay.
                int elapsed = (int) (System.currentTimeMillis() - frameStart);
                // Sleeps only for the rest of the frame. For example, a 10 ms frame sleeps 64 - 10
                // = 54 ms, while a frame of 64 ms or more does not sleep at all.
                if (elapsed < frameDelay) {
                    try {
                        // An interrupted sleep is ignored, and the frame is still counted in full
                        // below.
                        Thread.sleep(frameDelay - elapsed);
                    } catch (Exception ignored) {
                    }
                    // elapsedTime counts nominal frames, not real time. Both branches add
                    // frameDelay, so slow frames still make up 64 ms each and the splash always
                    // ends after 32 shown frames.
                    elapsedTime += frameDelay;
                } else {
                    elapsedTime += frameDelay;
                }
            }
        }
        // Sets loaded before launchAdventure, so openResource already returns streams while
        // initGame and startGame run. It also makes paint stop drawing the splash.
        incrementLoaded();
        // Any exception from starting the game is swallowed, and the thread then ends.
        try { launchAdventure(); } catch (Exception ignored) {}
    }

    public void startThread() {
        // Each call starts another thread running run() on this canvas. Those threads would share
        // the static elapsedTime and loaded counters.
        new Thread(this).start();
    }

    // ---- Drawing ----
    private Image logoImage;

    /**
     * Draws only while loaded is below 1. After run() calls incrementLoaded, paint leaves the
     * screen untouched.
     */
    public void paint(Graphics g) {
        // The same test also stops the per-frame string decoding, so any strings still undecoded
        // when loading ends stay as they are.
        if (loaded < 1) {
            // Decode one string per frame
            if (decodeIndex < 20) {
                // Replaces each numeric string with its decoded form, one per paint. Twenty paints
                // finish all twenty, which fits within the 32 paints the splash loop waits for,
                // provided each loop turn produced a paint.
                lookupStrings[decodeIndex] = decodeString(lookupStrings[decodeIndex]);
                decodeIndex++;
            }
            // Clears the whole screen to black before the logo, since a full-screen canvas does
            // not erase itself between paints.
            g.setColor(0x000000);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0xFFFFFF);
            if (logoImage != null) {
                // Anchoring at HCENTER | VCENTER places the image's centre on the screen's
                // midpoint, whatever its size. If logoImage is null, only the black fill shows.
                g.drawImage(logoImage, this.getWidth() / 2, this.getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    // [Integrity check]
    public static boolean isCheckQFailed() {
        // hashString returns an int, and subtracting the long elapsedTime gives a long. The result
        // depends both on the decoded lookupStrings[4] and on when this is called, because
        // elapsedTime grows during the splash and then stays at 2048. A null entry makes
        // hashString throw NullPointerException.
        return checkInt2 != hashString(lookupStrings[4]) - elapsedTime;
    }

    // [Integrity check]
    public static boolean isCheckHFailed() {
        // Same form as isCheckQFailed, using lookupStrings[9] and checkLong4. A true result makes
        // initGameState and grantItem31 return at once.
        return checkLong4 != hashString(lookupStrings[9]) - elapsedTime;
    }

    // Initial game state
    public static final void initGameState() {
        // On a failed check none of the inventory, variable or hotspot setup below runs.
        if (isCheckHFailed()) return;
        GameState.initInventory(40);
        // getVar is assigned to a byte without a cast in onMinigameWon, so it returns byte. Stored
        // values must fit -128..127.
        GameState.initVars(70);
        // Hotspots hidden here are revealed later by the handlers. For example, onInspect 260
        // shows 263, onInspect 259 shows 264, onInspect 777 shows 778, onUseWith scene 8 shows
        // 2049 and onUseWith scene 18 shows 4612.
        GameState.hideHotspot(262);
        GameState.hideHotspot(264);
        GameState.hideHotspot(263);
        GameState.hideHotspot(777);
        GameState.hideHotspot(778);
        GameState.hideHotspot(4358);
        GameState.hideHotspot(4355);
        GameState.hideHotspot(4357);
        GameState.hideHotspot(4354);
        GameState.hideHotspot(4353);
        GameState.hideHotspot(4363);
        GameState.hideHotspot(2049);
        GameState.hideHotspot(1796);
        GameState.hideHotspot(1798);
        GameState.hideHotspot(2820);
        GameState.hideHotspot(2818);
        GameState.hideHotspot(2821);
        GameState.hideHotspot(2819);
        GameState.hideHotspot(2817);
        // 3329 is revealed by onUse 3330, and 4612 by onUseWith scene 18 with items 4611 and 4615.
        GameState.hideHotspot(3329);
        GameState.hideHotspot(4612);
        GameState.hideHotspot(4614);
        GameState.hideHotspot(4615);
        GameState.hideHotspot(5634);
        GameState.hideHotspot(6148);
        GameState.hideHotspot(6658);
        GameState.hideHotspot(3590);
        // 4096 is revealed by unlockDials and by onInspect 4099. It is hidden again after the dial
        // setup below.
        GameState.hideHotspot(4096);
        // 7940 is revealed by onUseWith scene 31 (item 39 on 7939), and 7937 by onUse 7938 once
        // var 18 is 1.
        GameState.hideHotspot(7940);
        GameState.hideHotspot(7937);
        // Starting positions of the four dials that turnDial() turns (58..61 = 2,0,0,2). The solved
        // position tested in turnDial() is 0,1,2,1.
        GameState.setVar(58, 2);
        GameState.setVar(59, 0);
        GameState.setVar(60, 0);
        GameState.setVar(61, 2);
        GameState.hideHotspot(4096);
        // onEnterScene 39 and 40 reveal 1799 and 1800 while hiding 1794 and 1795, so exactly one
        // hotspot of each pair leads to its scene.
        GameState.hideHotspot(1799);
        GameState.hideHotspot(1800);
    }

    // Draw the scene's animation frame
    public static final void drawFrame(int sceneId, int textId, int page) {
        // Every scene's sprites below are drawn after this call, so it must stay first in
        // drawFrame.
        GameState.selectLayer(0);
        // The counter is incremented before the wrap test, so it never equals 400 and every branch
        // below sees values 0..399.
        frameCounter = frameCounter + 1;
        // frameCounter runs 0..399 and is shared by all scenes. Periods that divide 400 (2, 4, 8,
        // 10, 20, 25, 40, 50, 100) loop seamlessly. Periods such as 3, 6, 7, 12, 14, 24, 28, 30
        // and 48 jump once per wrap.
        if (frameCounter >= 400) {
            frameCounter = 0;
        }
        switch (sceneId) {
            case 1:
                if (GameState.getVar(21) == 0) {
                    // Adding two counters with periods 4 and 7 gives an irregular flicker between
                    // sprites 1 and 2. For example, frame 8 gives 2 + 1 = 3, so index 1, and frame
                    // 12 gives 3 + 1 = 4, so index 0. var 21 switches to sprites 3 and 4 at
                    // another position once onGive scene 1 sets it to 1.
                    GameState.drawSprite(1 + (frameCounter / 4 + frameCounter / 7) % 2, 67, 43);
                } else {
                    GameState.drawSprite(3 + (frameCounter / 4 + frameCounter / 7) % 2, 103, 11);
                }
                GameState.drawSprite(5, 96, 30);
                // Sprites 6 and 7 swap every 20 frames, and sprites 8 and 9 below every 25. Both
                // periods divide 400, so neither jumps at the wrap.
                GameState.drawSprite(6 + frameCounter / 20 % 2, 121, 39);
                GameState.drawSprite(8 + frameCounter / 25 % 2, 47, 32);
                return;
            case 2:
                // Triangle wave. tick20 runs 0..19 and the y offset below goes 0 up to 10 and
                // back to 1.
                int tick20 = frameCounter / 2 % 20;
                // Moves left 3 px per frame over a 100-frame cycle. Frame 75 gives (100 % 100) * 3
                // = 0, so x = 176, and frame 74 gives 99 * 3 = 297, so x = -121, well off the left
                // edge.
                GameState.drawSprite(1, 176 - (frameCounter + 25) % 100 * 3, 30);
                GameState.drawSprite(3, 20, 30 + (tick20 < 10 ? tick20 : 20 - tick20));
                // This copy of sprite 2 moves 6 px per frame over 50 frames, and the next one
                // moves 12 px per frame, reaching x = 176 - 49 * 12 = -412, so it is on screen for
                // only part of each cycle.
                GameState.drawSprite(2, 176 - frameCounter % 50 * 6, 60);
                GameState.drawSprite(2, 176 - (frameCounter + 10) % 50 * 12, 80);
                return;
            case 3:
            case 35:
            case 36:
            case 37:
            case 38:
                // Steps 0, 1, 2 every 6 frames. Step 0 draws nothing, so sprites 5 and 6 alternate
                // with a blank gap.
                int cursor = frameCounter / 6 % 3;
                if (cursor > 0) {
                    GameState.drawSprite(4 + cursor, 0, 83);
                }
                // var 0 is set to 1 by onUseWith scene 3 and to 2 by onEnterScene 10 case 2. That
                // picks which of the two sprites shows, and value 0 draws neither.
                if (GameState.getVar(0) == 1) {
                    GameState.drawSprite(2, 89, 57);
                } else if (GameState.getVar(0) == 2) {
                    GameState.drawSprite(1, 72, 63);
                }
                // Hotspot 770 is hidden by onEnterScene 4 on the first visit. After that the
                // animated pair only appears while text 16 is showing.
                if (!GameState.isHotspotHidden(770) || textId == 16) {
                    // One sprite is drawn twice through two clips, a 20 px left part and a 36 px
                    // right part, each with its own flicker timing (periods 4 and 7 against 5 and
                    // 8). The two halves of the same image therefore animate out of step.
                    GameState.setClip(117, 46, 20, 30);
                    GameState.drawSprite(3 + (frameCounter / 4 + frameCounter / 7) % 2, 117, 46);
                    GameState.setClip(137, 46, 36, 30);
                    GameState.drawSprite(3 + (frameCounter / 5 + frameCounter / 8) % 2, 117, 46);
                    // Must follow the clipped draws, or the later sprite 7 and every later scene
                    // draw stay clipped.
                    GameState.resetClip();
                    // Sprite 7 is drawn unclipped, after resetClip, on top of the pair.
                    if (textId == 16) {
                        GameState.drawSprite(7, 99, 48);
                    }
                }
                return;
            case 4:
                // frameCounter % 8 < 4 keeps sprite 1 on for 4 frames and off for 4.
                if (frameCounter % 8 < 4) {
                    GameState.drawSprite(1, 0, 44);
                }
                // Cycles sprites 2, 3, 4 every 3 frames. 9 does not divide 400, so the cycle
                // restarts early once per wrap.
                GameState.drawSprite(2 + frameCounter / 3 % 3, 93, 68);
                return;
            case 5:
                // cursor2 cycles 0..3 every 8 frames and indexes cycleTable, giving sprites 1,2,1.
                // Sprite 3 for textId 4 is drawn whether or not cursor2 is 0.
                int cursor2 = frameCounter / 8 % 4;
                if (cursor2 > 0) {
                    GameState.drawSprite(cycleTable[cursor2], 47, 64);
                    if (textId != 4) {
                        return;
                    }
                    GameState.drawSprite(3, 38, 79);
                    return;
                }
                if (textId == 4) {
                    GameState.drawSprite(3, 38, 79);
                    return;
                }
                return;
            case 6:
                // Periods 10 and 12 combined give an uneven blink for sprite 3, the same pattern
                // scene 9 uses.
                if ((frameCounter / 10 + frameCounter / 12) % 2 == 0) {
                    GameState.drawSprite(3, 103, 65);
                }
                // Steps 0..2 every 4 frames. 0 draws nothing, and 1 and 2 pick the sprite of that
                // number.
                int cursorY = frameCounter / 4 % 3;
                if (cursorY > 0) {
                    GameState.drawSprite(cursorY, 6, 62);
                    return;
                }
                return;
            case 7:
            case 39:
            case 40:
                // Scenes 7, 39 and 40 share this drawing. The order is background blink, then the
                // hotspot-driven sprites on top.
                if ((frameCounter / 8 + frameCounter / 14) % 2 == 0) {
                    GameState.drawSprite(1, 47, 45);
                }
                // Sprite 4 follows hotspot 1798, which onEnterScene 7 reveals together with text
                // 4. While text 4 is up the sprite is held back.
                if (!GameState.isHotspotHidden(1798) && textId != 4) {
                    GameState.drawSprite(4, 64, 64);
                }
                // Sprite 2 shows while either of the swapped pair 1794 or 1799 is visible.
                // onUseWith scene 9 with item 27 hides both.
                if (!GameState.isHotspotHidden(1794) || !GameState.isHotspotHidden(1799)) {
                    GameState.drawSprite(2, 71, 36);
                }
                // 1796 is revealed by that same onUseWith scene 9 step.
                if (!GameState.isHotspotHidden(1796)) {
                    GameState.drawSprite(3, 100, 83);
                }
                return;
            case 8:
                // Hotspot 2049 is revealed by onUseWith scene 8. Its sprite switches between 1 and
                // 2 every 20 frames.
                if (!GameState.isHotspotHidden(2049)) {
                    GameState.drawSprite(frameCounter % 40 >= 20 ? 1 : 2, 90, 36);
                }
                // A sprite flies across once per 400-frame cycle with x = frameCounter, in three
                // straight segments. From frame 0 to 32, y falls from 11 to 11 - 32 * 9 / 33 = 3.
                if (frameCounter < 33) {
                    GameState.drawSprite(3 + frameCounter / 2 % 2, frameCounter, 11 - frameCounter * 9 / 33);
                    return;
                } else if (frameCounter < 82) {
                    // From frame 33 to 81, y climbs from 2 to 2 + 48 * 11 / 49 = 12, using integer
                    // division.
                    GameState.drawSprite(3 + frameCounter / 2 % 2, frameCounter, 2 + (frameCounter - 33) * 11 / 49);
                    return;
                } else if (frameCounter < 121) {
                    // From frame 82 to 120, y falls from 13 to 13 - 38 * 16 / 39 = -2. Frames
                    // 121..399 draw nothing.
                    GameState.drawSprite(3 + frameCounter / 2 % 2, frameCounter, 13 - (frameCounter - 82) * 16 / 39);
                    return;
                } else {
                    return;
                }
            case 9:
                if ((frameCounter / 10 + frameCounter / 12) % 2 == 0) {
                    GameState.drawSprite(1, 44, 11);
                }
                // Text 4 keeps sprites 2 and 4 visible even when both 1794 and 1799 are hidden.
                // Otherwise sprite 3 stands in for 4.
                if (textId == 4 || !GameState.isHotspotHidden(1794) || !GameState.isHotspotHidden(1799)) {
                    GameState.drawSprite(2, 93, 12);
                    GameState.drawSprite(textId == 4 ? 4 : 3, 109, 15);
                }
                // var 62 is set by onUseWith scene 9 when item 3 is used on 2305.
                if (GameState.getVar(62) == 1) {
                    GameState.drawSprite(5, 96, 68);
                    return;
                }
                return;
            case 10:
                // var 3 runs 0..4 through onEnterScene 10 and 11 and onInspect 2818. Below 3,
                // sprite 1 is shown. At 3 or more, sprites 5 and 6 appear only with text 2 on its
                // pages.
                if (GameState.getVar(3) < 3) {
                    GameState.drawSprite(1, 60, 47);
                } else if (textId == 2) {
                    GameState.drawSprite(5, 60, 47);
                    if (page == 1) {
                        GameState.drawSprite(6, 87, 62);
                    }
                }
                // Sprite 4 follows hotspot 2562 and is held back while text 4 is up, as in scene
                // 7.
                if (!GameState.isHotspotHidden(2562) && textId != 4) {
                    GameState.drawSprite(4, 112, 80);
                }
                GameState.drawSprite(2 + (frameCounter / 10 + frameCounter / 12) % 2, 23, 45);
                return;
            case 11:
                if (!GameState.isHotspotHidden(2818)) {
                    GameState.drawSprite(1, 63, 61);
                }
                // During text 1 or 5, sprite 2 flickers every 2 frames for the first 10 of each 20
                // and stays on for the last 10.
                if ((textId == 1 || textId == 5) && (frameCounter % 20 >= 10 || frameCounter / 2 % 2 == 0)) {
                    GameState.drawSprite(2, 39, 45);
                }
                if (!GameState.isHotspotHidden(2819)) {
                    // Within each 30 frames, the first 20 alternate sprites 3 and 4 every 2 frames
                    // and the last 10 hold sprite 5.
                    GameState.drawSprite(frameCounter % 30 < 20 ? 3 + frameCounter / 2 % 2 : 5, 90, 52);
                    return;
                }
                return;
            case 13:
                // var 13 is 1 after onUse 3330 and 2 after placeItem reaches four items. Any other
                // value draws nothing.
                if (GameState.getVar(13) == 1) {
                    GameState.drawSprite(frameCounter % 30 < 20 ? 1 + frameCounter / 2 % 2 : 3, 69, 52);
                    return;
                } else if (GameState.getVar(13) == 2) {
                    GameState.drawSprite(textId == 7 && page == 0 ? 1 : 4, 69, 52);
                    return;
                } else {
                    return;
                }
            case 14:
                // Nothing is drawn while hotspot 3584 is visible or while page 0 of text 9 shows.
                // onMinigameWon 44 hides 3584.
                if (!GameState.isHotspotHidden(3584) || textId == 9 && page == 0) {
                    return;
                }
                GameState.drawSprite(2 + frameCounter / 2 % 3, 118, 28);
                GameState.drawSprite(2 + frameCounter / 3 % 3, 67, 29);
                GameState.drawSprite(2 + frameCounter / 2 % 3, 30, 26);
                // Sprite 1 goes last, at the origin, so it is drawn over the three animated parts.
                GameState.drawSprite(1, 0, 0);
                return;
            case 16:
                // frameCounter % 10 > 5 shows sprite 4 for frames 6..9 of each 10.
                if (frameCounter % 10 > 5) {
                    GameState.drawSprite(4, 0, 8);
                }
                // Each dial value 0..2 from vars 58..61 maps to sprite 1..3, so the picture
                // follows turnDial directly.
                GameState.drawSprite(1 + GameState.getVar(58), 4, 21);
                GameState.drawSprite(1 + GameState.getVar(59), 29, 21);
                GameState.drawSprite(1 + GameState.getVar(60), 114, 21);
                GameState.drawSprite(1 + GameState.getVar(61), 139, 21);
                if (textId == 10) {
                    GameState.drawSprite(5, 0, 0);
                    return;
                }
                return;
            case 17:
            case 41:
                // Sprites 1, 5 and 6 belong to var 24 = 0 only. onGo 4096, onEnterScene 20 and
                // onMinigameWon 45 reset var 24 to 0.
                if (GameState.getVar(24) == 0) {
                    GameState.drawSprite(1, 0, 29);
                    GameState.drawSprite(5 + frameCounter / 15 % 2, 5, 52);
                }
                if (!GameState.isHotspotHidden(4362)) {
                    GameState.drawSprite(2, 139, 67);
                }
                if (!GameState.isHotspotHidden(4360)) {
                    GameState.drawSprite(3 + frameCounter / 8 % 2, 141, 57);
                }
                // Sprite 7 shows while either 4359 or 4363 is visible. onOpen swaps the first for
                // the second, and onUse 775 hides both.
                if (!GameState.isHotspotHidden(4359) || !GameState.isHotspotHidden(4363)) {
                    GameState.drawSprite(7, 161, 74);
                    return;
                }
                return;
            case 18:
                // Hotspot 4610 animates sprites 2 and 3 on a 50-frame cycle until onInspect 7684
                // or onEnterScene 20 hides it.
                if (!GameState.isHotspotHidden(4610)) {
                    GameState.drawSprite(frameCounter % 50 < 25 ? 2 : 3, 127, 52);
                }
                if (!GameState.isHotspotHidden(4612)) {
                    GameState.drawSprite(1, 12, 42);
                    return;
                }
                return;
            case 19:
                if (GameState.getVar(7) == 1) {
                    GameState.drawSprite(1, 41, 57);
                    return;
                }
                return;
            case 20:
                // var 24 = 4 is set by onEnterScene 10 and onUseWith scene 18.
                if (GameState.getVar(24) == 4) {
                    GameState.drawSprite(1, 68, 28);
                }
                if (textId == 9) {
                    GameState.drawSprite(4, 117, 24);
                }
                GameState.drawSprite(2, 66, 21);
                return;
            case 21:
                // frameCounter % 24 > 14 shows sprite 1 for 9 of every 24 frames. 24 does not
                // divide 400, so the wrap shortens one cycle.
                if (frameCounter % 24 > 14) {
                    GameState.drawSprite(1, 137, 20);
                    return;
                }
                return;
            case 22:
                // Hotspot 5635 is hidden by onEnterScene 24 when var 27 is 1.
                if (!GameState.isHotspotHidden(5635)) {
                    GameState.drawSprite(frameCounter % 28 > 14 ? 1 : 2, 7, 35);
                }
                GameState.drawSprite(frameCounter % 48 > 24 ? 3 : 4, 33, 39);
                if (textId == 9) {
                    GameState.drawSprite(5, 50, 40);
                    return;
                }
                return;
            case 23:
                // These two tests are inverted compared with the others. Sprites 1 and 2 change
                // once hotspots 5892 and 5891 are taken and hidden by onTake.
                if (GameState.isHotspotHidden(5892)) {
                    GameState.drawSprite(1, 92, 81);
                }
                // Sprite 2 is drawn in both branches. Only its x moves, from 95 to 106, once 5891
                // is hidden.
                if (GameState.isHotspotHidden(5891)) {
                    GameState.drawSprite(2, 106, 70);
                } else {
                    GameState.drawSprite(2, 95, 70);
                }
                int tick40 = frameCounter % 40;
                // Frames 0..3 of each 40 draw sprite 4, frames 4..7 draw sprite 5, and the rest
                // draw sprite 3.
                GameState.drawSprite(tick40 < 8 ? 4 + tick40 / 4 : 3, 63, 23);
                return;
            case 24:
                // Gives part 1, 2, 3 in turn, each held for 3 frames.
                int partId = 1 + frameCounter / 3 % 3;
                GameState.drawSprite(partId, 60, 0);
                return;
            case 25:
                // Once onUseWith scene 26 hides 6404, only the still sprite 1 is drawn and the
                // animation below is skipped.
                if (GameState.isHotspotHidden(6404)) {
                    GameState.drawSprite(1, 25, 8);
                    return;
                }
                int tick100 = frameCounter % 100;
                // The nested choice over 100 frames gives sprite 4 for frames 0..1, 3 for 2..5, 4
                // for 6..9, 3 for 10..14 and 2 for 15..99.
                GameState.drawSprite(tick100 < 2 ? 4 : tick100 < 6 ? 3 : tick100 < 10 ? 4 : tick100 < 15 ? 3 : 2, 13, 46);
                return;
            case 26:
                if (GameState.isHotspotHidden(6404)) {
                    GameState.drawSprite(1, 59, 13);
                }
                if (frameCounter % 20 >= 10) {
                    GameState.drawSprite(2, 4, 82);
                }
                // frameCounter % 30 <= 15 shows sprite 3 for 16 of every 30 frames.
                if (frameCounter % 30 <= 15) {
                    GameState.drawSprite(3, 90, 27);
                    return;
                }
                return;
            case 27:
                // Hotspot 6915 is hidden by onUse 6917. Until then, sprites 1 and 2 swap with 11
                // frames on sprite 1 and 9 on sprite 2.
                if (!GameState.isHotspotHidden(6915)) {
                    GameState.drawSprite(frameCounter % 20 <= 10 ? 1 : 2, 17, 54);
                    return;
                }
                return;
            case 28:
                // frameNum is shared by the blinking sprite 1 (frames 0..9 of each 20) and the
                // one-pixel lift of sprite 3 below.
                int frameNum = frameCounter % 20;
                if (frameNum < 10) {
                    GameState.drawSprite(1, 26, 67);
                }
                if (!GameState.isHotspotHidden(7174)) {
                    GameState.drawSprite(2, 146, 55);
                }
                // Holding item 2 draws sprite 2 a second time at another spot. onUseWith scene 28
                // adds item 2 and removes hotspot item 7174.
                if (GameState.hasItem(2)) {
                    GameState.drawSprite(2, 117, 47);
                }
                if (!GameState.isHotspotHidden(7171)) {
                    // Frames 0..5 of each 20 lift sprite 3 by one pixel, to y = 66.
                    int biasY = (frameNum < 6 ? -1 : 0);
                    GameState.drawSprite(3, 69, 67 + biasY);
                }
                // var 9 becomes 1 in onUseWith scene 28 (7171 on 7173) and 2 in onUse 6917, and
                // each value draws its own sprite.
                if (GameState.getVar(9) == 1) {
                    GameState.drawSprite(4, 145, 63);
                    return;
                } else if (GameState.getVar(9) == 2) {
                    GameState.drawSprite(5, 131, 65);
                    return;
                } else {
                    return;
                }
            case 29:
                // var 10 is set by onUseWith scene 29 when item 33 is used on 7425.
                if (GameState.getVar(10) == 1) {
                    GameState.drawSprite(1, 78, 28);
                    return;
                }
                return;
            case 30:
                if (!GameState.isHotspotHidden(7684)) {
                    GameState.drawSprite(1, 21, 22);
                }
                // In each 30 frames, the first 20 alternate sprites 2 and 3 every 3 frames and the
                // last 10 hold sprite 4.
                GameState.drawSprite(frameCounter % 30 < 20 ? 2 + frameCounter / 3 % 2 : 4, 4, 64);
                return;
            case 31:
                // Text 2 draws sprite 2 and a sprite switching between 3 and 4 on a 30-frame
                // cycle. Sprite 2 may be drawn again just below when 7937 is visible.
                if (textId == 2) {
                    GameState.drawSprite(2, 57, 47);
                    GameState.drawSprite(3 + (frameCounter % 30 > 15 ? 1 : 0), 65, 42);
                }
                if (!GameState.isHotspotHidden(7937)) {
                    GameState.drawSprite(2, 57, 47);
                }
                if (!GameState.isHotspotHidden(7940)) {
                    GameState.drawSprite(1, 28, 65);
                    return;
                }
                return;
            case 32:
                // Each of 8196..8200 here is drawn only while visible. The matching onTake cases
                // add items with the same ids.
                if (!GameState.isHotspotHidden(8198)) {
                    GameState.drawSprite(1, 27, 80);
                }
                if (!GameState.isHotspotHidden(8196)) {
                    GameState.drawSprite(2, 149, 60);
                }
                if (!GameState.isHotspotHidden(8197)) {
                    GameState.drawSprite(3, 60, 64);
                }
                if (!GameState.isHotspotHidden(8200)) {
                    GameState.drawSprite(4, 129, 54);
                }
                // tick12 runs 0..11 at half rate, so sprites 5..8 play for 8 of every 24 frames
                // and nothing shows for the other 16.
                int tick12 = frameCounter / 2 % 12;
                // Only ticks 0..3 draw, giving sprites 5 through 8.
                if (tick12 < 4) {
                    GameState.drawSprite(5 + tick12, 22, 61);
                    return;
                }
                return;
            case 33:
                // The same uneven period-4 and period-7 blink used in scene 1.
                if ((frameCounter / 4 + frameCounter / 7) % 2 == 0) {
                    GameState.drawSprite(1, 0, 56);
                    return;
                }
                return;
            case 46: {
                // All are drawn while item 17 is held
                boolean allFound = GameState.hasItem(17);
                // Item 17 stands in for all four of items 8..11, matching the routing in
                // onEnterScene case 46.
                if (allFound || GameState.hasItem(9)) {
                    // Each item 8..11 draws its own sprite, and holding item 17 from onUseWith
                    // scene 20 draws all four.
                    GameState.drawSprite(1, 4, 1);
                }
                if (allFound || GameState.hasItem(8)) {
                    GameState.drawSprite(2, 86, 1);
                }
                if (allFound || GameState.hasItem(10)) {
                    GameState.drawSprite(3, 7, 49);
                }
                if (allFound || GameState.hasItem(11)) {
                    GameState.drawSprite(4, 88, 59);
                }
                return;
            }
        }
    }

    // Switch the music by scene and text
    public static final void onTextShown(int sceneId, int textId, int page) {
        // Scenes not listed fall through to default and do nothing.
        switch (sceneId) {
            // Each case changes the music only for the listed text and page. Otherwise the current
            // track keeps playing.
            case 3:
                if (textId == 16) {
                    GameState.playMusic(0);
                }
                return;
            case 11:
                if (textId == 6) {
                    GameState.playMusic(6);
                }
                return;
            case 13:
                if (textId == 2) {
                    GameState.playMusic(6);
                    return;
                }
                if (textId == 7) {
                    GameState.playMusic(3);
                }
                return;
            case 14:
                if (textId == 9) {
                    GameState.playMusic(6);
                }
                return;
            case 20:
                // && binds tighter than ||. This reads as textId 9, or textId 11 with page 0.
                if (textId == 9 || textId == 11 && page == 0) {
                    GameState.playMusic(6);
                } else if (textId == -1 || textId == 11 && page == 1) {
                    GameState.playMusic(4);
                }
                return;
            case 23:
                // Vibration and music change both happen only for textId 4 together with page 3.
                if (textId == 4 && page == 3) {
                    // vibrateFor(2000) and the track change both happen on this one page only.
                    SoundPlayer.vibrateFor(2000);
                    GameState.playMusic(6);
                }
                return;
            case 24:
                if (textId == 8) {
                    GameState.playMusic(6);
                } else if (textId == -1) {
                    // Only scene 24 with textId -1 ends the game here, after text 8 switched to
                    // track 6.
                    GameState.endGame();
                }
                return;
            default:
        }
    }

    // Handling on entering a scene
    public static final void onEnterScene(int sceneId) {
        // Scenes not listed do nothing. Several cases write variables that later visits and other
        // handlers test, so the order of the tests inside a case decides which state wins.
        switch (sceneId) {
            case 2:
                // Scene 2 follows the won minigame 42 (see onMinigameWon). It gives item 0, which
                // the onUseWith fallback later combines with item 3 into item 27.
                GameState.playMusic(1);
                GameState.changeScene(1, 3);
                GameState.addItem(0);
                return;
            case 3:
                // applyEffect starts an effect only when var 24 is 3 or 4, so calling it on every
                // entry costs nothing in other states.
                applyEffect();
                // The order of the tests matters. var 25, set by minigame 45, beats var 24 = 4,
                // which beats the var 22 first-visit flag.
                if (GameState.getVar(25) == 1) {
                    GameState.showText(16);
                    return;
                }
                if (GameState.getVar(24) == 4) {
                    GameState.showText(15);
                    return;
                }
                // First visit shows text 1 and sets var 22 to 1, so each later visit falls to text
                // 14.
                if (GameState.getVar(22) == 0) {
                    GameState.showText(1);
                    GameState.setVar(22, 1);
                    return;
                }
                if (GameState.getVar(22) == 1) {
                    GameState.showText(14);
                    return;
                } else {
                    return;
                }
            case 4:
                GameState.playMusic(1);
                applyEffect();
                // The first entry (var 23 = 0) hides the five hotspots 769..773 and sets var 24 to
                // 2, which later turns on text 17 in scenes 17 and 18.
                if (GameState.getVar(23) == 0) {
                    GameState.hideHotspot(769);
                    GameState.hideHotspot(773);
                    GameState.hideHotspot(770);
                    GameState.hideHotspot(771);
                    GameState.hideHotspot(772);
                    GameState.changeScene(1, 5);
                    GameState.setVar(24, 2);
                    return;
                }
                // Later entries set var 67 to 1, which makes onUse 775 go to scene 5 instead of
                // scene 4.
                GameState.changeScene(2, 5);
                GameState.setVar(67, 1);
                return;
            case 5:
                GameState.playMusic(2);
                applyEffect();
                // var 23 is 0 on the first visit, which shows text 4 and moves it to 1. onUseWith
                // scene 19 sets it to 2, which brings up text 7. Value 1 shows nothing.
                if (GameState.getVar(23) == 0) {
                    GameState.setVar(23, 1);
                    GameState.showText(4);
                    return;
                }
                if (GameState.getVar(23) == 2) {
                    GameState.showText(7);
                    return;
                } else {
                    return;
                }
            case 6:
                GameState.playMusic(2);
                applyEffect();
                return;
            case 7:
                GameState.playMusic(2);
                applyEffect();
                // Text 4 and hotspot 1798 appear only when item 10 is held and 1798 is still
                // hidden and not yet taken. None of the items 37, 38 or 2562 may be held either.
                // Because of these tests, re-entering after taking 1798 does not reveal it again.
                if (GameState.hasItem(10) && GameState.isHotspotHidden(1798) && !GameState.hasItem(1798) && !GameState.hasItem(37) && !GameState.hasItem(38) && !GameState.hasItem(2562)) {
                    GameState.showText(4);
                    GameState.showHotspot(1798);
                    return;
                }
                return;
            case 9:
                applyEffect();
                // Text 5 repeats on every entry while either hotspot 1794 or 1799 is still
                // visible.
                if (!GameState.isHotspotHidden(1794) || !GameState.isHotspotHidden(1799)) {
                    GameState.showText(5);
                    return;
                }
                return;
            case 10:
                applyEffect();
                // var 3 = 0 shows text 4 and moves to 1. Value 2, set by onInspect 2818, plays the
                // changeScene and advances var 3 to 3, var 24 to 4 and var 0 to 2. Values 1, 3 and
                // 4 do nothing.
                switch (GameState.getVar(3)) {
                    case 0:
                        GameState.showText(4);
                        GameState.setVar(3, 1);
                        return;
                    case 1:
                    default:
                        return;
                    case 2:
                        GameState.changeScene(2, 20);
                        GameState.setVar(3, 3);
                        GameState.setVar(24, 4);
                        GameState.setVar(0, 2);
                        return;
                }
            case 11:
                GameState.playMusic(3);
                // With item 2562 held, var 3 = 1 reveals hotspot 2818. var 3 = 3 runs the effect,
                // moves var 3 to 4 and gives up item 2562. Without the item, var 2 decides.
                if (GameState.hasItem(2562)) {
                    if (GameState.getVar(3) == 1) {
                        GameState.showText(4);
                        GameState.showHotspot(2818);
                    } else if (GameState.getVar(3) == 3) {
                        GameState.startEffect(300, 10, 20, 40);
                        GameState.setVar(3, 4);
                        GameState.removeItem(2562);
                        GameState.changeScene(5, 10);
                    }
                } else {
                    // var 2 is set by onUseWith scene 10 (item 38 on 2563). With it at 1, the four
                    // items 34, 35, 36 and 1 unlock text 6 and hotspot 2819. If not all are held,
                    // var 13 = 2 gives text 10, and otherwise text 9 shows both 2819 and 2821.
                    if (GameState.getVar(2) == 1) {
                        if (GameState.hasItem(34) && GameState.hasItem(35) && GameState.hasItem(36) && GameState.hasItem(1)) {
                            GameState.showText(6);
                            GameState.showHotspot(2819);
                            // 2821 is shown only while 2817 is still hidden. onInspect 2821 later
                            // shows 2817 and hides 2821, so the pair stays mutually exclusive.
                            if (GameState.isHotspotHidden(2817)) {
                                GameState.showHotspot(2821);
                            }
                            GameState.hideHotspot(2816);
                        } else if (GameState.getVar(13) == 2) {
                            GameState.showText(10);
                        } else {
                            GameState.showText(9);
                            GameState.showHotspot(2819);
                            GameState.showHotspot(2821);
                        }
                    } else {
                        GameState.startEffect(300, 10, 20, 40);
                    }
                }
                // Runs after every branch above, so any entry that leaves 2819 visible vibrates,
                // including entries where it was already visible.
                if (!GameState.isHotspotHidden(2819)) {
                    SoundPlayer.vibrateFor(1500);
                }
                return;
            case 12:
                GameState.playMusic(3);
                // The ResultScreen is shown here. onGo 2817 and 3328 set vars 32 and 33 before
                // sending the player to this scene, and onMinigameWon case 12 handles the return.
                GameState.setScreen(new ResultScreen());
                return;
            case 13:
                GameState.playMusic(3);
                return;
            case 14:
                // var 15 = 2 is set by onMinigameWon 44 after the board puzzle.
                if (GameState.getVar(15) == 2) {
                    GameState.showText(9);
                    return;
                }
                return;
            case 16:
                // First visit only sets var 31. Every later visit shows text 7.
                if (GameState.getVar(31) == 0) {
                    GameState.setVar(31, 1);
                    return;
                } else {
                    GameState.showText(7);
                    return;
                }
            case 17:
                applyEffect();
                // var 24 picks the entry text: 0 hides 4356, 2 shows it with text 17, 3 keeps text
                // 17, and 4 swaps 4356 for 4357 with text 18.
                if (GameState.getVar(24) == 0) {
                    GameState.hideHotspot(4356);
                    return;
                }
                if (GameState.getVar(24) == 2) {
                    GameState.showText(17);
                    GameState.showHotspot(4356);
                    return;
                }
                if (GameState.getVar(24) == 3) {
                    GameState.showText(17);
                    return;
                }
                if (GameState.getVar(24) == 4) {
                    GameState.showText(18);
                    GameState.hideHotspot(4356);
                    GameState.showHotspot(4357);
                    return;
                }
                return;
            case 18:
                GameState.playMusic(4);
                // Values 2 and 3 of var 24 show text 17. Every other value shows nothing.
                switch (GameState.getVar(24)) {
                    case 2:
                    case 3:
                        GameState.showText(17);
                        return;
                    default:
                        return;
                }
            case 19:
                GameState.playMusic(4);
                applyEffect();
                if (GameState.getVar(24) == 2) {
                    GameState.showText(5);
                    return;
                }
                return;
            case 20:
                GameState.playMusic(4);
                // Holding all four of items 8..11 takes priority and only shows text 8. onUseWith
                // scene 20 then merges them into item 17.
                if (GameState.hasItem(8) && GameState.hasItem(9) && GameState.hasItem(10) && GameState.hasItem(11)) {
                    GameState.showText(8);
                    return;
                }
                // var 8 = 1, set by onUseWith scene 18, resets var 24 to 0 and swaps hotspots.
                // Setting var 8 to 2 makes this run once, and onGo 4353 then answers with text 21.
                if (GameState.getVar(8) == 1) {
                    GameState.setVar(24, 0);
                    GameState.hideHotspot(4610);
                    GameState.hideHotspot(4357);
                    GameState.showHotspot(4353);
                    GameState.showHotspot(4354);
                    GameState.showHotspot(4356);
                    GameState.changeScene(4, 22);
                    GameState.setVar(8, 2);
                    return;
                }
                // var 26 starts at 0, which shows text 5 and moves to 1. onInspect 7684 sets it to
                // 2, which plays changeScene(7, 18) once and moves to 3.
                if (GameState.getVar(26) == 0) {
                    GameState.showText(5);
                    GameState.setVar(26, 1);
                    return;
                }
                if (GameState.getVar(26) == 2) {
                    GameState.setVar(26, 3);
                    GameState.changeScene(7, 18);
                    return;
                }
                return;
            case 21:
                GameState.playMusic(4);
                applyEffect();
                return;
            case 22:
                // var 25 from minigame 45 wins first. Otherwise the first visit (var 28 = 0) sets
                // var 28 to 1 and leads to scene 43, the word game, whose win sets var 28 to 2.
                if (GameState.getVar(25) == 1) {
                    GameState.changeScene(9, 3);
                    return;
                }
                if (GameState.getVar(28) == 0) {
                    GameState.setVar(28, 1);
                    GameState.changeScene(6, 43);
                    return;
                }
                return;
            case 24:
                // var 27 is set by onTake 5892. Clearing it here makes text 8 and the hiding of
                // 5635 happen once.
                if (GameState.getVar(27) == 1) {
                    GameState.showText(8);
                    GameState.hideHotspot(5635);
                    GameState.setVar(27, 0);
                    return;
                }
                return;
            case 25:
            case 26:
            case 27:
            case 28:
                GameState.playMusic(5);
                applyEffect();
                return;
            case 30:
                // The effect repeats on each entry until onUse 7683 sets var 11 to 1.
                if (GameState.getVar(11) == 0) {
                    GameState.startEffect(120, 60, 60, 60);
                }
                if (GameState.hasItem(9) || GameState.hasItem(17)) {
                    GameState.showText(33);
                    return;
                }
                return;
            case 31:
                // First entry shows text 2, sets var 17 and takes item 20, which onInspect 4099
                // gave and onGo 4096 requires.
                if (GameState.getVar(17) == 0) {
                    GameState.showText(2);
                    GameState.setVar(17, 1);
                    GameState.removeItem(20);
                    return;
                }
                return;
            case 33:
                if (GameState.getVar(20) == 0) {
                    GameState.showText(2);
                    GameState.setVar(20, 1);
                    return;
                }
                return;
            case 39:
                // Visiting scene 39 hides 1794 and shows 1799. Both lead back to scene 39 through
                // onOpen, so the swap only changes which id the other handlers test.
                GameState.hideHotspot(1794);
                GameState.showHotspot(1799);
                return;
            case 40:
                GameState.hideHotspot(1795);
                GameState.showHotspot(1800);
                return;
            case 42:
                GameState.playMusic(4);
                // Scenes 42..45 hand control to separate screens. onMinigameWon receives the
                // matching scene id when one is won.
                GameState.setScreen(new IntroScreen());
                return;
            case 43:
                GameState.setScreen(new WordGameScreen());
                return;
            case 44:
                GameState.playMusic(3);
                GameState.setScreen(new BoardPuzzleScreen());
                return;
            case 45:
                GameState.playMusic(6);
                GameState.setScreen(new ExitScreen());
                return;
            case 46:
                // Item 17 takes priority over holding all four of 8..11. Anything else uses text
                // 1.
                int textId = 1;
                if (GameState.hasItem(17)) {
                    textId = 2;
                } else if (GameState.hasItem(8) && GameState.hasItem(9) && GameState.hasItem(10) && GameState.hasItem(11)) {
                    // Reached only without item 17. The four hasItem tests short-circuit at the
                    // first missing item.
                    textId = 3;
                }
                // Returns to the scene onInspect stored in returnScene before jumping to 46.
                GameState.changeScene(textId, returnScene);
                return;
        }
    }

    // Using a hotspot
    public static final void onUse(int hotspotId) {
        // Unlisted ids fall to default and nextCommonReply, which rotates the common replies 0..2.
        switch (hotspotId) {
            // Using 261 and inspecting 261 share grantItem262, so both give item 262 at most once.
            case 261:
                grantItem262();
                return;
            case 775:
                // var 0 = 0 shows text 2. At 1, hotspots 4359 and 4363 are hidden on the way to
                // scene 4. At 2, var 24 = 4 blocks entry with text 4, and var 67 picks scene 4
                // before the first visit there and scene 5 after.
                if (GameState.getVar(0) == 0) {
                    GameState.showText(2);
                    return;
                }
                if (GameState.getVar(0) == 1) {
                    GameState.hideHotspot(4359);
                    GameState.hideHotspot(4363);
                    GameState.gotoScene(4);
                    return;
                }
                if (GameState.getVar(0) == 2) {
                    if (GameState.getVar(24) == 4) {
                        GameState.showText(4);
                        return;
                    }
                    if (GameState.getVar(67) == 0) {
                        GameState.gotoScene(4);
                        return;
                    }
                    GameState.gotoScene(5);
                    return;
                }
                return;
            case 1283:
                // Goes through changeScene with 6 and 3, unlike the plain gotoScene used for most
                // entries.
                GameState.changeScene(6, 3);
                return;
            case 2050:
                // Works only after onUseWith scene 8 reveals 2049. It then behaves exactly like
                // going through hotspot 2049.
                if (GameState.isHotspotHidden(2049)) {
                    GameState.showText(2);
                    return;
                }
                onGo(2049);
                return;
            case 3330:
                // var 13 steps 0 to 1 here, revealing 3329 and hiding exit 3328. placeItem moves
                // it to 2, after which using 3330 leads to scene 14.
                if (GameState.getVar(13) == 0) {
                    GameState.showText(2);
                    GameState.showHotspot(3329);
                    GameState.hideHotspot(3328);
                    GameState.setVar(13, 1);
                    return;
                }
                if (GameState.getVar(13) == 1) {
                    GameState.showText(3);
                    return;
                }
                if (GameState.getVar(13) == 2) {
                    GameState.gotoScene(14);
                    return;
                }
                return;
            case 4362:
                GameState.showText(12);
                return;
            case 4611:
                // 4611 answers with text 12 while 4612 is hidden, and with the rotating take reply
                // once onUseWith scene 18 has revealed 4612. onTake 4611 has the same two
                // outcomes.
                if (GameState.isHotspotHidden(4612)) {
                    GameState.showText(12);
                    return;
                }
                nextTakeReply();
                return;
            case 4612:
                // var 6 is set by onUseWith scene 18 (item 7 on 4612). Only then does 4612 lead to
                // scene 19.
                if (GameState.getVar(6) == 0) {
                    GameState.showText(7);
                } else {
                    GameState.gotoScene(19);
                }
                return;
            case 4865:
                if (GameState.getVar(7) == 0) {
                    GameState.showText(2);
                } else {
                    GameState.showText(6);
                }
                return;
            case 5123:
                GameState.showText(12);
                return;
            case 5378:
                // Needs both var 24 = 4 and var 64 = 1. var 64 is set by the first pass through
                // onGo 5120.
                if (GameState.getVar(24) == 4 && GameState.getVar(64) == 1) {
                    GameState.changeScene(3, 17);
                } else {
                    GameState.showText(5);
                }
                return;
            case 5890:
                GameState.showText(5);
                return;
            case 6917:
                // Runs once. It needs var 9 = 1 (onUseWith scene 28) and 6915 still visible, then
                // hides 6915 and sets var 9 to 2, so a second use gets text 9.
                if (GameState.getVar(9) != 1 || GameState.isHotspotHidden(6915)) {
                    GameState.showText(9);
                    return;
                }
                GameState.showText(3);
                GameState.hideHotspot(6915);
                GameState.setVar(9, 2);
                return;
            case 7170:
                GameState.showText(7);
                return;
            case 7171:
                GameState.showText(15);
                return;
            case 7174:
                GameState.showText(12);
                return;
            case 7425:
                if (GameState.getVar(10) == 1) {
                    GameState.gotoScene(30);
                } else {
                    GameState.showText(2);
                }
                return;
            case 7427:
                grantItem31();
                return;
            case 7683:
                // The first use shows text 7, sets var 11 and starts the effect. Every later use
                // falls to the rotating common reply.
                if (GameState.getVar(11) != 1) {
                    GameState.showText(7);
                    GameState.setVar(11, 1);
                    GameState.startEffect(100, 100, 100, 100);
                    return;
                }
                nextCommonReply();
                return;
            case 7938:
                // var 18 is set by onUseWith scene 31 (item 42 on 7940). Only then does 7938 give
                // way to 7937.
                if (GameState.getVar(18) == 1) {
                    GameState.showText(4);
                    GameState.showHotspot(7937);
                    GameState.hideHotspot(7938);
                } else {
                    GameState.showText(3);
                }
                return;
            case 8449:
                GameState.changeScene(3, 45);
                return;
            default:
                // Any hotspot without a case gets one of common replies 0..2, advancing the shared
                // replyIndex.
                nextCommonReply();
        }
    }

    // Rotate three common replies
    private static void nextCommonReply() {
        // Pre-increment, so the first call from replyIndex 0 shows reply 1, not 0.
        if (++replyIndex > 2) {
            // With replyIndex at 0, calls give replies 1, 2, 0, 1, and so on. A value left at 1 by
            // nextTakeReply makes the next reply 2.
            replyIndex = 0;
        }
        GameState.showCommonText(replyIndex);
    }

    /**
     * Gives item 31 once when its check passes. A second use or inspect of 7427 shows text 7
     * instead.
     */
    private static void grantItem31() {
        // On a failed check neither text nor item is given.
        if (isCheckHFailed()) return;
        if (!GameState.hasItem(31)) {
            GameState.showText(3);
            GameState.addItem(31);
        } else {
            GameState.showText(7);
        }
    }

    // Exit hotspot: change scene
    public static final void onGo(int hotspotId) {
        switch (hotspotId) {
            case 257: {
                // Counts how many of items 43 and 44 are held. 0 shows text 7, 1 shows text 14 and
                // 2 shows text 13.
                int checkCount = 0;
                if (GameState.hasItem(43)) {
                    checkCount++;
                }
                if (GameState.hasItem(44)) {
                    checkCount++;
                }
                if (checkCount == 0) {
                    GameState.showText(7);
                } else if (checkCount == 1) {
                    GameState.showText(14);
                } else {
                    GameState.showText(13);
                }
                return;
            }
            case 768:
                GameState.gotoScene(17);
                return;
            case 1280:
                GameState.gotoScene(8);
                return;
            case 1281:
                GameState.gotoScene(7);
                return;
            case 1282:
                GameState.gotoScene(6);
                return;
            case 1536:
            case 1792:
                GameState.gotoScene(5);
                return;
            case 1793:
                // The way to scene 10 opens only when both 1794 and 1799 are hidden, which
                // onUseWith scene 9 does with item 27.
                if (GameState.isHotspotHidden(1794) && GameState.isHotspotHidden(1799)) {
                    GameState.gotoScene(10);
                } else {
                    GameState.showText(2);
                }
                return;
            case 2048:
                GameState.gotoScene(5);
                return;
            case 2049:
                GameState.changeScene(3, 9);
                return;
            case 2304:
                GameState.gotoScene(8);
                return;
            case 2560:
                GameState.gotoScene(7);
                return;
            case 2561:
                GameState.gotoScene(11);
                return;
            case 2816:
                GameState.gotoScene(10);
                return;
            case 2817:
                // var 68 counts progress through scene 12. Below 2 the exit detours through scene
                // 12, with vars 32 and 33 set first; onMinigameWon case 12 advances var 68.
                if (GameState.getVar(68) < 2) {
                    GameState.setVar(32, 4);
                    GameState.setVar(33, 5);
                    GameState.gotoScene(12);
                } else {
                    GameState.gotoScene(13);
                }
                return;
            case 3328:
                // Same detour as case 2817 but with vars 32 = 10 and 33 = 3. Once var 68 reaches
                // 2, this exit goes directly to scene 11.
                if (GameState.getVar(68) < 2) {
                    GameState.setVar(32, 10);
                    GameState.setVar(33, 3);
                    GameState.gotoScene(12);
                } else {
                    GameState.gotoScene(11);
                }
                return;
            case 3584:
                GameState.gotoScene(13);
                return;
            case 4096:
                // Two gates. Item 20 from onInspect 4099 is needed, then var 19 from onInspect
                // 4100. Passing both resets var 24 to 0.
                if (!GameState.hasItem(20)) {
                    GameState.showText(11);
                    return;
                }
                if (GameState.getVar(19) == 0) {
                    GameState.showText(12);
                } else {
                    GameState.setVar(24, 0);
                    GameState.changeScene(9, 31);
                }
                return;
            case 4352:
                GameState.gotoScene(3);
                return;
            case 4353:
                // After onEnterScene 20 sets var 8 to 2, this exit is refused with text 21.
                if (GameState.getVar(8) == 2) {
                    GameState.showText(21);
                } else {
                    GameState.gotoScene(18);
                }
                return;
            case 4354:
                GameState.gotoScene(22);
                return;
            case 4355:
                GameState.gotoScene(25);
                return;
            case 4356:
                if (GameState.getVar(12) == 0) {
                    GameState.showText(8);
                    // The first pass gives items 5 and 4. Item 5 is used up in onUseWith scene 8,
                    // which makes the second reward below available.
                    GameState.addItem(5);
                    GameState.addItem(4);
                    GameState.setVar(12, 1);
                    return;
                }
                // The second reward needs var 12 at 1 and item 5 no longer held. onUseWith
                // case 8 removes item 5.
                if (GameState.getVar(12) == 1 && !GameState.hasItem(5)) {
                    GameState.showText(9);
                    GameState.addItem(34);
                    GameState.addItem(35);
                    GameState.addItem(36);
                    GameState.setVar(12, 2);
                    return;
                }
                // Text 10 covers var 12 = 2, and var 12 = 1 while item 5 is still held.
                GameState.showText(10);
                return;
            case 4357:
                GameState.changeScene(19, 21);
                return;
            case 4608:
                GameState.gotoScene(20);
                return;
            case 4609:
                // Scene 17 stays closed while hotspot 4610 is visible.
                if (!GameState.isHotspotHidden(4610)) {
                    GameState.showText(2);
                } else {
                    GameState.gotoScene(17);
                }
                return;
            case 4864:
                // var 8 = 1 goes through changeScene(4, 20), where onEnterScene 20 acts on var 8.
                // Otherwise the player goes to scene 18.
                if (GameState.getVar(8) == 1) {
                    GameState.changeScene(4, 20);
                } else {
                    GameState.gotoScene(18);
                }
                return;
            case 5120:
                // The first pass sets var 64 to 1. After onUseWith scene 20 sets var 63 to 1, the
                // next pass through here or 5121 vibrates and sets var 63 to 2, so the vibration
                // happens once.
                if (GameState.getVar(64) == 0) {
                    GameState.changeScene(11, 18);
                    GameState.setVar(64, 1);
                } else if (GameState.getVar(63) == 1) {
                    GameState.changeScene(9, 18);
                    SoundPlayer.vibrateFor(1000);
                    GameState.setVar(63, 2);
                } else {
                    GameState.gotoScene(18);
                }
                return;
            case 5121:
                // Shares var 63 with case 5120, so whichever exit is used first consumes the
                // one-time vibration.
                if (GameState.getVar(63) == 1) {
                    GameState.changeScene(9, 21);
                    SoundPlayer.vibrateFor(1000);
                    GameState.setVar(63, 2);
                } else {
                    GameState.gotoScene(21);
                }
                return;
            case 5376:
                GameState.gotoScene(20);
                return;
            case 5632:
                GameState.gotoScene(17);
                return;
            case 5633:
                // var 28 reaches 2 only in onMinigameWon case 43, so scene 23 stays closed until
                // the word game is won.
                if (GameState.getVar(28) > 1) {
                    GameState.gotoScene(23);
                } else {
                    GameState.showText(10);
                }
                return;
            case 5634:
                GameState.gotoScene(24);
                return;
            case 5888:
            case 6144:
                GameState.gotoScene(22);
                return;
            case 6400:
                GameState.gotoScene(17);
                return;
            case 6401:
                GameState.gotoScene(26);
                return;
            case 6402:
                // 6404 is hidden by onUseWith scene 26, which opens this exit and case 6403.
                if (GameState.isHotspotHidden(6404)) {
                    GameState.gotoScene(27);
                } else {
                    GameState.showText(2);
                }
                return;
            case 6403:
                if (GameState.isHotspotHidden(6404)) {
                    GameState.gotoScene(28);
                } else {
                    GameState.showText(2);
                }
                return;
            case 6656:
                GameState.gotoScene(25);
                return;
            case 6912:
                // 6915 is hidden by onUse 6917.
                if (GameState.isHotspotHidden(6915)) {
                    GameState.changeScene(7, 29);
                } else {
                    GameState.showText(2);
                }
                return;
            case 6913:
                GameState.gotoScene(28);
                return;
            case 6914:
            case 7168:
                GameState.gotoScene(25);
                return;
            case 7169:
            case 7424:
                GameState.gotoScene(27);
                return;
            case 7680:
                // Item 17 counts as holding item 9, as in onEnterScene 30.
                if (!GameState.hasItem(9) && !GameState.hasItem(17)) {
                    GameState.showText(2);
                    return;
                }
                GameState.gotoScene(29);
                return;
            case 7936:
                GameState.gotoScene(32);
                return;
            case 7937:
                GameState.gotoScene(33);
                return;
            case 8192:
            case 8448:
                GameState.gotoScene(31);
                return;
            default:
        }
    }

    // Take a hotspot
    public static final void onTake(int hotspotId) {
        switch (hotspotId) {
            case 258:
                GameState.showText(16);
                return;
            case 259:
            case 260:
                GameState.showText(15);
                return;
            case 263:
                GameState.showText(11);
                GameState.hideHotspot(263);
                GameState.addItem(43);
                return;
            case 264:
                // var 21 = 0 shows text 5. At 1, set by onGive scene 1, the player gets item 44
                // and hotspots 259 and 264 are hidden, so this works once. Other values do
                // nothing.
                if (GameState.getVar(21) == 0) {
                    GameState.showText(5);
                } else if (GameState.getVar(21) == 1) {
                    GameState.showText(10);
                    GameState.addItem(44);
                    GameState.hideHotspot(259);
                    GameState.hideHotspot(264);
                } else {
                    return;
                }
                return;
            case 778:
                GameState.showText(18);
                return;
            case 1537:
                // Item 27 is made from item 3 in the onUseWith fallback (0 with 3), so holding
                // either blocks a second item 3.
                if (GameState.hasItem(3) || GameState.hasItem(27)) {
                    GameState.showText(3);
                } else {
                    GameState.showText(2);
                    GameState.addItem(3);
                }
                return;
            case 1798:
                GameState.showText(3);
                // The hotspot id doubles as the item id. Several takes do this (2562, 4362, 4615,
                // 7174, 8196..8200), and onUseWith then tests those same ids as src or dst.
                GameState.addItem(1798);
                return;
            case 2562:
                GameState.showText(5);
                GameState.addItem(2562);
                return;
            case 4362:
                // 4362 can be taken only after 4360 is hidden, which useItem1InScene17 does.
                if (GameState.isHotspotHidden(4360)) {
                    GameState.showText(4);
                    GameState.addItem(4362);
                } else {
                    GameState.showText(7);
                }
                return;
            case 4611:
                // Same outcomes as onUse 4611 with the branches swapped.
                if (!GameState.isHotspotHidden(4612)) {
                    nextTakeReply();
                    return;
                }
                GameState.showText(12);
                return;
            case 4614:
                GameState.showText(10);
                GameState.hideHotspot(4614);
                GameState.addItem(14);
                GameState.hideHotspot(4613);
                return;
            case 4615:
                GameState.showText(19);
                GameState.addItem(4615);
                return;
            case 5891:
                GameState.showText(2);
                GameState.hideHotspot(5891);
                return;
            case 5892:
                // 5892 can be taken only after 5891. It then gives item 8, swaps exit 5633 for
                // 5634, shows 4355 and sets var 27 for onEnterScene 24.
                if (GameState.isHotspotHidden(5891)) {
                    GameState.hideHotspot(5892);
                    GameState.addItem(8);
                    GameState.hideHotspot(5633);
                    GameState.showHotspot(5634);
                    GameState.showHotspot(4355);
                    GameState.setVar(27, 1);
                    GameState.changeScene(4, 24);
                } else {
                    GameState.showText(3);
                }
                return;
            case 6148:
                GameState.showText(3);
                return;
            case 6149:
                GameState.showText(2);
                GameState.hideHotspot(6149);
                GameState.showHotspot(6148);
                return;
            case 7171:
                GameState.showText(2);
                return;
            case 7172:
                // Holding item 2 or 38 gives the rotating take reply, and otherwise text 16.
                if (GameState.hasItem(2) || GameState.hasItem(38)) {
                    nextTakeReply();
                    return;
                } else {
                    GameState.showText(16);
                    return;
                }
            case 7174:
                GameState.showText(13);
                GameState.addItem(7174);
                return;
            case 8196:
                // All five ids share common reply 8, and each adds its own id as an item.
                GameState.showCommonText(8);
                GameState.addItem(8196);
                return;
            case 8197:
                GameState.showCommonText(8);
                GameState.addItem(8197);
                return;
            case 8198:
                GameState.showCommonText(8);
                GameState.addItem(8198);
                return;
            case 8199:
                GameState.showCommonText(8);
                GameState.addItem(8199);
                return;
            case 8200:
                GameState.showCommonText(8);
                GameState.addItem(8200);
                return;
            default:
                // Unlisted ids get the rotating take reply, subject to its check.
                nextTakeReply();
        }
    }

    // Rotate two replies for a failed take
    private static void nextTakeReply() {
        // On mismatch nothing is shown and replyIndex is left unchanged.
        if (checkInt7 != hashString(lookupStrings[14]) - elapsedTime) {
            // Returns before replyIndex is advanced, so the rotations of the other two reply
            // methods are unaffected.
            return;
        }
        // Wraps at 2, so only replies 3 and 4 are used. If replyIndex was left at 2 by another
        // rotation, this call yields 0.
        if (++replyIndex > 1) {
            replyIndex = 0;
        }
        // Shows common reply 3 or 4. For example, replyIndex 0 becomes 1 and shows 4.
        GameState.showCommonText(3 + replyIndex);
    }

    // Opening a hotspot
    public static final void onOpen(int hotspotId) {
        // Unlisted ids show common reply 0.
        switch (hotspotId) {
            case 769:
                GameState.gotoScene(38);
                return;
            case 770:
                GameState.gotoScene(35);
                return;
            case 771:
            case 4358:
            case 7681:
                GameState.showCommonText(16);
                return;
            case 772:
                GameState.gotoScene(36);
                return;
            case 773:
                GameState.gotoScene(37);
                return;
            case 1794:
            case 1799:
                GameState.gotoScene(39);
                return;
            case 1795:
            case 1800:
                GameState.gotoScene(40);
                return;
            case 2818:
                GameState.showText(13);
                return;
            case 4359:
            case 4363:
                // Opening either id leads to scene 41 and leaves 4363 as the visible one, so later
                // opens and inspects use the 4363 path.
                GameState.gotoScene(41);
                GameState.hideHotspot(4359);
                GameState.showHotspot(4363);
                return;
            case 4360:
                GameState.showText(13);
                return;
            case 4361:
                // Gives item 1 once and reveals 4358. Later opens show text 16.
                if (GameState.hasItem(1)) {
                    GameState.showText(16);
                } else {
                    GameState.showText(2);
                    GameState.addItem(1);
                    GameState.showHotspot(4358);
                }
                return;
            case 4610:
                GameState.showText(14);
                return;
            case 5635:
                // var 28 = 1 is set on the first entry to scene 22. After the word game var 28 is
                // 2 and this shows text 8.
                if (GameState.getVar(28) == 1) {
                    GameState.gotoScene(43);
                } else {
                    GameState.showText(8);
                }
                return;
            case 6404:
                GameState.showText(3);
                return;
            case 6658:
                GameState.showText(6);
                return;
            case 6915:
                GameState.showText(8);
                return;
            default:
                // Every id not listed shows common reply 0.
                GameState.showCommonText(0);
        }
    }

    // Look at a hotspot: reply by scene and target
    public static final void onInspect(int sceneId, int targetId) {
        switch (targetId) {
            case 0:
                GameState.showCommonText(15);
                return;
            case 1:
                GameState.showCommonText(25);
                return;
            case 4:
                GameState.showCommonText(24);
                return;
            case 8:
            case 9:
            case 10:
            case 11:
                // Items 8..11 remember GameState.currentScene, while case 17 stores the sceneId
                // argument. onEnterScene 46 reads returnScene to come back.
                returnScene = GameState.currentScene;
                GameState.gotoScene(46);
                return;
            case 15:
                GameState.showCommonText(31);
                return;
            case 17:
                returnScene = sceneId;
                GameState.gotoScene(46);
                return;
            case 19:
                // Only scene 16 gives a fixed text for 19. Elsewhere it uses the rotating look
                // reply.
                if (GameState.currentScene == 16) {
                    GameState.showText(10);
                    return;
                }
                nextLookReply();
                return;
            case 20:
                GameState.showCommonText(22);
                return;
            case 38:
                GameState.showCommonText(19);
                return;
            case 43:
            case 44:
            case 263:
                GameState.showCommonText(14);
                return;
            case 258:
                // Values of var 21 other than 0 and 1 show nothing.
                if (GameState.getVar(21) == 1) {
                    GameState.showText(9);
                    return;
                }
                if (GameState.getVar(21) == 0) {
                    GameState.showText(8);
                    return;
                }
                return;
            case 259:
                if (GameState.getVar(21) == 0) {
                    GameState.showText(5);
                    return;
                }
                // At var 21 = 1, inspecting 259 swaps it for 264, which onTake 264 then takes.
                if (GameState.getVar(21) == 1) {
                    GameState.showText(2);
                    GameState.showHotspot(264);
                    GameState.hideHotspot(259);
                    return;
                }
                return;
            case 260:
                GameState.showText(3);
                GameState.hideHotspot(260);
                GameState.showHotspot(263);
                return;
            case 261:
                grantItem262();
                return;
            case 262:
                GameState.showText(12);
                return;
            case 769:
                GameState.showText(7);
                return;
            case 770:
                GameState.showText(8);
                return;
            case 771:
                GameState.showText(9);
                return;
            case 772:
                GameState.showText(10);
                return;
            case 773:
                GameState.showText(11);
                return;
            case 774:
                GameState.showText(12);
                return;
            case 775:
                GameState.showText(13);
                return;
            case 777:
                GameState.showText(5);
                GameState.showHotspot(778);
                return;
            case 778:
                GameState.showText(17);
                return;
            case 1283:
                GameState.showText(5);
                return;
            case 1284:
                GameState.showText(3);
                return;
            case 1537:
                GameState.showText(4);
                return;
            case 1794:
            case 1799:
                GameState.showText(5);
                return;
            case 1795:
            case 1800:
                GameState.showText(6);
                return;
            case 1796:
                GameState.showText(7);
                return;
            case 1797:
                GameState.showText(8);
                return;
            case 1798:
                GameState.showCommonText(32);
                return;
            case 2050:
                GameState.showText(5);
                return;
            case 2305:
                GameState.showText(2);
                return;
            case 2562:
                if (GameState.currentScene == 10) {
                    GameState.showText(6);
                    return;
                }
                nextLookReply();
                return;
            case 2563:
                GameState.showText(7);
                return;
            case 2818:
                // Hides 2818 and sets var 3 to 2, which onEnterScene 10 consumes on the scene
                // change.
                GameState.hideHotspot(2818);
                GameState.setVar(3, 2);
                GameState.changeScene(3, 10);
                return;
            case 2819:
                // With all four items held, 2819 only shows text 8. Otherwise it plays
                // changeScene(12, 17).
                if (GameState.hasItem(34) && GameState.hasItem(35) && GameState.hasItem(36) && GameState.hasItem(1)) {
                    GameState.showText(8);
                    return;
                }
                GameState.changeScene(12, 17);
                return;
            case 2821:
                // With all four items held, 2821 gives way to 2817, the exit onGo sends through
                // scene 12 or to scene 13.
                if (GameState.hasItem(34) && GameState.hasItem(35) && GameState.hasItem(36) && GameState.hasItem(1)) {
                    GameState.showText(7);
                    GameState.showHotspot(2817);
                    GameState.hideHotspot(2821);
                    return;
                }
                GameState.changeScene(12, 17);
                return;
            case 3329:
                if (GameState.getVar(13) == 2) {
                    GameState.showText(11);
                    return;
                }
                GameState.showText(8);
                return;
            case 3330:
                GameState.showText(12);
                return;
            case 3585:
                GameState.showText(8);
                return;
            case 3586:
                // Gives item 11 and sets var 24 to 3 unless item 17 is held. No hasItem(11) test
                // is made.
                if (!GameState.hasItem(17)) {
                    GameState.addItem(11);
                    GameState.setVar(24, 3);
                    GameState.changeScene(2, 20);
                    return;
                }
                nextLookReply();
                return;
            case 3587:
                GameState.showText(7);
                return;
            case 3588:
                // Only var 15 = 1 (set by onUseWith scene 20) leads to scene 44. 0 and any later
                // value show text 3.
                if (GameState.getVar(15) == 0) {
                    GameState.showText(3);
                    return;
                }
                if (GameState.getVar(15) == 1) {
                    GameState.changeScene(4, 44);
                    return;
                }
                GameState.showText(3);
                return;
            case 3589:
                GameState.showText(6);
                return;
            case 3590:
                GameState.showText(10);
                return;
            case 4097:
                GameState.showText(8);
                return;
            case 4098:
                GameState.showText(6);
                return;
            case 4099:
                // Needs var 16 = 1 from unlockDials and item 20 not held. Then it reveals 4096 and
                // gives item 20.
                if (GameState.getVar(16) == 1 && !GameState.hasItem(20)) {
                    GameState.showHotspot(4096);
                    GameState.addItem(20);
                    GameState.showText(2);
                    return;
                }
                GameState.showText(3);
                return;
            case 4100:
                GameState.showText(5);
                GameState.setVar(19, 1);
                return;
            case 4358:
                GameState.showText(3);
                return;
            case 4359:
            case 4363:
                GameState.showText(15);
                return;
            case 4360:
                GameState.showText(11);
                return;
            case 4361:
                GameState.showText(14);
                return;
            case 4362:
                GameState.showCommonText(17);
                return;
            case 4610:
                GameState.showText(13);
                return;
            case 4611:
                // Reveals 4615 once 4612 is hidden and item 4615 is not held. Otherwise it shows
                // text 4.
                if (GameState.isHotspotHidden(4612) && !GameState.hasItem(4615)) {
                    GameState.showText(5);
                    GameState.showHotspot(4615);
                    return;
                }
                GameState.showText(4);
                return;
            case 4612:
                if (GameState.getVar(6) == 0) {
                    GameState.showText(16);
                    return;
                }
                GameState.showText(8);
                return;
            case 4613:
                if (!GameState.isHotspotHidden(4610)) {
                    GameState.showText(15);
                    return;
                }
                GameState.showText(3);
                GameState.showHotspot(4614);
                return;
            case 4614:
                GameState.showText(18);
                return;
            case 4615:
                GameState.showCommonText(26);
                return;
            case 4865:
                if (GameState.getVar(7) == 0) {
                    GameState.showText(2);
                    return;
                }
                GameState.showText(6);
                return;
            case 5122:
                GameState.showText(6);
                return;
            case 5123:
                GameState.showText(13);
                return;
            case 5124:
                // Item 6 is given only while neither 6 nor 7 is held and var 6 is 0. onUseWith
                // scene 3 turns 6 into 7, and scene 18 spends 7 and sets var 6.
                if (!GameState.hasItem(6) && !GameState.hasItem(7) && GameState.getVar(6) == 0) {
                    GameState.showText(3);
                    GameState.addItem(6);
                    return;
                }
                nextLookReply();
                return;
            case 5377:
            case 6659:
                // var 65 is a single flag shared by 5377 and 6659, so item 13 comes from whichever
                // is inspected first.
                if (GameState.getVar(65) == 0) {
                    GameState.showCommonText(27);
                    GameState.addItem(13);
                    GameState.setVar(65, 1);
                    return;
                }
                GameState.showCommonText(35);
                return;
            case 5378:
                GameState.showText(2);
                return;
            case 5635:
                GameState.showText(4);
                return;
            case 5636:
                // Item 29 is available only after 5635 is hidden, and only if not already held.
                if (!GameState.isHotspotHidden(5635)) {
                    GameState.showText(2);
                    return;
                }
                if (!GameState.hasItem(29)) {
                    GameState.showText(3);
                    GameState.addItem(29);
                    return;
                }
                nextLookReply();
                return;
            case 5889:
                GameState.showText(7);
                return;
            case 5891:
                GameState.showText(8);
                return;
            case 5892:
                GameState.showText(9);
                return;
            case 6145:
                GameState.showText(5);
                return;
            case 6148:
                // Text 7 only in scene 24 before item 6148 is held. Every other case shows common
                // reply 33.
                if (sceneId == 24 && !GameState.hasItem(6148)) {
                    GameState.showText(7);
                    return;
                }
                GameState.showCommonText(33);
                return;
            case 6149:
                GameState.showText(6);
                return;
            case 6657:
                // Reveals 6658 once, while it is hidden and var 66 is still 0. onUseWith scene 26
                // later sets var 66.
                if (GameState.isHotspotHidden(6658) && GameState.getVar(66) == 0) {
                    GameState.showText(4);
                    GameState.showHotspot(6658);
                    return;
                }
                GameState.showText(2);
                return;
            case 6658:
                GameState.showText(5);
                return;
            case 6915:
                GameState.showText(4);
                return;
            case 6916:
                GameState.showText(5);
                return;
            case 6917:
                GameState.showText(6);
                return;
            case 7170:
                GameState.showText(7);
                return;
            case 7171:
                GameState.showCommonText(21);
                return;
            case 7172:
                if (!GameState.hasItem(2)) {
                    GameState.showText(8);
                    return;
                }
                nextLookReply();
                return;
            case 7173:
                GameState.showText(11);
                return;
            case 7174:
                GameState.showCommonText(36);
                return;
            case 7175:
                if (!GameState.hasItem(12)) {
                    GameState.showText(6);
                    GameState.addItem(12);
                    return;
                }
                nextLookReply();
                return;
            case 7426:
                GameState.showText(6);
                return;
            case 7427:
                grantItem31();
                return;
            case 7682:
                GameState.showText(5);
                return;
            case 7684:
                // var 11 = 0 shows text 3. At 1, set by onUse 7683, a block of state changes runs
                // and hides 7684, so it cannot repeat. Later values of var 11 show nothing.
                if (GameState.getVar(11) == 0) {
                    GameState.showText(3);
                    return;
                }
                if (GameState.getVar(11) == 1) {
                    // Sets var 24 to 2, var 26 to 2 (read by onEnterScene 20) and var 8 to 3,
                    // gives item 9 and swaps the exits around scene 20.
                    GameState.setVar(24, 2);
                    GameState.setVar(26, 2);
                    GameState.setVar(8, 3);
                    GameState.addItem(9);
                    GameState.hideHotspot(4610);
                    GameState.hideHotspot(4354);
                    GameState.hideHotspot(7684);
                    GameState.showHotspot(4353);
                    GameState.changeScene(4, 20);
                    return;
                }
                return;
            case 7939:
                if (GameState.isHotspotHidden(7940)) {
                    GameState.showText(5);
                    return;
                }
                nextLookReply();
                return;
            case 7940:
                GameState.showText(6);
                return;
            case 8193:
                // Only item 40 is tested, yet items 39, 40 and 41 are all added.
                if (!GameState.hasItem(40)) {
                    GameState.showText(3);
                    GameState.addItem(39);
                    GameState.addItem(40);
                    GameState.addItem(41);
                    return;
                }
                nextLookReply();
                return;
            case 8194:
                // Only item 22 is tested, yet items 21..26 are all added.
                if (!GameState.hasItem(22)) {
                    GameState.showText(2);
                    GameState.addItem(21);
                    GameState.addItem(22);
                    GameState.addItem(23);
                    GameState.addItem(24);
                    GameState.addItem(25);
                    GameState.addItem(26);
                    return;
                }
                nextLookReply();
                return;
            case 8449:
                GameState.showText(4);
                return;
            default:
                // Unlisted targets get one of the look replies 5..7.
                nextLookReply();
        }
    }

    /**
     * Reached from both onUse and onInspect on 261. Gives item 262 once, while var 21 is still 0.
     */
    private static void grantItem262() {
        // On a failed check neither the item nor a reply is shown.
        if (checkLong9 != hashString(lookupStrings[19]) - elapsedTime) {
            return;
        }
        // After onGive scene 1 uses item 262 and sets var 21, this shows the rotating look reply
        // instead.
        if (GameState.getVar(21) == 0 && !GameState.hasItem(262)) {
            GameState.showText(4);
            GameState.addItem(262);
            return;
        }
        nextLookReply();
    }

    // Item with item / item with hotspot
    public static final void onUseWith(int sceneId, int src, int dst) {
        // Each scene case returns on a matched pair. Every other path reaches the break and falls
        // through to the common replies below.
        switch (sceneId) {
            case 1:
                // The non-short-circuit | evaluates all three tests, with the same result as ||.
                // Only the ordered pairs 43 then 44, 44 then 263 and 43 then 263 start scene 42.
                if ((src == 43 && dst == 44) | (src == 44 && dst == 263) | (src == 43 && dst == 263)) {
                    GameState.gotoScene(42);
                    return;
                }
                break;
            case 3:
                // Uses hotspot item 4362, which onTake gave, on 774. Sets var 0 to 1, which onUse
                // 775 and drawFrame scene 3 then read.
                if (src == 774 && dst == 4362) {
                    GameState.setVar(0, 1);
                    GameState.hideHotspot(4361);
                    GameState.removeItem(4362);
                    GameState.showHotspot(777);
                    GameState.hideHotspot(774);
                    GameState.changeScene(3, 4);
                    return;
                }
                // Turns item 6 into item 7 and hides 777 and 778. Item 7 is later spent in
                // onUseWith scene 18.
                if (src == 6 && dst == 778) {
                    GameState.showText(6);
                    GameState.removeItem(6);
                    GameState.addItem(7);
                    GameState.hideHotspot(778);
                    GameState.hideHotspot(777);
                    return;
                }
                break;
            case 5:
                if (src == 1284 && dst == 1798) {
                    GameState.showText(2);
                    GameState.removeItem(1798);
                    GameState.addItem(37);
                    return;
                }
                break;
            case 8:
                // Spends item 5 to reveal 2049, which makes the second reward of onGo 4356
                // reachable.
                if (src == 5 && dst == 2050) {
                    GameState.showText(4);
                    GameState.showHotspot(2049);
                    GameState.removeItem(5);
                    return;
                }
                break;
            case 9:
                // Item 3 sets var 62 for drawFrame scene 9. Item 27 hides all four of 1794, 1795,
                // 1799 and 1800, which opens onGo 1793.
                if (src == 3 && dst == 2305) {
                    GameState.showText(3);
                    GameState.removeItem(3);
                    GameState.setVar(62, 1);
                    return;
                } else if (src == 27 && dst == 2305) {
                    GameState.showText(4);
                    GameState.hideHotspot(2305);
                    GameState.removeItem(27);
                    GameState.hideHotspot(1794);
                    GameState.hideHotspot(1795);
                    GameState.hideHotspot(1799);
                    GameState.hideHotspot(1800);
                    GameState.showHotspot(1796);
                    return;
                } else {
                    break;
                }
            case 10:
                // Only item 38 sets var 2. Items 2 and 37, the parts onUseWith combines into 38,
                // get their own texts.
                if (src == 38 && dst == 2563) {
                    GameState.showText(3);
                    GameState.setVar(2, 1);
                    return;
                }
                if (src == 2 && dst == 2563) {
                    GameState.showText(8);
                    return;
                }
                if (src == 37 && dst == 2563) {
                    GameState.showText(9);
                    return;
                }
                break;
            case 11:
                if ((src == 31 || src == 38) && dst == 2819) {
                    GameState.showCommonText(23);
                    return;
                }
                break;
            case 13:
                if ((src == 31 || src == 38) && dst == 3329) {
                    GameState.showCommonText(23);
                    return;
                }
                break;
            case 14:
                // Trades item 15 for item 19 on the way to scene 16.
                if (src == 15 && dst == 3590) {
                    GameState.removeItem(15);
                    GameState.addItem(19);
                    GameState.changeScene(5, 16);
                    return;
                }
                break;
            case 17:
                if (src == 1 && dst == 4362) {
                    useItem1InScene17();
                    return;
                }
                break;
            case 18:
                // Uses item 4611 on 4615, revealing 4612 and setting var 4 and var 24 to 4.
                if (src == 4611 && dst == 4615) {
                    GameState.showText(6);
                    GameState.setVar(4, 1);
                    GameState.showHotspot(4612);
                    GameState.removeItem(4615);
                    GameState.setVar(24, 4);
                    return;
                } else if (src == 7 && dst == 4612) {
                    GameState.changeScene(9, 19);
                    GameState.removeItem(7);
                    GameState.setVar(6, 1);
                    GameState.setVar(8, 1);
                    return;
                } else {
                    break;
                }
            case 19:
                // Trades item 14 for items 10 and 15 and sets var 23 to 2 for onEnterScene 5.
                if (src == 14 && dst == 4865) {
                    GameState.showText(3);
                    GameState.addItem(10);
                    GameState.addItem(15);
                    GameState.removeItem(14);
                    GameState.setVar(7, 1);
                    GameState.setVar(23, 2);
                    return;
                }
                break;
            case 20:
                if (src >= 8 && src <= 11 && dst == 12) {
                    // Non-short-circuit & runs every hasItem call. The merge needs all four items,
                    // and also takes item 12.
                    boolean checkNewBuild = GameState.hasItem(8) & GameState.hasItem(9) & GameState.hasItem(10) & GameState.hasItem(11);
                    if (checkNewBuild) {
                        GameState.showText(2);
                        GameState.removeItem(8);
                        GameState.removeItem(9);
                        GameState.removeItem(10);
                        GameState.removeItem(11);
                        GameState.removeItem(12);
                        GameState.addItem(17);
                        GameState.setVar(15, 1);
                        GameState.hideHotspot(4355);
                        GameState.hideHotspot(4354);
                        // var 63 = 1 arms the one-time vibration in onGo 5120 and 5121.
                        GameState.setVar(63, 1);
                    } else {
                        GameState.showText(10);
                    }
                    return;
                }
                break;
            case 24:
                // Gives item 6148 while keeping item 29. The common fallback for this pair is
                // reached only outside scene 24.
                if (src == 29 && dst == 6148) {
                    GameState.showText(4);
                    GameState.addItem(6148);
                    return;
                }
                break;
            case 25:
                if (src == 30 && dst == 6404) {
                    GameState.showText(4);
                    return;
                }
                break;
            case 26:
                if (src == 30 && dst == 6658) {
                    GameState.showText(3);
                    GameState.hideHotspot(6658);
                    GameState.hideHotspot(6404);
                    GameState.removeItem(30);
                    GameState.setVar(66, 1);
                    return;
                }
                break;
            case 28:
                // Item 7174 becomes item 2. Item 2 on 7171 gives item 7171, and 7171 on 7173 is
                // spent to set var 9 for onUse 6917.
                if (src == 7172 && dst == 7174) {
                    GameState.showText(3);
                    GameState.addItem(2);
                    GameState.removeItem(7174);
                    return;
                } else if (src == 2 && dst == 7171) {
                    GameState.showText(4);
                    GameState.addItem(7171);
                    return;
                } else if (src == 7171 && dst == 7173) {
                    GameState.showText(5);
                    GameState.removeItem(7171);
                    GameState.setVar(9, 1);
                    return;
                } else if (src == 7171 && dst == 7175) {
                    GameState.showText(14);
                    return;
                }
                break;
            case 29:
                if (src == 6148 && dst == 7425) {
                    GameState.showText(4);
                    return;
                } else if (src == 33 && dst == 7425) {
                    GameState.showText(5);
                    GameState.setVar(10, 1);
                    return;
                }
                break;
            case 31:
                if (src == 42 && dst == 7940) {
                    GameState.showText(7);
                    GameState.setVar(18, 1);
                    return;
                }
                // The three var 18 tests here mean these pairs only answer before item 42 has been
                // used on 7940.
                if (src == 7940 && dst == 8197 && GameState.getVar(18) == 0) {
                    GameState.showText(16);
                    GameState.removeItem(8197);
                    return;
                }
                if (src == 21 && dst == 7938 && GameState.getVar(18) == 0) {
                    GameState.showText(8);
                    GameState.removeItem(21);
                    return;
                }
                if (src == 22 && (dst == 7938 || dst == 7940)) {
                    GameState.showText(10);
                    return;
                }
                if (src == 7938 && dst == 8196 && GameState.getVar(18) == 0) {
                    GameState.showText(12);
                    return;
                }
                if ((src == 39 || src == 41 || src == 40) && dst == 7938 && GameState.getVar(18) == 0) {
                    GameState.showText(3);
                    return;
                }
                // Item 39 reveals 7940. Items 40 and 41 on the same target only give text 13.
                if (src == 39 && dst == 7939) {
                    GameState.showText(14);
                    GameState.showHotspot(7940);
                    return;
                }
                if ((src == 41 || src == 40) && dst == 7939) {
                    GameState.showText(13);
                    return;
                }
                if (src == 7938 && dst == 8199) {
                    GameState.showText(15);
                    return;
                }
                break;
            case 32:
                // Item 8195 on 8198 spends 8198 and gives item 42, which is used on 7940 above.
                if (src == 8195 && dst == 8198) {
                    GameState.showText(4);
                    GameState.removeItem(8198);
                    GameState.addItem(42);
                    return;
                }
                break;
            default:
                break;
        }
        // Common combination replies when the scene did not handle the pair
        if (src >= 8 && src <= 11 && dst == 12) {
            // Reached only when the scene case did not return. The first matching test in this
            // chain wins, so the order of the branches decides the reply.
            GameState.showCommonText(20);
            return;
        } else if (src >= 8 && dst <= 11) {
            GameState.showCommonText(28);
            return;
        } else if (src == 29 && dst == 6148) {
            GameState.showCommonText(34);
            return;
        } else if (src == 0 && dst == 3) {
            // Item 0 with item 3 makes item 27, which onUseWith scene 9 needs.
            GameState.showCommonText(11);
            GameState.removeItem(3);
            GameState.addItem(27);
            return;
        } else if (src == 4 && dst == 13) {
            GameState.showCommonText(10);
            GameState.removeItem(4);
            GameState.removeItem(13);
            GameState.addItem(30);
            return;
        } else if (src == 4) {
            // Item 4 used on something held gives a rotating reply. On anything else it gives
            // reply 29.
            if (GameState.hasItem(dst)) {
                nextCommonReply();
                return;
            }
            GameState.showCommonText(29);
            return;
        } else if (dst == 4) {
            nextCommonReply();
            return;
        } else if (src == 31 && dst == 6148) {
            GameState.showCommonText(13);
            GameState.removeItem(6148);
            GameState.addItem(33);
            return;
        } else if (src == 2 && dst == 37) {
            GameState.showCommonText(9);
            GameState.removeItem(37);
            GameState.removeItem(2);
            GameState.addItem(38);
            return;
        } else if (src >= 8 && src <= 11 && dst == 12) {
            GameState.showCommonText(6);
            return;
        } else if (src == 2 && dst == 1798) {
            GameState.showCommonText(30);
            return;
        } else {
            // Pairs nothing above matches get the rotating common reply 0..2.
            nextCommonReply();
            return;
        }
    }

    // Item with hotspot: the second set (give)
    public static final void onGive(int sceneId, int src, int dst) {
        // Matched pairs return, and everything else ends at common reply 1 after the switch.
        switch (sceneId) {
            case 1:
                // Giving 262 to 258 uses up 262 and sets var 21, which onTake 264, onInspect 258
                // and 259 and drawFrame scene 1 then act on.
                if (src == 258 && dst == 262) {
                    GameState.showText(6);
                    GameState.removeItem(262);
                    GameState.setVar(21, 1);
                    return;
                }
                break;
            case 3:
                if (src == 1 && dst == 771) {
                    GameState.showCommonText(18);
                    return;
                }
                break;
            case 11:
                // Any of the four parts given to 2819 in scene 11 only shows text 14. They are
                // placed in scene 13.
                if ((src == 1 || src == 36 || src == 34 || src == 35) && dst == 2819) {
                    GameState.showText(14);
                    return;
                }
                break;
            case 13:
                if (src == 34 && dst == 3329) {
                    // Each of the four items carries its own text id and adds one to var 14. The
                    // fourth placement triggers the unlock in placeItem.
                    placeItem(34, 9);
                    return;
                }
                if (src == 35 && dst == 3329) {
                    placeItem(35, 4);
                    return;
                }
                if (src == 36 && dst == 3329) {
                    placeItem(36, 5);
                    return;
                }
                if (src == 1 && dst == 3329) {
                    placeItem(1, 6);
                    return;
                }
                break;
            case 17:
                // Item 1 given to 4360 has the same effect as using it on 4362 in onUseWith.
                if (src == 1 && dst == 4360) {
                    useItem1InScene17();
                    return;
                }
                if (src == 1 && dst == 4358) {
                    GameState.showCommonText(18);
                    return;
                }
                break;
            default:
                break;
        }
        // Reached only through break, from an unknown scene or an unmatched pair.
        GameState.showCommonText(1);
    }

    // Pressing a switch: the dials and others
    public static final void onPress(int hotspotId) {
        switch (hotspotId) {
            case 256:
                // Text 17 without item 43, and text 18 with 43 but without 44. The last branch
                // runs only when both are held.
                if (!GameState.hasItem(43)) {
                    GameState.showText(17);
                } else if (!GameState.hasItem(44)) {
                    GameState.showText(18);
                } else if (GameState.hasItem(43) && GameState.hasItem(44)) {
                    GameState.showText(19);
                }
                return;
            case 4101:
                // Ids 4101..4104 map to dials 0..3, so vars 58..61 hold their positions.
                turnDial(0);
                return;
            case 4102:
                turnDial(1);
                return;
            case 4103:
                turnDial(2);
                return;
            case 4104:
                turnDial(3);
                return;
            default:
                break;
        }
    }

    // Examining a detail
    public static final void onExamine(int detailId) {
        if (checkLong2 != hashString(lookupStrings[5]) - elapsedTime) {
            return;
        }
        // Ids are grouped by their high byte, 0x23 to 0x29, each group numbered from 0x00. Ids
        // outside the list get the default text.
        switch (detailId) {
            case 0x2300:
                GameState.showText(2);
                return;
            case 0x2301:
                GameState.showText(3);
                return;
            case 0x2302:
                GameState.showText(4);
                return;
            case 0x2400:
                GameState.showText(2);
                return;
            case 0x2401:
                GameState.showText(3);
                return;
            case 0x2500:
                GameState.showText(2);
                return;
            case 0x2501:
                GameState.showText(3);
                return;
            case 0x2502:
                GameState.showText(4);
                return;
            case 0x2600:
                GameState.showText(2);
                return;
            case 0x2601:
                GameState.showText(3);
                return;
            case 0x2700:
                GameState.showText(2);
                return;
            case 0x2701:
                GameState.showText(3);
                return;
            case 0x2702:
                GameState.showText(4);
                return;
            case 0x2800:
                GameState.showText(2);
                return;
            case 0x2801:
                GameState.showText(3);
                return;
            case 0x2802:
                GameState.showText(4);
                return;
            case 0x2900:
                GameState.showText(2);
                return;
            case 0x2901:
                GameState.showText(3);
                return;
            case 0x2902:
                GameState.showText(4);
                return;
            case 0x2903:
                GameState.showText(5);
                return;
            default:
                GameState.showDefaultText();
        }
    }

    // Handling after a minigame is won
    public static final void onMinigameWon(int sceneId) {
        switch (sceneId) {
            case 12:
                // var 29 holds the scene to continue to. getVar returns byte, so -1 fits as the
                // cleared value.
                byte nextScene = GameState.getVar(29);
                GameState.setVar(29, -1);
                // Moves var 68 forward only along the expected order: 0 to 1 on going to scene 13,
                // then 1 to 2 on going to scene 11. After that onGo 2817 and 3328 skip scene 12.
                if (GameState.getVar(68) == 0 && nextScene == 13) {
                    GameState.setVar(68, 1);
                } else if (GameState.getVar(68) == 1 && nextScene == 11) {
                    GameState.setVar(68, 2);
                }
                // Goes to the stored scene even when var 68 does not change.
                GameState.gotoScene(nextScene);
                return;
            case 42:
                // Removes items 43 and 44 after starting the move to scene 2.
                GameState.gotoScene(2);
                GameState.removeItem(43);
                GameState.removeItem(44);
                return;
            case 43:
                // var 28 = 2 is what onGo 5633 waits for.
                GameState.setVar(28, 2);
                GameState.gotoScene(22);
                GameState.showText(7);
                return;
            case 44:
                // Hides 3584, which lets drawFrame scene 14 animate, and reveals 3590 for item 15
                // in onUseWith scene 14.
                GameState.setVar(15, 2);
                GameState.hideHotspot(3584);
                GameState.showHotspot(3590);
                GameState.gotoScene(14);
                return;
            case 45:
                // Sets var 25, which onEnterScene 3 and 22 test first, and resets var 24.
                GameState.setVar(25, 1);
                GameState.gotoScene(22);
                GameState.setVar(24, 0);
                return;
            default:
                break;
        }
    }

    // Rotate three look replies
    private static void nextLookReply() {
        // Shares replyIndex with the other two rotations and wraps at 3, giving look replies 5, 6
        // and 7.
        if (++replyIndex > 2) {
            replyIndex = 0;
        }
        GameState.showCommonText(5 + replyIndex);
    }

    /**
     * Shows text 6 and hides hotspots 4360 and 4358. Reached from both onUseWith and
     * onGive in scene 17.
     */
    private static void useItem1InScene17() {
        // Hiding 4360 makes 4362 takeable (onTake 4362) and ends its sprite in drawFrame scene 17.
        GameState.showText(6);
        GameState.hideHotspot(4360);
        GameState.hideHotspot(4358);
    }

    // Place an item; unlock once four are in
    private static void placeItem(int item, int textId) {
        // Shows the item's own text and removes it before counting.
        GameState.showText(textId);
        GameState.removeItem(item);
        // var 14 counts placed items. onGive scene 13 calls this once per matched item, and the
        // unlock below fires only when the count equals 4 exactly.
        GameState.setVar(14, GameState.getVar(14) + 1);
        if (GameState.getVar(14) == 4) {
            GameState.showText(7);
            GameState.hideHotspot(2819);
            GameState.showHotspot(2816);
            GameState.showHotspot(3328);
            // Setting var 13 to 2 changes onUse 3330, onInspect 3329, onEnterScene 11 and
            // drawFrame scene 13.
            GameState.setVar(13, 2);
        }
    }

    // Turn a dial, which also moves one other dial
    private static void turnDial(int dial) {
        // Once unlockDials sets var 16, pressing any dial only gives a common reply.
        if (GameState.getVar(16) == 0) {
            // Each press advances the dial by one modulo 3, so 2 wraps to 0.
            GameState.setVar(58 + dial, (GameState.getVar(58 + dial) + 1) % 3);
            // Each dial drags one other dial: 0 moves dial 2, 1 moves 3, 2 moves 1, and 3 moves 2.
            // For example, turnDial(0) from 2,0,0,2 gives 0,0,1,2.
            if (dial == 0) {
                // Dials 0 and 3 both drag dial 2, dial 1 drags dial 3 and dial 2 drags dial 1, so
                // dial 0 never moves except by its own press.
                GameState.setVar(60, (GameState.getVar(60) + 1) % 3);
            } else if (dial == 1) {
                GameState.setVar(61, (GameState.getVar(61) + 1) % 3);
            } else if (dial == 2) {
                GameState.setVar(59, (GameState.getVar(59) + 1) % 3);
            } else if (dial == 3) {
                GameState.setVar(60, (GameState.getVar(60) + 1) % 3);
            }
            // Tested after every press. From the start 2,0,0,2, pressing dial 0 once gives
            // 0,0,1,2, then dial 2 once gives 0,1,2,2, then dial 1 twice gives 0,0,2,1 and then
            // 0,1,2,2. Searching presses against this exact match is how the puzzle is solved.
            if (GameState.getVar(58) == 0 && GameState.getVar(59) == 1 && GameState.getVar(60) == 2 && GameState.getVar(61) == 1) {
                unlockDials();
            }
        } else {
            nextCommonReply();
        }
    }

    // Dials solved
    private static void unlockDials() {
        // Locks the dials by setting var 16 and hides their four hotspots (4101..4104, dispatched
        // in onPress).
        GameState.showText(4);
        // var 16 is also what onInspect 4099 tests before giving item 20.
        GameState.setVar(16, 1);
        // 4096 is the exit onGo 4096 guards with item 20 and var 19.
        GameState.showHotspot(4096);
        GameState.hideHotspot(4101);
        GameState.hideHotspot(4102);
        GameState.hideHotspot(4103);
        GameState.hideHotspot(4104);
    }

    // Apply the effect parameters
    private static void applyEffect() {
        // Only var 24 values 3 and 4 start an effect. Other values leave the screen untouched.
        switch (GameState.getVar(24)) {
            case 3:
                GameState.startEffect(100, 60, 80, 100);
                return;
            case 4:
                GameState.startEffect(140, 15, 40, 80);
                return;
        }
    }

    // Linear interpolation: (end - start) * num / den + start
    public static final int lerp(int begin, int endVal, int num, int den) {
        // Integer arithmetic truncates toward zero. For example, lerp(0, 10, 1, 3) gives 10 * 1 /
        // 3 = 3. A zero den throws ArithmeticException, and a large (endVal - begin) * num
        // overflows int before the division.
        return begin + (endVal - begin) * num / den;
    }

    // ====== RC4 stream cipher ======

    // 256-byte key stream state
    private final byte[] rc4State = new byte[256];
    // RC4 state indices
    private int keyIndexI, keyIndexJ;

    // Initialise the key stream (key schedule)
    private void initRc4(byte[] partA) {
        // Standard RC4 key schedule: start from the identity permutation, then swap driven by the
        // key.
        int i;
        for (i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        int j = 0;
        for (i = 0; i < 256; i++) {
            // rc4State and key bytes are signed, but & 0xFF reduces the sum modulo 256, which
            // gives the same j as unsigned arithmetic. The key repeats every partA.length bytes,
            // 20 for a SHA-1 digest.
            j = (j + rc4State[i] + partA[i % partA.length]) & 0xFF;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
        }
        // Resets the stream position, so rc4Crypt starts at the first keystream byte after every
        // initRc4.
        keyIndexJ = keyIndexI = 0;
    }

    // String hash, used by the integrity checks
    private static final int hashString(String str) {
        // getBytes uses the platform default encoding. A null str throws NullPointerException
        // here, outside the try.
        byte[] data = str.getBytes();
        // Starts at 147 and multiplies by 147 per byte. Overflow wraps silently in int arithmetic.
        int result = 147;
        try {
            // Walks the bytes from last to first. For the one-byte string "A" (65), the result is
            // 147 * 147 = 21609, then 21609 ^ 65 = 21544.
            for (int k = data.length; k-- > 0; ) {
                result = (result * 147) ^ data[k];
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    // Resources may be read only once loading has finished
    public static InputStream openResource(Class cls, String path) {
        // Until the splash thread sets loaded, every request gets null, even for resources that
        // exist.
        if (loaded >= 1) {
            if (cls != null) {
                // With a class given, the path is resolved by that class's rules, relative to its
                // package unless it starts with "/".
                return cls.getResourceAsStream(path);
            }
            // The fallback below resolves through java.lang.String, so a relative name would be
            // looked up under java/lang. The leading "/" makes it absolute.
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            return "".getClass().getResourceAsStream(path);
        }
        return null;
    }

    /**
     * Index of the next lookupStrings entry for paint to decode. It stops at 20.
     */
    private int decodeIndex = 0;

    // String decoding
    private String decodeString(String str) {
        // Each char is reduced by 1 and XORed with its position. For example, "12" becomes '0' (49
        // - 1 = 48, XOR 0), then '0' (50 - 1 = 49, XOR 1 = 48), giving "00".
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        // delta is a char, so it counts up with the index and would wrap at 65536.
        char delta = (char) 0;
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) ((chars[k] - 1) ^ delta++);
        }
        return new String(chars);
    }

    // RC4 encrypt/decrypt core: source data -> target buffer
    private void rc4Crypt(byte[] src, int srcOff, byte[] dst, int pos, int len) {
        // Starts from the saved indices, so successive calls continue one keystream instead of
        // restarting it.
        int i = keyIndexI;
        int j = keyIndexJ;
        for (int k = 0; k < len; k++) {
            i = (i + 1) & 0xFF;
            // As in initRc4, & 0xFF keeps indices in 0..255 even though the state bytes are
            // signed.
            j = (j + rc4State[i]) & 0xFF;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            // XORs each source byte with the keystream byte at (S[i] + S[j]) mod 256. The same
            // call therefore encrypts and decrypts.
            dst[pos + k] = (byte) (src[srcOff + k] ^ rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }
        // Writing the indices back is what lets a later call carry on the stream.
        keyIndexI = i;
        keyIndexJ = j;
    }

    // ====== SHA-1 hash ======

    // SHA-1 state: five 32-bit accumulators + bit counter + block buffer
    private int hash0, hash1, hash2, hash3, hash4;
    /**
     * Counts processed input in bits: processBlock adds 512 per 64-byte block, and finishDigest
     * adds the leftover bytes times 8.
     */
    private long byteCount;
    /**
     * Number of bytes waiting in buffer, 0..63. A full block is always processed at once.
     */
    private int bufferLength;
    /**
     * Allocated by resetSha and nulled by finishDigest, so input after a digest needs a new
     * resetSha.
     */
    private byte[] buffer;
    // Expanded message block (80 x 32-bit)
    private int[] schedule;

    // Reset the SHA-1 state
    private final void resetSha() {
        // Standard SHA-1 initial chaining values. hash4 takes its final value from the later
        // assignment.
        hash0 = 1732584193;
        hash1 = -271733879;
        hash2 = -1732584194;
        hash3 = 271733878;
        hash4 = 0;
        byteCount = 0L;
        bufferLength = 0;
        hash4 = -1009589776;
        // New arrays on each reset are needed because finishDigest drops both.
        buffer = new byte[64];
        schedule = new int[80];
    }

    // Write 32 bits in big-endian byte order
    private static void writeInt(byte[] buf, int pos, int val) {
        // Unsigned shifts, then byte casts, keep one 8-bit slice per output byte, most significant
        // first.
        buf[pos] = (byte) (val >>> 24);
        buf[pos + 1] = (byte) (val >>> 16);
        buf[pos + 2] = (byte) (val >>> 8);
        buf[pos + 3] = (byte) val;
    }

    // Process one 64-byte block
    private void processBlock(byte[] data, int off) {
        int[] w = schedule;
        for (int i = 0, p = off; i < 16; i++) {
            // The first byte needs no mask. Shifting left by 24 pushes any sign-extension bits out
            // of the int.
            w[i] = (data[p] << 24) | ((data[p + 1] & 0xFF) << 16)
                    | ((data[p + 2] & 0xFF) << 8) | (data[p + 3] & 0xFF);
            p += 4;
        }

        for (int i = 16; i < 80; i++) {
            int t = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            // XOR of four earlier words rotated left by one bit fills words 16..79.
            w[i] = (t << 1) | (t >>> 31);
        }

        int a = hash0, b = hash1, c = hash2, d = hash3, e = hash4;
        // Four rounds of 20 steps, each with its own mixing function and constant. (a << 5) | (a
        // >>> 27) rotates left by 5, and (b << 30) | (b >>> 2) rotates left by 30.
        for (int i = 0; i < 20; i++) {
            int t = (a << 5) | (a >>> 27);
            // (b & c) | (~b & d) takes c where b has a 1 bit and d where it has a 0.
            t += (b & c | ~b & d) + e + w[i] + 1518500249;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        for (int i = 20; i < 40; i++) {
            int t = (a << 5) | (a >>> 27);
            t += (b ^ c ^ d) + e + w[i] + 1859775393;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        for (int i = 40; i < 60; i++) {
            int t = (a << 5) | (a >>> 27);
            // Majority function: each bit is set when at least two of b, c and d have it set.
            t += (b & c | b & d | c & d) + e + w[i] + -1894007588;  // 0x8F1BBCDC
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        for (int i = 60; i < 80; i++) {
            int t = (a << 5) | (a >>> 27);
            t += (b ^ c ^ d) + e + w[i] + -899497514;  // 0xCA62C1D6
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }

        // Adds the block result into the running state modulo 2^32, so blocks chain.
        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        // This also counts the padding blocks, which is harmless because finishDigest computes
        // bits before processing them.
        byteCount += 512;  // 64 bytes * 8
    }

    // Write the final hash (padding + last block)
    private final void finishDigest(byte[] out, int pos) {
        byte[] buf = buffer;
        // A null buffer means the digest was already finished. Only the stored hash words are
        // written again, giving the same 20 bytes.
        if (buf != null) {
            int len = bufferLength;
            // Message length in bits: the full blocks plus the leftover bytes, 8 bits each.
            long bits = byteCount + (len << 3);
            // Appends the single 1 bit that starts SHA-1 padding.
            buf[len++] = (byte) 0x80;
            // The 8-byte length needs offsets 56..63. With more than 56 bytes used, the block is
            // padded and processed first. For example, 60 leftover bytes become 61 with the
            // marker, so a whole extra block follows.
            if (len > 56) {
                while (len < 64) buf[len++] = 0;
                processBlock(buf, 0);
                len = 0;
            }
            while (len < 56) buf[len++] = 0;
            // Length as a 64-bit big-endian value, high word first.
            writeInt(buf, 56, (int) (bits >> 32));
            writeInt(buf, 60, (int) bits);
            processBlock(buf, 0);
            // Marks the state finished. A later updateDigest would throw until resetSha runs
            // again.
            buffer = null;
            schedule = null;
        }
        writeInt(out, pos, hash0);
        writeInt(out, pos + 4, hash1);
        writeInt(out, pos + 8, hash2);
        writeInt(out, pos + 12, hash3);
        writeInt(out, pos + 16, hash4);
    }

    // Produce the 20-byte digest
    private final byte[] digest() {
        // Finishes the current SHA-1 and returns its 20 bytes. The state must be reset before it
        // is reused.
        byte[] d = new byte[20];
        finishDigest(d, 0);
        return d;
    }

    // Update the hash incrementally
    private final void updateDigest(byte[] data, int pos, int len) {
        // First tops up a partly filled buffer. When the input cannot fill it, the copy at the end
        // simply appends.
        if (bufferLength > 0) {
            int space = 64 - bufferLength;
            // For example, in decrypt the 7 salt bytes leave bufferLength at 7. A 16-byte key is
            // less than the 57 free bytes, so it is appended and bufferLength becomes 23.
            if (len >= space) {
                System.arraycopy(data, pos, buffer, bufferLength, space);
                processBlock(buffer, 0);
                bufferLength = 0;
                pos += space;
                len -= space;
            }
        }
        // Whole 64-byte blocks are hashed straight from the input without copying.
        while (len >= 64) {
            processBlock(data, pos);
            pos += 64;
            len -= 64;
        }
        // The remaining 0..63 bytes wait in buffer for the next update or for finishDigest.
        System.arraycopy(data, pos, buffer, bufferLength, len);
        bufferLength += len;
    }

    private void incrementLoaded() {
        // The only writer of loaded, called once at the end of run(). Reaching 1 stops the splash
        // paint and opens openResource.
        loaded++;
    }

    // Read 32 bits big-endian
    private static int readInt(byte[] data, int off) {
        // Big-endian read with every byte masked, the inverse of writeInt.
        return ((data[off] & 0xFF) << 24) | ((data[off + 1] & 0xFF) << 16)
                | ((data[off + 2] & 0xFF) << 8) | (data[off + 3] & 0xFF);
    }

    // ====== Decryption entry ======
    /**
     * Decryption: SHA-1(salt + key) is the RC4 key -> RC4 decrypt -> verify hash -> plaintext
     * Raw byte layout: [version(1)] [salt(7)] [ciphertext: size(4) flags(4) data SHA-1(20)]
     */
    private byte[] decrypt(byte[] key, byte[] blob) {
        int totalLen = blob.length;
        // 36 is the smallest valid blob: 1 version byte, 7 salt bytes, 4 size bytes, 4 flag bytes
        // and a 20-byte tag. A shorter blob or a wrong first byte throws.
        if (totalLen >= 36 && blob[0] == magicByte) {
            resetSha();
            // Start the SHA-1 with the salt
            updateDigest(blob, 1, 7);
            // Append the key
            updateDigest(key, 0, key.length);
            // Initialise RC4 with the digest
            initRc4(digest());
            // Decrypt the data part: size + flags + payload + hash
            byte[] decrypted = new byte[totalLen - 8];
            // Everything after the 8-byte header is decrypted. For a 100-byte blob that is 92
            // bytes.
            rc4Crypt(blob, 8, decrypted, 0, totalLen - 8);
            // Recompute the hash for the integrity check
            resetSha();
            // The tag covers the 8 plain header bytes and the decrypted bytes before the tag. For
            // a 100-byte blob that is 100 - 28 = 72 bytes, with the tag at decrypted[72..91].
            updateDigest(blob, 0, 8);
            updateDigest(decrypted, 0, totalLen - 28);
            byte[] hash = digest();
            for (int i = 0; i < 20; i++) {
                // Any differing byte throws, and loadKey turns the exception into a null result.
                if (hash[i] != decrypted[totalLen - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            // The first decrypted int sizes the result array, and the second must be -1.
            int payloadLen = readInt(decrypted, 0);
            int marker = readInt(decrypted, 4);
            // The array is allocated before the marker test, so a negative size throws
            // NegativeArraySizeException first.
            byte[] result = new byte[payloadLen];
            if (marker != -1) throw new IllegalArgumentException();
            // Copies totalLen - 36 bytes, everything between the two header ints and the tag. If
            // payloadLen is smaller the copy throws, and if it is larger the tail stays zero.
            System.arraycopy(decrypted, 8, result, 0, totalLen - 36);
            return result;
        }
        throw new IllegalArgumentException();
    }

    // ---- Members ----

    private byte magicByte = 0x02;
    /**
     * Stays 0 while the splash runs and becomes 1 once run() ends. paint and openResource both
     * test it.
     */
    private static int loaded = 0;

    // Decode the key and decrypt the embedded data
    private byte[] loadKey() {
        try {
            // Builds a 16-byte key from two 8-character strings passed through decodeString. If
            // either gives fewer than 8 bytes, arraycopy throws and null is returned.
            byte[] buf = new byte[16];
            System.arraycopy(decodeString("g3<7124@").getBytes(), 0, buf, 0, 8);
            System.arraycopy(decodeString("f92f>7d2").getBytes(), 0, buf, 8, 8);
            // decrypt throws on any length, version, tag or marker failure. All of those end in
            // the catch below.
            return decrypt(buf, encryptedData);
        } catch (Exception e) {
            // null tells loadAssets that decryption failed, and its catch then ends the MIDlet.
            return null;
        }
    }
}

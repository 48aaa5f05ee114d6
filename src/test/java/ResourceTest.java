/*
 * Checks the resource loader inside the emulated MIDlet: the text table and text blocks, object
 * types and names, a scene's sprites, and the recolouring of a PNG's palette. The first test holds
 * the GameState lock while it swaps the text block and the sprites. It ends by going to the
 * current scene again, so later tests see that scene's own resources.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourceTest {
    @Test
    public void textBlocksObjectsAndSpritesLoad() throws Exception {
        Emulator.start();
        synchronized (GameState.class) {
            assertEquals("Szene 0, Text 12", ResourceLoader.textTable[12]);
            ResourceLoader.clearTexts();
            ResourceLoader.loadTextBlock(20);
            assertEquals("Szene 20, Text 10", GameState.getText(10));
            // An id past the loaded block reads as null, which is the condition that stops
            // IntroScreen's loop over its texts.
            assertNull(GameState.getText(99));

            assertEquals(2, GameState.objectType(8960));
            assertEquals("Ausgang 768", GameState.objectName(768));
            assertEquals(4, GameState.objectType(43));

            ResourceLoader.loadSprites(7, 100, 100, 100, 100);
            assertEquals(176, ResourceLoader.sprites[0].getWidth());
            for (int i = 1; i < 10; i++) {
                assertNotNull("sprite " + i, ResourceLoader.sprites[i]);
            }
            GameState.gotoScene(GameState.currentScene);
        }
    }

    @Test
    public void recolorPngChangesThePaletteAndKeepsThePngValid() throws Exception {
        Emulator.start();
        byte[] png = readResourcePng();
        // The recoloured copy must keep the same chunk layout, so the PLTE offset found in it also
        // points into the source PNG at the comparison below.
        byte[] recolored = ResourceLoader.recolorPng(png, 0, png.length, 50, 100, 100, 100);
        // The palette's first entry 0xe0e0e0 spreads around 64 by 50 %: (224 - 64) / 2 + 64 = 144.
        int plte = indexOf(recolored, ResourceLoader.plteChunkType);
        assertEquals(144, recolored[plte + 4] & 0xff);
        // Comparing with the source byte at the same offset shows that the palette entry really
        // changed, and didn't just happen to be 144 already.
        assertTrue(png[plte + 4] != recolored[plte + 4]);
        assertNotNull(Image.createImage(recolored, 0, recolored.length));
        // Sixteen zero bytes lack the PNG signature, so the recolouring gives null instead of
        // bytes.
        assertNull("not a PNG", ResourceLoader.recolorPng(new byte[16], 0, 16, 50, 100, 100, 100));
    }

    private static byte[] readResourcePng() throws Exception {
        InputStream in = ResourceTest.class.getResourceAsStream("/updownarrows.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input is read byte by byte up to -1 because the resource's length isn't known ahead.
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        // Gives the first offset at which pattern matches, or -1; here it finds the PLTE chunk
        // type.
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (ResourceLoader.matchesAt(data, i, pattern)) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Loads game data from JAR resources into static fields that the rest of the game reads, and saves
 * and restores game state and settings through Storage. loadIndexTables and loadImageIds must run
 * before loadSprites, which reads imageIds and imageEntries without null checks. loadIndexTables
 * must also run before loadTextBlock and loadDefaultTexts. Sprites come from one packed "/images"
 * blob that is read once and sliced by the index. A palette PNG can be recolored by rewriting its
 * palette chunk and its checksum. Most loaders swallow exceptions and leave fields null or partly
 * filled, but loadImages rethrows.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Central resource loader: loads images, texts and objects from JAR resources,
 * and saves and loads the game state and settings.
 */
public final class ResourceLoader {

    /**
     * Never read as state; it only supplies a Class for getResourceAsStream.
     */
    private static ResourceLoader instance = new ResourceLoader();

    // Core always-loaded images
    public static Image titleImage = null;
    public static Image logoImage = null;
    public static Image actionIconsImage = null;
    public static Image typeIconsImage = null;
    public static Image arrowsImage = null;

    // Image handling
    private static int[] imageIds = null;
    public static Image[] sprites = null;
    public static byte[] textIds = null;
    public static String[] texts = null;
    public static byte[] textIdTable = null;
    public static String[] textTable = null;
    public static short[] objectIds = null;
    public static String[] objectNames = null;
    public static byte[] objectTypes = null;

    private static DataInputStream imageIndexStream = null;
    private static DataInputStream textStream = null;
    private static byte[] imageData = null;
    /**
     * Each entry packs a byte size in the high 16 bits and a lookup key in the low 16 bits.
     * loadSprites matches image ids against the low half, and sumImageOffsets derives positions
     * from the sizes.
     */
    private static int[] imageEntries = null;
    /**
     * An offset into imageData, not into the raw "/images" stream, because readResource drops the
     * leading 4-byte length.
     */
    private static int imageDataStart = 0;
    private static byte[] textKeys = null;
    private static int[] textOffsets = null;

    /**
     * Only drops the array reference; imageData stays cached, so a later loadSprites does not
     * reread the blob.
     */
    public static final void clearSprites() {
        sprites = null;
        System.gc();
    }

    public static final void clearTexts() {
        textIds = null;
        texts = null;
        System.gc();
    }

    /** Load an array of PNG images from a JAR resource. */
    public static final Image[] loadImages(String resourceName) {
        // Expected layout: a short count, count short sizes, then the images back to back. One
        // buffer sized to the largest image is reused for each image.
        try {
            DataInputStream dis = new DataInputStream(
                    instance.getClass().getResourceAsStream(resourceName));
            int count = dis.readShort();
            int[] imageSizes = new int[count];
            Image[] images = new Image[count];
            int maxSize = 0;
            for (int i = 0; i < count; i++) {
                imageSizes[i] = dis.readShort();
                if (imageSizes[i] > maxSize) {
                    maxSize = imageSizes[i];
                }
            }
            byte[] buf = new byte[maxSize];
            for (int i = 0; i < imageSizes.length; i++) {
                int offset = 0;
                int bytesRead;
                // A single read call may return fewer bytes than asked for, so reading repeats
                // until the image is complete or the stream ends.
                do {
                    bytesRead = dis.read(buf, offset, imageSizes[i] - offset);
                    offset += bytesRead;
                } while (bytesRead != -1 && offset < imageSizes[i]);
                images[i] = Image.createImage(buf, 0, imageSizes[i]);
            }
            dis.close();
            System.gc();
            return images;
        } catch (Throwable t) {
            // Propagates the original throwable, checked or not, without wrapping it. The throw
            // form lets the method end without a return value.
            throw rethrow(t);
        }
    }

    public static final void loadCoreImages() {
        // The images load in order, so a failure leaves that image and every later one null while
        // the earlier ones stay loaded.
        try {
            titleImage = Image.createImage("/title.png");
            logoImage = Image.createImage("/logo.png");
            actionIconsImage = Image.createImage("/actionicons.png");
            typeIconsImage = Image.createImage("/typeicons.png");
            arrowsImage = Image.createImage("/updownarrows.png");
        } catch (Exception e) {
            // ignore image load failures
        }
    }

    public static final void loadIndexTables() {
        try {
            imageIndexStream = new DataInputStream(
                    instance.getClass().getResourceAsStream("/images"));
            // Skips the length prefix that readResource later uses to size the blob.
            imageIndexStream.readInt();
            int count = imageIndexStream.readUnsignedShort();
            imageEntries = new int[count];
            for (int i = 0; i < count; i++) {
                int off = imageIndexStream.readUnsignedShort();
                int sz  = imageIndexStream.readUnsignedShort();
                imageEntries[i] = (sz << 16) | (off & 0xFFFF);
            }
            // Counts the 2-byte entry count plus 4 bytes per entry, measured after the length
            // prefix. With 3 entries the image bytes start at 14.
            imageDataStart = count * 4 + 2;
            imageIndexStream.close();

            textStream = new DataInputStream(
                    instance.getClass().getResourceAsStream("/texts"));
            // Text index layout: an unsigned short count, then for each block a key byte and an
            // int byte offset into "/texts".
            int textCount = textStream.readUnsignedShort();
            textKeys = new byte[textCount];
            textOffsets = new int[textCount];
            for (int i = 0; i < textCount; i++) {
                byte key = textStream.readByte();
                int offset = textStream.readInt();
                textKeys[i] = key;
                textOffsets[i] = offset;
            }
            textStream.close();
        } catch (Exception e) {
            // ignore load failures
        }
    }

    public static final void loadImageIds() {
        try {
            DataInputStream dis = new DataInputStream(
                    instance.getClass().getResourceAsStream("/imgids"));
            int count = dis.readUnsignedShort();
            imageIds = new int[count];
            for (int i = 0; i < count; i++) {
                imageIds[i] = dis.readInt();
            }
            dis.close();
        } catch (Exception e) {
            // ignore load failures
        }
    }

    /**
     * Image bodies sit back to back in index order, so entry n starts at base plus the sizes of
     * entries 0 to n-1. With base 14 and sizes 100 and 250, entry 2 starts at 364.
     */
    private static int sumImageOffsets(int base, int count) {
        int sum = base;
        for (int i = 0; i < count; i++) {
            sum += imageEntries[i] >> 16;
        }
        return sum;
    }

    /**
     * The resource starts with an int length followed by that many bytes. A failure before
     * allocation returns null. A failure during readFully returns the allocated array, possibly
     * only partly filled.
     */
    private static byte[] readResource(String resourceName) {
        byte[] data = null;
        try {
            DataInputStream dis = new DataInputStream(
                    instance.getClass().getResourceAsStream(resourceName));
            data = new byte[dis.readInt()];
            dis.readFully(data);
            dis.close();
        } catch (Exception e) {
            // ignore load failures
        }
        return data;
    }

    /** Create an image, recolored unless r, g and b are all 100. */
    public static final Image createRecoloredImage(byte[] data, int offset, int size,
            int contrast, int r, int g, int b) {
        // 100 means an unchanged channel; in that case contrast is ignored too.
        if (r == 100 && g == 100 && b == 100) {
            return Image.createImage(data, offset, size);
        }
        byte[] recolored = recolorPng(data, offset, size, contrast, r, g, b);
        return Image.createImage(recolored, 0, recolored.length);
    }

    /**
     * Load all sprites for a given scene with RGB recoloring.
     * Applies a contrast adjustment and per-channel RGB scaling.
     */
    public static final void loadSprites(int sceneId, int contrast,
            int r, int g, int b) {
        // There are only ten slots. An eleventh matching id throws inside the try and ends loading
        // with the first ten kept.
        sprites = new Image[10];
        int imageCount = imageIds.length;
        int spriteIndex = 0;

        // Read once and kept for later scenes. recolorPng works on copies, so the cached bytes
        // keep their original colors.
        if (imageData == null) {
            imageData = readResource("/images");
        }

        try {
            for (int i = 0; i < imageCount; i++) {
                // Low byte of an image id selects the scene; its high 16 bits name the index entry.
                if ((imageIds[i] & 0xFF) == sceneId) {
                    int totalEntries = imageEntries.length;
                    int entryIdx;
                    // A linear search for the entry whose key equals the id's high 16 bits. When
                    // nothing matches, entryIdx ends at totalEntries.
                    for (entryIdx = 0; entryIdx < totalEntries; entryIdx++) {
                        if (imageIds[i] >> 16 == (imageEntries[entryIdx] & 0xFFFF)) break;
                    }
                    if (entryIdx < totalEntries) {
                        sprites[spriteIndex] = createRecoloredImage(
                                imageData,
                                sumImageOffsets(imageDataStart, entryIdx),
                                imageEntries[entryIdx] >> 16,
                                contrast, r, g, b);
                    }
                    // Advances even when no entry matched. Slot positions therefore follow the
                    // order of the scene's ids, and an unmatched id leaves a null slot.
                    spriteIndex++;
                }
            }
        } catch (Exception e) {
            // ignore load failures
        }
    }

    public static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    public static final byte[] plteChunkType = {80, 76, 84, 69};

    /**
     * Recolors a PNG palette image in memory.
     * Modifies RGB palette based on contrast adjustments and scales values.
     */
    public static final byte[] recolorPng(byte[] data, int offset, int size,
            int contrast, int r, int g, int b) {
        // Returns null when the bytes at offset do not start with the PNG signature.
        if (matchesAt(data, offset, pngSignature)) {
            // Works on a copy so the shared source bytes are never changed.
            byte[] pngData = new byte[size];
            for (int i = 0; i < size; i++) {
                pngData[i] = data[offset + i];
            }

            int chunkSize = 0;
            int paletteStart = 0;
            // Starts right after the 8-byte signature. Each chunk is a 4-byte length, a 4-byte
            // type, the data and a 4-byte CRC, so stepping by length plus 12 lands on the next
            // chunk.
            int pos = 8;

            // Find PLTE chunk
            while (pos < size) {
                // Big-endian length. The top byte is not masked because it is shifted into the
                // sign position anyway.
                chunkSize = (pngData[pos] << 24) + ((pngData[pos + 1] & 0xFF) << 16)
                        + ((pngData[pos + 2] & 0xFF) << 8) + (pngData[pos + 3] & 0xFF);
                if (matchesAt(pngData, pos + 4, plteChunkType)) {
                    paletteStart = pos;
                    break;
                }
                pos += chunkSize + 12;
            }

            // If PLTE found, apply contrast adjustment and color scaling
            if (paletteStart > 0) {
                // Each palette entry is three bytes, red, green and blue.
                int colorCount = chunkSize / 3;
                // Skips the chunk's length and type fields to reach the first palette entry.
                int idx = paletteStart + 8;
                for (int i = 0; i < colorCount; i++) {
                    int origR = pngData[idx] & 255;
                    int origG = pngData[idx + 1] & 255;
                    int origB = pngData[idx + 2] & 255;
                    // Spreads the value around 64 by contrast percent, then scales by the
                    // channel percent: 200 with contrast 50 and r 100 gives (136 * 50 / 100 +
                    // 64) = 132.
                    int newR = ((origR - 64) * contrast / 100 + 64) * r / 100;
                    int newG = ((origG - 64) * contrast / 100 + 64) * g / 100;
                    int newB = ((origB - 64) * contrast / 100 + 64) * b / 100;
                    // Results are clamped to one byte. For example, 255 with contrast 150 and r
                    // 100 gives 191 * 150 / 100 + 64 = 350, which clamps to 255. A value of 0 with
                    // contrast 200 gives -64, which clamps to 0.
                    pngData[idx] = (byte) Math.min(Math.max(newR, 0), 255);
                    pngData[idx + 1] = (byte) Math.min(Math.max(newG, 0), 255);
                    pngData[idx + 2] = (byte) Math.min(Math.max(newB, 0), 255);
                    idx += 3;
                }

                // Recompute CRC
                long crc = computeCrc(pngData, paletteStart + 4, chunkSize + 4);
                pngData[idx] = (byte) (crc >>> 24 & 255L);
                pngData[idx + 1] = (byte) (crc >>> 16 & 255L);
                pngData[idx + 2] = (byte) (crc >>> 8 & 255L);
                pngData[idx + 3] = (byte) (crc & 255L);
            }
            return pngData;
        }
        return null;
    }

    /**
     * No bounds check: a pattern running past the end of data throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final boolean matchesAt(byte[] data, int offset, byte[] pattern) {
        int len = pattern.length;
        for (int i = 0; i < len; i++) {
            if (data[offset + i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Built lazily on the first computeCrc call and reused afterwards.
     */
    private static int[] crcTable = null;

    /**
     * Computes CRC32 using a lookup table.
     * Used for PNG chunk checksums.
     */
    private static long computeCrc(byte[] data, int offset, int length) {
        // The table uses the reflected CRC-32 polynomial 0xEDB88320, the form that PNG chunk
        // checksums use.
        if (crcTable == null) {
            crcTable = new int[256];
            for (int i = 0; i < 256; i++) {
                int crc = i;
                int bit = 8;
                while (--bit >= 0) {
                    if ((crc & 1) != 0)
                        crc = 0xedb88320 ^ crc >>> 1;
                    else
                        crc = crc >>> 1;
                }
                crcTable[i] = crc;
            }
        }

        // Starts from all ones and returns the complement, masked to an unsigned 32-bit value in a
        // long.
        int crc = -1;
        while (--length >= 0) {
            // Shift binds tighter than XOR, so this is table[index] ^ (crc >>> 8).
            crc = crcTable[(crc ^ data[offset++]) & 255] ^ crc >>> 8;
        }
        return ~crc & 0xffffffffL;
    }

    public static final void loadTextBlock(int blockId) {
        // Runs before the try, so textKeys still null here throws NullPointerException to the
        // caller.
        int totalBlocks = textKeys.length;
        int index = 0;
        try {
            // When no key equals blockId, nothing is read and textIds and texts keep their
            // previous values.
            for (; index < totalBlocks && textKeys[index] != blockId; index++);
            if (index < totalBlocks) {
                textStream = new DataInputStream(
                        instance.getClass().getResourceAsStream("/texts"));
                // Offsets count from the start of "/texts", so the stream is reopened and read
                // forward; readFully, unlike skip, never stops short.
                textStream.readFully(new byte[textOffsets[index]]);
                // Block layout: a signed byte count, then for each text an id byte and a
                // modified-UTF-8 string.
                int textCount = textStream.readByte();
                textIds = new byte[textCount];
                texts = new String[textCount];
                for (int i = 0; i < textCount; i++) {
                    textIds[i] = textStream.readByte();
                    texts[i] = textStream.readUTF();
                }
                textStream.close();
            }
        } catch (Exception e) {
            // ignore load failures
        }
    }

    /**
     * Moves block 0 into the lasting tables and clears the working pair, so later loadTextBlock
     * calls do not overwrite the defaults. If block 0 is absent, the tables take whatever textIds
     * and texts held before.
     */
    public static final void loadDefaultTexts() {
        loadTextBlock(0);
        textIdTable = textIds;
        textTable = texts;
        textIds = null;
        texts = null;
    }

    /**
     * Layout: an unsigned short count, then for each object a short id, a UTF name and a type
     * byte, held in three parallel arrays.
     */
    public static final void loadObjects() {
        try {
            DataInputStream dis = new DataInputStream(
                    instance.getClass().getResourceAsStream("/objects"));
            int count = dis.readUnsignedShort();
            objectIds = new short[count];
            objectNames = new String[count];
            objectTypes = new byte[count];
            for (int i = 0; i < count; i++) {
                objectIds[i] = dis.readShort();
                objectNames[i] = dis.readUTF();
                objectTypes[i] = dis.readByte();
            }
            dis.close();
        } catch (Exception e) {
            // ignore load failures
        }
    }

    // === Saved game state and settings ===

    public static final boolean hasSavedGame() {
        return Storage.exists("DDF3gamestate");
    }

    /**
     * The fields must be read in exactly the order saveGameState writes them. A failure partway
     * leaves the fields read so far changed and the rest untouched.
     */
    public static final void loadGameState() {
        byte[] data = Storage.read("DDF3gamestate");
        if (data != null) {
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                GameState.progress = dis.readByte();
                GameState.previousScene = dis.readByte();
                GameState.hintCount = dis.readByte();
                GameState.coins = dis.readByte();
                GameState.soundOn = dis.readBoolean();
                // Saved count must not exceed vars.length.
                int varCount = dis.readShort();
                for (int i = 0; i < varCount; i++) {
                    GameState.vars[i] = dis.readByte();
                }
                // Cleared before refilling so that a second load does not append to the entries
                // already held.
                GameState.inventory.removeAllElements();
                int inventoryCount = dis.readShort();
                for (int i = 0; i < inventoryCount; i++) {
                    GameState.inventory.addElement(new Short(dis.readShort()));
                }
                GameState.hiddenHotspots.removeAllElements();
                int hiddenCount = dis.readShort();
                for (int i = 0; i < hiddenCount; i++) {
                    GameState.hiddenHotspots.addElement(new Short(dis.readShort()));
                }
            } catch (Exception e) {
                // ignore load failures
            }
        }
    }

    /**
     * The record is built fully in memory before Storage.write. A failure while building it
     * therefore leaves any earlier saved record in place.
     */
    public static final void saveGameState() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // writeByte keeps only the low 8 bits, so values outside the byte range do not survive
            // a save and load.
            dos.writeByte(GameState.progress);
            dos.writeByte(GameState.previousScene);
            dos.writeByte(GameState.hintCount);
            dos.writeByte(GameState.coins);
            dos.writeBoolean(GameState.soundOn);
            int varCount = GameState.vars.length;
            // The count is written so loadGameState knows how many var bytes follow.
            dos.writeShort((short) varCount);
            for (int i = 0; i < varCount; i++) {
                dos.writeByte(GameState.vars[i]);
            }
            int inventoryCount = GameState.inventory.size();
            dos.writeShort((short) inventoryCount);
            for (int i = 0; i < inventoryCount; i++) {
                dos.writeShort(((Short) GameState.inventory.elementAt(i)).shortValue());
            }
            int hiddenCount = GameState.hiddenHotspots.size();
            dos.writeShort((short) hiddenCount);
            for (int i = 0; i < hiddenCount; i++) {
                dos.writeShort(((Short) GameState.hiddenHotspots.elementAt(i)).shortValue());
            }
            Storage.write("DDF3gamestate", baos.toByteArray());
        } catch (Exception e) {
            // ignore save failures
        }
    }

    /**
     * The settings record is a single volume byte.
     */
    public static final void saveSettings() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte(SoundPlayer.getVolume());
            Storage.write("DDF3settings", baos.toByteArray());
        } catch (Exception e) {
            // ignore save failures
        }
    }

    public static final void loadSettings() {
        byte[] data = Storage.read("DDF3settings");
        if (data != null) {
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                byte vol = dis.readByte();
                // Zero or negative stored values are ignored, which keeps the current volume
                // level.
                if (vol > 0) {
                    SoundPlayer.setVolumeLevel(vol);
                }
            } catch (Exception e) {
                // ignore load failures
            }
        }
    }

    public static final void initAudio(MIDlet midlet) {
        // 7 MIDI tracks and no WAV tracks; the loop below must use the same count.
        SoundPlayer.init(midlet, 7, 0);

        for (int i = 0; i < 7; i++) {
            SoundPlayer.prepareTrack(i);
        }
    }

    /**
     * The unchecked cast to the type variable lets any Throwable, including checked exceptions,
     * leave through a method that declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

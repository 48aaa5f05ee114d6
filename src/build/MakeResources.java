/*
 * Generates the game's binary resource files from two space-separated text files and from code. It
 * produces the text blocks, the object table, an indexed image archive for 46 scenes, packed image
 * sets, single-image PNGs and seven MIDI tracks. main must run first, because it sets the static
 * output directory that every write call resolves names against. Each writer builds its bytes in
 * memory with DataOutputStream, so all numbers are big-endian, and then hands the finished array
 * to write. Every image comes from png and chunk as a two-colour palette PNG, and pack and
 * writeImages wrap those PNGs in length-prefixed containers.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes the game's resources into the build output: the texts and objects from the plain data
 * files, and blank placeholder art (flat palette PNGs) and one-note MIDI tracks in the formats
 * ResourceLoader and SoundPlayer2 read. Usage: java MakeResources.java DATA_DIR OUTPUT_DIR
 */
public class MakeResources {
    /**
     * Output directory, set by main before any write; write resolves every file name against it.
     */
    static File out;

    public static void main(String[] args) throws IOException {
        File data = new File(args[0]);
        out = new File(args[1]);
        // Creates any missing directories so the first write does not fail; an existing directory
        // is left as it is.
        out.mkdirs();
        writeTexts(new File(data, "texts.txt"));
        writeObjects(new File(data, "objects.txt"));
        writeImages();

        write("title.png", png(176, 208, 0x303850, 0x202838));
        write("logo.png", png(120, 40, 0xc0a060, 0x604020));
        write("actionicons.png", png(9 * 16, 16, 0x80a0c0, 0x203040));
        write("typeicons.png", png(5 * 16, 16, 0xc0c080, 0x404020));
        write("updownarrows.png", png(16, 8, 0xe0e0e0, 0x606060));
        // Five images in one file, in the order the reader takes them by index.
        write("mg_xhosa.dat", pack(png(176, 40, 0x605840, 0x302818), png(12, 12, 0xffff00, 0x806000),
                png(176, 24, 0x504838, 0x282018), png(14, 14, 0xc04040, 0x602020), png(8, 8, 0x40c040, 0x206020)));
        // 25 slots: 22 stone images, two small coloured ones and a full-screen 176 x 208 fill.
        byte[][] grave = new byte[25][];
        for (int i = 0; i < 22; i++) {
            // Each step adds 3 to every colour channel, so i = 21 gives 0x808080 + 0x3f3f3f =
            // 0xbfbfbf, with no carry between channels.
            grave[i] = png(18, 18, 0x808080 + i * 0x030303, 0x404040);
        }
        grave[22] = png(10, 10, 0xffd000, 0x806800);
        grave[23] = png(10, 10, 0x00d0ff, 0x006880);
        // Fill and border are equal, so this image is one solid colour.
        grave[24] = png(176, 208, 0x4c3806, 0x4c3806);
        write("mg_grave.dat", pack(grave));
        byte[] arrow = png(8, 8, 0xffffff, 0x808080);
        // The same bytes are packed four times, giving four identical entries.
        write("arrows.dat", pack(arrow, arrow, arrow, arrow));
        for (int t = 0; t < 7; t++) {
            // Tracks 0.mid to 6.mid play MIDI notes 60, 62, ... 72, two semitones apart.
            write(t + ".mid", midi(60 + t * 2));
        }
    }

    /**
     * Returns the lines of f split on single spaces into at most fields parts, so the last part
     * keeps any further spaces. Empty lines and lines starting with # are skipped.
     */
    static List<String[]> rows(File f, int fields) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(" ", fields));
            }
        }
        return rows;
    }

    /** A short block count, a byte key and int offset per block, then each block's texts. */
    static void writeTexts(File f) throws IOException {
        TreeMap<Integer, ByteArrayOutputStream> blocks = new TreeMap<>();
        TreeMap<Integer, Integer> counts = new TreeMap<>();
        // Each row is block number, text id and text; the text may contain spaces because split
        // stops at three parts.
        for (String[] r : rows(f, 3)) {
            int block = Integer.parseInt(r[0]);
            // The TreeMap keeps blocks in ascending number order, which fixes the order of both
            // the offset table and the data.
            ByteArrayOutputStream b = blocks.computeIfAbsent(block, k -> new ByteArrayOutputStream());
            DataOutputStream d = new DataOutputStream(b);
            // writeByte keeps only the low 8 bits, so ids, block numbers and per-block counts must
            // fit in a byte. writeUTF needs the text to encode in at most 65535 bytes.
            d.writeByte(Integer.parseInt(r[1]));
            d.writeUTF(r[2]);
            counts.merge(block, 1, Integer::sum);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeShort(blocks.size());
        // The first block starts after the 2-byte count and 5 bytes (byte key, int offset) per
        // block. Each offset points at that block's count byte, so the next one lies 1 + body size
        // further on: two blocks with a 20-byte first body give offsets 12 and 33.
        int offset = 2 + blocks.size() * 5;
        for (int block : blocks.keySet()) {
            d.writeByte(block);
            d.writeInt(offset);
            offset += 1 + blocks.get(block).size();
        }
        for (int block : blocks.keySet()) {
            // Count byte, then the id and UTF pairs collected above.
            d.writeByte(counts.get(block));
            blocks.get(block).writeTo(d);
        }
        write("texts", bytes.toByteArray());
    }

    /** A short count, then a short id, UTF name and byte type per object. */
    static void writeObjects(File f) throws IOException {
        // Rows are id, type, name, but each record is written as id, name, type.
        List<String[]> rows = rows(f, 3);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeShort(rows.size());
        for (String[] r : rows) {
            d.writeShort(Integer.parseInt(r[0]));
            d.writeUTF(r[2]);
            d.writeByte(Integer.parseInt(r[1]));
        }
        write("objects", bytes.toByteArray());
    }

    /**
     * "/images": an int length, a short count, a short key and short size per entry, then the
     * PNGs. "/imgids": a short count, then key << 16 | scene per image. Each scene 1..46 has a
     * background (slot 0) and nine sprites.
     */
    static void writeImages() throws IOException {
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        ByteArrayOutputStream images = new ByteArrayOutputStream();
        ByteArrayOutputStream ids = new ByteArrayOutputStream();
        DataOutputStream di = new DataOutputStream(index);
        DataOutputStream dd = new DataOutputStream(ids);
        // 46 scenes times 10 slots, matching the loops below.
        int count = 46 * 10;
        di.writeShort(count);
        dd.writeShort(count);
        // Keys run from 0 to 459 in write order, so key = (scene - 1) * 10 + slot.
        int key = 0;
        for (int scene = 1; scene <= 46; scene++) {
            for (int slot = 0; slot < 10; slot++) {
                // Slot 0 is the 176 x 104 background with every channel in 0x40..0x7f; sprites use
                // 0x808080 | ..., which keeps every channel in 0x80..0xff.
                int hue = scene * 0x2f1b07;
                byte[] png = slot == 0
                        ? png(176, 104, 0x404040 | (hue & 0x7f7f7f), 0x202020)
                        : png(12, 12, 0x808080 | ((hue * slot) & 0x7f7f7f), 0x101010);
                di.writeShort(key);
                // Sizes are written as shorts, so each PNG must stay under 65536 bytes.
                di.writeShort(png.length);
                images.write(png);
                // Scene 2, slot 3 has key 13 and is stored as 13 << 16 | 2 = 0x000d0002.
                dd.writeInt(key << 16 | scene);
                key++;
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream da = new DataOutputStream(all);
        // The leading int is the byte length of everything after it: the index (2 + 460 * 4 = 1842
        // bytes) plus all the PNGs.
        da.writeInt(index.size() + images.size());
        index.writeTo(da);
        images.writeTo(da);
        write("images", all.toByteArray());
        write("imgids", ids.toByteArray());
    }

    /** A short count, a short size per image, then the images. */
    static byte[] pack(byte[]... pngs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // All sizes come before any data, so a reader finds image n at 2 + 2 * count plus the
        // sizes of images 0 to n-1.
        d.writeShort(pngs.length);
        for (byte[] p : pngs) {
            d.writeShort(p.length);
        }
        for (byte[] p : pngs) {
            d.write(p);
        }
        return bytes.toByteArray();
    }

    /** A palette PNG of one flat colour with a one-pixel border of another. */
    static byte[] png(int w, int h, int fill, int border) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Each scanline is a filter byte 0 followed by one palette index per pixel: 1 on the outer
        // ring, 0 inside, matching the PLTE order of fill then border.
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 1 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // deflate may fill buf several times; finish() lets finished() turn true once all the
        // input is compressed.
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.write(new byte[] {-119, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream dh = new DataOutputStream(ihdr);
        dh.writeInt(w);
        dh.writeInt(h);
        // Bit depth 8 and colour type 3 (palette), then the default compression, filter and
        // interlace methods.
        dh.write(new byte[] {8, 3, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        // Two RGB palette entries, each taking bits 16..23, 8..15 and 0..7 of its colour.
        chunk(d, "PLTE", new byte[] {(byte) (fill >> 16), (byte) (fill >> 8), (byte) fill,
                (byte) (border >> 16), (byte) (border >> 8), (byte) border});
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    /**
     * Writes one PNG chunk: body length, type, body, then a CRC-32 over type and body; the cast
     * keeps the low 32 bits of the unsigned CRC value.
     */
    static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    /** A format 0 MIDI file that plays one note for one beat. */
    static byte[] midi(int note) throws IOException {
        byte[] track = {0, (byte) 0xC0, 0, 0, (byte) 0x90, (byte) note, 100, (byte) 0x83, 0x60,
                (byte) 0x80, (byte) note, 0, 0, (byte) 0xFF, 0x2F, 0};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeBytes("MThd");
        // Six-byte header: format 0, one track, 480 ticks per quarter note.
        d.writeInt(6);
        d.writeShort(0);
        d.writeShort(1);
        d.writeShort(480);
        d.writeBytes("MTrk");
        // The length counts only the event bytes, not the MTrk tag or the length field.
        d.writeInt(track.length);
        d.write(track);
        return bytes.toByteArray();
    }

    static void write(String name, byte[] bytes) throws IOException {
        // Overwrites any existing file of that name; try-with-resources closes the stream even if
        // the write fails.
        try (FileOutputStream f = new FileOutputStream(new File(out, name))) {
            f.write(bytes);
        }
    }
}

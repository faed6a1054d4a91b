/*
 * Part of the server stand-in for the app's backend: makes the media files its data names.
 * Pictures are plain placeholder PNGs (one solid shape on a pale ground, colour and shape taken
 * from the file name); a game's APK is a minimal package whose binary AndroidManifest.xml carries
 * the game's package name, version and label; voice clips are silent MP3 frames; a video is a
 * few bytes of an MP4 header.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    private Media() {
    }

    // ---------------- PNG ----------------

    /** Width and height of a picture, by the kind its name tells. */
    static int[] dims(String name) {
        if (name.startsWith("banner")) {
            return new int[] {640, 260};
        }
        if (name.startsWith("tile") || name.startsWith("notice") || name.startsWith("message")) {
            return new int[] {320, 200};
        }
        if (name.startsWith("team_bg")) {
            return new int[] {480, 240};
        }
        if (name.contains("_shot")) {
            boolean portrait = name.endsWith("p");
            boolean big = name.contains("_b");
            int w = big ? 480 : 160;
            int h = big ? 720 : 240;
            return portrait ? new int[] {w, h} : new int[] {h, w};
        }
        if (name.startsWith("goods_big") || name.startsWith("quiz")) {
            return new int[] {400, 300};
        }
        return new int[] {96, 96};
    }

    /** A placeholder picture: a pale ground and one solid shape, both of a hue from the name. */
    static byte[] png(String name) {
        int[] d = dims(name);
        int w = d[0];
        int h = d[1];
        // MurmurHash3's finalizer mixes the hash, so that names one character apart (tile_1, tile_2)
        // get far-apart hues; the shape comes from bits apart from the hue's.
        int hash = name.hashCode();
        hash = (hash ^ (hash >>> 16)) * 0x85ebca6b;
        hash = (hash ^ (hash >>> 13)) * 0xc2b2ae35;
        hash ^= hash >>> 16;
        float hue = (hash >>> 16) / 65536f;
        int shape = (hash >>> 7) & 3;
        int fg = hsl(hue, 0.75f, 0.45f);
        int bg = hsl(hue, 0.6f, 0.9f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        int k = 0;
        float cx = w / 2f;
        float cy = h / 2f;
        float r = Math.min(w, h) * 0.35f;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - cx;
                float dy = y + 0.5f - cy;
                boolean in;
                switch (shape) {
                case 0: // circle
                    in = dx * dx + dy * dy <= r * r;
                    break;
                case 1: // square
                    in = Math.abs(dx) <= r && Math.abs(dy) <= r;
                    break;
                case 2: // triangle, point up
                    in = dy <= r && dy >= -r && Math.abs(dx) <= (dy + r) / 2;
                    break;
                default: // diamond
                    in = Math.abs(dx) + Math.abs(dy) <= r;
                }
                int c = in ? fg : bg;
                raw[k++] = (byte) (c >> 16);
                raw[k++] = (byte) (c >> 8);
                raw[k++] = (byte) c;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) {
            z.write(buf, 0, def.deflate(buf));
        }
        def.end();
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static int hsl(float h, float s, float l) {
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        int r = Math.round(255 * hue(p, q, h + 1f / 3));
        int g = Math.round(255 * hue(p, q, h));
        int b = Math.round(255 * hue(p, q, h - 1f / 3));
        return (r << 16) | (g << 8) | b;
    }

    private static float hue(float p, float q, float t) {
        if (t < 0) {
            t += 1;
        }
        if (t > 1) {
            t -= 1;
        }
        if (t < 1f / 6) {
            return p + (q - p) * 6 * t;
        }
        if (t < 1f / 2) {
            return q;
        }
        if (t < 2f / 3) {
            return p + (q - p) * (2f / 3 - t) * 6;
        }
        return p;
    }

    // ---------------- MP3 / MP4 ----------------

    /** About a second of silence: MPEG-1 Layer III frames, 32 kbit/s, 44.1 kHz, mono. */
    static byte[] mp3() {
        int frame = 144 * 32000 / 44100; // 104 bytes, no padding
        byte[] b = new byte[frame * 40];
        for (int i = 0; i < 40; i++) {
            b[i * frame] = (byte) 0xFF;
            b[i * frame + 1] = (byte) 0xFB;
            b[i * frame + 2] = (byte) 0x10;
            b[i * frame + 3] = (byte) 0xC0;
        }
        return b;
    }

    /** The few bytes of a video: an MP4 file-type box and an empty free box. */
    static byte[] mp4() {
        // Only an ftyp box and an empty free box are written, with no moov box or media data, so
        // unlike a real MP4 video no player can decode or play this file.
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp41"));
        b.putInt(8).put(ascii("free"));
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------- APK ----------------

    /** A minimal APK: a zip holding only a binary AndroidManifest.xml. */
    static byte[] apk(String pkg, int versionCode, String versionName, String label) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Only the manifest goes into the zip, with no signature entries, and Android's
            // package installer refuses an unsigned APK, so unlike a real game package this one
            // cannot be installed on a device.
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest(pkg, versionCode, versionName, label));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Android resource ids of the attributes used, and value types of Res_value.
    private static final int ATTR_LABEL = 0x01010001;
    private static final int ATTR_HAS_CODE = 0x0101000c;
    private static final int ATTR_MIN_SDK = 0x0101020c;
    private static final int ATTR_VERSION_CODE = 0x0101021b;
    private static final int ATTR_VERSION_NAME = 0x0101021c;
    private static final int ATTR_TARGET_SDK = 0x01010270;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_BOOLEAN = 0x12;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * The binary XML (AXML) of
     * {@code <manifest package versionCode versionName><uses-sdk minSdkVersion targetSdkVersion/>
     * <application label hasCode="false"/></manifest>}.
     */
    static byte[] manifest(String pkg, int versionCode, String versionName, String label) {
        // The attribute names with resource ids come first in the string pool, in the order of
        // the resource map.
        List<String> pool = new ArrayList<String>();
        String[] attrNames = {"label", "hasCode", "minSdkVersion", "versionCode", "versionName", "targetSdkVersion"};
        int[] attrIds = {ATTR_LABEL, ATTR_HAS_CODE, ATTR_MIN_SDK, ATTR_VERSION_CODE, ATTR_VERSION_NAME, ATTR_TARGET_SDK};
        for (String a : attrNames) {
            pool.add(a);
        }
        for (String s : new String[] {"android", ANDROID_NS, "package", "manifest", "uses-sdk", "application",
            pkg, versionName, label}) {
            if (!pool.contains(s)) {
                pool.add(s);
            }
        }
        int ns = pool.indexOf(ANDROID_NS);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(stringPool(pool));
        ByteBuffer map = le(8 + 4 * attrIds.length);
        map.putShort((short) 0x0180).putShort((short) 8).putInt(8 + 4 * attrIds.length);
        for (int id : attrIds) {
            map.putInt(id);
        }
        body.writeBytes(map.array());
        body.writeBytes(namespace(0x0100, pool.indexOf("android"), ns));
        body.writeBytes(startElement(pool.indexOf("manifest"), new int[][] {
            {-1, pool.indexOf("package"), pool.indexOf(pkg), TYPE_STRING, pool.indexOf(pkg)},
            {ns, pool.indexOf("versionCode"), -1, TYPE_INT_DEC, versionCode},
            {ns, pool.indexOf("versionName"), pool.indexOf(versionName), TYPE_STRING, pool.indexOf(versionName)}}));
        body.writeBytes(startElement(pool.indexOf("uses-sdk"), new int[][] {
            {ns, pool.indexOf("minSdkVersion"), -1, TYPE_INT_DEC, 8},
            {ns, pool.indexOf("targetSdkVersion"), -1, TYPE_INT_DEC, 23}}));
        body.writeBytes(endElement(pool.indexOf("uses-sdk")));
        body.writeBytes(startElement(pool.indexOf("application"), new int[][] {
            {ns, pool.indexOf("label"), pool.indexOf(label), TYPE_STRING, pool.indexOf(label)},
            {ns, pool.indexOf("hasCode"), -1, TYPE_INT_BOOLEAN, 0}}));
        body.writeBytes(endElement(pool.indexOf("application")));
        body.writeBytes(endElement(pool.indexOf("manifest")));
        body.writeBytes(namespace(0x0101, pool.indexOf("android"), ns));
        byte[] b = body.toByteArray();
        ByteBuffer doc = le(8 + b.length);
        doc.putShort((short) 0x0003).putShort((short) 8).putInt(8 + b.length).put(b);
        return doc.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A UTF-16 string pool chunk. */
    private static byte[] stringPool(List<String> strings) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            offsets[i] = data.size();
            String s = strings.get(i);
            ByteBuffer b = le(2 + 2 * s.length() + 2);
            b.putShort((short) s.length());
            for (char c : s.toCharArray()) {
                b.putChar(c);
            }
            b.putShort((short) 0);
            data.writeBytes(b.array());
        }
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        int header = 28;
        int stringsStart = header + 4 * strings.size();
        int size = stringsStart + data.size();
        ByteBuffer b = le(size);
        b.putShort((short) 0x0001).putShort((short) header).putInt(size);
        b.putInt(strings.size()).putInt(0).putInt(0).putInt(stringsStart).putInt(0);
        for (int o : offsets) {
            b.putInt(o);
        }
        b.put(data.toByteArray());
        return b.array();
    }

    private static byte[] namespace(int type, int prefix, int uri) {
        ByteBuffer b = le(24);
        b.putShort((short) type).putShort((short) 16).putInt(24).putInt(1).putInt(-1);
        b.putInt(prefix).putInt(uri);
        return b.array();
    }

    /** Each attribute: namespace (-1 = none), name, raw string (-1 = none), value type, value. */
    private static byte[] startElement(int name, int[][] attrs) {
        int size = 16 + 20 + 20 * attrs.length;
        ByteBuffer b = le(size);
        b.putShort((short) 0x0102).putShort((short) 16).putInt(size).putInt(1).putInt(-1);
        b.putInt(-1).putInt(name);
        b.putShort((short) 20).putShort((short) 20).putShort((short) attrs.length);
        b.putShort((short) 0).putShort((short) 0).putShort((short) 0);
        for (int[] a : attrs) {
            b.putInt(a[0]).putInt(a[1]).putInt(a[2]);
            b.putShort((short) 8).put((byte) 0).put((byte) a[3]).putInt(a[4]);
        }
        return b.array();
    }

    private static byte[] endElement(int name) {
        ByteBuffer b = le(24);
        b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1);
        b.putInt(-1).putInt(name);
        return b.array();
    }
}

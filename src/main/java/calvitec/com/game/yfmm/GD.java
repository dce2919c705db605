package calvitec.com.game.yfmm;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.loon.framework.android.game.core.LSystem;

/**
 * Reads the game's data files from the assets. Tables: big-endian u16 rows, u16 cols, then
 * rows*cols values (signed 16-bit, or bytes). A missing or short file is logged and gives an
 * empty table.
 */
class GD {
    static InputStream Open(String path) throws IOException {
        return LSystem.getActivity().getAssets().open(path.startsWith("/") ? path.substring(1) : path);
    }

    static int[][] CreateList(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Open(path)))) {
            int[][] t = new int[in.readUnsignedShort()][in.readUnsignedShort()];
            for (int[] r : t)
                for (int k = 0; k < r.length; k++) r[k] = in.readShort();
            return t;
        } catch (Exception e) {
            Log.e("GD", "cannot read " + path, e);
            return new int[0][0];
        }
    }

    static byte[][] CreateListByte(String path) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Open(path)))) {
            byte[][] t = new byte[in.readUnsignedShort()][in.readUnsignedShort()];
            for (byte[] r : t) in.readFully(r);
            return t;
        } catch (Exception e) {
            Log.e("GD", "cannot read " + path, e);
            return new byte[0][0];
        }
    }

    /** The whole asset as UTF-8 text (a leading BOM dropped), or null and a log line if missing. */
    static String ReadText(String path) {
        try (InputStream in = Open(path)) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
            String s = new String(o.toByteArray(), StandardCharsets.UTF_8);
            return s.startsWith("\uFEFF") ? s.substring(1) : s;
        } catch (Exception e) {
            Log.e("GD", "cannot read " + path, e);
            return null;
        }
    }
}

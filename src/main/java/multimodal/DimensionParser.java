/*
 * Turns comma-separated text into an android Rect and x-separated text into an android Size. Null
 * input, or the wrong number of parts, gives null.
 */
package multimodal;

import text.TextUtils2;

import android.graphics.Rect;

import java.util.List;

public abstract class DimensionParser {
    public static Rect parseRect(String value) {
        if (value == null) {
            return null;
        }
        List<String> parts = TextUtils2.split(value, new String[]{","});
        if (parts.size() != 4) {
            return null;
        }
        // Parts map in order to left, top, right and bottom, so parts 0, 0, 100, 50 give a 100 by
        // 50 rect. A non-numeric part makes Integer.parseInt throw NumberFormatException.
        return new Rect(
            Integer.parseInt(parts.get(0)),
            Integer.parseInt(parts.get(1)),
            Integer.parseInt(parts.get(2)),
            Integer.parseInt(parts.get(3))
        );
    }

    public static android.util.Size parseSize(String value) {
        if (value == null) {
            return null;
        }
        List<String> parts = TextUtils2.split(value, new String[]{"x"});
        if (parts.size() != 2) {
            return null;
        }
        // The first part is the width and the second is the height.
        return new android.util.Size(Integer.parseInt(parts.get(0)), Integer.parseInt(parts.get(1)));
    }
}

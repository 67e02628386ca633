/*
 * Turns a JSON field's color string into an Android color int, or returns the given default.
 */
package ads.core;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

public abstract class ColorParser {
    public static int parseColor(JSONObject json, String field, int defaultColor) {
        int retColor = defaultColor;
        String colorValue = json.optString(field);
        if (!TextUtils.isEmpty(colorValue)) {
            try {
                // Any throw, such as an unknown color name, is logged and leaves retColor at the
                // default.
                retColor = Color.parseColor(colorValue);
            } catch (Throwable e) {
                AdLog.error("JsonParser: Error parsing color " + colorValue);
            }
        }
        return retColor;
    }
}

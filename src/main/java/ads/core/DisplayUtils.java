/*
 * Gives the screen size in pixels as a Point of width and height, read from the context's display
 * metrics.
 */
package ads.core;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public abstract class DisplayUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}

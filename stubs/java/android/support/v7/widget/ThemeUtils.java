/**
 * Stand-in for android.support.v7.widget.ThemeUtils (old support library, not served by any
 * registry): reads a colour attribute from a context's theme.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The colour the theme gives attr, or 0 if the theme does not set it. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // A colour resource (e.g. a colour state list): read its default colour.
        if (value.resourceId != 0) {
            return context.getColor(value.resourceId);
        }
        return 0;
    }
}

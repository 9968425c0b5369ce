/*
 * Converts density-independent pixels to whole pixels for layout code.
 */
package com.jd.encounter.util;

import android.content.Context;

public class ScreenUtil {
    /**
     * dp to px with the context's display density, rounded.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dipValue * density + 0.5f);
    }
}

package org.melraren.votifantacalciofantamanager.Util;

import android.content.Context;

public class DensityUtil {

    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int convertToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

package com.garronia.animator.widget.button.util;

import android.content.Context;

/**
 * dp to pixel conversion for the animated buttons.
 */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

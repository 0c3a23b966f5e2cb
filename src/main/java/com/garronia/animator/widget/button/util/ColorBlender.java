package com.garronia.animator.widget.button.util;

import android.graphics.Color;

/**
 * Mixes two colors channel by channel.
 */
public class ColorBlender {

    /** fraction 0 gives from, 1 gives to, values between give the linear mix of each channel. */
    public static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}

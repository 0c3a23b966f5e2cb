package com.qihoo360.transfer.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * Turns on hardware accelerated drawing for a window.
 */
public class HardwareAccelerator {

    public static void enableHardwareAcceleration(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}

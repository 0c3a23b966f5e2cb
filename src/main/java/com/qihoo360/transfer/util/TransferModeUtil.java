package com.qihoo360.transfer.util;

/**
 * The transfer role chosen on the start screen: 2 for sending, 3 for receiving, 0 before a choice.
 */
public class TransferModeUtil {
    public static int mode = 0;

    public static void setMode(int newMode) {
        mode = newMode;
    }
}

package com.qihoo360.transfer.send;

import android.os.Environment;

import java.io.File;

/**
 * Where apps keep their private data on the phone.
 */
public class AppPaths {

    /**
     * The folder holding every app's data folder, "/data/data".
     */
    public static String getAppDataDir() {
        return new File(Environment.getDataDirectory(), "data").getPath();
    }
}

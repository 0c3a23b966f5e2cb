package com.qihoo360.transfer.appdata;

import com.qihoo360.transfer.recovery.RootAuthorizer;

/**
 * Whether apps' private data can be packed and sent along with them: it needs root access.
 */
public class AppDataSupport {

    public static boolean isAvailable() {
        return RootAuthorizer.isRootAvailable();
    }
}

/*
 * Service with no work of its own; onBind returns null, so no client can bind to it.
 */
package com.qihoo360.transfer.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

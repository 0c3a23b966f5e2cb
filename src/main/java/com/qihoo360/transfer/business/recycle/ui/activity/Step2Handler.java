/*
 * Handler for the step-two fragment: message code 0 triggers loading models if needed, and any
 * other code is ignored.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.Handler;
import android.os.Message;

class Step2Handler extends Handler {
    final AssessmentStep2Fragment fragment;

    Step2Handler(AssessmentStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.loadModelsIfNeeded();
                break;
        }
    }
}

/*
 * Background thread that posts one feedback report with fixed arguments: passiveId "0", type "00",
 * an empty subject and file name, and the message passed in as tag. The result of submitFeedback
 * is discarded.
 */
package com.qihoo360.transfer.feedback;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.List;

class FeedbackSendThread extends Thread {
    final FeedbackSender sender;
    final String tag;
    final List attachments;

    FeedbackSendThread(FeedbackSender sender, String tag, List attachments) {
        this.sender = sender;
        this.tag = tag;
        this.attachments = attachments;
    }

    public void run() {
        // A positive value lowers this thread's priority below the default, so the upload yields
        // to foreground work.
        android.os.Process.setThreadPriority(10);
        if (sender.context != null)
            new FeedbackPoster().submitFeedback(this.sender.context, "0", "00", "", this.tag, this.attachments, "");
        else
            Log.error("Customer", "feedback context == null");
    }
}

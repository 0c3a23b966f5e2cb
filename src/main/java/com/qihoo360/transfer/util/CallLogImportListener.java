/*
 * Imports call-log entries in two phases for the owning RecoverManager. onEntry appends each
 * delivered entry to the shared calls list and raises owner.callLogTotal; onComplete then walks
 * that list, inserting each entry through the CallLogManager singleton, raising owner.callLogDone
 * and reporting progress. Both phases read owner.cancelled and set owner.currentCategory to
 * CALLLOG, and onComplete sees only entries that onEntry added before it ran.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.calllog.CallLogListener;
import com.qihoo360.mobilesafe.businesscard.calllog.CallLogManager;
import com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

class CallLogImportListener implements CallLogListener {
    final RecoverManager owner;
    final ArrayList calls;
    final CallLogManager writer;
    final ContentResolver cr;

    CallLogImportListener(RecoverManager owner, ArrayList calls, CallLogManager writer, ContentResolver cr) {
        this.owner = owner;
        this.calls = calls;
        this.writer = writer;
        this.cr = cr;
    }

    @Override
    public void onComplete() {
        owner.currentCategory = FileCategory.CALLLOG;
        int total = calls.size();
        int inserted = 0;
        int completed = 0;
        // Cancellation is checked before each insert; returning here also skips the cached-count
        // update after the loop.
        for (CallLogEntry entry : (ArrayList<CallLogEntry>) calls) {
            if (owner.cancelled) {
                return;
            }
            completed++;
            owner.callLogDone++;
            inserted += CallLogManager.getInstance().insert(owner.context.getContentResolver(), entry);
            // Logs whenever the writer holds at least 400 calls, otherwise only after the last
            // entry.
            if (writer.getCalls().size() >= 400) {
                Log.e("CallLog", "Insert CallLog " + writer.describe(cr) + "  mCallLogSuccessedCount = " + owner.callLogDone);
            } else if (completed == total) {
                Log.e("CallLog", "Insert CallLog " + writer.describe(cr) + "  mCallLogSuccessedCount = " + owner.callLogDone);
            }
            if (owner.progressCallback != null) {
                // Share of this category's weight, e.g. 150 of 300 done with weight 200 gives 100;
                // currentProgress is not added here.
                int scaled = (int) (owner.callLogDone * owner.progressStep / total);
                owner.progressCallback.onProgress(owner.progressMax, scaled, owner.currentCategory, total,
                        owner.callLogDone, null);
            }
        }
        // Stores callLogDone, which counts entries processed, not the sum of insert results.
        ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CALLLOG, owner.callLogDone);
    }

    @Override
    public void onEntry(CallLogEntry entry, int count, int total) {
        // Entries delivered after cancellation are dropped and not counted.
        if (!owner.cancelled) {
            calls.add(entry);
            owner.callLogTotal++;
            owner.currentCategory = FileCategory.CALLLOG;
        }
    }
}

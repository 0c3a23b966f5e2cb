/*
 * Imports SMS entries one at a time for the owning RecoverManager and tracks how many landed.
 * onItem imports each entry through SmsManager and collects successful ones in owner.pendingList;
 * at each batch boundary or the last item it adds the size of SmsManager.filterSms over that list
 * to the static smsCounter, clears the list and caches the count in ReceiveDataCenter. Every call
 * also reports progress scaled to progressStep and stops the importer on cancellation; onCount
 * only reports progress.
 */
package com.qihoo360.transfer.util;

import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.sms.SmsImporter;
import com.qihoo360.mobilesafe.businesscard.sms.SmsListener;
import com.qihoo360.mobilesafe.businesscard.sms.SmsManager;
import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.LinkedHashSet;

class SmsImportListener implements SmsListener {
    final RecoverManager owner;
    final SmsManager sm;
    final LinkedHashSet ids;
    final int baseCount;
    final SmsImporter importer;

    SmsImportListener(RecoverManager owner, SmsManager sm, LinkedHashSet ids, int baseCount, SmsImporter importer) {
        this.owner = owner;
        this.sm = sm;
        this.ids = ids;
        this.baseCount = baseCount;
        this.importer = importer;
    }

    @Override
    public boolean onItem(SmsEntry sms, int current, int total) {
        int scaled;
        // completedCount and the category change happen even for a null entry, which skips import,
        // batching and saveDoneCount but still reports progress.
        owner.completedCount++;
        owner.currentCategory = FileCategory.SMS;
        if (sms != null) {
            // Entries of type 3 with an empty body are not imported, but still take part in
            // batching and count reporting.
            Boolean res = false;
            if (sms != null && (sms.type != 3 || !TextUtils.isEmpty(sms.body))
                    && owner.context.getContentResolver() != null) {
                res = sm.importSms(owner.context, sms, ids);
                // A failed import is added to smsCounter directly; a successful one waits in
                // pendingList for filtering.
                if (!res) {
                    RecoverManager.smsCounter++;
                }
            }
            if (res) {
                owner.pendingList.add(sms);
            }
            // Batches of 50 on the slow devices that isZteDevice and isLenovoDevice match, else
            // 100; e.g. with 100, a flush happens after items 100, 200 and the last one.
            int batchThreshold = (RecoverManager.isZteDevice() || RecoverManager.isLenovoDevice()) ? 50 : 100;
            // current is zero-based, so current + 1 == total marks the last item.
            if ((current + 1) % batchThreshold == 0 || current + 1 == total) {
                if (owner.pendingList.size() > 0) {
                    int filteredSize = sm.filterSms(owner.context, owner.pendingList).size();
                    // Turns logEnabled on when filtering keeps nothing, or only one message before
                    // the last batch; since the flag then stays true, this logs once until
                    // something resets it.
                    if (!TransferApplication.getInstance().logEnabled
                            && (filteredSize == 0 || (1 == filteredSize && current + 1 != total))) {
                        TransferApplication.getInstance().logEnabled = true;
                        Log.e("sms permission", "[1 param]  "
                                + TransferApplication.getInstance().logEnabled
                                + " size = " + filteredSize
                                + "currentCount=" + current
                                + "totalCount = " + total);
                    }
                    RecoverManager.smsCounter = RecoverManager.smsCounter + filteredSize;
                }
                // Cleared at every boundary, so each filterSms call sees only that batch's
                // imports.
                owner.pendingList.clear();
                ReceiveDataCenter.getInstance().setCachedCount(FileCategory.SMS, RecoverManager.smsCounter);
            }
            // Stores a one-based count, e.g. current 49 saves 50.
            owner.saveDoneCount(owner.currentCategory, current + 1);
        }
        if (owner.progressCallback != null) {
            // e.g. current 49, baseCount 0, total 200 and progressStep 400 give 98 added to
            // currentProgress.
            int processed = current + baseCount;
            scaled = (int) (processed * owner.progressStep / total);
            owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress + scaled,
                    owner.currentCategory, total, processed, null);
        }
        if (owner.cancelled) {
            importer.stop();
        }
        // Always returns false, whatever the import result.
        return false;
    }

    @Override
    public boolean onCount(SmsEntry sms, int count, int total) {
        // e.g. count 30 of total 120 with weight 400 adds 100 to currentProgress.
        int scaled = (int) (count * owner.progressStep / total);
        owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress + scaled,
                owner.currentCategory, total, count, null);
        return true;
    }
}

/*
 * Batches contact imports as a VcardCallback for the owning RecoverManager, without logging, and
 * calls onComplete itself once the final contact is saved. Each entry goes to the base class
 * first, then updates the owner's counters, triggers manager.save at 400 buffered cards or at the
 * last contact, reports progress, and on cancellation flushes the parser and closes the importer.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.vcard.VcardCallback;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardImporter;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardManager;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardParser;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

class ContactImportListenerQuiet extends VcardCallback {
    final RecoverManager owner;
    final VcardManager manager;
    final ContentResolver resolver;
    final VcardParser parser;
    final VcardImporter importer;

    ContactImportListenerQuiet(RecoverManager owner, VcardManager superManager, ContentResolver superResolver,
            ArrayList pending, VcardManager manager, ContentResolver resolver, VcardParser parser,
            VcardImporter importer) {
        super(superManager, superResolver, pending);
        this.owner = owner;
        this.manager = manager;
        this.resolver = resolver;
        this.parser = parser;
        this.importer = importer;
    }

    @Override
    public int onEntry(VcardEntry entry) {
        // Positive status counts toward contactSaved; otherwise the static processedCount
        // grows.
        int status = super.onEntry(entry);
        // These counters move for every entry, saved or not, so contactProgress tracks entries
        // handled rather than contacts written.
        owner.contactProgress++;
        owner.completedCount++;
        owner.currentCategory = FileCategory.CONTACT;
        if (status > 0) {
            owner.contactSaved++;
        } else {
            RecoverManager.processedCount++;
        }
        // A full batch of 400 cards is written, and the progress is recorded in ReceiveDataCenter
        // and through saveDoneCount.
        if (manager.getCards().size() >= 400) {
            manager.save(resolver);
            ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, owner.contactProgress);
            owner.saveDoneCount(owner.currentCategory, owner.contactProgress);
        } else if (owner.contactProgress == owner.contactTotal) {
            manager.save(resolver);
            ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, owner.contactProgress);
            owner.saveDoneCount(owner.currentCategory, owner.contactProgress);
            // Completion fires only when contactProgress reaches contactTotal exactly.
            onComplete();
        }
        if (owner.progressCallback != null) {
            // e.g. 100 of 400 contacts with weight 200 adds 50 to currentProgress.
            int scaled = (int) (owner.contactProgress * owner.progressStep / owner.contactTotal);
            owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress + scaled,
                    owner.currentCategory, owner.contactTotal, owner.contactProgress, null);
        }
        // Cancellation stops input by flushing the parser and closing the importer; the current
        // entry's status is still returned.
        if (owner.cancelled) {
            parser.flush();
            importer.close();
        }
        return status;
    }
}

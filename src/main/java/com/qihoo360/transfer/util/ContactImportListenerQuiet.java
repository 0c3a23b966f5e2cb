package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.vcard.VcardCallback;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardImporter;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardManager;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardParser;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

/**
 * Same counting, batching and progress as ContactImportListener without logging; it also calls
 * onComplete after the last contact is saved.
 */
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
        // Positive status counts toward contactsWithData; otherwise the static processedCount
        // grows.
        int status = super.onEntry(entry);
        owner.contactsProcessed++;
        owner.succeededCount++;
        owner.currentCategory = FileCategory.CONTACT;
        if (status > 0) {
            owner.contactsWithData++;
        } else {
            RecoverManager.processedCount++;
        }
        // Saves every 400 pending cards, or at the final expected contact, then publishes the
        // running count.
        if (manager.getCards().size() >= 400) {
            manager.save(resolver);
            ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, owner.contactsProcessed);
            RecoverManager.reportCount(owner, owner.currentCategory, owner.contactsProcessed);
        } else if (owner.contactsProcessed == owner.contactTotal) {
            manager.save(resolver);
            ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, owner.contactsProcessed);
            RecoverManager.reportCount(owner, owner.currentCategory, owner.contactsProcessed);
            // Completion fires only when contactsProcessed reaches contactTotal exactly.
            onComplete();
        }
        if (owner.progressCallback != null) {
            // e.g. 100 of 400 contacts with weight 200 adds 50 to progressBase.
            int scaled = (int) (owner.contactsProcessed * owner.progressWeight / owner.contactTotal);
            owner.progressCallback.onProgress(owner.progressTotal, owner.progressBase + scaled,
                    owner.currentCategory, owner.contactTotal, owner.contactsProcessed, null);
        }
        // After cancelling, the parser is flushed and the importer closed; the status is still
        // returned.
        if (owner.cancelled) {
            parser.flush();
            importer.close();
        }
        return status;
    }
}

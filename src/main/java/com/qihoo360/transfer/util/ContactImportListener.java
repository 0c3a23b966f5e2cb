/*
 * Saves contacts parsed from vCards in batches while reporting progress to the owning
 * RecoverManager. The base VcardCallback handles each entry first; onEntry then raises the owner's
 * contactProgress and completedCount, counts the result as saved or in the static processedCount,
 * and writes the buffered cards through manager.save once 400 are held or the last expected
 * contact arrives. After each entry it reports progress, and when owner.cancelled is set it
 * flushes the parser and closes the importer.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;

import com.qihoo360.mobilesafe.businesscard.vcard.VcardCallback;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardImporter;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardManager;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardParser;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.util.ArrayList;

class ContactImportListener extends VcardCallback {
    final RecoverManager owner;
    final VcardManager manager;
    final ContentResolver resolver;
    final VcardParser parser;
    final VcardImporter importer;

    ContactImportListener(RecoverManager owner, VcardManager superManager, ContentResolver superResolver,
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
        // The base class's status decides below whether this contact counts as saved.
        int status = super.onEntry(entry);
        owner.contactProgress++;
        owner.completedCount++;
        owner.currentCategory = FileCategory.CONTACT;
        // A positive status is a saved contact; zero or negative raises the static processedCount,
        // shared by every instance.
        if (status > 0) {
            owner.contactSaved++;
        } else {
            RecoverManager.processedCount++;
        }
        if (Config.debugMode) {
            Log.i("REC", "mSucceedCount =" + owner.completedCount);
        }
        // Writes buffered cards once 400 are held, or when contactProgress reaches contactTotal so
        // a smaller last batch is saved too; each save also stores contactProgress as the cached
        // and done count.
        if (manager.getCards().size() >= 400) {
            manager.save(resolver);
            ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, owner.contactProgress);
            owner.saveDoneCount(owner.currentCategory, owner.contactProgress);
            Log.i("REC", "mDealedContactCount =" + owner.contactProgress);
        } else if (owner.contactProgress == owner.contactTotal) {
            manager.save(resolver);
            ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, owner.contactProgress);
            owner.saveDoneCount(owner.currentCategory, owner.contactProgress);
            Log.i("REC", "mDealedContactCount =" + owner.contactProgress);
        }
        if (owner.progressCallback != null) {
            // Maps this category's progress onto its weight, e.g. 50 of 200 contacts with weight
            // 400 gives 100, added to currentProgress.
            int scaled = (int) (owner.contactProgress * owner.progressStep / owner.contactTotal);
            owner.progressCallback.onProgress(owner.progressMax, owner.currentProgress + scaled,
                    owner.currentCategory, owner.contactTotal, owner.contactProgress, null);
        }
        // On cancellation the parser is flushed and the importer closed, but this entry's status
        // is still returned.
        if (owner.cancelled) {
            parser.flush();
            importer.close();
        }
        return status;
    }
}

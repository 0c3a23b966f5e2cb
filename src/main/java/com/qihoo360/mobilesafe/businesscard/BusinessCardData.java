/*
 * Caches phone data per category for a transfer session. Each getter loads its list from a
 * provider or loader once, keeps it in a field, and returns that same list until releaseCache
 * nulls it. Six getters then call reportLoaded, which adds one to the category's LoadProgress
 * count per item; call logs and SMS are counted item by item in their callbacks instead. The count
 * methods return either the cached list's size (0 before loading) or the provider's live total.
 * exportSms also writes the SMS archive to the cache directory and records its size with
 * SendDataCenter.
 */
package com.qihoo360.mobilesafe.businesscard;

import android.content.Context;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.mobilesafe.businesscard.sms.SmsImporter;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.LoadProgress;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.qihoo360.transfer.util.TransferUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BusinessCardData implements BusinessCardSource {

    /**
     * Each cached list stays null until its getter first runs. releaseCache clears and nulls it,
     * so the next getter call reloads.
     */
    private ArrayList contactList;
    /**
     * The timestamps start at -1 and releaseCache sets them back to -1. The shown code writes no
     * other value to them.
     */
    private long contactsTimestamp = -1;

    private ArrayList smsBackup;

    private long smsTimestamp = -1;

    private ArrayList callLogs;
    private long callLogTimestamp = -1;
    
    private ArrayList albums;
    
    private ArrayList mediaFiles;
    private ArrayList photos;
    private ArrayList largeFiles;
    private ArrayList appPackages;
    private ArrayList bookmarks;
    
    /**
     * Read lazily by getContactGroups. reloadRecords nulls it to force a fresh read, while
     * releaseCache leaves it alone.
     */
    private Map contactGroups;
    
    /**
     * Cached by countSelectedAlbumItems, where 0 means not yet computed, so a real total of 0 is
     * recomputed on every call. releaseCache resets this count but not selectedAlbumSize.
     */
    private int selectedAlbumCount;
    private int selectedAlbumSize;
    
    /**
     * Loaded by getVcardEntries and, unlike the other lists, kept by releaseCache.
     */
    private ArrayList vcardEntries;
    
    private int[] sortIndex;
    
    /**
     * Package-private so SmsExportCallback can AND each record's result into it. exportSms sets it
     * true before exporting and passes the final value to pack.
     */
    boolean exportOk = false;
    
    private com.qihoo360.mobilesafe.businesscard.vcard.VcardManager contacts = com.qihoo360.mobilesafe.businesscard.vcard.VcardManager.getInstance();
    private com.qihoo360.mobilesafe.businesscard.sms.SmsManager smsProvider = com.qihoo360.mobilesafe.businesscard.sms.SmsManager.getInstance();
    private com.qihoo360.mobilesafe.businesscard.calllog.CallLogManager callLogProvider = com.qihoo360.mobilesafe.businesscard.calllog.CallLogManager.getInstance();
    private com.qihoo360.mobilesafe.businesscard.app.CardQuery fileScanner = com.qihoo360.mobilesafe.businesscard.app.CardQuery.getInstance();

    /**
     * Replaces mmssmsexport.zip in the cache directory. Any old file is deleted first, so null
     * data leaves no archive and records no size. On success the file length becomes the SMS
     * category size in SendDataCenter; a write failure is logged, and a close failure is ignored.
     */
    private void saveSmsArchive(final Context context, final byte[] smsZipData) {
        File outFile = new File(TransferUtils.getCacheDir(context), "mmssmsexport.zip");
        if (outFile.exists()) {
            outFile.delete();
        }
        if (smsZipData != null) {
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(outFile, false), 8192);
                out.write(smsZipData);
                out.flush();
                SendDataCenter.getInstance().setCategorySize(FileCategory.SMS, outFile.length());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("[genSmsFile]", "[Exception]" + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }

    /**
     * Adds the items just loaded to the category's LoadProgress count, which a count shown while
     * the category is still loading reads (call logs and SMS count theirs one by one).
     */
    private static void reportLoaded(com.qihoo360.transfer.ui.view.FileCategory category, List items) {
        // A null list adds nothing, and a list of 5 items adds 5 increments.
        for (int i = 0; items != null && i < items.size(); i++) {
            LoadProgress.incrementCount(category);
        }
    }

    /**
     * Counts entries of the bookmarks list, read as AudioFile, whose status is 1. Returns 0 until
     * getBookmarks has loaded the list.
     */
    @Override
    public int countSelectedRecords(final Context context) {
    	int count = 0;
        if(bookmarks != null){
        	Iterator iter = bookmarks.iterator();  
        	while (iter.hasNext()) { 
        		com.qihoo360.mobilesafe.businesscard.media.AudioFile file = (com.qihoo360.mobilesafe.businesscard.media.AudioFile) iter.next();
        		if(file.status == 1)
        			count++;
        	} 
        }
    	return count;
    }

	/**
	 * Reloads through MediaManager, then drops contactGroups so the next getContactGroups call
	 * reads the settings again.
	 */
	@Override
	public void reloadRecords(Context context) {
		com.qihoo360.mobilesafe.businesscard.media.MediaManager.reload(context);
		contactGroups = null;
	}
	
	@Override
	public Map getContactGroups(Context context) {
		if(contactGroups == null)
			contactGroups = com.qihoo360.mobilesafe.businesscard.settings.SettingsReader.readSettings(context);
		return contactGroups;
	}

	/**
	 * Loads the groups if needed, then sums the sizes of every group's list. Groups holding 3 and
	 * 2 items give 5, and a null or empty map gives 0.
	 */
	@Override
	public int countContactGroupItems(Context context) {
		int count = 0;
		getContactGroups(context);
		if(contactGroups != null)
			if(contactGroups.size() > 0){
				Iterator iter = contactGroups.entrySet().iterator();
				while (iter.hasNext()) {
			            Map.Entry entry = (Map.Entry) iter.next();
			            List val = (List)entry.getValue();
			            count += val.size();
			        }
			}
		return count;
	}

    /**
     * Loads the contacts once. If the manager is null the field stays null, so each later call
     * tries again and countContacts stays 0.
     */
    @Override
    public ArrayList getContacts(Context context) {
        if (contactList == null) {
            contactList = contacts != null ? contacts.loadContacts(context.getContentResolver()) : null;
            reportLoaded(com.qihoo360.transfer.ui.view.FileCategory.Contact, contactList);
        }
        return contactList;
    }
    
    /**
     * includeVideo only matters on the first load; later calls return the cached list whatever the
     * flag. Items are counted under the Video category.
     */
    @Override
    public ArrayList getMediaFiles(Context context,boolean includeVideo) {
        if (mediaFiles == null) {
        	mediaFiles = com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder.load(context.getContentResolver(),includeVideo);
        	reportLoaded(com.qihoo360.transfer.ui.view.FileCategory.Video, mediaFiles);
        }
        return mediaFiles;
    }

    /**
     * Clears each list before nulling it, so a caller still holding a returned list sees it empty,
     * and the next getter call reloads. Also resets sortIndex, the album count and the timestamps,
     * but keeps vcardEntries, contactGroups and selectedAlbumSize. System.gc only requests a
     * collection.
     */
    @Override
    
    public void releaseCache() {
        if (contactList != null) {
            Iterator it = contactList.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            contactList.clear();
            contactList = null;
        }
        if (smsBackup != null) {
            Iterator it = smsBackup.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            smsBackup.clear();
            smsBackup = null;
        }
        if (callLogs != null) {
            Iterator it = callLogs.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            callLogs.clear();
            callLogs = null;
        }
        
        if (albums != null) {
            Iterator it = albums.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            albums.clear();
            albums = null;
        }
        
        if (mediaFiles != null) {
            Iterator it = mediaFiles.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            mediaFiles.clear();
            mediaFiles = null;
        }
        
        if (photos != null) {
            Iterator it = photos.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            photos.clear();
            photos = null;
        }
        
        if (largeFiles != null) {
            Iterator it = largeFiles.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            largeFiles.clear();
            largeFiles = null;
        }
        
        if (appPackages != null) {
            Iterator it = appPackages.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            appPackages.clear();
            appPackages = null;
        }
        
        if (bookmarks != null) {
            Iterator it = bookmarks.iterator();
            while (it.hasNext()) {
                SelectableItem entry = (SelectableItem)(it.next());
            }
            bookmarks.clear();
            bookmarks = null;
        }
        
        sortIndex = null;
        selectedAlbumCount = 0;
        contactsTimestamp = -1;
        smsTimestamp = -1;
        callLogTimestamp = -1;
        System.gc();
    }
  

    /**
     * Loads all entries, passing null as the second argument, and caches them. Nothing counts
     * these entries in LoadProgress.
     */
    @Override
    public ArrayList getVcardEntries(Context context) {
        if (vcardEntries == null) {
            vcardEntries = (ArrayList) (contacts != null ? contacts.loadEntries(context.getContentResolver(),
                    (String)null) : null);
        }
        return vcardEntries;
    }

    /**
     * Returns the size of the cached contacts list, or 0 before getContacts runs.
     * countVcardEntries instead asks the provider on each call.
     */
    @Override
    public int countContacts(final Context context) {
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public int countVcardEntries(final Context context) {
        return contacts.getCount(context.getContentResolver());
    }

    /**
     * Runs only while smsBackup is null. The export streams records through SmsExportCallback into
     * the SmsImporter, which also updates exportOk. The count is then read and the packed bytes
     * are saved as the archive. The cached result is a one-element list holding an SmsSummary with
     * that count.
     */
    @Override
    public ArrayList exportSms(final Context context) {
        if (smsBackup == null) {
        	exportOk = true;
            final ArrayList result = new ArrayList();
            final com.qihoo360.mobilesafe.businesscard.sms.SmsManager smsManager = com.qihoo360.mobilesafe.businesscard.sms.SmsManager.getInstance();
            final SmsImporter progress = new SmsImporter(context);
            smsManager.export(new SmsExportCallback(this, progress), context.getContentResolver());
            int count = progress.getCount();
            saveSmsArchive(context, progress.pack(exportOk));
            final com.qihoo360.mobilesafe.businesscard.sms.model.SmsSummary summary = new com.qihoo360.mobilesafe.businesscard.sms.model.SmsSummary();
            summary.setCount(count);
            result.add(summary);
            smsBackup = result;
        }
        return smsBackup;
    }

    /**
     * Reads the count from the single summary that exportSms stores. Returns 0 before export or
     * after releaseCache.
     */
    @Override
    public int getExportedSmsCount(final Context context) {
        return smsBackup == null || smsBackup.size() == 0 ? 0 : (int)((com.qihoo360.mobilesafe.businesscard.sms.model.SmsSummary)smsBackup.get(0)).getCount();
    }

    @Override
    public int countSms(final Context context) {
        return smsProvider.getCount(context.getContentResolver());
    }

    /**
     * CallLogCollector appends each entry to result and advances the Calllog count, and result
     * becomes the cache.
     */
    @Override
    public ArrayList getCallLogs(final Context context) {
        if (callLogs == null) {
            final ArrayList result = new ArrayList();
            callLogProvider.load(context.getContentResolver(), new CallLogCollector(this, result));
            callLogs = result;
        }
        return callLogs;
    }

    @Override
    public int countCallLogList(final Context context) {
        return callLogs == null ? 0 : callLogs.size();
    }

    @Override
    public int countCallLogsInProvider(final Context context) {
        return callLogProvider.getCount(context.getContentResolver());
    }

    /**
     * Albums load once, but autoSelectLargeItems runs on every call, so any selection made since
     * the last call is replaced by the default one.
     */
    @Override
    public ArrayList getAlbums(Context context) {
        if (albums == null) {
            albums = com.qihoo360.mobilesafe.businesscard.media.AlbumFilter.loadAlbums(context);
        }
        autoSelectLargeItems(context);
        return albums;
    }
    
    /**
     * Expects albums to be loaded. For albums that AlbumFilter.shouldSelectAll accepts, every item
     * is checked and selectedCount equals the item count. Otherwise only items larger than 51200
     * (50 * 1024) are checked, and the album is checked if any item is; for example, sizes 10000,
     * 51200 and 60000 give one selected item. In that second branch, an album named WhatsApp
     * Images, in any case, ends fully unchecked with a count of 0.
     */
    public void autoSelectLargeItems(Context context) {
    	Iterator it = albums.iterator();
    	while (it.hasNext()) {
	        com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem album = (com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem)(it.next());
	        album.selectedCount = 0;
	        if(!com.qihoo360.mobilesafe.businesscard.media.AlbumFilter.shouldSelectAll(album)){
	        	List arr = album.getItems();
	        	album.setChecked(false);
	        	int length = arr.size();
		        for(int i=0;i<length;i++){
		        	SelectableItem item = (SelectableItem)(arr.get(i));
		        	if(item.getSize() > 50 * 1024){
		        		item.setChecked(true);
		        		album.selectedCount += 1;
		        		album.setChecked(true);
		        	}else{
		        		item.setChecked(false);
		        	}
		        }
		        if(album.name.equalsIgnoreCase("WhatsApp Images")){
		        	arr = album.getItems();
		        	album.setChecked(false);
		        	int wlength = arr.size();
		        	album.selectedCount = 0;
		        	for(int z=0;z<wlength;z++){
		        		SelectableItem zitem = (SelectableItem)(arr.get(z));
		        		zitem.setChecked(false);
		        	}
		        }
	        }else{
	        	List arr = album.getItems();
	        	album.setChecked(true);
	        	int length = arr.size();
		        for(int i=0;i<length;i++){
		        	SelectableItem item = (SelectableItem)(arr.get(i));
		        	item.setChecked(true);
		        	album.selectedCount += 1;
		        }
	        }
	    }
    }

    /**
     * Computes both album totals only while selectedAlbumCount is 0: the count comes from
     * TransferFileUtils.countSelectedSize and the size from countSelectedItems. Once the count is
     * nonzero, later selection changes are not seen until releaseCache resets it.
     */
    @Override
    public int countSelectedAlbumItems(Context context) {
        if (selectedAlbumCount == 0) {
        	selectedAlbumCount = TransferFileUtils.countSelectedSize(albums);
        	selectedAlbumSize = TransferFileUtils.countSelectedItems(albums);
        }
        return selectedAlbumCount;
    }

    /**
     * Returns the size cached by countSelectedAlbumItems, but stores and returns 0 when albums is
     * null or empty.
     */
    @Override
    public int sumSelectedAlbumSize(Context context) {
        if (albums == null) {
        	selectedAlbumSize = 0;
        } else if (albums.size() == 0) {
        	selectedAlbumSize = 0;
        }
        return selectedAlbumSize;
    }
    
    /**
     * Applies the same rule to the cached count: 0 when albums is null or empty, otherwise the
     * value from countSelectedAlbumItems, without recomputing.
     */
    @Override
    public int checkSelectedAlbumCount(Context context) {
    	if (albums == null) {
    		selectedAlbumCount = 0;
        } else if (albums.size() == 0) {
        	selectedAlbumCount = 0;
        }
    	return selectedAlbumCount;
    }

    @Override
    public void refreshContactIndex(final Context context) {
    	com.qihoo360.mobilesafe.businesscard.media.AlbumFilter.refresh(context);
    }

    @Override
    public int countMediaFiles(final Context context) {
        return mediaFiles == null ? 0 : mediaFiles.size();
    }

    @Override
    public void refreshMediaIndex(Context context) {
    	com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder.refresh(context);
    }

    /**
     * Loads and caches the photos list from MediaLoader and counts it under the Image category.
     * countCallLogRecords and countLoadedCallLogs both return this list's size.
     */
    @Override
    public ArrayList getCallLogRecords(Context context) {
        if (photos == null) {
        	photos = com.qihoo360.mobilesafe.businesscard.media.MediaLoader.load(context.getContentResolver());
        	reportLoaded(com.qihoo360.transfer.ui.view.FileCategory.Image, photos);
        }
        return photos;
    }

    @Override
    public int countCallLogRecords(Context context) {
    	return photos == null ? 0 : photos.size();
    }
    
    @Override
    public int countLoadedCallLogs(Context context) {
    	return photos == null ? 0 : photos.size();
    }
    
    /**
     * Fills largeFiles from CardQuery.queryApps once and counts the items under the App category.
     */
    @Override
    public ArrayList getLargeFiles(Context context) {
        if (largeFiles == null) {
        	largeFiles = fileScanner.queryApps(context,1,false,true);
        	reportLoaded(com.qihoo360.transfer.ui.view.FileCategory.App, largeFiles);
        }
        return largeFiles; 
    }

    @Override
    public int countLargeFiles(Context context) {
    	return largeFiles == null ? 0 : largeFiles.size();
    }
    
    /**
     * Loads the packages through MediaManager once and counts them under the Document category.
     */
    @Override
    public List getAppPackages(Context context) {
        if (appPackages == null) {
        	appPackages = com.qihoo360.mobilesafe.businesscard.media.MediaManager.loadPackages(context);
        	reportLoaded(com.qihoo360.transfer.ui.view.FileCategory.Document, appPackages);
        }
        return appPackages;
    }

    @Override
    public int countAppPackages(Context context) {
    	return appPackages == null ? 0 : appPackages.size();
    }
    
    /**
     * Loads the bookmarks once and counts them under Audio. countSelectedRecords walks this list.
     */
    @Override
    public ArrayList getBookmarks(Context context) {
        if (bookmarks == null) {
        	bookmarks = com.qihoo360.mobilesafe.businesscard.media.MediaManager.loadBookmarks(context.getContentResolver());
        	reportLoaded(com.qihoo360.transfer.ui.view.FileCategory.Audio, bookmarks);
        }
        return bookmarks;
    }

    @Override
    public int countBookmarks(Context context) {
    	return bookmarks == null ? 0 : bookmarks.size();
    }
}

/*
 * Declares the data source that the transfer code reads. It offers lazy getters that return one
 * category's records as a list, counters that report either a loaded list's size or a provider's
 * total, refresh and reload hooks, and releaseCache to drop everything loaded. BusinessCardData
 * implements it with lists cached until releaseCache.
 */
package com.qihoo360.mobilesafe.businesscard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface BusinessCardSource {

    public void reloadRecords(final Context context);
    
    public Map getContactGroups(final Context context);
    
    public int countContactGroupItems(final Context context);

	public int countSelectedRecords(final Context context);
	
    ArrayList getContacts(final Context context);
    
    public ArrayList getMediaFiles(final Context context,final boolean includeVideo);

    /**
     * In BusinessCardData, getters called after this reload from their providers.
     */
    public void releaseCache();
    
    ArrayList getVcardEntries(final Context context);
    
    /**
     * In BusinessCardData this counts the loaded contacts, while countVcardEntries queries the
     * provider.
     */
    int countContacts(final Context context);

    int countVcardEntries(final Context context);

    ArrayList exportSms(final Context context);
    
    int getExportedSmsCount(final Context context);
    
    int countSms(final Context context);
    
    ArrayList getCallLogs(final Context context);
    
    int countCallLogList(final Context context);
    
    int countCallLogsInProvider(final Context context);
    
    ArrayList getAlbums(final Context context);
    
    int countSelectedAlbumItems(final Context context);
    
    int sumSelectedAlbumSize(final Context context);
    
    int checkSelectedAlbumCount(final Context context);
    
    void refreshContactIndex(final Context context);
    
    int countMediaFiles(final Context context);

    void refreshMediaIndex(final Context context);

    ArrayList getCallLogRecords(final Context context);
    
    int countCallLogRecords(final Context context);
    
    int countLoadedCallLogs(final Context context);
    
    ArrayList getLargeFiles(final Context context);
    
    int countLargeFiles(final Context context);
    
    List getAppPackages(final Context context);
    
    int countAppPackages(final Context context);
    
    ArrayList getBookmarks(final Context context);
    
    int countBookmarks(final Context context);
}

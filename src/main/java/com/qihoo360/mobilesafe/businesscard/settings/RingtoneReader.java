/*
 * Collects the current default notification sound and the default ringtone as entries for a
 * settings backup.
 */
package com.qihoo360.mobilesafe.businesscard.settings;

import android.media.RingtoneManager;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.media.MediaManager;
import com.qihoo360.mobilesafe.businesscard.settings.entry.RingtoneEntry;

import java.util.ArrayList;
import java.util.List;

public class RingtoneReader{
    
    /**
     * Returns a new list holding zero to two entries, with the notification entry first and the
     * ringtone second. A type whose entry comes back null is skipped.
     */
    public static List<RingtoneEntry> readRingtones(){
        List<RingtoneEntry> ringtones = new ArrayList<RingtoneEntry>();
        TransferApplication application = TransferApplication.getInstance();
        RingtoneEntry entry = RingtoneEntry.fromRingtone(MediaManager.getDefaultRingtone(application, RingtoneManager.TYPE_NOTIFICATION));
        
        if (entry != null) {
            ringtones.add(entry);
        }
        
        entry = RingtoneEntry.fromRingtone(MediaManager.getDefaultRingtone(application, RingtoneManager.TYPE_RINGTONE));
        
        if (entry != null) {
            ringtones.add(entry);
        }
        
        return ringtones;
    }

}

/*
 * Gets the volume list from StorageUtil, scans it twice for the two labels, and sets
 * activity.activityLoaded once both scans are done.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Environment;

import com.qihoo360.transfer.util.EraseFileUtil;
import com.qihoo360.transfer.util.StorageUtil;
import com.qihoo360.transfer.util.StorageVolume;

import java.util.List;

/**
 * Adds file counts from the first mounted "SDCARD" volume and the first mounted "SDCARD_EXT"
 * volume into sdcardCount.
 */
class SdcardSizeThread extends Thread {
    SdcardSizeThread(EraseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        List<StorageVolume> volumes = StorageUtil.getVolumes(activity, false);
        
        // Each loop stops at the first mounted volume with the label. A matching volume whose size
        // is not positive adds nothing and ends the search without trying a later volume.
        for (StorageVolume volume : volumes) {
            if (Environment.MEDIA_MOUNTED.equals(volume.state) && "SDCARD".equals(volume.label)) {
                if (volume.size > 0) {
                    // getFileCount's result is narrowed to int before it is added to sdcardCount.
                    activity.sdcardCount += (int) EraseFileUtil.getFileCount(volume.path);
                }
                break;
            }
        }
        for (StorageVolume volume : volumes) {
            if (Environment.MEDIA_MOUNTED.equals(volume.state) && "SDCARD_EXT".equals(volume.label)) {
                if (volume.size > 0) {
                    activity.sdcardCount += (int) EraseFileUtil.getFileCount(volume.path);
                }
                break;
            }
        }

        // activityLoaded is set even when no volume matched and sdcardCount is unchanged.
        activity.activityLoaded = true;
    }


	final EraseActivity activity;
    }

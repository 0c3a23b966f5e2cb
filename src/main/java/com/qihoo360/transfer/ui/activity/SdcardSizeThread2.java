/*
 * Counts files on external storage for the erase screen on a background thread. It adds the file
 * counts of the first mounted SDCARD volume and the first mounted SDCARD_EXT volume to
 * sdcardCount, then sets isOtherThreadFinished.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.EraseFileUtil;
import com.qihoo360.transfer.util.StorageUtil;
import com.qihoo360.transfer.util.StorageVolume;

import java.util.Iterator;
import java.util.List;

class SdcardSizeThread2 extends Thread {
    final TransferEraseActivity activity;

    SdcardSizeThread2(TransferEraseActivity transferEraseActivity) {
        this.activity = transferEraseActivity;
    }

    public void run() {
        List<StorageVolume> volumes = StorageUtil.getVolumes(this.activity, false);
        // only the first mounted volume of each kind is counted
        Iterator<StorageVolume> iterator = volumes.iterator();
        while (iterator.hasNext()) {
            StorageVolume volume = iterator.next();
            if ("mounted".equals(volume.state) && "SDCARD".equals(volume.label)) {
                // A matching volume whose size is 0 or less adds nothing but still ends the
                // search, so a later volume with the same label is never tried.
                if (volume.size > 0) {
                    // The count is cast to int and added to any existing sdcardCount rather than
                    // replacing it.
                    this.activity.sdcardCount = this.activity.sdcardCount + (int) EraseFileUtil.getFileCount(volume.path);
                }
                break;
            }
        }
        // The second search needs a fresh iterator because the first loop may have consumed the
        // list.
        iterator = volumes.iterator();
        while (iterator.hasNext()) {
            StorageVolume volume = iterator.next();
            if ("mounted".equals(volume.state) && "SDCARD_EXT".equals(volume.label)) {
                if (volume.size > 0) {
                    this.activity.sdcardCount = this.activity.sdcardCount + (int) EraseFileUtil.getFileCount(volume.path);
                }
                break;
            }
        }
        this.activity.isOtherThreadFinished = true;
    }
}

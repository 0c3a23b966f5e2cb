/*
 * Routes a tap on a finished-transfer row to a ReceiveFinishActivity action by comparing the row's
 * title with localized category strings in a fixed order. The first matching title wins and the
 * method returns at once, so the order would only matter if two of these strings were equal.
 * Titles that match no listed category fall through with no action.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.OnItemFinishedListener;
import com.qihoo360.transfer.ui.view.XUITransferFinishedItem;

/**
 * @file : FinishedItemClickListener.java
 */
class FinishedItemClickListener implements OnItemFinishedListener {
    private final ReceiveFinishActivity activity;

    FinishedItemClickListener(ReceiveFinishActivity act) {
        activity = act;
    }

    @Override
    public void onItemFinished(XUITransferFinishedItem view) {
        // Each branch receives this result flag, except the app row when apps come from the store.
        boolean type = view.getResult();
        // Titles are matched with equals against the resource string, so the row text must be
        // exactly the current locale's string for a branch to run. getString is called again for
        // each comparison, so every tap reads the strings for the current configuration rather
        // than a cached copy.
        if (activity.getString(R.string.qihu_clone_contacts).equals(
                view.getTitle())) {
            activity.openContacts(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_mms).equals(view.getTitle())) {
            activity.openSmsApp(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_call_log).equals(
                view.getTitle())) {
            activity.openCallLog(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_pic).equals(view.getTitle())) {
            activity.openImages(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_other_data).equals(
                view.getTitle())) {
            activity.showFolderPathToast(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_video).equals(view.getTitle())) {
            activity.openVideos(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_app).equals(view.getTitle())) {
            // When apps come from the store, the app list opens without using the result flag.
            // Otherwise the flag decides how it starts.
            if (TransferApplication.getInstance().appsFromStore) {
                activity.openSoftActivity();
            } else {
                activity.openSoftActivityWithStart(type);
            }
            return;
        }
        if (activity.getString(R.string.qihu_clone_document).equals(
                view.getTitle())) {
            activity.showReceiveTip(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_pic_exp).equals(
                view.getTitle())) {
            activity.showBackupPathToast(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_music_exp).equals(
                view.getTitle())) {
            activity.showAudioFailure(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_config).equals(
                view.getTitle())) {
            activity.openWifiSettings(type);
            return;
        }
        if (activity.getString(R.string.qihu_clone_sd_card).equals(
                view.getTitle())) {

        }
    }
}

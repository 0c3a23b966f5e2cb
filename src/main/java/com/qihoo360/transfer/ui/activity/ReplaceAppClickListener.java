/*
 * Swaps the four shown apps in ReceiveSoftActivity for another group, using getClickList keyed on
 * the fourth shown item; it replaces mItemList and refreshes the adapter only when exactly four
 * come back.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.change.DownloadItem;

import java.util.ArrayList;

/**
 * @file : ReplaceAppClickListener.java
 */
class ReplaceAppClickListener implements View.OnClickListener {

    private final ReceiveSoftActivity activity;
    private final AppListAdapter listAdapter;

    ReplaceAppClickListener(ReceiveSoftActivity act, AppListAdapter adp) {
        activity = act;
        listAdapter = adp;
    }

    @Override
    public void onClick(View v) {
        // When huanyihuanListAll holds exactly 4 apps, the swap is refused with a toast and no
        // lookup is made.
        if (activity.huanyihuanListAll.size() == 4) {
            Toast.makeText(
                    activity,
                    activity
                            .getString(R.string.qihu_clone_not_more_huanyihuan),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<DownloadItem> nextlist = null;

        // mItemList.get(3) requires the current list to hold at least 4 entries; fewer would throw
        // IndexOutOfBoundsException.
        nextlist = activity
                .getClickList(((DownloadItem) activity.mItemList.get(3)).itemId);

        // A null result, or any size other than 4, leaves the list unchanged without a message.
        if (nextlist != null && nextlist.size() == 4) {
            if (nextlist != null && nextlist.size() >= 4) {
                activity.mItemList = nextlist;
                listAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(
                        activity,
                        activity.getString(R.string.qihu_clone_not_more_huanyihuan),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}

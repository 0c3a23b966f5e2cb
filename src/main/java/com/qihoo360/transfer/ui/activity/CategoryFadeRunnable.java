/*
 * Marks one category as finished in the erase list, then posts CategoryFadeEndRunnable on the
 * activity's handler to start the next step 350 ms later.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.ImageView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.ui.view.FileCategory;

class CategoryFadeRunnable implements Runnable {
    CategoryFadeRunnable(EraseActivity activity, FileCategory category) {
        super();
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void run() {
        ImageView checkbox = (ImageView)activity.eraseListView.findViewById(R.id.iv_status);
        activity.eraseListView.finishCategory(category);

        // The posted runnable reads activity and category from this object's final fields.
        activity.handler.postDelayed(new CategoryFadeEndRunnable(this), 350);
    }


	final EraseActivity activity;
	final FileCategory category;
    }

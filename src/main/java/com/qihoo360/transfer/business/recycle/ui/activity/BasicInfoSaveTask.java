/*
 * Submits a price through the recycle API in the background, using the first parameter. On the
 * main thread it then picks the next screen: a low session price opens the fragment's info dialog,
 * and anything else starts the order screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

class BasicInfoSaveTask extends AsyncTask<String, Void, Boolean> {
    final BasicInfoFragment fragment;

    @Override
    protected Boolean doInBackground(String... params) {
        return save(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaved(result);
    }

    public BasicInfoSaveTask(BasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    protected Boolean save(String... params) {
        return ServiceLocator.getRecycleApi().submitPrice(fragment.activity, params[0]);
    }

    protected void onSaved(Boolean result) {
        // A destroyed fragment gets no further UI calls, including the progress dismissal.
        if (fragment.destroyed)
            return;
        fragment.dismissProgress();
        if (result) {
            if (!TextUtils.isEmpty(RecycleSession.getInstance().getPrice())) {
                try {
                    int price = Integer.valueOf(RecycleSession.getInstance().getPrice());
                    // Example: a stored price of "50" opens the dialog and stops here. "51", or a
                    // non-numeric string whose parse error is only logged, falls through to the
                    // order screen.
                    if (price <= 50) {
                        fragment.showInfoDialog();
                        return;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(fragment.activity, AssessmentOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
        }
    }
}

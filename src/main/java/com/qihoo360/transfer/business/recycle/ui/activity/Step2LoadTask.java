/*
 * Background task that verifies the device using the verified device info. On the main thread it
 * copies the result's score into the fragment's pageStep.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelDetail;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

class Step2LoadTask extends AsyncTask<String, Void, ModelDetail> {
    final AssessmentStep2Fragment fragment;

    @Override
    protected ModelDetail doInBackground(String... params) {
        return loadDetail(params);
    }

    @Override
    protected void onPostExecute(ModelDetail result) {
        onDetailLoaded(result);
    }

    public Step2LoadTask(AssessmentStep2Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The parameters are ignored; both service objects are fetched for the fragment's activity.
     */
    protected ModelDetail loadDetail(String... params) {
        return ServiceLocator.getDeviceVerifier(fragment.activity).verifyDevice(
                ServiceLocator.getDeviceInfoHolder(fragment.activity)
                        .getVerifiedDeviceInfo());
    }

    protected void onDetailLoaded(ModelDetail information) {
        // A null result leaves pageStep and the cached verification untouched. A score of 2 also
        // sets the static RecycleApi.loaded flag, and Step2SubmitTask reads pageStep 2 to show its
        // dialog.
        if (information != null) {
            fragment.pageStep = information.getScore();

            if (fragment.pageStep == 2) {
                RecycleApi.loaded = true;
            }
            ServiceLocator.getDeviceVerifier(fragment.activity).clearCachedResult();
        }
    }
}

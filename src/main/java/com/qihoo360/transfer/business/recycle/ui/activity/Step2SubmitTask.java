/*
 * Submits a price through the recycle API from the step-two fragment and picks the follow-up on
 * the main thread. The submit button is made unclickable before the request and clickable again
 * when it returns, which blocks repeat taps meanwhile. When pageStep is 2, a dialog is shown whose
 * button returns to step one. Otherwise a successful submit leads to the low-price confirm dialog
 * or the order screen.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.ui.view.CommonDialog;

class Step2SubmitTask extends AsyncTask<String, Void, Boolean> {
    final AssessmentStep2Fragment fragment;

    @Override
    protected void onPreExecute() {
        fragment.submitButton.setClickable(false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return submit(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSubmitted(result);
    }

    public Step2SubmitTask(AssessmentStep2Fragment fragment) {
        this.fragment = fragment;
    }

    protected Boolean submit(String... params) {
        return ServiceLocator.getRecycleApi().submitPrice(fragment.activity, params[0]);
    }

    protected void onSubmitted(Boolean aBoolean) {
        fragment.submitButton.setClickable(true);
        fragment.dismissProgress();
        // The pageStep check comes before the result check, so with pageStep 2 the dialog appears
        // even when the submit failed.
        if (fragment.pageStep == 2) {
            CommonDialog dialog = new CommonDialog(fragment.activity, 8);
            dialog.setMessageId(2131231027);
            dialog.setButtonClickListener(2131558852, new SubmitDialogClick(this, dialog));
            dialog.show();
        } else {
            if (aBoolean) {
                if (RecycleSession.getInstance().getPrice() != null
                        && !"".equals(RecycleSession.getInstance().getPrice())) {
                    try {
                        int price = Integer.valueOf(RecycleSession.getInstance().getPrice());
                        // Example: price "30" shows the confirm dialog and returns. "80", or an
                        // unparseable value whose exception is only logged, opens the order
                        // screen.
                        if (price <= 50) {
                            fragment.showConfirmDialog();
                            return;
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(
                        fragment.activity,
                        AssessmentOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(intent);
            }
        }
    }
}

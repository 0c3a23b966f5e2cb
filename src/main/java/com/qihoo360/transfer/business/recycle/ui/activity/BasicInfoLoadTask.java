/*
 * Background task that fetches the model list through the recycle API, using the first parameter.
 * Back on the main thread, it stores the result in the shared session and refreshes the basic-info
 * fragment.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.ServiceLocator;
import com.qihoo360.transfer.business.recycle.view.ViewState;

import java.util.List;

class BasicInfoLoadTask extends AsyncTask<String, Void, List> {
    final BasicInfoFragment fragment;

    @Override
    protected List doInBackground(String... params) {
        return load(params);
    }

    @Override
    protected void onPostExecute(List result) {
        onLoaded(result);
    }

    public BasicInfoLoadTask(BasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    protected List load(String... params) {
        return ServiceLocator.getRecycleApi().fetchModelList(fragment.activity, params[0]);
    }

    protected void onLoaded(List items) {
        // Skips all UI work when the fragment was destroyed before the request finished.
        if (fragment.destroyed)
            return;
        // A null list means the fetch gave nothing; the hint view then shows the no-data state
        // with a message from string resources.
        if (items != null) {
            RecycleSession.getInstance().setModelItems(items);
            fragment.placeholderView.setVisibility(View.VISIBLE);
            fragment.populateOptions();
            fragment.hintView.setState(ViewState.HINDDEN);
        } else {
            fragment.hintView.setState(ViewState.NO_DATA, "",
                    fragment.getString(2131231180));
        }
    }
}

/*
 * Turns a tapped row of the model-number list into the basic-info step of the assessment screen.
 * It reads the row's JSON object and copies fields into both the launch intent and the shared
 * session. It then starts the assessment activity with CLEAR_TOP and closes this list.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.view.ItemClickListener;

class ModelNumberSelectListener implements ItemClickListener {
    final ModelNumberActivity activity;

    ModelNumberSelectListener(ModelNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(activity, AssessmentActivity.class);
        intent.putExtra("goto", "basic_info");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The position must index an object in modelArray, since optJSONObject yields null
        // otherwise.
        intent.putExtra("brand",
                activity.modelArray.optJSONObject(position).optString("brand"));
        intent.putExtra("model",
                activity.modelArray.optJSONObject(position).optString("model"));
        intent.putExtra("name",
                activity.modelArray.optJSONObject(position).optString("name"));
        intent.putExtra("pro_id",
                activity.modelArray.optJSONObject(position).optInt("id"));
        RecycleSession.getInstance().setPriceTip(activity.vendor);
        // 手机型号
        RecycleSession.getInstance().setPriceRange(activity.modelArray.optJSONObject(
                position).optString("model_alis"));
        RecycleSession.getInstance().setPostageInfo(activity.modelArray.optJSONObject(
                position).optString("model_id"));
        RecycleSession.getInstance().setSessionKey(
                activity.modelArray.optJSONObject(position).optString("img_url"));
        RecycleSession.getInstance().setMaxLimit(1);
        // These three puts reuse keys already set above. The intent therefore ends up carrying the
        // session's price tip, price range and postage info under brand, model and pro_id, and the
        // earlier int pro_id is replaced by a string.
        intent.putExtra("brand", RecycleSession.getInstance()
                .getPriceTip());
        intent.putExtra("model", RecycleSession.getInstance()
                .getPriceRange());
        intent.putExtra("pro_id", RecycleSession.getInstance()
                .getPostageInfo());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Image view that, when clicked while an AdvData object is set as its tag, reports that ad's click
 * through QikuAdv.reportAdvClick and AdvUtils.doAdvClickDblog before the usual click handling.
 * Without such a tag it behaves exactly like RemoteImageView.
 */
package com.dalrira.adv.cloneit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.cloneit.utils.AdvUtils;
import com.dalrira.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

public class GoogleImageView extends RemoteImageView {

    public GoogleImageView(Context context) {
        super(context);
    }

    public GoogleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        Object object = this.getTag();
        if (object!=null && object instanceof AdvData) {
            AdvData advData = (AdvData) object;
            List<AdvData> list = new ArrayList();
            list.add(advData);
            QikuAdv.getInstance().reportAdvClick(this.getContext(), list);
            AdvUtils.doAdvClickDblog(this.getContext(),advData);
        }
        // The parent click still runs after the reporting, so any OnClickListener fires too.
        return super.performClick();
    }
}

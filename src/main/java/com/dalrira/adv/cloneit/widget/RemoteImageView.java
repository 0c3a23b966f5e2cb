/*
 * Ratio-keeping image view that shows a picture named by a string. File URLs are decoded in place,
 * and anything else goes to QikuAdv's loader with a fallback drawable id. The two helpers build
 * such a string by prefixing an apk path or a package name with a QikuAdv value.
 */
package com.dalrira.adv.cloneit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalrira.adv.QikuAdv;

public class RemoteImageView extends RatioImageView {

    public static final String TAG = "RemoteImageView";

    public RemoteImageView(Context context) {
        this(context, null);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

    }

    public void setImageFilePath(String apkpath, int defaultDrawableId) {
        setImageURL(QikuAdv.getInstance().getEnhancedNetworkApkpath() + apkpath, defaultDrawableId);
    }

    public void setImagePackageName(String pkg, int defaultDrawableId) {
        setImageURL(QikuAdv.getInstance().getEnhancedNetworkPackage() + pkg, defaultDrawableId);
    }

    public void setImageURL(String url, int defaultDrawableId) {

        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
                setImageDrawable(Drawable.createFromPath(Uri.parse(url).getPath()));
            } else {
                QikuAdv.getInstance().loadImage(url, this, defaultDrawableId);
            }
        } catch (Exception e) {
        }
    }
}

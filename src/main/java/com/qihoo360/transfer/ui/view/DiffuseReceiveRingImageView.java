/*
 * An ImageView that uses reflection at construction to request a software layer (layer type 1). On
 * releases without View.setLayerType the lookup throws, the exception is ignored, and default
 * rendering is kept.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

public class DiffuseReceiveRingImageView extends ImageView {

    public DiffuseReceiveRingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Method setLayerType = View.class.getDeclaredMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
            setLayerType.invoke(this, new Object[] { 1, null });
        } catch (Exception e) {
        }
    }

}

/*
 * Dialog whose only behaviour beyond the base class is clearing the animation on its image view.
 */
package com.qihoo360.transfer.recovery;

import android.app.Dialog;
import android.widget.ImageView;

public class RadarDialog extends Dialog {

    private ImageView imageView;

    public void stopAnimation() {
        imageView.clearAnimation();
    }

    protected RadarDialog() {
        super(null);
    }
}

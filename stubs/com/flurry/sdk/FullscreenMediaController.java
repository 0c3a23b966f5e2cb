// Stand-in for the ad network SDK's fullscreen media controller.
package com.flurry.sdk;

import android.content.Context;

import java.util.List;

public class FullscreenMediaController extends BaseMediaController {

    public FullscreenMediaController(Context context, ControllerListener listener, List items, int parid,
            boolean showControls) {
        super(context);
    }
}

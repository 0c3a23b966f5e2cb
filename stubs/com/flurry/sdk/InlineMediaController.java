// Stand-in for the ad network SDK's inline media controller.
package com.flurry.sdk;

import android.content.Context;

public class InlineMediaController extends BaseMediaController {

    public InlineMediaController(Context context, ControllerCallback callback) {
        super(context);
    }
}

/*
 * Owns one DeviceInfo per holder, created in the constructor. Brand, model and alias come from
 * DeviceUtils, and a saved non-empty "MODEL_ALIS" preference overrides the alias. Every accessor
 * is synchronized on the holder, so concurrent callers get the same instance.
 * getVerifiedDeviceInfo also runs the preparation steps and marks the object ready the first time.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.transfer.business.recycle.util.DeviceUtils;
import com.qihoo360.transfer.business.recycle.util.PreferenceUtil;

public class DeviceInfoHolder extends BaseModel {

    private String tag = DeviceInfoHolder.class.getSimpleName();
    private DeviceInfo deviceInfo = null;
    private Context context = null;

    public DeviceInfoHolder(Context context) {
        this.context = context;
        createDeviceInfo();
    }

    private void prepareDeviceInfo(DeviceInfo deviceInfo) {
    }

    private void finishDeviceInfo(DeviceInfo deviceInfo) {
    }

    /**
     * Returns the existing object when there is one, so the null checks in the getters never build
     * a second instance.
     */
    private synchronized DeviceInfo createDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setModel(DeviceUtils.getModel());
            deviceInfo.setBrand(DeviceUtils.getBrand());
            deviceInfo.setModelAlias(DeviceUtils.getModelAlias());

            String alis = PreferenceUtil.getDefaultString(context, "MODEL_ALIS");
            if (!TextUtils.isEmpty(alis)) {
                deviceInfo.setModelAlias(alis);
            }
        }
        return deviceInfo;
    }

    public synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = createDeviceInfo();
        }
        return deviceInfo;
    }

    /**
     * ready is checked and set under the same lock, so the preparation steps run at most once per
     * DeviceInfo.
     */
    public synchronized DeviceInfo getVerifiedDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = createDeviceInfo();
        }
        if (!deviceInfo.isReady()) {
            prepareDeviceInfo(deviceInfo);
            finishDeviceInfo(deviceInfo);
            deviceInfo.setReady(true);
        }
        return deviceInfo;
    }
}

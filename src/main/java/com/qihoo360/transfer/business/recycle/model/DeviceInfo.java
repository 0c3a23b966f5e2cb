/*
 * Holds the device facts that DeviceVerifier turns into its request: identity, app version, brand
 * and model, camera and sensor values, and CPU, GPU and firmware strings. Brand, model, model
 * alias and the ready flag are set by DeviceInfoHolder; this class has no setters for the other
 * fields. Three getters fill gaps lazily. getGlVendor and getFirmwareInfo fall back to or prefer
 * saved preference values, and getCpuInfo reads DeviceUtils and keeps the result.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.business.recycle.util.DeviceUtils;
import com.qihoo360.transfer.business.recycle.util.PreferenceUtil;

public class DeviceInfo extends FlaggedModel {

    private int appVersion;
    /**
     * Touch and sensor fields start at -1 rather than Java's default 0.
     */
    private int multitouch = -1;
    private int gyroscope = -1;

    private int light = -1;
    private int accelerometer = -1;
    private int magneticField = -1;
    private int pressure = -1;
    private int proximity = -1;
    private int temperature = -1;
    private int gravity = -1;
    private int linearAcceleration = -1;
    private int rotationVector = -1;
    private int relativeHumidity = -1;

    private String cpuInfo;
    private String firmwareFallback;
    private String glVendor;
    private String imei;
    private String mid;
    /**
     * Taken from Build.VERSION.RELEASE when the object is constructed.
     */
    private String osVersion = Build.VERSION.RELEASE;
    private String brand;
    private String model;
    private String modelAlias;

    private int cameraFront;
    private int cameraBack;

    private boolean loaded = false;
    /**
     * Set by DeviceInfoHolder.getVerifiedDeviceInfo; false until then.
     */
    private boolean ready;

    public int getAppVersion() {
        return appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getBrand() {
        return brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setModelAlias(String modelAlias) {
        this.modelAlias = modelAlias;
    }

    public String getModelAlias() {
        return modelAlias;
    }

    /**
     * When the field is empty, reads the "GL_VENDOR" preference through the application instance,
     * so no Context is needed. The value is not stored back, so the preference is read on every
     * call.
     */
    public String getGlVendor() {
        return TextUtils.isEmpty(glVendor) ? PreferenceUtil.getDefaultString(TransferApplication.getInstance(), "GL_VENDOR") : glVendor;
    }

    public String getImei() {
        return imei;
    }

    public String getMid() {
        return mid;
    }

    public int getCameraBack() {
        return cameraBack;
    }

    public int getCameraFront() {
        return cameraFront;
    }

    public int getMultitouch() {
        return multitouch;
    }

    public int getGyroscope() {
        return gyroscope;
    }

    public int getLight() {
        return light;
    }

    public int getAccelerometer() {
        return accelerometer;
    }

    public int getMagneticField() {
        return magneticField;
    }

    public int getPressure() {
        return pressure;
    }

    public int getProximity() {
        return proximity;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getGravity() {
        return gravity;
    }

    public int getLinearAcceleration() {
        return linearAcceleration;
    }

    public int getRotationVector() {
        return rotationVector;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    /**
     * The preference order is the reverse of getGlVendor: the saved "FIRMMARE_INFO" value wins,
     * and firmwareFallback is used only when that is empty. If both are empty the result is "",
     * never null.
     */
    public String getFirmwareInfo() {
        String ff = PreferenceUtil.getDefaultString(TransferApplication.getInstance(), "FIRMMARE_INFO");
        if (TextUtils.isEmpty(ff)) {
            ff = "";
            if (!TextUtils.isEmpty(firmwareFallback)) {
                ff = firmwareFallback;
            }
        }
        return ff;
    }

    /**
     * Stores the DeviceUtils value in the field on the first call; if that value is empty,
     * DeviceUtils is asked again next time.
     */
    public String getCpuInfo() {
        if (TextUtils.isEmpty(cpuInfo))
            cpuInfo = DeviceUtils.getCpuInfo();
        return cpuInfo;
    }

    public boolean isReady() {
        return ready;
    }
}

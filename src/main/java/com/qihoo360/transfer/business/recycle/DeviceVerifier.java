/*
 * Sends this device's identity, hardware and sensor values to a verification endpoint and turns
 * the JSON reply into a ModelDetail. verifyDevice builds a JSON body from a DeviceInfo and
 * Base64-encodes the free-text fields. It then wraps the whole payload with Base64.encodeByDES,
 * posts it through ServerApi and hands the reply to parseResult. The parsed result is also kept in
 * cachedResult, which getCachedResult returns until clearCachedResult or a later verifyDevice call
 * replaces it.
 */
package com.qihoo360.transfer.business.recycle;

import android.content.Context;
import android.text.TextUtils;

import com.ludashi.recycle.utils.Base64;
import com.qihoo360.transfer.business.recycle.model.BaseModel;
import com.qihoo360.transfer.business.recycle.model.DeviceInfo;
import com.qihoo360.transfer.business.recycle.model.ModelDetail;
import com.qihoo360.transfer.business.recycle.model.ModelDetailHolder;
import com.qihoo360.transfer.business.recycle.util.DeviceUtils;
import com.qihoo360.transfer.business.recycle.util.PhoneVerifyUrl;
import com.qihoo360.transfer.business.recycle.util.ServerApi;
import com.qihoo360.transfer.util.TransferLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVerifier extends BaseModel {
    /**
     * Last value stored by verifyDevice, which may be null when the reply was empty or
     * unparseable; shared by every caller of this instance.
     */
    private ModelDetail cachedResult;
    /**
     * Used for the network call and as the second source of firmware info when DeviceInfo supplies
     * none.
     */
    private Context context;

    public DeviceVerifier(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null or empty reply, and also for malformed JSON, because the JSONObject
     * constructor throws before result is created. Otherwise top-level "result", "tips" and "stat"
     * become score, name and description, with opt defaults of 0 or "" when absent.
     */
    private ModelDetail parseResult(String json) {
        ModelDetail result = null;
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {

            JSONObject jsonObject = new JSONObject(json);
            result = new ModelDetail();
            result.setScore(jsonObject.optInt("result"));
            result.setName(jsonObject.optString("tips"));
            result.setDescription(jsonObject.optString("stat"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            JSONObject itemObject;
            Map<String, ModelDetailHolder> attrItems = new HashMap<String, ModelDetailHolder>();
            // The null check sits in the loop condition, so a missing "data" array skips the loop
            // and leaves an empty attribute map.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                itemObject = jsonArray.optJSONObject(i);
                String key = itemObject.optString("key");
                String name = itemObject.optString("name");
                int value = itemObject.optInt("value");
                // Each attribute holder is given the parent result; a later element with the same
                // "key" replaces an earlier one in the map.
                ModelDetailHolder attr = new ModelDetailHolder(Objects.requireNonNull(result), key, name, value);
                attrItems.put(key, attr);
            }
            result.setAttributes(attrItems);
        } catch (JSONException e) {
        }
        return result;
    }

    public ModelDetail getCachedResult() {
        return cachedResult;
    }

    /**
     * Builds the request body, posts it and parses the reply, returning only after
     * ServerApi.postString has returned. The result is null if the reply is empty or unparseable,
     * or if a JSONException is thrown while the body is built.
     */
    public ModelDetail verifyDevice(DeviceInfo info) {
        JSONObject postJsonData = new JSONObject();
        ModelDetail result = null;
        try {
            postJsonData.put("imei", info.getImei());
            postJsonData.put("app_version", info.getAppVersion());
            postJsonData.put("mid", info.getMid());

            // An empty brand or model is sent as a bare empty string rather than the Base64 of
            // nothing.
            String s = info.getBrand();
            if (TextUtils.isEmpty(s)) {
                postJsonData.put("brand", "");
            } else {
                postJsonData.put("brand", Base64.encode(s.getBytes()));
            }

            s = info.getModel();
            if (TextUtils.isEmpty(s)) {
                postJsonData.put("model", "");
            } else {
                postJsonData.put("model", Base64.encode(s.getBytes()));
            }
            // Firmware info from DeviceInfo is Base64-encoded when present. When it is empty, the
            // value from DeviceUtils.getFirmwareInfo is encoded instead, so the field is filled
            // from a second source.
            s = info.getFirmwareInfo();
            if (!TextUtils.isEmpty(s)) s = Base64.encode(s.getBytes());
            if (TextUtils.isEmpty(s)) {
                s = DeviceUtils.getFirmwareInfo(context);
                s = Base64.encode(s.getBytes());
            }
            postJsonData.put("firmware_info", s);

            postJsonData.put("CameraFront", info.getCameraFront());
            postJsonData.put("CameraBack", info.getCameraBack());
            postJsonData.put("multitouch", info.getMultitouch());

            postJsonData.put("gyroscope", info.getGyroscope());
            postJsonData.put("light", info.getLight());
            postJsonData.put("accelerometer", info.getAccelerometer());
            postJsonData.put("magneticfield", info.getMagneticField());
            postJsonData.put("pressure", info.getPressure());
            postJsonData.put("proximity", info.getProximity());
            postJsonData.put("temperature", info.getTemperature());
            postJsonData.put("gravity", info.getGravity());
            postJsonData.put("linearacceleration", info.getLinearAcceleration());
            postJsonData.put("rotationvector", info.getRotationVector());
            postJsonData.put("relativehumidity", info.getRelativeHumidity());

            // DeviceInfo.getCpuInfo loads the value from DeviceUtils on first use when its own
            // field is empty.
            s = info.getCpuInfo();
            postJsonData.put("cpu_info", Base64.encode(s.getBytes()));

            // A missing GL vendor is sent as the Base64 of an empty string, unlike brand and
            // model, which are sent as a bare empty string.
            s = info.getGlVendor();
            if (TextUtils.isEmpty(s)) {
                s = "";
            }
            postJsonData.put("gpu_info", Base64.encode(s.getBytes()));

            // The plain JSON is logged before it is wrapped. The same wrapped bytes are used both
            // to build the URL and as the POST body.
            String payload = postJsonData.toString();
            TransferLog.log("[VERIFY] postData:" + payload);
            byte[] postData = Base64.encodeByDES(payload.getBytes());
            String jsonResult = ServerApi.postString(context, PhoneVerifyUrl.buildVerifyPhoneUrl(postData), null, postData);
            TransferLog.log("[VERIFY] jsonResult:" + jsonResult);
            result = parseResult(jsonResult);
            // The cache is overwritten even when parsing yields null.
            this.cachedResult = result;
        } catch (JSONException e) {
        }
        return result;
    }

    public void clearCachedResult() {
        cachedResult = null;
    }
}

/*
 * Wraps the device-recycling server API: price and assessment requests are DES-encoded and posted,
 * and the replies are JSON objects whose "errno" must be "0" before their data is used. The brand
 * catalogue is fetched once by ensureCategories, which calls loadCategories to fill the shared
 * static categories and models lists. Assessment results and model information go into the
 * RecycleSession singleton rather than being returned. Checked JSON failures while loading the
 * catalogue escape through sneakyThrow as an undeclared Exception with message "1000001".
 */
package com.qihoo360.transfer.business.recycle;

import android.content.Context;

import com.ludashi.recycle.utils.Base64;
import com.qihoo360.transfer.business.recycle.model.BaseModel;
import com.qihoo360.transfer.business.recycle.model.ModelCategory;
import com.qihoo360.transfer.business.recycle.model.ModelEntry;
import com.qihoo360.transfer.business.recycle.model.ModelItem;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.SearchFilter;
import com.qihoo360.transfer.business.recycle.model.SubItem;
import com.qihoo360.transfer.business.recycle.util.ApiUrls;
import com.qihoo360.transfer.business.recycle.util.HttpRequester;
import com.qihoo360.transfer.business.recycle.util.ServerApi;
import com.qihoo360.transfer.business.recycle.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleApi extends BaseModel {

    public static boolean loaded = false;
    private static String token = "";

    /**
     * Raw shared lists: categories holds ModelEntry vendors, with hot vendors appearing twice, and
     * models holds every vendor's ModelItem entries. Only loadCategories clears and refills them,
     * and it assumes both are non-null.
     */
    public static List categories;
    public static List models;

    /**
     * Returns 0 for null or empty input, for a non-"0" errno, or when parsing fails, so a failure
     * looks the same as a zero price. For example, {"errno":"0","price":1200} gives 1200, but
     * {"errno":"1","price":1200} gives 0.
     */
    private int parsePrice(String json) {
        int price = 0;
        if(json == null || "".equals(json)){
            return  price;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("0".equals(jsonObject.getString("errno"))) {
                price = jsonObject.getInt("price");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return price;
    }

    public static String getToken() {
        return token;
    }


    /**
     * The same DES-encoded bytes are used both to build the URL and as the request body.
     * getBytes() uses the platform default charset.
     */
    public int fetchPrice(Context context, String jsonString) {

        byte[] postData = Base64.encodeByDES(jsonString.getBytes());
        String jsonResult = ServerApi.postString(context, ApiUrls.submitOrderUrl(postData), null, postData);
        int price = parsePrice(jsonResult);
        return price;
    }

    /**
     * Any exception is swallowed and gives false, including null JSON or a missing "data" object.
     * Session fields written before the failure stay set, so assess_key can already be stored when
     * the method returns false.
     */
    private boolean applyAssessmentResult(String json) {
        boolean applied = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("0".equals(jsonObject.getString("errno"))) {
                if (jsonObject.has("assess_key")) {
                    RecycleSession.getInstance().setAssessKey(jsonObject.getString("assess_key"));
                }
                if (jsonObject.has("price_section")) {
                    RecycleSession.getInstance().setPriceSection(jsonObject.getString("price_section"));
                }

                JSONObject jObjData = jsonObject.optJSONObject("data");

                if(jObjData.has("price"))
                    RecycleSession.getInstance().setPrice(jObjData.optString("price"));

                if(jObjData.has("sub_postage"))
                    RecycleSession.getInstance().setSubPostage(jObjData.optString("sub_postage"));
                // This is reached only after every session write, so true means the whole reply
                // was applied.
                applied = true;
            }
        } catch (Exception e) {
        }
        return applied;
    }


    /**
     * Returns true only when the reply has errno "0" and a "data" object, with its values copied
     * into RecycleSession.
     */
    public boolean submitPrice(Context context, String jsonString) {

        byte[] postData = Base64.encodeByDES(jsonString.getBytes());
        String url = ApiUrls.pingguResultUrl(postData);
        String jsonResult = ServerApi.postString(context, url, null, postData);
        return applyAssessmentResult(jsonResult);
    }

    /**
     * There are four outcomes: null for a non-"0" errno; an enabled filter whose keyword is
     * model_id when model_id > 0; a disabled filter for a value of 0 or less; and a filter marked
     * with setFlag(true) on any exception. The exception case covers a model_id such as "", where
     * Integer.valueOf throws. For example, model_id "123" gives keyword "123", enabled.
     */
    private SearchFilter parseModelResult(String json) {
        SearchFilter searchFilter = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("0".equals(jsonObject.getString("errno"))) {
                searchFilter = new SearchFilter();
                JSONObject jObjData = jsonObject.optJSONObject("data");
                if (Integer.valueOf(jObjData.optString("model_id")) > 0) {
                    searchFilter.setKeyword(jObjData.optString("model_id"));
                    searchFilter.setEnabled(true);
                } else {
                    searchFilter.setEnabled(false);
                }
            }
        } catch (Exception e) {
            searchFilter = new SearchFilter();
            searchFilter.setFlag(true);
        }
        return searchFilter;
    }

    /**
     * Both static lists are cleared before refilling, so a repeated call replaces the catalogue
     * instead of appending to it. This local loaded shadows the static field.
     */
    private boolean loadCategories(Context context, String json) {
        boolean loaded = false;
        if (json == null || "".equals(json)) {
            return loaded;
        }
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.optJSONArray("data");
            categories.clear();
            RecycleApi.models.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.optJSONObject(i);
                ModelEntry category = new ModelEntry();
                category.modelId = jObj.optInt("id");
                category.vendor = jObj.optString("name");
                // Takes the first pinyin character of the vendor name as its grouping letter.
                category.brand = String.valueOf(TextHelper.toPinyin(category.vendor).charAt(0));
                String vendorAlias = TextHelper.toPinyinInitials(category.vendor);

                boolean ishot = jObj.optBoolean("ishot", false);

                JSONArray data = jObj.optJSONArray("data");
                // A JSONArray's toString is at least "[]", so the length check passes for every
                // present array; an empty array simply adds no models. The text is then wrapped in
                // {"data":...} and parsed again to get the array back.
                category.modelData = data.toString();
                if (category.modelData.length() > 0) {

                    String modelJson = "{\"data\":" + category.modelData + "}";
                    JSONObject modelObj = null;

                    try {
                        modelObj = new JSONObject(modelJson);
                        JSONArray modelArray = modelObj.optJSONArray("data");
                        for (int m = 0; m < modelArray.length(); m++) {
                            JSONObject mObj = modelArray.optJSONObject(m);
                            ModelItem spec = new ModelItem();
                            spec.modelId = mObj.optInt("model_id");
                            spec.categoryName = category.vendor;
                            // Every model carries its vendor's name and pinyin initials, so it can
                            // be matched by vendor as well as by its own alias.
                            spec.pinyin = vendorAlias;
                            spec.alias = mObj.optString("model_alis");
                            spec.aliasKey = mObj.optString("model_alis");
                            spec.firstLetter = TextHelper.toPinyin(spec.aliasKey);
                            spec.pinyinAlias = TextHelper.toPinyinInitials(spec.aliasKey);
                            models.add(spec);
                        }
                    } catch (JSONException e) {
                        throw sneakyThrow(new Exception("1000001"));
                    }
                }

                categories.add(category);
                // A hot vendor is added a second time as a copy whose brand is a string resource
                // instead of the letter, which places it in an extra group.
                if (ishot) {
                    ModelEntry c = new ModelEntry();
                    c.vendor = category.vendor;
                    c.modelId = category.modelId;
                    c.modelData = category.modelData;
                    c.brand = context.getResources().getString(2131231059);
                    categories.add(c);
                }
            }
            // Loading counts as successful when either list ended up non-empty.
            loaded = models.size() > 0 || categories.size() > 0;
        } catch (JSONException e) {
            throw sneakyThrow(new Exception("1000001"));
        }
        return loaded;
    }


    private boolean parseVerifyResult(String json) {
        return false;
    }

    /**
     * Posts the brand and model parameters directly through HttpRequester with a form content
     * type, appending the signature of the encoded body as the token query parameter. The
     * user-agent and nickname arguments are both null. An empty reply or a parse exception gives
     * false.
     */
    public boolean requestVerify(Context context, String brand, String model) {

        byte[] postData = Base64.encodeByDES(new JSONObject(ApiUrls.brandModelParams(brand, model))
                .toString());
        String apiUrl = ApiUrls.brandModelStatUrl();
        apiUrl += "&token=" + ServerApi.buildSignature(postData);
        ResponseHandler responseHandler = HttpRequester.createHandler();
        HttpRequester requester = new HttpRequester(responseHandler);
        String ua = null;
        String xnickname = null;
        String jsonResult = (String) requester.post(
                "application/x-www-form-urlencoded; charset=UTF-8", apiUrl, null,
                ua, xnickname, postData);
        if (jsonResult != null && jsonResult.length() > 0) {
            try {
                boolean loaded = parseVerifyResult(jsonResult);
                return loaded;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null for null or empty input, a non-"0" errno, or a JSONException. Otherwise it
     * returns the categories under data.modelInfo.pinggu_item, each holding its "items" as
     * SubItems.
     */
    private List parseModelList(String json) {

        List models = null;
        JSONArray jsonArray = null, subArray = null;
        JSONObject jsonObject = null, subObject = null;

        if (json == null || "".equals(json))
            return models;

        try {
            jsonObject = new JSONObject(json);

            if ("0".equals(jsonObject.getString("errno"))) {

                models = new ArrayList();
                jsonArray = jsonObject.optJSONObject("data").optJSONObject("modelInfo").optJSONArray("pinggu_item");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The top-level object is no longer needed after the errno check, so the
                    // variable is reused for each entry.
                    jsonObject = jsonArray.optJSONObject(i);
                    ModelCategory category = new ModelCategory();
                    category.setSortIndex(jsonObject.optInt("max_id"));
                    category.setCode(jsonObject.optString("name"));
                    subArray = jsonObject.optJSONArray("items");
                    List<SubItem> subItems = new ArrayList<SubItem>();
                    for (int m = 0; m < subArray.length(); m++) {
                        subObject = subArray.optJSONObject(m);
                        SubItem subItem = new SubItem();
                        subItem.setName(subObject.optString("name"));
                        subItem.setSubId(subObject.optInt("sub_id"));
                        subItems.add(subItem);
                    }
                    category.setModels(subItems);
                    // The category with max_id 10 goes into the session instead of the list. For
                    // example, entries with max_id 3, 10, 7 give a list of 3 and 7 in that order,
                    // with 10 stored in RecycleSession.
                    if (category.getSortIndex() == 10) {
                        RecycleSession.getInstance().setModelInfo(category);
                    } else {
                        models.add(category);
                    }
                }
            }
        } catch (JSONException e) {
            models = null;
        }
        return models;
    }


    /**
     * Works as a cache: any non-empty categories list skips the network, so a stale catalogue is
     * kept until the list is cleared. A fetch failure reaching loadCategories can propagate the
     * "1000001" exception.
     */
    public boolean ensureCategories(Context context) {
        String jsonResult = null;
        boolean loaded = false;
        if (categories.size() > 0) {
            loaded =  true;
        } else {
            jsonResult = ServerApi.fetchString(context, ApiUrls.baseUrl(), ApiUrls.brandListParams());
            loaded = loadCategories(context,jsonResult);
        }
        return loaded;
    }

    public SearchFilter fetchModel(Context context, String modelAlis, String xModel) {
        // Looks up the model id by alias and xModel; the result follows the parseModelResult
        // cases.
        String jsonResult = ServerApi.fetchString(context, ApiUrls.baseUrl(), ApiUrls.modelIdParams(modelAlis, xModel));
        return parseModelResult(jsonResult);
    }

    public List fetchModelList(Context context, String model) {
        // Fetches the assessment item groups for a model from the index URL. As a side effect, the
        // max_id 10 group is stored in RecycleSession.
        String jsonResult = ServerApi.fetchString(context, ApiUrls.indexUrl(), ApiUrls.pingguParams(model));
        return parseModelList(jsonResult);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged and the method never returns. Its RuntimeException return type only lets
        // callers write throw sneakyThrow(...) so the compiler accepts the statement.
        throw (T) thrown;
    }
}

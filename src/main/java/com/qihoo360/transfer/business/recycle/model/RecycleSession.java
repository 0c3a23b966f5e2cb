/*
 * Process-wide holder of the current recycle assessment: model identity, price figures, postage,
 * assess key and the model-info category. RecycleApi writes the assess key, price section, price,
 * sub postage and model info into it from server replies, and the getters let later steps read
 * them back. getInstance creates the instance on the first call and returns the same one
 * afterwards. Nothing here resets it, so values persist until they are overwritten.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleSession extends FlaggedModel {

    /**
     * Created lazily by getInstance; no other code in this class assigns it.
     */
    private static RecycleSession instance = null;
    private int maxLimit;
    private long timestamp;
    private String imei = "";
    private String version = "";
    private String sessionKey = "";
    private String modelName = "";
    private String modelAlias = "";
    private String category = "";
    private String extra = "";
    private String status = "";
    private String description = "";
    /**
     * Price figures are kept as the strings the server sent, e.g. "850" from data.price via
     * optString, not as parsed numbers.
     */
    private String price = "";
    private String title = "";
    private String subPostage = "";
    private String unit = "";
    private String lowPrice = "";
    private String mediumPrice = "";
    private String highPrice = "";
    private String maxPrice = "";
    private String minPrice = "";
    private String priceSection = "";
    private String assessKey = "";
    private String postageInfo = "";
    private String imageUrl = "";
    private String brand = "";
    /**
     * Starts as "0", matching the success errno used in server replies.
     */
    private String errorCode = "0";
    private String remark = "";
    private String priceTip = "";
    private String priceRange = "";
    private boolean loaded = false;
    private boolean modelFound = false;
    /**
     * setModelItems replaces the reference, so the session and the caller share whatever list was
     * passed in.
     */
    private List modelItems = new ArrayList();
    private Map modelMap = new HashMap();

    private String verifyId = "";
    private String modelId = "";

    private int maxId = 0;
    /**
     * Starts as an empty ModelCategory, so getModelInfo returns a non-null value until
     * setModelInfo replaces it.
     */
    private ModelCategory modelInfo = new ModelCategory();

    private String[] tags;


    public static RecycleSession getInstance() {
        if (instance == null) {
            instance = new RecycleSession();
        }
        return instance;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    /**
     * Returns the live list, so changes made through it are seen by every later reader of the
     * session.
     */
    public List getModelItems() {
        return modelItems;
    }

    public void setModelItems(List modelItems) {
        this.modelItems = modelItems;
    }

    /**
     * Returns the live map; with no setter, it is changed only through this reference.
     */
    public Map getModelMap() {
        return modelMap;
    }

    public void setModelFound(boolean found) {
        this.modelFound = found;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelAlias() {
        return modelAlias;
    }

    public void setModelAlias(String modelAlias) {
        this.modelAlias = modelAlias;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setMediumPrice(String mediumPrice) {
        this.mediumPrice = mediumPrice;
    }

    public String getMediumPrice() {
        return mediumPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setSubPostage(String subPostage) {
        this.subPostage = subPostage;
    }

    public void setAssessKey(String assessKey) {
        this.assessKey = assessKey;
    }

    public String getAssessKey() {
        return assessKey;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setPostageInfo(String postageInfo) {
        this.postageInfo = postageInfo;
    }

    public String getPostageInfo() {
        return postageInfo;
    }

    public void setPriceTip(String priceTip) {
        this.priceTip = priceTip;
    }

    public String getPriceTip() {
        return priceTip;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceSection(String priceSection) {
        this.priceSection = priceSection;
    }

    /**
     * RecycleApi.parseModelList stores here the group whose max_id is 10 instead of returning it.
     */
    public void setModelInfo(ModelCategory modelInfo) {
        this.modelInfo = modelInfo;
    }

    public ModelCategory getModelInfo() {
        return modelInfo;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public int getMaxId() {
        return maxId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up here.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

}

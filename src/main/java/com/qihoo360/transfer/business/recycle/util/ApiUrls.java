package com.qihoo360.transfer.business.recycle.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses and parameters of the valuation server's API.
 */
public class ApiUrls {

	protected static final String HOST = "http://api.example/rank_v3/";

	/** Brand list and model id look-ups. */
	public static String baseUrl() {
		return HOST + "recycle.php";
	}

	/** Valuation items of a model. */
	public static String indexUrl() {
		return HOST + "index.php";
	}

	public static String submitOrderUrl(byte[] postData) {
		return actionUrl("submitOrder", postData);
	}

	public static String pingguResultUrl(byte[] postData) {
		return actionUrl("pingguResult", postData);
	}

	/** The caller appends the token. */
	public static String brandModelStatUrl() {
		return indexUrl() + "?action=brandModelStat";
	}

	private static String actionUrl(String action, byte[] postData) {
		return indexUrl() + "?action=" + action + "&token=" + ServerApi.buildSignature(postData);
	}

	public static Map<String, String> brandListParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "brandList");
		return params;
	}

	public static Map<String, String> modelIdParams(String modelAlis, String xModel) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "modelId");
		params.put("model_alis", modelAlis);
		params.put("x_model", xModel);
		return params;
	}

	public static Map<String, String> pingguParams(String model) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "pingguItems");
		params.put("model_id", model);
		return params;
	}

	public static Map<String, String> brandModelParams(String brand, String model) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("brand", brand);
		params.put("model", model);
		return params;
	}
}

/*
 * Stand-in for the phone valuation server (host api.example, paths /rank_v3/recycle.php and
 * /rank_v3/index.php) that the recycle screens call through RecycleApi, DeviceVerifier and
 * PhoneVerifyUrl. Brands, models, questions and price cuts come from stubs/standin/valuation.txt.
 * GET actions take their parameters in the query; POST actions carry a JSON body encrypted with DES
 * (ECB, PKCS5) under the data file's key and then Base64-encoded, with token = MD5 hex of the body.
 * A price is the model's base price with each answer's cut applied; an order gets an order id and
 * is kept with the assessment it names.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValuationHandler implements StandInServer.Handler {

	static final File DATA = new File("stubs/standin/valuation.txt");

	private static class Model {
		int id;
		int brand;
		int base;
		String device;
		String name;
	}

	private static class Item {
		int id;
		String name;
		final Map<Integer, String> options = new LinkedHashMap<Integer, String>();
	}

	private static String key;
	private final Map<Integer, String> brands = new LinkedHashMap<Integer, String>();
	private final List<Integer> hotBrands = new ArrayList<Integer>();
	private final Map<Integer, Model> models = new LinkedHashMap<Integer, Model>();
	private final List<Item> items = new ArrayList<Item>();
	private final Map<Integer, Integer> cuts = new HashMap<Integer, Integer>();
	/** assess_key to {model_id, sub_options, price}. */
	private final Map<String, JSONObject> assessments = new HashMap<String, JSONObject>();
	/** order id to the order as sent, with its price. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	public ValuationHandler() throws IOException {
		Item item = null;
		for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split(" +", 2);
			if (f[0].length() == 0 || f[0].startsWith("#")) {
				continue;
			}
			String[] a = f.length > 1 ? f[1].split(" ", 4) : new String[0];
			if ("key".equals(f[0])) {
				key = a[0];
			} else if ("brand".equals(f[0])) {
				brands.put(Integer.valueOf(a[0]), f[1].split(" ", 3)[2]);
				if ("1".equals(a[1])) {
					hotBrands.add(Integer.valueOf(a[0]));
				}
			} else if ("model".equals(f[0])) {
				Model m = new Model();
				m.id = Integer.parseInt(a[0]);
				m.brand = Integer.parseInt(a[1]);
				m.base = Integer.parseInt(a[2]);
				String[] rest = a[3].split(" ", 2);
				m.device = rest[0];
				m.name = rest[1];
				models.put(m.id, m);
			} else if ("item".equals(f[0])) {
				item = new Item();
				item.id = Integer.parseInt(a[0]);
				item.name = f[1].split(" ", 2)[1];
				items.add(item);
			} else if ("option".equals(f[0])) {
				String[] o = f[1].split(" ", 3);
				cuts.put(Integer.valueOf(o[0]), Integer.valueOf(o[1]));
				if (item != null) {
					item.options.put(Integer.valueOf(o[0]), o[2]);
				}
			}
		}
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(request.query);
		String action = query.get("action");
		JSONObject answer;
		try {
			if ("POST".equals(request.method)) {
				if (!md5Hex(request.body).equals(query.get("token"))) {
					answer = error("5", "bad token");
				} else {
					answer = post(action, new JSONObject(decode(request.body)));
				}
			} else {
				answer = get(request.path, action, query);
			}
		} catch (Exception e) {
			answer = error("1", "bad request: " + e);
		}
		if (answer == null) {
			StandInServer.send(exchange, 404, "text/plain", "no such action".getBytes(StandardCharsets.UTF_8));
		} else {
			StandInServer.send(exchange, 200, "application/json; charset=UTF-8",
					answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject get(String path, String action, Map<String, String> q) throws JSONException {
		if (path.endsWith("/recycle.php") && "brandList".equals(action)) {
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, String> b : brands.entrySet()) {
				JSONArray ms = new JSONArray();
				for (Model m : models.values()) {
					if (m.brand == b.getKey()) {
						ms.put(new JSONObject().put("model_id", m.id).put("id", m.id).put("model_alis", m.name)
								.put("brand", b.getValue()).put("model", m.device)
								.put("name", b.getValue() + " " + m.name).put("img_url", ""));
					}
				}
				list.put(new JSONObject().put("id", b.getKey()).put("name", b.getValue())
						.put("ishot", hotBrands.contains(b.getKey())).put("data", ms));
			}
			return ok().put("data", list);
		}
		if (path.endsWith("/recycle.php") && "modelId".equals(action)) {
			// model_alis carries the phone's brand (step 1) and x_model its model or the name shown
			Model m = findModel(q.get("x_model"), q.get("x_model"));
			return ok().put("data", new JSONObject().put("model_id", String.valueOf(m == null ? 0 : m.id)));
		}
		if (path.endsWith("/index.php") && "pingguItems".equals(action)) {
			Model m = models.get(parseInt(q.get("model_id")));
			if (m == null) {
				return error("2", "unknown model");
			}
			JSONArray list = new JSONArray();
			for (Item item : items) {
				JSONArray opts = new JSONArray();
				for (Map.Entry<Integer, String> o : item.options.entrySet()) {
					opts.put(new JSONObject().put("sub_id", o.getKey()).put("name", o.getValue()));
				}
				list.put(new JSONObject().put("max_id", item.id).put("name", item.name).put("items", opts));
			}
			return ok().put("data", new JSONObject().put("modelInfo",
					new JSONObject().put("model_id", m.id).put("pinggu_item", list)));
		}
		return null;
	}

	private synchronized JSONObject post(String action, JSONObject body) throws JSONException {
		if ("pingguResult".equals(action)) {
			Model m = models.get(parseInt(body.optString("model_id")));
			if (m == null) {
				return error("2", "unknown model");
			}
			int price = price(m, body.optString("sub_options"));
			if (price < 0) {
				return error("3", "unknown answer");
			}
			String assessKey = "A" + (assessments.size() + 1) + "-" + m.id;
			assessments.put(assessKey, new JSONObject().put("model_id", m.id)
					.put("sub_options", body.optString("sub_options")).put("price", price));
			return ok().put("assess_key", assessKey)
					.put("data", new JSONObject().put("price", String.valueOf(price)));
		}
		if ("submitOrder".equals(action)) {
			JSONObject assessment = assessments.get(body.optString("assess_key"));
			if (assessment == null) {
				return error("2", "unknown assessment");
			}
			if (body.optString("tel").length() == 0 || body.optString("saler_name").length() == 0) {
				return error("4", "name and phone are required");
			}
			String orderId = "R" + (100001 + orders.size());
			int price = assessment.getInt("price");
			orders.put(orderId, new JSONObject(body.toString()).put("order_id", orderId).put("price", price));
			return ok().put("order_id", orderId).put("price", price);
		}
		if ("verifyPhone".equals(action)) {
			Model m = findModel(base64Text(body.optString("model")), null);
			if (m == null) {
				return new JSONObject().put("result", 2).put("tips", "unknown model").put("stat", "")
						.put("data", new JSONArray());
			}
			return new JSONObject().put("result", 0).put("tips", m.name).put("stat", "verified")
					.put("data", new JSONArray().put(new JSONObject().put("key", "model_id").put("name", m.name)
							.put("value", m.id)));
		}
		if ("brandModelStat".equals(action)) {
			return ok().put("known", findModel(body.optString("model"), body.optString("model")) != null);
		}
		return null;
	}

	/** The base price with each answer's cut applied in turn; -1 for an unknown answer. */
	private int price(Model m, String subOptions) {
		double price = m.base;
		for (String id : subOptions.split(",")) {
			if (id.trim().length() == 0) {
				continue;
			}
			Integer cut = cuts.get(parseInt(id.trim()));
			if (cut == null) {
				return -1;
			}
			price = price * (100 - cut) / 100;
		}
		return (int) Math.round(price);
	}

	/** A model by its device model name, else by its shown name, case ignored. */
	private Model findModel(String device, String name) {
		for (Model m : models.values()) {
			if (m.device.equalsIgnoreCase(device) || m.name.equalsIgnoreCase(name)) {
				return m;
			}
		}
		return null;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("errno", "0");
	}

	private static JSONObject error(String errno, String message) {
		try {
			return new JSONObject().put("errno", errno).put("errmsg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String base64Text(String s) {
		return new String(java.util.Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}

	/** The text of a posted body: Base64, then DES with the data file's key. */
	public static String decode(byte[] body) {
		try {
			if (key == null) {
				new ValuationHandler();
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.US_ASCII))));
			byte[] raw = java.util.Base64.getDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim());
			return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("body is not DES+Base64 under the shared key", e);
		}
	}

	private static String md5Hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}

/*
 * Stand-in for the update servers (update.example, update.appstore.example): AppStore/getIsUpdate
 * answers from the version data in stubs/standin/update-versions.tsv. A package whose newest
 * version there is above the vercode that the app sends gets errno 0 and that version's url,
 * versioncode, versionname and message; the same or an older one, or an unknown package, gets
 * errno -1.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStandIn implements StandInServer.Handler {

	static final String DATA = "stubs/standin/update-versions.tsv";

	/** package name -> {versioncode, versionname, url, message} */
	private final Map<String, String[]> versions = new HashMap<String, String[]>();

	public UpdateStandIn() throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			versions.put(f[0], new String[] {f[1], f[2], f[3], f[4]});
		}
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		if (!"/AppStore/getIsUpdate".equals(request.path)) {
			StandInServer.send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> q = params(request.query);
		String[] newest = versions.get(q.get("pname"));
		int asked = -1;
		try {
			asked = Integer.parseInt(q.get("vercode"));
		} catch (NumberFormatException e) {
			// no version sent: any version is newer
		}
		try {
			JSONObject answer = new JSONObject();
			if (newest != null && Integer.parseInt(newest[0]) > asked) {
				JSONObject info = new JSONObject();
				info.put("versioncode", newest[0]);
				info.put("versionname", newest[1]);
				info.put("url", newest[2]);
				info.put("message", newest[3]);
				answer.put("errno", 0);
				answer.put("data", new JSONArray().put(info));
			} else {
				answer.put("errno", -1);
			}
			StandInServer.send(exchange, 200, "application/json",
					answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** A query string's parameters, decoded (also used by the other stand-ins). */
	static Map<String, String> params(String query) {
		Map<String, String> out = new HashMap<String, String>();
		if (query == null) {
			return out;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return out;
	}
}

/*
 * Stand-in for the feedback server (stats.host.example): fankui/feedback?method=report takes the
 * multipart post (feedbackinfo, descinfo and any attached log archive) and keeps each one, with the
 * query's ver, type and rid, so a run can read what was sent; it answers with the number it gave
 * the report. Other paths are a 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackStandIn implements StandInServer.Handler {

	private static final List<Map<String, String>> kept = new ArrayList<Map<String, String>>();

	/** Every feedback report received so far: part name (or query key) -> text; files as "name:size". */
	public static List<Map<String, String>> kept() {
		synchronized (kept) {
			return new ArrayList<Map<String, String>>(kept);
		}
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		Map<String, String> q = UpdateStandIn.params(request.query);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (!request.path.replaceAll("/+", "/").equals("/fankui/feedback") || !"report".equals(q.get("method"))
				|| !"POST".equals(request.method) || type == null || !type.contains("boundary=")) {
			StandInServer.send(exchange, 404, "text/plain", "no such report".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String key : new String[] {"ver", "type", "rid"}) {
			report.put(key, q.get(key));
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name == null) {
				continue;
			}
			byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
			report.put(name, filename != null ? filename + ":" + raw.length : new String(raw, StandardCharsets.UTF_8));
		}
		int number;
		synchronized (kept) {
			kept.add(report);
			number = kept.size();
		}
		StandInServer.send(exchange, 200, "application/json",
				("{\"errno\":0,\"id\":" + number + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf("; " + key + "=\"");
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 4;
		return head.substring(start, head.indexOf('"', start));
	}
}

/*
 * Stand-in for the stats server (stats.example): huanji/getupdate?a=<code>&m=&vercode=&pid= takes
 * one report and keeps it; the answer is how many reports of that code it holds. Other paths are a
 * 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatsStandIn implements StandInServer.Handler {

	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	/** Every report received so far, as its query parameters. */
	public static List<Map<String, String>> reports() {
		synchronized (reports) {
			return new ArrayList<Map<String, String>>(reports);
		}
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		Map<String, String> q = UpdateStandIn.params(request.query);
		String code = q.get("a");
		if (!"/huanji/getupdate".equals(request.path) || code == null || code.isEmpty()) {
			StandInServer.send(exchange, 404, "text/plain", "no such report".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int count = 0;
		synchronized (reports) {
			reports.add(q);
			for (Map<String, String> r : reports) {
				if (code.equals(r.get("a"))) {
					count++;
				}
			}
		}
		StandInServer.send(exchange, 200, "text/plain", (code + " " + count).getBytes(StandardCharsets.UTF_8));
	}
}

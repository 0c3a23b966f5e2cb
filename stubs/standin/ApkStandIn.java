/*
 * Stand-in for the APK download hosts (dl.vendor.example, down.vendor.example): serves the file at
 * the request's path from stubs/standin/apks/<host>/ (placeholder archives, not installable apps),
 * with Range for a resumed download; an unknown path is a 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ApkStandIn implements StandInServer.Handler {

	static final String ROOT = "stubs/standin/apks";

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		File file = new File(new File(ROOT, request.host), request.path);
		if (request.path.contains("..") || !file.isFile()) {
			StandInServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		int from = 0;
		int to = bytes.length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", -1);
			if (ends[0].trim().isEmpty()) {
				// bytes=-n: the last n bytes
				from = Math.max(0, bytes.length - Integer.parseInt(ends[1].trim()));
			} else {
				from = Integer.parseInt(ends[0].trim());
			}
			if (ends.length > 1 && !ends[0].trim().isEmpty() && !ends[1].trim().isEmpty()) {
				to = Math.min(to, Integer.parseInt(ends[1].trim()));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				StandInServer.send(exchange, 416, "text/plain", new byte[0]);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		byte[] part = Arrays.copyOfRange(bytes, from, to + 1);
		exchange.sendResponseHeaders(range != null ? 206 : 200, part.length);
		OutputStream out = exchange.getResponseBody();
		out.write(part);
		out.close();
	}
}

/*
 * Stand-in for the app store and file store servers (api.appstore.example, api.filestore.example):
 * the cms/file actions (a list of apps by template name, a file by its path) and AppStore/getAppInfo.
 * Its apps come from stubs/standin/appstore.tsv; each app's APK is a small zip made from that data
 * and served with byte ranges (resume), a little at a time, as over a slow link. A path it does not
 * hold is a 404. Every file request is recorded with the byte it started from.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CmsFileHandler implements StandInServer.Handler {

	/** One app of the data file. */
	static class App {
		String template, fileId, packageName, name, versionCode, intro;
		int kb, color;

		String apkPath() {
			return "apk/" + packageName + ".apk";
		}

		String iconPath() {
			return "icon/" + packageName + ".png";
		}
	}

	private static final int CHUNK = 4096;
	private static final int CHUNK_MILLIS = 10;

	/** "path@start" of each file request, in order. */
	private static final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	final List<App> apps = new ArrayList<App>();
	/** The files the server holds, by path. */
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	public CmsFileHandler() throws IOException {
		this("stubs/standin/appstore.tsv");
	}

	CmsFileHandler(String dataFile) throws IOException {
		served.clear();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			App app = new App();
			app.template = f[0];
			app.fileId = f[1];
			app.packageName = f[2];
			app.name = f[3];
			app.versionCode = f[4];
			app.kb = "-".equals(f[5]) ? -1 : Integer.parseInt(f[5]);
			app.color = Integer.parseInt(f[6], 16);
			app.intro = f[7];
			apps.add(app);
			files.put(app.iconPath(), icon(app.color));
			if (app.kb >= 0) {
				files.put(app.apkPath(), apk(app));
			}
		}
	}

	/** The file requests received so far, each as "path@first byte". */
	public static List<String> served() {
		synchronized (served) {
			return new ArrayList<String>(served);
		}
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		String action = request.path.substring(request.path.lastIndexOf('/') + 1);
		if ("getFileListByTempletName.action".equals(action)) {
			sendJson(exchange, fileList(field(request.bodyText(), "templetName")));
		} else if ("download.action".equals(action)) {
			download(param(request.query, "filePath"), exchange);
		} else if ("getAppInfo".equals(action)) {
			sendJson(exchange, appInfo(param(request.query, "pnames"), hostOf(exchange)));
		} else {
			StandInServer.send(exchange, 404, "text/plain", "no such action".getBytes("UTF-8"));
		}
	}

	/** {"data":[...]}: the apps of the template, with the paths of their files. */
	String fileList(String template) {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		boolean first = true;
		for (App app : apps) {
			if (!app.template.equals(template)) {
				continue;
			}
			byte[] apk = files.get(app.apkPath());
			sb.append(first ? "" : ",").append("{\"fileId\":").append(app.fileId)
					.append(",\"fileName\":").append(quote(app.name))
					.append(",\"filePackageName\":").append(quote(app.packageName))
					.append(",\"fileVersion\":").append(quote(app.versionCode))
					.append(",\"fileSize\":").append(apk == null ? 0 : apk.length)
					.append(",\"filePath\":").append(quote(app.apkPath()))
					.append(",\"fileImagePath\":").append(quote(app.iconPath()))
					.append(",\"fileIntroduction\":").append(quote(app.intro)).append('}');
			first = false;
		}
		return sb.append("]}").toString();
	}

	/** {"package":{download_urls, apk_sizes, ...}} for each named package that the store holds. */
	String appInfo(String pnames, String host) {
		StringBuilder sb = new StringBuilder("{");
		boolean first = true;
		for (String name : pnames == null ? new String[0] : pnames.split("\\|")) {
			for (App app : apps) {
				byte[] apk = files.get(app.apkPath());
				if (apk == null || !app.packageName.equalsIgnoreCase(name)) {
					continue;
				}
				String base = "http://" + host + "/cms/file/download.action?filePath=";
				sb.append(first ? "" : ",").append(quote(app.packageName.toLowerCase())).append(":{")
						.append("\"download_urls\":").append(quote(base + app.apkPath()))
						.append(",\"apk_sizes\":").append(apk.length)
						.append(",\"logo_url\":").append(quote(base + app.iconPath()))
						.append(",\"version_name\":").append(quote(app.versionCode + ".0"))
						.append(",\"version_code\":").append(quote(app.versionCode))
						.append(",\"soft_name\":").append(quote(app.name)).append('}');
				first = false;
				break;
			}
		}
		return sb.append('}').toString();
	}

	/** Serves a file, from the Range header's first byte when the If-Range tag still matches. */
	void download(String path, HttpExchange exchange) throws IOException {
		byte[] data = path == null ? null : files.get(path);
		String range = exchange.getRequestHeaders().getFirst("Range");
		String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
		String tag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(data == null ? new byte[0] : data)) + "\"";
		long start = 0;
		if (range != null && range.startsWith("bytes=") && (ifRange == null || ifRange.equals(tag))) {
			start = Long.parseLong(range.substring(6, range.indexOf('-')));
		}
		served.add(path + "@" + start);
		if (data == null) {
			StandInServer.send(exchange, 404, "text/plain", ("no file " + path).getBytes("UTF-8"));
			return;
		}
		if (start >= data.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			StandInServer.send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.getResponseHeaders().set("ETag", tag);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.getResponseHeaders().set("Content-Disposition",
				"attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
		if (start > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
		}
		exchange.sendResponseHeaders(start > 0 ? 206 : 200, data.length - start);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int pos = (int) start; pos < data.length; pos += CHUNK) {
				out.write(data, pos, Math.min(CHUNK, data.length - pos));
				out.flush();
				Thread.sleep(CHUNK_MILLIS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// the app closed the connection (paused)
		}
		try {
			out.close();
		} catch (IOException e) {
			// already closed by the app
		}
	}

	/** An APK-like zip: the package's name and version, and a payload of the data's size. */
	static byte[] apk(App app) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
		zip.write(("package=" + app.packageName + "\nversionCode=" + app.versionCode + "\nlabel=" + app.name + "\n")
				.getBytes("UTF-8"));
		zip.closeEntry();
		byte[] payload = new byte[app.kb * 1024];
		new Random(app.packageName.hashCode()).nextBytes(payload);
		zip.putNextEntry(new ZipEntry("assets/payload.bin"));
		zip.write(payload);
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/** A 48x48 icon of one colour. */
	static byte[] icon(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void sendJson(HttpExchange exchange, String json) throws IOException {
		StandInServer.send(exchange, 200, "application/json;charset=UTF-8", json.getBytes("UTF-8"));
	}

	static String hostOf(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host == null ? "api.appstore.example" : host;
	}

	/** A string field of a flat JSON body. */
	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** A parameter of a raw query string, decoded. */
	static String param(String query, String name) throws IOException {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}
}

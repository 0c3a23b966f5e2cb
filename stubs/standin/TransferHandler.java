/*
 * Stand-in for the transfer server (api.transfer.example): the cms/file actions of the change
 * screens. getRecommendList lists the recommended apps (template "tuijian") that the phone does not
 * have (the request names the installed packages); getFileListByTempletName lists the named
 * template's apps; getValidFileList lists those of them that the phone does not have; download
 * serves an app's APK or icon by its path, with byte ranges (CmsFileHandler does it);
 * saveDownloadInfo and downloadcallback are reports, kept in order so that a run can check them.
 * Its apps come from stubs/standin/transfer.tsv.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferHandler implements StandInServer.Handler {

	/** "action body" of each report, in order. */
	private static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	private final CmsFileHandler store;
	/** Template id, type id and type name of each file id. */
	private final Map<String, String[]> groups = new HashMap<String, String[]>();

	public TransferHandler() throws IOException {
		this("stubs/standin/transfer.tsv");
	}

	TransferHandler(String dataFile) throws IOException {
		store = new CmsFileHandler(dataFile);
		reports.clear();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] f = line.split("\t");
				groups.put(f[1], new String[] { f[8], f[9], f[10] });
			}
		}
	}

	/** The reports received so far, each as "action body". */
	public static List<String> reports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	@Override
	public void handle(StandInServer.Request request, HttpExchange exchange) throws IOException {
		String action = request.path.substring(request.path.lastIndexOf('/') + 1);
		String body = request.bodyText();
		if ("getRecommendList.action".equals(action)) {
			CmsFileHandler.sendJson(exchange, fileList("tuijian", installed(body)));
		} else if ("getFileListByTempletName.action".equals(action)) {
			CmsFileHandler.sendJson(exchange, fileList(CmsFileHandler.field(body, "templetName"), new HashSet<String>()));
		} else if ("getValidFileList.action".equals(action)) {
			CmsFileHandler.sendJson(exchange, fileList(CmsFileHandler.field(body, "templetName"), installed(body)));
		} else if ("download.action".equals(action)) {
			store.download(CmsFileHandler.param(request.query, "filePath"), exchange);
		} else if ("saveDownloadInfo.action".equals(action)) {
			// page visits and app statistics
			report(action, body, body.contains("\"pageInfo\"") || body.contains("\"appInfo\""), exchange);
		} else if ("downloadcallback.action".equals(action)) {
			// a completed download of a file that the server lists
			Matcher m = Pattern.compile("\"fileId\"\\s*:\\s*(\\d+)").matcher(body);
			report(action, body, m.find() && groups.containsKey(m.group(1)), exchange);
		} else {
			StandInServer.send(exchange, 404, "text/plain", "no such action".getBytes("UTF-8"));
		}
	}

	/** Keeps a report that the server understands; one that it does not is a bad request. */
	private static void report(String action, String body, boolean understood, HttpExchange exchange) throws IOException {
		if (understood) {
			reports.add(action + " " + body);
		}
		StandInServer.send(exchange, understood ? 200 : 400, "application/json;charset=UTF-8",
				("{\"result\":" + (understood ? 0 : 1) + "}").getBytes("UTF-8"));
	}

	/** {"data":[...]}: the template's apps that are not among the installed packages. */
	String fileList(String template, Set<String> installed) {
		StringBuilder sb = new StringBuilder("{\"data\":[");
		boolean first = true;
		for (CmsFileHandler.App app : store.apps) {
			if (!app.template.equals(template) || installed.contains(app.packageName)) {
				continue;
			}
			String[] group = groups.get(app.fileId);
			sb.append(first ? "" : ",").append("{\"fileId\":").append(app.fileId)
					.append(",\"fileName\":").append(CmsFileHandler.quote(app.name))
					.append(",\"filePackageName\":").append(CmsFileHandler.quote(app.packageName))
					.append(",\"fileSize\":").append(app.kb < 0 ? 0 : store.files.get(app.apkPath()).length)
					.append(",\"filePath\":").append(CmsFileHandler.quote(app.apkPath()))
					.append(",\"fileImagePath\":").append(CmsFileHandler.quote(app.iconPath()))
					.append(",\"fileIntroduction\":").append(CmsFileHandler.quote(app.intro))
					.append(",\"templetId\":").append(group[0])
					.append(",\"fileType\":").append(group[1])
					.append(",\"fileTypeName\":").append(CmsFileHandler.quote(group[2])).append('}');
			first = false;
		}
		return sb.append("]}").toString();
	}

	/** The package names of the request's "packageName" array. */
	static Set<String> installed(String body) {
		Set<String> names = new HashSet<String>();
		Matcher list = Pattern.compile("\"packageName\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
		if (list.find()) {
			Matcher name = Pattern.compile("\"([^\"]*)\"").matcher(list.group(1));
			while (name.find()) {
				names.add(name.group(1));
			}
		}
		return names;
	}
}

package com.qihoo360.transfer.wifiinvite.wifihotspot.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the invite's file server rests on: how a raw request is read (request line, headers,
 * path, query and body), and how a file is answered (whole, by byte range, not modified, missing),
 * with the home redirect and the client stats that a download and a logout change.
 */
public class FileServerRequestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FileServer server;
	private File apk;

	@Before
	public void setUp() throws Exception {
		server = new FileServer(null, 0, true);
		apk = tmp.newFile("app one.apk");
		Files.write(apk.toPath(), "abcdefghij".getBytes(StandardCharsets.US_ASCII));
		assertTrue(server.registerFile("app one.apk", apk.getPath(), null));
		assertFalse(server.registerFile("gone.apk", new File(tmp.getRoot(), "gone.apk").getPath(), null));
		server.setHomeUrl("index.html");
	}

	/** One raw request through a session, as a connection from 10.0.0.7 hands it in. */
	private static String exchange(HttpServer on, String request) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new HttpSessionImpl(on, new DefaultTempFileManager(),
				new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)), out, "10.0.0.7").run();
		return out.toString("UTF-8");
	}

	private static String body(String response) {
		return response.substring(response.indexOf("\r\n\r\n") + 4);
	}

	@Test
	public void requestLineHeadersPathQueryAndBodyAreRead() throws Exception {
		final List<String> seen = new ArrayList<>();
		HttpServer recorder = new HttpServer(null, 0) {
			@Override
			public HttpResponse serve(String uri, HttpSession session, Map headers, Map parms, Map files,
					String clientIp) {
				String upload = "";
				if (files.get("content") != null) {
					try {
						upload = new String(Files.readAllBytes(new File((String) files.get("content")).toPath()),
								StandardCharsets.UTF_8);
						seen.add((String) files.get("content"));
					} catch (IOException e) {
						upload = e.toString();
					}
				}
				return new HttpResponse(ResponseStatus.OK, "text/plain", uri + "|" + new TreeMap(parms) + "|"
						+ headers.get("x-name") + "|" + clientIp + "|" + upload);
			}
		};
		// Header names in any case, values trimmed; the path is decoded, the query and a form body
		// become parameters.
		String form = "k=v%26w&z=1";
		String answer = exchange(recorder, "POST /a%20b/c?q=a+b&e=%C3%A9&flag HTTP/1.1\r\nX-NAME:  v \r\n"
				+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + form.length() + "\r\n\r\n" + form);
		assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
		assertEquals("/a b/c|{e=\u00e9, flag=, k=v&w, q=a b, z=1}|v|10.0.0.7|", body(answer));

		// Any other body goes to a temp file named by "content", gone once the answer is sent.
		answer = exchange(recorder, "PUT /up HTTP/1.0\nContent-Length: 5\n\nhello and more");
		assertEquals("/up|{}|null|10.0.0.7|hello", body(answer));
		assertFalse(new File(seen.get(0)).exists());

		// A request line without a path, or a path that does not decode, is a bad request; an empty
		// connection gets no answer.
		assertTrue(exchange(recorder, "NONSENSE\r\n\r\n").startsWith("HTTP/1.1 400 Bad Request\r\n"));
		assertTrue(exchange(recorder, "GET /%zz HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 400 Bad Request\r\n"));
		assertEquals("", exchange(recorder, ""));
	}

	@Test
	public void aFileComesWholeOrByItsByteRange() throws Exception {
		String whole = exchange(server, "GET /app%20one.apk HTTP/1.1\r\nHost: x\r\n\r\n");
		assertTrue(whole, whole.startsWith("HTTP/1.1 200 OK\r\n"));
		assertTrue(whole, whole.contains("Content-Type: application/vnd.android.package-archive\r\n"));
		assertTrue(whole, whole.contains("Content-Length: 10\r\n"));
		assertTrue(whole, whole.contains("Accept-Ranges: bytes\r\n"));
		assertEquals("abcdefghij", body(whole));

		// Bounds are inclusive; the header name is matched in any case.
		String part = exchange(server, "GET /app%20one.apk HTTP/1.1\r\nRANGE: bytes=2-4\r\n\r\n");
		assertTrue(part, part.startsWith("HTTP/1.1 206 Partial Content\r\n"));
		assertTrue(part, part.contains("Content-Range: bytes 2-4/10\r\n"));
		assertTrue(part, part.contains("Content-Length: 3\r\n"));
		assertEquals("cde", body(part));

		// An open or malformed end runs to the end of the file.
		part = exchange(server, "GET /app%20one.apk HTTP/1.1\r\nRange: bytes=5-\r\n\r\n");
		assertTrue(part, part.contains("Content-Range: bytes 5-9/10\r\n"));
		assertEquals("fghij", body(part));
		assertEquals("hij", body(exchange(server, "GET /app%20one.apk HTTP/1.1\r\nRange: bytes=7-x\r\n\r\n")));
		// So does an end past the end of the file.
		part = exchange(server, "GET /app%20one.apk HTTP/1.1\r\nRange: bytes=5-20\r\n\r\n");
		assertTrue(part, part.contains("Content-Range: bytes 5-9/10\r\n"));
		assertTrue(part, part.contains("Content-Length: 5\r\n"));
		assertEquals("fghij", body(part));

		// A start at or past the end cannot be served.
		part = exchange(server, "GET /app%20one.apk HTTP/1.1\r\nRange: bytes=10-12\r\n\r\n");
		assertTrue(part, part.startsWith("HTTP/1.1 416 Requested Range Not Satisfiable\r\n"));
		assertTrue(part, part.contains("Content-Range: bytes 0-0/10\r\n"));
		assertEquals("", body(part));

		// The ETag of the whole answer makes a repeat request not modified.
		String tag = whole.substring(whole.indexOf("ETag: ") + 6);
		tag = tag.substring(0, tag.indexOf("\r\n"));
		String again = exchange(server, "GET /app%20one.apk HTTP/1.1\r\nIf-None-Match: " + tag + "\r\n\r\n");
		assertTrue(again, again.startsWith("HTTP/1.1 304 Not Modified\r\n"));
		assertEquals("", body(again));
	}

	@Test
	public void homeRedirectsMissingIsNotFoundAndStatsFollowDownloadsAndLogout() throws Exception {
		final List<String> changes = new ArrayList<>();
		ClientsListener listener = new ClientsListener() {
			@Override
			public void onClientsChanged(Collection clientStats) {
				StringBuilder text = new StringBuilder();
				for (Object item : clientStats) {
					ClientStats stats = (ClientStats) item;
					text.append(stats.key).append(' ').append(stats.totalBytes).append(' ')
							.append(stats.servedFiles.contains(apk.getPath()));
				}
				changes.add(text.toString());
			}
		};
		server.addClientsListener(listener);

		String home = exchange(server, "GET / HTTP/1.1\r\n\r\n");
		assertTrue(home, home.startsWith("HTTP/1.1 301 Moved Permanently\r\n"));
		assertTrue(home, home.contains("Location: /index.html\r\n"));

		String missing = exchange(server, "GET /gone.apk HTTP/1.1\r\n\r\n");
		assertTrue(missing, missing.startsWith("HTTP/1.1 404 Not Found\r\n"));
		assertEquals("Error 404, file not found.", body(missing));

		// Asking for the file marks it not yet served, the whole answer marks it served.
		exchange(server, "GET /app%20one.apk HTTP/1.1\r\n\r\n");
		assertEquals("[10.0.0.7 0 false, 10.0.0.7 10 true]", changes.toString());

		changes.clear();
		String out = exchange(server, "GET /method/logout?from=page HTTP/1.1\r\n\r\n");
		assertEquals("exit success.", body(out));
		assertEquals("[]", changes.toString());
	}
}

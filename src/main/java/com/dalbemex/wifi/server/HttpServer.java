/*
 * Minimal HTTP server base. start binds a ServerSocket and runs AcceptLoop on a daemon thread, and
 * each accepted connection goes to the AsyncRunner. serve parses PUT and POST bodies into a files
 * map, then delegates to respond, which answers 404 by default. Open sockets are kept in a set
 * guarded by this object's monitor. stop closes the listener first, then every tracked connection,
 * and then joins the listener thread.
 */
package com.dalbemex.wifi.server;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class HttpServer {

	/**
	 * When null, start binds on all local addresses through InetSocketAddress(port).
	 */
	private final String hostname;

	private final int port;

	ServerSocket serverSocket;

	private Thread listenerThread;

	/**
	 * Runs each ConnectionHandler, and defaults to DefaultAsyncRunner.
	 */
	AsyncRunner responseHandler;

    /**
     * Changed only inside the synchronized trackSocket, untrackSocket and closeAllConnections
     * methods.
     */
    private Set openSockets = new HashSet();

    /**
     * Factory that each ConnectionHandler calls for its own TempFileManager.
     */
    TempFileManagerFactory logger;

	public HttpServer(int port) {
		this(null, port);
	}

	public HttpServer(String hostname, int port) {
		this.hostname = hostname;
		this.port = port;
		setAsyncRunner(new DefaultAsyncRunner(this));
		setLogger(new DefaultTempFileManagerFactory());
	}

	/**
	 * Swallows IOException, so cleanup in finally blocks never throws from here.
	 */
	static final void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ioe) {
			}
		}
	}

	private static final void closeServerSocket(ServerSocket serverSocket) {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
	}

	static final void closeSocket(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Parse failures become a text/plain response: IOException gives INTERNAL_ERROR with its
	 * message, and ResponseException gives its own status and message.
	 */
	public Response serve(Session session) {
		Map<String, String> files = new HashMap<String, String>();
		Method method = session.getMethod();

		if (Method.PUT.equals(method) || Method.POST.equals(method)) {
			try {
				session.parseBody(files);
			} catch (IOException ioe) {
				return new Response(Status.INTERNAL_ERROR,
						"text/plain", "SERVER INTERNAL ERROR: IOException: "
								+ ioe.getMessage());
			} catch (ResponseException re) {
				return new Response(re.getStatus(),
						"text/plain", re.getMessage());
			}
		}

		Map<String, String> parms = session.getParms();
		// The raw query string is stored under NanoHttpd.QUERY_STRING so that respond sees it next
		// to the parsed parameters.
		parms.put("NanoHttpd.QUERY_STRING", session.getQueryParameterString());
		return respond(session.getUri(), method, session.getHeaders(), parms, files);
	}

	@Deprecated
	public Response respond(String uri, Method method,
			Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		return new Response(Status.NOT_FOUND,
				"text/plain", "Not Found");
	}

	/**
	 * Returns the decoded text, for example "a%20b" becomes "a b", or null if the charset name is
	 * rejected.
	 */
	protected String decodePercent(String str) {
		String decoded = null;
		try {
			decoded = URLDecoder.decode(str, "UTF8");
		} catch (UnsupportedEncodingException ignored) {
		}
		return decoded;
	}

	public void setAsyncRunner(AsyncRunner asyncRunner) {
		this.responseHandler = asyncRunner;
	}

	public void setLogger(TempFileManagerFactory logger) {
		this.logger = logger;
	}

	public synchronized void trackSocket(final Socket socket) {
		openSockets.add(socket);
	}

	public synchronized void untrackSocket(final Socket socket) {
		openSockets.remove(socket);
	}

	/**
	 * Binding happens before the listener thread starts, so its first accept already has a bound
	 * socket.
	 */
	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.bind((hostname != null) ? new InetSocketAddress(hostname, port) : new InetSocketAddress(port));

		listenerThread = new Thread(new AcceptLoop(this));
		listenerThread.setDaemon(true);
		listenerThread.setName("NanoHttpd Main Listener");
		listenerThread.start();
	}

	/**
	 * Closing the server socket first ends the accept loop so that join can return, and closing
	 * the connections ends each handler's session loop. Failures are logged rather than thrown,
	 * including a call made before start.
	 */
	public void stop() {
		try {
			closeServerSocket(serverSocket);
			closeAllConnections();
			listenerThread.join();
        } catch (Exception e) {
        	SDKLog.log(Log.getStackTraceString(e));
        }
	}

	public synchronized void closeAllConnections() {
        for (Object socket : openSockets) {
            closeSocket((Socket) socket);
        }
    }
	
	/**
	 * Becomes true once start has created both objects, and stays true after stop.
	 */
	public final boolean isStarted() {
		return this.serverSocket != null && this.listenerThread != null;
	}

	/**
	 * Also requires an open socket and a live listener, so it turns false after stop.
	 */
	public final boolean isRunning() {
		return isStarted() && !this.serverSocket.isClosed() && listenerThread.isAlive();
	}

}

package com.dalbemex.nio;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.a.TransferCallback;
import com.dalbemex.nio.dao.FileTransferState;
import com.dalbemex.nio.dao.NioFileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 文件传输会话表
 * <p>
 * Each transfer session has its own file connection, opened by the receiving side to the sender's
 * file port (listenPort + 1) with a header of session id and receiver uni_id (two longs). The
 * files themselves are asked for and confirmed over the message channel; on the file connection
 * the sender writes chunks: file id (long), length (int), then that many bytes. Length 0 ends a
 * file, length -1 aborts it. The receiving side reads on its own thread per session; run() is the
 * worker that sends the files prepareSend queued.
 */
class SessionTable implements Runnable {

    /**
     * Progress is reported at most this often.
     */
    private static final long PROGRESS_INTERVAL_MS = 200L;

    private static class Session {
        long sessionId;
        SocketChannel channel;
        DataOutputStream out;
        FileTransferState state = new FileTransferState();
        boolean closed;
    }

    private final NioUserInfo localUser;
    private final TransferCallback callback;
    private final Map sessions = new HashMap();
    private final LinkedBlockingQueue sendQueue = new LinkedBlockingQueue();
    private volatile boolean stopped = false;

    SessionTable(NioUserInfo localUser, TransferCallback callback) {
        this.localUser = localUser;
        this.callback = callback;
    }

    private Session getSession(long sessionId) {
        synchronized (sessions) {
            return (Session) sessions.get(sessionId);
        }
    }

    private List allSessions() {
        synchronized (sessions) {
            return new ArrayList(sessions.values());
        }
    }

    /**
     * Receiving side: connects to the sender's file port, writes the header and starts reading.
     * The caller is told through onConnected, which asks for the first file.
     */
    void openSession(long sessionId, NioUserInfo user, String destPath) throws IOException {
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(true);
        channel.connect(new InetSocketAddress(user.ip, user.listenPort + 1));

        final Session session = new Session();
        session.sessionId = sessionId;
        session.channel = channel;
        session.out = new DataOutputStream(new BufferedOutputStream(channel.socket().getOutputStream(), 65536));
        session.state.allocateBuffers();
        session.state.userInfo = user;
        session.state.filePath = destPath;
        session.state.isSending = false;

        session.out.writeLong(sessionId);
        session.out.writeLong(localUser.uni_id);
        session.out.flush();

        synchronized (sessions) {
            sessions.put(sessionId, session);
        }
        SDKLog.info("SessionTable: file connection open, sessionID: " + sessionId);

        GlobalThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                readSession(session);
            }
        });
        callback.onConnected(sessionId, user);
    }

    /**
     * Sending side: a file connection accepted by the connector. Its header names the session.
     */
    void onAcceptedConnect(final SocketChannel channel) {
        GlobalThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    channel.configureBlocking(true);
                    DataInputStream in = new DataInputStream(channel.socket().getInputStream());
                    long sessionId = in.readLong();
                    long userId = in.readLong();

                    Session session = new Session();
                    session.sessionId = sessionId;
                    session.channel = channel;
                    session.out = new DataOutputStream(new BufferedOutputStream(channel.socket().getOutputStream(), 65536));
                    session.state.allocateBuffers();
                    session.state.isSending = true;
                    synchronized (sessions) {
                        sessions.put(sessionId, session);
                        sessions.notifyAll();
                    }
                    SDKLog.info("SessionTable: file connection accepted, sessionID: " + sessionId
                            + " - userID: " + userId);

                    // Nothing more comes from the receiver; a read of -1 means it closed.
                    while (in.read() >= 0) {
                    }
                    onSendSessionLost(session);
                } catch (IOException e) {
                    SDKLog.debug(Log.getStackTraceString(e));
                    closeChannel(channel);
                }
            }
        });
    }

    private void onSendSessionLost(Session session) {
        boolean wasOpen;
        NioFileInfo current;
        synchronized (sessions) {
            wasOpen = !session.closed;
            session.closed = true;
            sessions.remove(session.sessionId);
            current = session.state.fileInfo;
        }
        closeChannel(session.channel);
        // The receiver closed the file connection, after the last file of its list or in the
        // middle of a file: the upper layer hears of it and sends its next list.
        if (wasOpen && session.state.userInfo != null) {
            if (current != null && current.fileState == NioFileInfo.TRANSFERING) {
                current.errorCode = NioFileInfo.FILE_SEND_EXCEPTION;
            }
            callback.onUserUpdated(session.sessionId, session.state.userInfo);
        }
    }

    private static void closeChannel(SocketChannel channel) {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Receiving side: opens the temporary file the chunks go to. Returns -1 when it cannot be
     * created, with errorCode set.
     */
    int prepareReceive(long sessionId, NioUserInfo user, NioFileInfo finfo) {
        Session session = getSession(sessionId);
        if (session == null || finfo == null) {
            return -1;
        }
        FileTransferState state = session.state;
        String target = finfo.receiveFileFullPath;
        if (target == null || target.length() == 0) {
            String name = finfo.receiveFileName != null ? finfo.receiveFileName : finfo.sendFileName;
            target = state.filePath + name;
        }
        try {
            File targetFile = new File(target);
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File temp = new File(target + ".tmp");
            RandomAccessFile raf = new RandomAccessFile(temp, "rw");
            raf.setLength(0);
            synchronized (session) {
                closeQuietly(state.writeAccessFile);
                state.userInfo = user;
                state.fileInfo = finfo;
                state.tempFile = temp;
                state.writeAccessFile = raf;
                state.totalReceived = 0;
                state.speedBase = System.currentTimeMillis();
                state.lastUpdateTime = 0;
                state.isCancelled = false;
                finfo.receiveFileFullPath = target;
                finfo.fileState = NioFileInfo.TRANSFERING;
                finfo.errorCode = NioFileInfo.NO_ERROR;
            }
            return 0;
        } catch (IOException e) {
            SDKLog.debug(Log.getStackTraceString(e));
            finfo.errorCode = NioFileInfo.RECEIVE_FILE_CREATE_ERROR;
            return -1;
        }
    }

    /**
     * Sending side: queues the file for the worker. Returns -1 when the session's connection is
     * not there (after waiting up to 5 s for it) or the file cannot be read.
     */
    int prepareSend(long sessionId, NioUserInfo user, NioFileInfo finfo) {
        Session session;
        long deadline = System.currentTimeMillis() + 5000L;
        synchronized (sessions) {
            session = (Session) sessions.get(sessionId);
            while (session == null && !stopped && System.currentTimeMillis() < deadline) {
                try {
                    sessions.wait(200L);
                } catch (InterruptedException e) {
                    break;
                }
                session = (Session) sessions.get(sessionId);
            }
        }
        if (session == null || finfo == null) {
            if (finfo != null) {
                finfo.errorCode = NioFileInfo.FILE_CHANNEL_ERROR;
            }
            return -1;
        }
        File file = new File(finfo.sendFileFullPath);
        if (!file.isFile() || !file.canRead()) {
            finfo.errorCode = NioFileInfo.SEND_FILE_NOT_FOUND;
            return -1;
        }
        synchronized (session) {
            session.state.userInfo = user;
            session.state.fileInfo = finfo;
            session.state.sourceFile = file;
            session.state.isCancelled = false;
            finfo.fileState = NioFileInfo.TRANSFERING;
            finfo.errorCode = NioFileInfo.NO_ERROR;
        }
        sendQueue.offer(session);
        return 0;
    }

    /**
     * Reads chunks until the connection ends. Runs on its own thread per receiving session.
     */
    private void readSession(Session session) {
        FileTransferState state = session.state;
        byte[] buffer = state.fileBuffer;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    session.channel.socket().getInputStream(), 65536));
            while (true) {
                long fileId = in.readLong();
                int length = in.readInt();
                NioFileInfo finfo;
                RandomAccessFile out;
                synchronized (session) {
                    finfo = state.fileInfo;
                    out = state.writeAccessFile;
                    if (finfo == null || finfo.fileID != fileId || state.isCancelled) {
                        out = null;
                    }
                }
                if (length > 0) {
                    int left = length;
                    while (left > 0) {
                        int n = in.read(buffer, 0, Math.min(left, buffer.length));
                        if (n < 0) {
                            throw new EOFException();
                        }
                        if (out != null) {
                            try {
                                out.write(buffer, 0, n);
                            } catch (IOException e) {
                                synchronized (session) {
                                    if (state.writeAccessFile == out) {
                                        throw e;
                                    }
                                }
                                // The file was dropped meanwhile: read the rest of the chunk.
                                out = null;
                            }
                        }
                        left -= n;
                    }
                    if (out != null) {
                        state.totalReceived += length;
                        long now = System.currentTimeMillis();
                        if (now - state.lastUpdateTime >= PROGRESS_INTERVAL_MS) {
                            state.lastUpdateTime = now;
                            callback.onFileProgress(session.sessionId, state.userInfo, finfo,
                                    percent(state.totalReceived, finfo.fileSize),
                                    speed(state.totalReceived, state.speedBase), finfo.fileSize);
                        }
                    }
                } else if (length == 0) {
                    if (out != null) {
                        finishReceive(session, finfo);
                    }
                } else if (out != null) {
                    // Aborted by the sender: the outcome comes over the message channel.
                    synchronized (session) {
                        dropReceiveFile(state);
                        if (finfo.errorCode == NioFileInfo.NO_ERROR) {
                            finfo.errorCode = NioFileInfo.FILE_CHANNEL_CANCELED;
                        }
                    }
                }
            }
        } catch (IOException e) {
            boolean wasOpen;
            NioFileInfo current;
            synchronized (sessions) {
                wasOpen = !session.closed;
                session.closed = true;
                sessions.remove(session.sessionId);
            }
            synchronized (session) {
                current = state.fileInfo;
                boolean midFile = state.writeAccessFile != null;
                dropReceiveFile(state);
                if (midFile && current != null) {
                    current.errorCode = NioFileInfo.FILE_RECEIVE_EXCEPTION;
                }
            }
            closeChannel(session.channel);
            if (wasOpen) {
                SDKLog.info("SessionTable: file connection lost, sessionID: " + session.sessionId);
                callback.onUserReady(session.sessionId, state.userInfo);
            }
        }
    }

    private void finishReceive(Session session, NioFileInfo finfo) throws IOException {
        FileTransferState state = session.state;
        File temp;
        synchronized (session) {
            state.writeAccessFile.close();
            state.writeAccessFile = null;
            temp = state.tempFile;
            state.tempFile = null;
        }
        File target = new File(finfo.receiveFileFullPath);
        if (target.exists() && !finfo.isReceiveFileOverwrite) {
            target = uniqueFile(target);
            finfo.receiveFileFullPath = target.getAbsolutePath();
        } else if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            finfo.errorCode = NioFileInfo.RECEIVE_FILE_CREATE_ERROR;
        } else {
            finfo.errorCode = target.length() == finfo.fileSize ? NioFileInfo.NO_ERROR : NioFileInfo.FILE_SIZE_MISMATCH;
        }
        finfo.fileState = NioFileInfo.TRANSFER_OK;
        callback.onFileProgress(session.sessionId, state.userInfo, finfo, 100,
                speed(state.totalReceived, state.speedBase), finfo.fileSize);
        callback.onFileStateChanged(session.sessionId, state.userInfo, finfo, 17);
    }

    /**
     * "name.ext" becomes "name(1).ext", "name(2).ext" and so on until one is free.
     */
    private static File uniqueFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate = file;
        for (int i = 1; candidate.exists(); i++) {
            candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
        }
        return candidate;
    }

    private static void dropReceiveFile(FileTransferState state) {
        closeQuietly(state.writeAccessFile);
        state.writeAccessFile = null;
        if (state.tempFile != null) {
            state.tempFile.delete();
            state.tempFile = null;
        }
    }

    private static void closeQuietly(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int percent(long done, long total) {
        if (total <= 0) {
            return 100;
        }
        return (int) (done * 100 / total);
    }

    /**
     * Bytes per second since the file started.
     */
    private static float speed(long bytes, long startTime) {
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed <= 0 ? 0f : bytes * 1000f / elapsed;
    }

    /**
     * Sends one queued file. Cancelling stops it with an abort chunk and reports the cancel as
     * done; a read or write error reports a failed send.
     */
    private void sendFile(Session session) {
        FileTransferState state = session.state;
        NioFileInfo finfo;
        NioUserInfo user;
        File file;
        synchronized (session) {
            finfo = state.fileInfo;
            user = state.userInfo;
            file = state.sourceFile;
        }
        if (finfo == null || file == null) {
            return;
        }
        byte[] buffer = state.fileBuffer;
        RandomAccessFile in = null;
        boolean cancelled = false;
        long sent = 0;
        long start = System.currentTimeMillis();
        long lastReport = 0;
        try {
            in = new RandomAccessFile(file, "r");
            state.readAccessFile = in;
            callback.onFileResumed(session.sessionId, user, finfo);
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (session) {
                    cancelled = state.isCancelled || session.closed;
                }
                if (cancelled) {
                    break;
                }
                synchronized (session.out) {
                    session.out.writeLong(finfo.fileID);
                    session.out.writeInt(n);
                    session.out.write(buffer, 0, n);
                }
                sent += n;
                state.totalSent = sent;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    callback.onFileSendProgress(session.sessionId, user, finfo,
                            percent(sent, finfo.fileSize), speed(sent, start), finfo.fileSize);
                }
            }
            synchronized (session.out) {
                session.out.writeLong(finfo.fileID);
                session.out.writeInt(cancelled ? -1 : 0);
                session.out.flush();
            }
            closeQuietly(in);
            state.readAccessFile = null;
            if (cancelled) {
                finfo.fileState = NioFileInfo.TRANSFER_CANCEL;
                if (!session.closed) {
                    callback.onFileRetried(session.sessionId, user, finfo);
                }
            } else {
                finfo.fileState = NioFileInfo.TRANSFER_OK;
                finfo.errorCode = NioFileInfo.NO_ERROR;
                callback.onFileSendProgress(session.sessionId, user, finfo, 100,
                        speed(sent, start), finfo.fileSize);
            }
        } catch (IOException e) {
            SDKLog.debug(Log.getStackTraceString(e));
            closeQuietly(in);
            state.readAccessFile = null;
            finfo.errorCode = in == null ? NioFileInfo.SEND_FILE_ACCESS_ERROR : NioFileInfo.FILE_SEND_EXCEPTION;
            finfo.fileState = NioFileInfo.TRANSFER_CANCEL;
            if (!session.closed) {
                callback.onFileRetried(session.sessionId, user, finfo);
            }
        }
    }

    /**
     * Marks the session's current file cancelled. Returns false when it is not that file.
     */
    private boolean cancelCurrent(Session session, long fileId) {
        synchronized (session) {
            NioFileInfo current = session.state.fileInfo;
            if (current == null || current.fileState != NioFileInfo.TRANSFERING || (fileId != 0 && current.fileID != fileId)) {
                return false;
            }
            session.state.isCancelled = true;
            return true;
        }
    }

    /**
     * Sending side. File id 0 ends the whole session.
     */
    boolean cancelSendSession(long sessionId, long fileId) {
        Session session = getSession(sessionId);
        if (session == null || !session.state.isSending) {
            return false;
        }
        if (fileId == 0) {
            cancelCurrent(session, 0);
            closeSession(session);
            return true;
        }
        return cancelCurrent(session, fileId);
    }

    /**
     * Sending side: returns the session the file was being sent in, or 0.
     */
    long cancelSendingFile(long fileId) {
        Iterator iter = allSessions().iterator();
        while (iter.hasNext()) {
            Session session = (Session) iter.next();
            if (session.state.isSending && cancelCurrent(session, fileId)) {
                return session.sessionId;
            }
        }
        return 0;
    }

    boolean cancelAllSendSessions() {
        boolean result = false;
        Iterator iter = allSessions().iterator();
        while (iter.hasNext()) {
            Session session = (Session) iter.next();
            if (session.state.isSending) {
                cancelCurrent(session, 0);
                closeSession(session);
                result = true;
            }
        }
        return result;
    }

    /**
     * Receiving side: drops the file being received, reports it cancelled and moves on (state
     * 17). File id 0 ends the whole session instead.
     */
    boolean cancelReceiveSession(long sessionId, long fileId) {
        Session session = getSession(sessionId);
        if (session == null || session.state.isSending) {
            return false;
        }
        if (fileId == 0) {
            synchronized (session) {
                dropReceiveFile(session.state);
            }
            closeSession(session);
            return true;
        }
        NioFileInfo finfo;
        synchronized (session) {
            finfo = session.state.fileInfo;
            if (finfo == null || finfo.fileID != fileId || finfo.fileState != NioFileInfo.TRANSFERING) {
                return false;
            }
            session.state.isCancelled = true;
            dropReceiveFile(session.state);
            finfo.fileState = NioFileInfo.TRANSFER_CANCEL;
            if (finfo.errorCode == NioFileInfo.NO_ERROR) {
                finfo.errorCode = NioFileInfo.FILE_CHANNEL_CANCELED;
            }
        }
        callback.onFileStateChanged(sessionId, session.state.userInfo, finfo, 17);
        return true;
    }

    /**
     * Receiving side: asks the sender to stop the file. Returns its session, or 0.
     */
    long cancelReceivingFile(long fileId) {
        Iterator iter = allSessions().iterator();
        while (iter.hasNext()) {
            Session session = (Session) iter.next();
            NioFileInfo finfo = session.state.fileInfo;
            if (!session.state.isSending && finfo != null && finfo.fileID == fileId && finfo.fileState == NioFileInfo.TRANSFERING) {
                callback.onFileSkipped(session.sessionId, session.state.userInfo, finfo);
                return session.sessionId;
            }
        }
        return 0;
    }

    boolean cancelReceiveSessionsOfUser(NioUserInfo user) {
        boolean result = false;
        Iterator iter = allSessions().iterator();
        while (iter.hasNext()) {
            Session session = (Session) iter.next();
            NioUserInfo owner = session.state.userInfo;
            if (!session.state.isSending && owner != null && user != null && owner.uni_id == user.uni_id) {
                synchronized (session) {
                    dropReceiveFile(session.state);
                }
                closeSession(session);
                result = true;
            }
        }
        return result;
    }

    private void closeSession(Session session) {
        synchronized (sessions) {
            session.closed = true;
            sessions.remove(session.sessionId);
        }
        closeChannel(session.channel);
    }

    void closeSession(long sessionId) throws IOException {
        Session session = getSession(sessionId);
        if (session != null) {
            SDKLog.info("SessionTable: close session " + sessionId);
            closeSession(session);
        }
    }

    /**
     * Closes every session of the user, whose message channel is gone.
     */
    void removeUser(NioUserInfo user) {
        if (user == null) {
            return;
        }
        Iterator iter = allSessions().iterator();
        while (iter.hasNext()) {
            Session session = (Session) iter.next();
            NioUserInfo owner = session.state.userInfo;
            if (owner != null && owner.uni_id == user.uni_id) {
                synchronized (session) {
                    dropReceiveFile(session.state);
                }
                closeSession(session);
            }
        }
    }

    /**
     * Closes all sessions and stops the worker, then starts the teardown through the handler:
     * 17 has the connector close next.
     */
    void close(Handler handler) {
        stopped = true;
        Iterator iter = allSessions().iterator();
        while (iter.hasNext()) {
            Session session = (Session) iter.next();
            synchronized (session) {
                session.state.isCancelled = true;
                dropReceiveFile(session.state);
            }
            closeSession(session);
        }
        sendQueue.clear();
        handler.sendEmptyMessage(17);
    }

    @Override
    public void run() {
        SDKLog.info("SessionTable run");
        while (!stopped) {
            try {
                Session session = (Session) sendQueue.poll(500L, TimeUnit.MILLISECONDS);
                if (session != null && !session.closed) {
                    sendFile(session);
                }
            } catch (InterruptedException e) {
                SDKLog.debug(Log.getStackTraceString(e));
            }
        }
        SDKLog.info("SessionTable stopped");
    }
}

package com.dalbemex.nio;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.a.TransferCallback;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.TransferState;
import com.dalbemex.nio.dao.message.NioByteMessage;
import com.dalbemex.nio.dao.message.NioCommandMessage;
import com.dalbemex.nio.dao.message.NioFileCommandMessage;
import com.dalbemex.nio.dao.message.NioFileListMessage;
import com.dalbemex.nio.dao.message.NioFileThumbnailMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.dao.message.NioRegisterInfoMessage;
import com.dalbemex.nio.dao.message.NioRegisterOKMessage;
import com.dalbemex.nio.dao.message.NioTextMessage;
import com.dalbemex.nio.util.NioMessageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 用于管理消息连接，所有的消息数据传输都是采用此通道进行<br>
 * 消息的格式是，前置四个字节的消息包长度，后面跟上消息的真实数据内容<br>
 */
public class MessageChannel implements Runnable {

    // 非阻塞管理器
    Selector selector;
    // 带注册的连接KEY和ID映射
    private HashMap registeredKeysByUserId;
    // 已经注册成功和确立的连接KEY和ID的映射
    private HashMap okKeysByUserId;
    // 待发送消息列表
    private HashMap pendingMessagesByKey;
    // 文件接收列表容器
    private HashMap receiveFileLists;
    //消息传输结果回调接口
    private TransferCallback callback;
    // 是否已经停止服务
    boolean stopped;
    // 是否允许执行select
    // Other threads clear and restore it (and set closeState) while run() loops on it without
    // selecting; volatile, or the compiled loop may never see the change and spin forever.
    volatile boolean selectEnabled;

    private Handler handler;
    private volatile int closeState = 0;

    // 服务的等待时间，主要用于停止服务的时候优雅退出select
    private int selectTimeoutMs;
    // 是否要执行心跳检查
    boolean heartbeatCheckPending;
    // 当前已申请的文件数量
    private int sendingFileCount;
    // 是否保持心跳检查活跃
    boolean active;
    /**
     * 当前用户的基本信息
     */
    NioUserInfo localUserInfo;


    public MessageChannel(NioUserInfo userInfo, TransferCallback callback) throws IOException {
        this.okKeysByUserId = new HashMap();
        this.registeredKeysByUserId = new HashMap();
        this.pendingMessagesByKey = new HashMap();
        this.receiveFileLists = new HashMap();
        this.heartbeatCheckPending = false;
        this.active = true;
        this.selectEnabled = true;
        this.selectTimeoutMs = 10000;
        this.sendingFileCount = 0;

        this.localUserInfo = userInfo;
        this.callback = callback;

        this.selector = Selector.open();

        // 启动心跳检查任务
        GlobalThread.getExecutor().execute(new HeartbeatTask(this));
    }


    /**
     * <b>功能描述：根据解析出来的消息，按照具体的消息类型，进行具体的消息处理。</b>
     *
     * @param selectionKey  消息所在的消息连接SelectionKey
     * @param decodeMessage 解析出来的消息
     * @throws IOException
     */
    private void dispatchMessage(SelectionKey selectionKey, NioMessage decodeMessage)
            throws IOException {

        try {
            // 检测当前连接是否生效，否则不处理
            if (selectionKey != null && selectionKey.isValid()) {

                // 获取当前消息连接标识对象
                TransferState selectionKeyInfo = (TransferState) selectionKey.attachment();

                if (decodeMessage.toUser != null && decodeMessage.toUser.uni_id != localUserInfo.uni_id) {
                    // 如果该消息不是发给本人，则进行消息转发
                    sendMessage(decodeMessage);
                    SDKLog.info("消息转发至：" + decodeMessage.toUser);
                } else {
                    SDKLog.info("receivedMessageProcess - 是当前用户的消息，开始进行处理：" + decodeMessage.messageType);

                    switch (decodeMessage.messageType) {

                        case 304:
                            // 判断是那种指令
                            NioCommandMessage commandMessage = (NioCommandMessage) decodeMessage;

                            switch (commandMessage.commandType) {
                                case 4112:

                                    SDKLog.debug("消息通道 - 收到 - NIO_COMMAND_ALIVE");
                                    // 心跳消息
                                    if (!selectionKeyInfo.isSending) {
                                        // 主动发起的连接
                                        selectionKeyInfo.lastActiveTime = System.currentTimeMillis();
                                        selectionKeyInfo.isCancelled = false;

                                    }
                                    // 返回心跳确认消息
                                    NioMessage aliveMessage = null;
                                    SDKLog.debug("localUserInfo = " + localUserInfo.nickName);
                                    SDKLog.debug("commandMessage = " + commandMessage.fromUser);
                                    SDKLog.debug("NioMessageUtil.NIO_COMMAND_ALIVE_OK ");
                                    aliveMessage = NioMessageUtil.createCommandMessage(localUserInfo, commandMessage.fromUser,
                                            4113);
                                    enqueueMessage(selectionKey, aliveMessage);
                                    break;
                                case 4113:
                                    // 心跳确认消息，清理心跳检测状态
                                    SDKLog.debug("消息通道 - 收到 - NIO_COMMAND_ALIVE_OK");
                                    selectionKeyInfo.isCancelled = false;
                                    selectionKeyInfo.lastActiveTime = 0;
                                    break;

                                case 4128:
                                    // 对端询问连接的通信类型，返回连接的类型
                                    SDKLog.info("收到 - NIO_COMMAND_REQUEST_OPTYPE, 并回送当前类型：CHANNEL_OP_TYPE_MESSAGE");
                                    NioMessage opTypeMessage = NioMessageUtil.createOpTypeMessage(0L, localUserInfo,
                                            commandMessage.fromUser, 1);
                                    enqueueMessage(selectionKey, opTypeMessage);
                                    break;
                                case 4144:
                                    // 收到注册请求，注册并返回本人的注册消息
                                    SDKLog.info("收到 - NIO_COMMAND_REQUEST_REGISTER");
                                    selectionKeyInfo.userInfo = commandMessage.fromUser;
                                    NioMessage messageRegisterInfo = NioMessageUtil.createRegisterInfoMessage(localUserInfo,
                                            commandMessage.fromUser);
                                    enqueueMessage(selectionKey, messageRegisterInfo);
                                    SDKLog.info("回发送消息 －－－ TYPE_REGISTER_INFO");
                                    break;
                                case 4160:
                                    // 收到正常退出消息，回复退出确认消息
                                    SDKLog.info("收到 －－－ NIO_COMMAND_QUIT_NORMAL");
                                    NioMessage messagequitok = NioMessageUtil.createCommandMessage(
                                            localUserInfo, commandMessage.fromUser, 4176);
                                    enqueueMessage(selectionKey, messagequitok);
                                    break;
                                case 4176:

                                    // 收到正常退出消息确认,关闭连接
                                    SDKLog.info("收到 －－－ NIO_COMMAND_QUIT_NORMAL_OK");
                                    NioUserInfo userInfo = selectionKeyInfo.userInfo;
                                    boolean isReceiveConn2 = !selectionKeyInfo.isSending;
                                    closeChannelSafely(selectionKey);

                                    if (callback != null) {
                                        callback.onPermissionChanged(userInfo, isReceiveConn2);
                                    }
                                    break;
                            }
                            break;
                        case 320:

                            NioFileCommandMessage fileCommand = (NioFileCommandMessage) decodeMessage;

                            switch (fileCommand.commandType) {
                                case 4355:

                                    // 文件请求，开始验证文件有效性，并返回同意或者拒绝消息
                                    if (fileCommand.fileinfo != null) {
                                        SDKLog.info("收到 －－－ TYPE_MESSAGE_FILE_REQUEST, fileID: " + fileCommand.fileinfo.fileID);
                                        if (callback != null) {
                                            callback.onFileRequest(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);
                                        }
                                    }
                                    NioFileInfo fileinfo1 = fileCommand.fileinfo;
                                    if (fileinfo1 != null) {

                                        // 所要发送的文件如果不存在，则通知对端发送失败
                                        File file = new File(fileinfo1.sendFileFullPath);
                                        if (file.exists()) {

                                            SDKLog.info("找到文件：" + fileinfo1.sendFileFullPath);

                                            // 文件存在，则同意发送
                                            NioMessage fileCommandOK = NioMessageUtil.createFileCommandMessage(fileCommand.sessionID,
                                                    localUserInfo, fileCommand.fromUser,
                                                    4357, fileinfo1);
                                            sendMessage(fileCommandOK);
                                        } else {
                                            // 文件不存在，则拒绝发送该文件
                                            NioMessage fileCommandRefuse = NioMessageUtil.createFileCommandMessage(fileCommand.sessionID,
                                                    localUserInfo, fileCommand.fromUser, 4360,
                                                    fileinfo1);
                                            sendMessage(fileCommandRefuse);
                                        }

                                        if (callback != null) {
                                            callback.onFileStarted(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);
                                        }
                                    } else {
                                        // 没有附加的文件信息，直接拒绝掉
                                        NioMessage fileCommandRefuse = NioMessageUtil.createFileCommandMessage(fileCommand.sessionID,
                                                localUserInfo, fileCommand.fromUser, 4361,
                                                fileCommand.fileinfo);
                                        sendMessage(fileCommandRefuse);
                                    }
                                    break;
                                case 4357:

                                    // 同意发送文件，因此开始发送文件，同时回调到UI层
                                    if (receiveFileLists == null) {
                                    }

                                    callback.onFileComplete(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);

                                    break;
                                case 4358:
                                    // 文件发送被拒绝
                                    NioFileInfo fileinfo = fileCommand.fileinfo;
                                    callback.onFileCancelled(fileCommand.sessionID, fileCommand.fromUser, fileinfo);
                                    break;
                                case 4360:

                                    // 对端文件不存在
                                    if (callback != null) {
                                        callback.onFileFailed(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);
                                    }
                                    break;
                                case 4361:
                                    // 文件无效，不能发送
                                    SDKLog.info("收到 －－－ NIO_COMMAND_FILE_INVALID");
                                    if (callback != null) {
                                        callback.onFileAccepted(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);
                                    }
                                    break;
                                case 4432:
                                    callback.onFileQueued(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);
                                    break;
                                case 4433:
                                    callback.onFileClosed(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo);
                                    break;
                                case 4384:

                                    // 文件缩略图请求
                                    SDKLog.info("收到 －－－ NIO_COMMAND_FILE_THUMBNAIL_REQUEST, fileID: " + fileCommand.fileinfo.fileID);

                                    NioFileInfo fileInfo2 = fileCommand.fileinfo;
                                    NioFileThumbnailMessage fileThumbnail = NioMessageUtil.createFileThumbnailMessage(
                                            localUserInfo, fileCommand.fromUser, fileInfo2, fileInfo2.sendFileThumbnail);

                                    // 缩略图存在，则发送缩略图
                                    if (fileInfo2.sendFileThumbnail != null && fileThumbnail != null) {
                                        sendMessage(fileThumbnail);
                                    } else {
                                        NioMessage fileThumbnailNonExist = NioMessageUtil.createFileCommandMessage(fileCommand.sessionID,
                                                localUserInfo, fileCommand.fromUser, 4385,
                                                fileInfo2);
                                        sendMessage(fileThumbnailNonExist);
                                    }
                                    break;
                                case 4385:
                                    callback.onFileRemoved(fileCommand.fromUser, fileCommand.fileinfo);
                                    break;
                                case 4435:
                                    callback.onUserOffline(fileCommand.sessionID, fileCommand.fromUser);
                                    break;
                                case 4436:
                                    callback.onUserBusy(fileCommand.sessionID, fileCommand.fromUser);
                                    break;
                                case 69713:
                                    SDKLog.info("收到 －－－ NIO_COMMAND_FILE_SEND_FAILED");
                                    callback.onFileStateChanged(fileCommand.sessionID, fileCommand.fromUser, fileCommand.fileinfo, 17);
                                    break;

                            }
                            break;
                        case 4129:
                            // 确定注册消息，回调注册用户信息
                            NioRegisterOKMessage registerOKMessage = (NioRegisterOKMessage) decodeMessage;
                            SDKLog.info("收到 - TYPE_REGISTER_OK");
                            okKeysByUserId.put(registerOKMessage.fromUser.uni_id, selectionKey);
                            if (callback != null) {
                                callback.onRegisterOK(registerOKMessage.fromUser, registerOKMessage.registerinfoList);
                            }
                            break;
                        case 288:
                            // 注册信息，保存并回调
                            NioRegisterInfoMessage registerInfoMessage = (NioRegisterInfoMessage) decodeMessage;
                            SDKLog.info("接受用户注册信息 － " + registerInfoMessage.fromUser.nickName);
                            if (registerInfoMessage.fromUser.version == null) {
                                registerInfoMessage.fromUser.version = "2.10--";
                            }


                            selectionKeyInfo.userInfo = registerInfoMessage.fromUser;
                            registeredKeysByUserId.put(registerInfoMessage.fromUser.uni_id, selectionKey);
                            if (callback != null) {
                                callback.onUserAdded(registerInfoMessage.fromUser);
                            }
                            break;
                        case 368:
                            SDKLog.info("收到 －－－ TYPE_MESSAGE_FILE_LIST");

                            NioFileListMessage fileListMessage = (NioFileListMessage) decodeMessage;
                            if (callback != null) {
                                callback.onFileListUpdated(fileListMessage.fromUser, fileListMessage.fileinfoList);
                            }
                            break;
                        case 336:
                            // 消息类型是文本消息的，直接进行回调，进行文本消息的处理
                            NioTextMessage textMessageItem = (NioTextMessage) decodeMessage;

                            if (callback != null) {
                                callback.onError(textMessageItem.text);
                            }
                            break;
                        case 528:
                            // 消息类型是字节消息的，直接进行回调，进行字节消息的处理
                            NioByteMessage byteMessageItem = (NioByteMessage) decodeMessage;

                            if (callback != null) {
                                callback.onDataReceived(byteMessageItem.messageData);
                            }
                            break;
                        case 352:

                            // 消息类型是文件缩略图消息的，直接进行回调，保存缩略图
                            SDKLog.info("收到 －－－ TYPE_MESSAGE_FILE_THUMBNAIL");

                            NioFileThumbnailMessage fileThumbntailMessage = (NioFileThumbnailMessage) decodeMessage;
                            if (callback != null) {
                                callback.onFileDataReceived(fileThumbntailMessage.fromUser, fileThumbntailMessage.fileinfo,
                                        fileThumbntailMessage.thumbnailByte);
                            }
                            break;
                    }
                }
            }
        } catch (NullPointerException e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * 判断当前IP对应的无线网是否仍然连接
     *
     * @param ips 要检测的IP
     * @return false则断开连接
     */
    private static boolean isStillConnected(String ips) {

        if (ips != null && ips.length() > 0) {

            boolean isReachable = isReachableIp(ips);
            com.qihoo360.transfer.android.common.log.Log.e("isReachable",
                    "[hadDisConnected] ips  " + ips + "  isReachable    " + isReachable);
            return isReachable;
        } else {
            com.qihoo360.transfer.android.common.log.Log.e("isReachable", "[hadDisConnected] [else] ");
            return true;
        }

    }

    /**
     * 向一个正式确定用户列表的用户发送消息<br>
     * 收到客户端的注册信息并回复注册确认后，标识为正式的注册用户<br>
     *
     * @param decodeMessage 要发送的消息内容
     * @return 是否发送成功
     */
    private boolean sendToRegisteredUser(NioMessage decodeMessage) {
        boolean sendeng = false;

        synchronized ("MESSAGE_LIST") {
            SelectionKey selectionKey = (SelectionKey) okKeysByUserId.get(decodeMessage.toUser.uni_id);
            if (selectionKey != null && selectionKey.isValid()) {

                sendeng = enqueueMessage(selectionKey, decodeMessage);
            }
        }
        return sendeng;
    }


    /**
     * 在ARP表中查找指定IP，找到后检测其是否可达
     */
    private static boolean isReachableIp(String ip) {
        BufferedReader bufferedReader = null;
        ArrayList<String> likeIps = new ArrayList<String>();
        String ipString = "";
        String matchedIp = "";
        try {
            // An address of this machine (where dalbemex.ap.address puts the hotspot) has no ARP
            // entry; it is reached directly.
            InetAddress address = InetAddress.getByName(ip);
            if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null) {
                return true;
            }
            bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
            String curLine = "";
            while ((curLine = bufferedReader.readLine()) != null) {
                String[] split = curLine.split(" +");
                if (split != null && split.length >= 4) {
                    ipString = split[0];
                    likeIps.add(ipString);
                    if (ipString != null && ipString.length() > 0 && ip.equalsIgnoreCase(ipString)) {
                        matchedIp = ipString;

                        boolean isCan = InetAddress.getByName(split[0]).isReachable(1000);
                        com.qihoo360.transfer.android.common.log.Log.e("isReachable",
                                "[hadDisConnected] ips  " + ip + "  had It    " + isCan);
                        return isCan;
                    }
                }
            }
        } catch (Exception ip11) {

            com.qihoo360.transfer.android.common.log.Log.e("isReachable",
                    "[getConnectedHotIP] ExceptionIP IS  " + matchedIp + "  result  :" + ip11);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    SDKLog.debug(Log.getStackTraceString(e));
                }
            }
        }

        return false;
    }


    /**
     * 将消息加入待发送消息队列，并激活读写关注 = 5
     *
     * @param selectionKey  消息连接
     * @param decodeMessage 要发送的消息内容
     * @return 是否发送成功
     */
    boolean enqueueMessage(SelectionKey selectionKey, NioMessage decodeMessage) {
        synchronized ("MESSAGE_LIST") {
            if (selectionKey == null || !selectionKey.isValid()) {
                return false;
            }
            // 找到发送消息的列表
            LinkedList linkedList = (LinkedList) pendingMessagesByKey.get(selectionKey);
            // 内存列表空的
            if (linkedList == null) {

                LinkedList<NioMessage> movingLinkedList = new LinkedList<NioMessage>();
                movingLinkedList.offer(decodeMessage);
                pendingMessagesByKey.put(selectionKey, movingLinkedList);
            } else {
                linkedList.offer(decodeMessage);
            }

            // 更新SelectKey的关注事件
            boolean savedSelectEnabled = selectEnabled;
            selectEnabled = false;
            selector.wakeup();
            selectionKey.interestOps(5);
            selectEnabled = savedSelectEnabled;
        }

        return true;
    }

    /**
     * 发送消息给已经收到注册信息的用户
     *
     * @param decodeMessage 要发送的消息内容
     * @return 是否发送成功
     */
    private boolean sendToEstablishedUser(NioMessage decodeMessage) {
        boolean sendeng = false;
        synchronized ("MESSAGE_LIST") {
            SelectionKey selectionKey = (SelectionKey) registeredKeysByUserId.get(decodeMessage.toUser.uni_id);
            if (selectionKey != null && selectionKey.isValid()) {
                sendeng = enqueueMessage(selectionKey, decodeMessage);
            }
        }
        return sendeng;
    }


    /**
     * 根据有数据的channel的类型，进行相对应的处理
     *
     * @param selectionKey select 信息
     * @return 处理是否成功
     * @throws IOException
     */
    private boolean handleReady(SelectionKey selectionKey) throws IOException {

        if (selectionKey != null && selectionKey.isValid()) {

            // 检查有效性
            if (selectionKey.isConnectable()) {

                // 连接就绪，可以结束连接的处理
                return finishConnect(selectionKey);
            } else if (selectionKey.isReadable()) {

                // 读取就绪，读取对端发送过来的消息
                return this.readChannel(selectionKey);
            } else if (selectionKey.isWritable()) {

                // 写入就绪，写入向对端需要发送的消息
                return this.writeChannel(selectionKey);
            } else {
                // 默认，通过
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * 异步连接的处理
     *
     * @param selectionKey select 信息
     * @return 处理是否成功
     */

    private boolean finishConnect(SelectionKey selectionKey) {
        try {
            SocketChannel socketChannel = null;
            // 检查有效性
            if (selectionKey != null && selectionKey.isValid()) {

                // 获取选择键的附加信息
                TransferState selectionKeyInfo = (TransferState) selectionKey.attachment();
                // 记录当前时间
                selectionKeyInfo.bytesTotal = System.currentTimeMillis();
                // 获取选择键的通道并进行强转
                socketChannel = (SocketChannel) selectionKey.channel();
                if (socketChannel != null && socketChannel.isConnectionPending()) {

                    // 完成连接
                    try {
                        // 进行端口连接的完成检查
                        if (socketChannel.finishConnect()) {

                            SDKLog.info("完成连接！");
                            // 普通消息连接，设置连接为可以接收数据状态
                            selectionKey.interestOps(SelectionKey.OP_READ);
                            SDKLog.info("普通消息连接建立成功，进入OP_READ状态");
                            // 回调连接建立的消息，通知连接建立
                            if (callback != null) {
                                callback.onReset();
                            }
                        }
                    } catch (IOException e) {
                        SDKLog.debug(Log.getStackTraceString(e));
                        SDKLog.info("连接创建异常，将关闭！");
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {

            if (selectionKey != null && selectionKey.isValid()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 选择键的读取
     *
     * @param selectionKey select 信息
     * @return 处理是否成功
     * @throws IOException
     */
    private boolean readChannel(SelectionKey selectionKey) throws IOException {
        try {
            if (selectionKey == null || !selectionKey.isValid()) {
                return false;
            }
            SocketChannel socketChannel = null;
            // 获取选择键的附加信息，即标识
            TransferState selectionKeyInfo = (TransferState) selectionKey.attachment();
            // 从Selectkey中获取到Socketchanel
            socketChannel = (SocketChannel) selectionKey.channel();

            if (!socketChannel.isConnected()) {
                // 连接还没有准备好，可能在finishConnect之后立即收到此数据
                SDKLog.debug("连接还没有准备好，可能在finishConnect之后立即收到此数据");
                // 关闭连接
                NioUserInfo userInfo = selectionKeyInfo.userInfo;
                boolean isReceiveConn = !selectionKeyInfo.isSending;

                // 安全的关闭连接
                closeChannelSafely(selectionKey);
                if (callback != null) {
                    callback.onAuthChanged(userInfo, isReceiveConn);
                }
                return true;
            }

            // 添加每次读取字节的计数器
            int readUnitSize = socketChannel.read(selectionKeyInfo.readBuffer);
            // 变换buffer通道接口
            if (selectionKeyInfo.readBuffer != null) {
                selectionKeyInfo.readBuffer.flip();
            }
            if (readUnitSize >= 0) {
                // 获取当前时间
                selectionKeyInfo.bytesTotal = System.currentTimeMillis();
                // 得到数据，将数据处理并根据数据封装成NioMessage进行消息进行不同逻辑的处理
                boolean needToGetData = true;
                if (selectionKeyInfo.readBuffer != null && selectionKeyInfo.readBuffer.limit() > 0) {
                    int messageDataLength = 0;
                    int writeBufferPosition = 0;
                    byte[] messageData = null;
                    while (needToGetData) {
                        try {
                            // 获取当前buffer的位置，进行备份
                            writeBufferPosition = selectionKeyInfo.readBuffer.position();

                            // 获取到message包的长度
                            messageDataLength = selectionKeyInfo.readBuffer.getInt();

                            if (messageDataLength > 0) {
                                // 确认message包的长度不超过buffer空间，保证不越界
                                if (selectionKeyInfo.readBuffer.limit() >= messageDataLength + 4) {
                                    // 将当前的message对象保存到byte数组
                                    messageData = new byte[messageDataLength];
                                    selectionKeyInfo.readBuffer.get(messageData);

                                    // 根据读取到的数据，组织消息包
                                    NioMessage decodeMessage = (NioMessage) SerializeUtil.deserialize(messageData);
                                    // 分发消息到各执行端
                                    if (decodeMessage != null) {
                                        dispatchMessage(selectionKey, decodeMessage);
                                    }

                                    // 当前消息已经获取完毕，需要循环读取下一个消息
                                    if (selectionKeyInfo.readBuffer == null) {
                                        needToGetData = false;
                                    } else if (selectionKeyInfo.readBuffer.remaining() == 0) {
                                        // 去掉buffer已经读取完毕并且没有内容为读取的数据空间，也就是当前消息已经完全读取
                                        selectionKeyInfo.readBuffer.compact();
                                        needToGetData = false;
                                    }
                                } else {
                                    // 消息包的数据还不完整，需要等待
                                    SDKLog.debug("消息包数据还不完整，需要继续read数据，"
                                            + " readUnitSize: " + readUnitSize + " - messageDataLength: "
                                            + messageDataLength + " - selectionKeyInfo.readBuffer.position: "
                                            + selectionKeyInfo.readBuffer.position() + " - selectionKeyInfo.readBuffer.limit: " +
                                            selectionKeyInfo.readBuffer.limit());

                                    selectionKeyInfo.readBuffer.position(writeBufferPosition);
                                    selectionKeyInfo.readBuffer.compact();
                                    needToGetData = false;
                                }
                            } else {

                                // 消息包长度不大于0，错误，不进行数据处理
                                SDKLog.debug("消息包长度读取错误，需要继续read数据，"
                                        + " readUnitSize: " + readUnitSize + " - messageDataLength: "
                                        + messageDataLength + " - selectionKeyInfo.readBuffer.position: "
                                        + selectionKeyInfo.readBuffer.position() + " - selectionKeyInfo.readBuffer.limit: " +
                                        selectionKeyInfo.readBuffer.limit());

                                selectionKeyInfo.readBuffer.position(writeBufferPosition);
                                selectionKeyInfo.readBuffer.compact();
                                needToGetData = false;
                            }
                        } catch (BufferUnderflowException bufferUnderflowException) {
                            // 当前长度不足，继续接收数据
                            SDKLog.debug("消息包长度读取错误，读进来的字节数不足4，需要继续read数据，" +
                                    " selectionKeyInfo.readBuffer.position: "
                                    + selectionKeyInfo.readBuffer.position() + " - selectionKeyInfo.readBuffer.position: " +
                                    selectionKeyInfo.readBuffer.limit());

                            selectionKeyInfo.readBuffer.position(writeBufferPosition);
                            selectionKeyInfo.readBuffer.compact();
                            needToGetData = false;
                        }
                    }

                }
            } else if (readUnitSize < 0) {

                // 当前通道远程被关闭,主动关闭本地通道
                SDKLog.info("MessageChannel 当前通道远程被关闭，关闭本地通道，" + " readsize < 0");
                selectionKeyInfo.resetHeader();
                selectionKeyInfo.resetPayload();
                // 断开通道连接，
                NioUserInfo userInfo = selectionKeyInfo.userInfo;
                boolean isReceiveConn = !selectionKeyInfo.isSending;
                // 安全的关闭连接
                closeChannelSafely(selectionKey);

                if (callback != null) {
                    // 只能回调连接断开消息，不能在此状态下尝试重连。
                    callback.onAuthChanged(userInfo, isReceiveConn);
                }
                return true;
            }
            selectionKeyInfo.resetPayload();
            return true;
        } catch (SocketException ex) {
            SDKLog.debug("ScoketException =" + Log.getStackTraceString(ex));
        } catch (NullPointerException e) {

            SDKLog.debug("NullPointerException =" + Log.getStackTraceString(e));

            if (selectionKey != null && selectionKey.isValid()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择键的写入<br>
     * 发送文件流缓冲区中的数据，<br>
     * 或者从消息队列中找到待发送消息进行发送<br>
     *
     * @param selectionKey select 信息
     * @return 处理是否成功
     * @throws IOException
     */
    private boolean writeChannel(SelectionKey selectionKey) throws IOException {
        try {
            if (selectionKey == null || !selectionKey.isValid()) {
                return false;
            }
            TransferState state = (TransferState) selectionKey.attachment();
            SocketChannel channel = (SocketChannel) selectionKey.channel();


            // 检查发送状态
            if (state.headerSize == 258) {
                // 文件流发送中，有多少写入多少
                int len = 10000;

                while (state.headerBuffer.remaining() > 0) {
                    int writeUnit = channel.write(state.headerBuffer);
                    if (writeUnit > 0) {
                        // 记录写入成功的流信息，更新连接保活的时间
                        state.bytesTotal = System.currentTimeMillis();
                        continue;
                    }
                    if (writeUnit == 0 && len == 0) {
                        // 多次尝试后仍无法写入，停止本次写入
                        break;
                    }
                    len--;
                }

                if (state.headerBuffer.remaining() == 0) {
                    // 当前buffer的缓存数据已经发送完毕，重置发送流状态
                    state.headerSize = 256;
                }

            } else {
                if (hasPendingMessages(selectionKey)) {

                    NioMessage pendingMessage = pollMessage(selectionKey);
                    byte[] messageData = SerializeUtil.serialize(pendingMessage);
                    switch (pendingMessage.messageType) {
                        case 256:
                            if (pendingMessage.messageType == 256) {
                                SDKLog.info("发送通道类型消息 － TYPE_MESSAGE_OPTYPE");
                            }
                        case 288:

                            if (pendingMessage.messageType == 288) {
                                SDKLog.info("发送注册消息 － TYPE_REGISTER_INFO");
                            }
                        case 4129:

                            if (pendingMessage.messageType == 4129) {
                                SDKLog.info("发送注册消息 － TYPE_REGISTER_OK");
                            }
                        case 336:
                            if (pendingMessage.messageType == 336) {
                                NioTextMessage textMessageItem = (NioTextMessage) pendingMessage;

                                SDKLog.info("发送文本消息 － TYPE_MESSAGE_TEXT size: "
                                        + textMessageItem.text.length());
                            }

                        case 528:

                            if (pendingMessage.messageType == 528) {
                                SDKLog.info("发送字节消息 － TYPE_MESSAGE_BYTE");
                            }
                        case 368:
                            if (pendingMessage.messageType == 368) {
                                SDKLog.info("发送文件List信息 － TYPE_MESSAGE_FILE_LIST");
                            }
                        case 4355:

                            if (pendingMessage.messageType == 4355) {
                                SDKLog.info("发送文件请求信息 － TYPE_MESSAGE_FILE_REQUEST");
                            }
                        case 320:
                            break;
                        default:
                            break;
                    }

                    // 写入消息：四个字节的消息长度，后面跟上消息数据
                    state.writeBuffer.clear();
                    state.writeBuffer.putInt(messageData.length);
                    state.writeBuffer.put(messageData);
                    // 变换buffer通道接口
                    state.writeBuffer.flip();

                    // 当前写入的数据大小
                    int writeSize = 0;
                    // 写入数据为0时的剩余重试次数
                    int failedCount = 10000;
                    boolean writeFailed = false;

                    while (state.writeBuffer.remaining() > 0) {
                        writeSize = channel.write(state.writeBuffer);
                        if (writeSize > 0) {
                            // 记录写入成功的流信息，更新连接保活的时间
                            state.bytesTotal = System.currentTimeMillis();
                        } else if (writeSize == 0) {
                            // 当前写入速度为0，执行重试
                            if (failedCount >= 0) {
                                SDKLog.info("尝试继续发送消息");
                                failedCount--;
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    SDKLog.debug(Log.getStackTraceString(e));
                                }
                            } else {
                                // 清理流的状态信息，防止下次写入异常
                                state.resetHeader();
                                callback.onMessageReceived(pendingMessage);
                                SDKLog.info("消息发送失败");
                                writeFailed = true;
                                break;
                            }
                        }
                    }

                    if (!writeFailed) {
                        callback.onDisconnect(pendingMessage.messageID);
                    }

                    // 当前buffer的缓存数据已经发送完毕
                    if (state.writeBuffer.remaining() == 0) {
                        if (pendingMessage.messageType == 304) {
                            channel.socket().getOutputStream().flush();
                        }

                        // 清理流的状态信息，防止下次写入异常
                        state.resetHeader();
                    }

                    if (pendingMessage.messageType == 304) {
                        /**
                         * 判断是那种指令
                         */
                        NioCommandMessage commandMessage = (NioCommandMessage) pendingMessage;

                        switch (commandMessage.commandType) {
                            case 4112:
                                SDKLog.debug("MessageChannel － 发送心跳消息 － "
                                        + "NIO_COMMAND_ALIVE - userid: " + commandMessage.toUser);

                                // 发送心跳数据之后检测网络连接
                                if (!isStillConnected(state.userInfo.ip)) {
                                    SDKLog.debug("MessageChannel － 发送心跳消息 － hadDisConnected .新手机wifi断开 异常退出逻辑");
                                    closeChannelSafely(selectionKey);
                                    if (callback != null) {
                                        callback.onAuthChanged(state.userInfo, !state.isSending);
                                    }
                                }
                                break;
                            case 4113:
                                SDKLog.debug("MessageChannel － 发送心跳回应消息 － NIO_COMMAND_ALIVE_OK - userid: "
                                        + commandMessage.toUser);
                                break;
                            case 4176:
                                // 已回送退出确认，断开并执行回调
                                NioUserInfo userInfo1 = state.userInfo;
                                boolean isReceiveConn1 = !state.isSending;

                                closeChannelSafely(selectionKey);
                                if (callback != null) {
                                    callback.onUserStateChanged(userInfo1, isReceiveConn1);
                                }
                                SDKLog.info("回送退出消息 － NIO_COMMAND_QUIT_NORMAL_OK");
                                break;
                            default:
                                SDKLog.info("发送Command请求信息 － TYPE_MESSAGE_COMMAND");
                                break;
                        }
                    }
                }
            }

            // 检测当前连接是否生效
            if (selectionKey != null && selectionKey.isValid()) {
                // 当前有数据要发送时，将会一直保持当前的可读写状态
                if (state.headerSize == 258) {
                    // 如果有文件流在发送，继续维持可读可写的状态不变
                    selectionKey.interestOps(5);
                } else {
                    if (hasPendingMessages(selectionKey)) {
                        // 如果有消息要发送，继续维持可读可写的状态不变
                        selectionKey.interestOps(5);
                    } else {
                        // 该连接接收和发送信息的通道都处于空闲状态，仅可接收消息
                        selectionKey.interestOps(1);
                    }
                }
            }

            return true;
        } catch (NullPointerException e) {

            if (selectionKey != null && selectionKey.isValid()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 安全的关闭消息连接
     *
     * @param selectionKey 转接键，标识具体的连接对象
     * @throws IOException
     */
    private void closeChannelSafely(SelectionKey selectionKey) throws IOException {
        if (selectionKey != null && selectionKey.isValid()) {
            SDKLog.debug("closeChannelSafely - 安全关闭SocketChannel.");
            TransferState state = (TransferState) selectionKey.attachment();
            if (state.userInfo != null) {
                registeredKeysByUserId.remove(Long.valueOf(state.userInfo.uni_id));
            }

            // 清理缓存
            state.writeBuffer = null;
            state.readBuffer = null;
            state.rawBuffer = null;


            SocketChannel channel = (SocketChannel) selectionKey.channel();

            if (channel.socket().isConnected()) {
                channel.socket().getOutputStream().flush();
                channel.socket().close();
            }
            channel.close();

            selectionKey.cancel();
        }
    }

    /**
     * 向指定连接发送正常退出消息
     *
     * @param selectionKey 转接键，标识具体的连接对象
     */
    private void sendQuit(SelectionKey selectionKey) {
        if (selectionKey != null && selectionKey.isValid()) {
            enqueueMessage(selectionKey, NioMessageUtil.createCommandMessage(localUserInfo, null, 4160));
            SDKLog.info("发送消息 －－－ NIO_COMMAND_QUIT_NORMAL");
        }
    }

    /**
     * 准备退出当前服务
     */
    public void prepareStop(Handler handler) {
        SDKLog.debug("准备停止MessageChannel.");
        // 强制唤醒select，防止长时间阻塞导致消息无法发送
        selectTimeoutMs = 100;
        selector.wakeup();
        closeState = 1;
        this.handler = handler;
    }

    public void connectTo(NioUserInfo conn) throws IOException {

        if (selector != null && selector.isOpen()) {

            SocketChannel socketChannel = null;

            socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);

            boolean savedSelectEnabled = selectEnabled;

            selectEnabled = false;
            selector.wakeup();

            SelectionKey selectionKey = socketChannel.register(selector, SelectionKey.OP_CONNECT);

            TransferState selectionKeyInfo = new TransferState();
            selectionKeyInfo.allocateBuffers();
            // 当前转接键是用于客户端的
            selectionKeyInfo.userInfo = conn;
            selectionKeyInfo.isSending = false;
            // 清除消息缓存
            selectionKeyInfo.writeBuffer.clear();
            // 清除消息缓存

            selectionKeyInfo.readBuffer.clear();
            selectionKey.attach(selectionKeyInfo);
            SDKLog.debug("getSendBufferSize: " + socketChannel.socket().getSendBufferSize());
            SDKLog.debug("getReceiveBufferSize: "
                    + socketChannel.socket().getReceiveBufferSize());

            socketChannel.socket().setSoTimeout(60000);

            if (socketChannel.socket().getSendBufferSize() < (64 << 10)) {
                socketChannel.socket().setSendBufferSize(64 << 10);
            }
            if (socketChannel.socket().getReceiveBufferSize() < (64 << 10)) {
                socketChannel.socket().setReceiveBufferSize(64 << 10);
            }
            SDKLog.debug("set getSendBufferSize: " + socketChannel.socket().getSendBufferSize());
            SDKLog.debug("set getReceiveBufferSize: "
                    + socketChannel.socket().getReceiveBufferSize());
            selectEnabled = savedSelectEnabled;

            socketChannel
                    .connect(new InetSocketAddress(conn.ip, conn.listenPort));

            SDKLog.info(" Connect to : " + conn.ip
                    + " : " + conn.listenPort);
        }
    }

    public void onAcceptedConnect(SocketChannel socketChannel) throws IOException {
        if (selector != null && selector.isOpen()) {
            SDKLog.info("消息通道 - onAcceptedConnect");
            socketChannel.configureBlocking(false);

            SelectionKey selectionKey = null;

            boolean savedSelectEnabled = selectEnabled;
            selectEnabled = false;
            selector.wakeup();

            // 注册读写通道，此处先注册为读取，在消息队列有消息需要发送时，修改读写通道状态
            SDKLog.info("onAcceptedConnect : 注册一个新channel到messagechannel");
            selectionKey = socketChannel.register(selector, SelectionKey.OP_READ);

            // 当前的消息连接是接受的连接
            TransferState selectionKeyInfo = new TransferState();
            selectionKeyInfo.allocateBuffers();
            selectionKeyInfo.isSending = true;

            // 清除消息缓存
            selectionKeyInfo.writeBuffer.clear();
            selectionKeyInfo.readBuffer.clear();

            selectionKey.attach(selectionKeyInfo);

            selectEnabled = savedSelectEnabled;

            // 发送一个注册信息请求消息
            SDKLog.info("onAcceptedConnect - 发送消息：NIO_COMMAND_REQUEST_REGISTER");
            NioMessage requestRegisterMessage = NioMessageUtil.createCommandMessage(localUserInfo, null, 4144);
            enqueueMessage(selectionKey, requestRegisterMessage);
        }
    }

    /**
     * 取消接收队列中等待状态的文件
     *
     * @param sessionID 会话ID
     * @param userID    用户ID
     * @param fileID    文件ID
     */
    public boolean cancelReceiveFile(long sessionID, long userID, long fileID) {
        boolean processSuccess = false;

        synchronized ("RECEIVE_FILE_LIST") {
            NioFileInfo file = findReceiveFile(sessionID, fileID);
            if (file != null) {

                SDKLog.debug(" -- cancelReceiveOneFile -- find file in receive list. sessionID: " + sessionID + " - fileID"
                        + fileID);

                file.fileState = NioFileInfo.TRANSFER_CANCEL;
                processSuccess = true;
            }
        }
        return processSuccess;
    }

    /**
     * 取消指定用户的某个等待接收的文件
     *
     * @param userID 用户ID
     * @param fileID 文件ID
     */
    public boolean cancelReceiveFileOfUser(long userID, long fileID) {
        boolean processSuccess;
        synchronized ("RECEIVE_FILE_LIST") {
            processSuccess = cancelReceiveFile(findSessionIdOfFile(userID, fileID), userID, fileID);
        }
        return processSuccess;
    }

    /**
     * 找到指定的文件对象，通过sessionID和FileId<br>
     *
     * @param sessionID 会话ID
     * @param fileID    文件ID
     * @return 返回对应文件，如果错误返回null
     */
    public NioFileInfo findReceiveFile(long sessionID, long fileID) {
        NioFileInfo file = null;
        boolean isFind = false;
        synchronized ("RECEIVE_FILE_LIST") {
            if (receiveFileLists.get(sessionID) != null) {
                List<NioFileInfo> tempReceiveFileList = ((PendingTransfer) receiveFileLists.get(sessionID)).fileList;
                if (tempReceiveFileList != null) {
                    Iterator<NioFileInfo> tempIterator = tempReceiveFileList.iterator();

                    while (tempIterator.hasNext() && !isFind) {
                        NioFileInfo tempFile = (NioFileInfo) tempIterator.next();
                        if (tempFile.fileID == fileID) {
                            // 找到相应的文件
                            file = tempFile;
                            isFind = true;
                        }
                    }
                }
            }
        }
        return file;
    }

    /**
     * 将会话中所有等待接收的文件设置为取消状态<br>
     *
     * @param sessionID 会话ID
     */
    public void cancelWaitingFiles(long sessionID) {
        synchronized ("RECEIVE_FILE_LIST") {
            if (receiveFileLists.get(sessionID) != null) {
                List<NioFileInfo> tempReceiveFileList = ((PendingTransfer) receiveFileLists.get(sessionID)).fileList;
                if (tempReceiveFileList != null) {
                    // 文件中存在文件
                    Iterator<NioFileInfo> tempIterator = tempReceiveFileList.iterator();

                    while (tempIterator.hasNext()) {
                        // 找到等待状态的文件，修改成取消状态
                        NioFileInfo fileinfo = (NioFileInfo) tempIterator.next();
                        if (fileinfo.fileState == NioFileInfo.TRANSFER_WAITING) {
                            fileinfo.fileState = NioFileInfo.TRANSFER_CANCEL;
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加一个会话的接收文件列表，已存在的同一会话列表将被替换
     *
     * @param sessionID 会话ID
     * @param userInfo  文件所属用户
     * @param fileList  文件列表
     * @param tag       附加信息
     */
    public void addReceiveFileList(long sessionID, NioUserInfo userInfo, List fileList, String tag) {
        if (userInfo != null) {
            SDKLog.info("addReceiveFileList - 添加接收文件List，数量：" + fileList.size()
                    + " - sessionID: " + sessionID);
            synchronized ("RECEIVE_FILE_LIST") {
                if ((PendingTransfer) receiveFileLists.get(sessionID) != null) {
                    receiveFileLists.remove(Long.valueOf(sessionID));
                }
                PendingTransfer transfer = new PendingTransfer(this);
                transfer.userId = userInfo.uni_id;
                transfer.fileList = fileList;
                transfer.remotePath = tag;
                receiveFileLists.put(sessionID, transfer);
                this.sendingFileCount = 0;
            }
        }
    }

    /**
     * 申请会话中下一个等待接收的文件
     *
     * @param sessionID  会话ID
     * @param targetUser 文件发送方
     * @return true：已申请下一个文件。 false：没有需要申请的文件
     */
    public boolean requestNextFile(long sessionID, NioUserInfo targetUser) throws ClosedChannelException {
        synchronized ("RECEIVE_FILE_LIST") {
            List fileList = ((PendingTransfer) receiveFileLists.get(sessionID)).fileList;
            NioFileInfo nextFile = null;
            if (fileList != null) {
                int waitingCount = 0;
                for (NioFileInfo fileinfo : (List<NioFileInfo>) fileList) {
                    if (fileinfo.fileState != NioFileInfo.TRANSFER_WAITING && fileinfo.fileState != NioFileInfo.TRANSFER_CANCEL) {
                        continue;
                    }
                    waitingCount++;
                }
                SDKLog.debug("开始申请下一个文件, 总共需要传输: "
                        + fileList.size() + "***" + waitingCount + " - 当前已经传输：" + sendingFileCount
                        + " - targetUserID: " + targetUser);
                Iterator iterator = fileList.iterator();
                boolean found = false;
                while (iterator.hasNext()) {
                    nextFile = (NioFileInfo) iterator.next();
                    if (nextFile.fileState == NioFileInfo.TRANSFER_WAITING) {
                        nextFile.fileState = NioFileInfo.TRANSFERING;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    sendingFileCount++;
                    if (sendMessage(NioMessageUtil.createFileCommandMessage(sessionID, this.localUserInfo, targetUser, 4355, nextFile))) {
                        SDKLog.debug("添加文件请求消息：" + nextFile.sendFileName
                                + " - ID: " + nextFile.fileID);
                    } else {
                        SDKLog.debug("添加文件请求消息失败："
                                + nextFile.sendFileName + " - ID: " + nextFile.fileID);
                    }
                    return true;
                }
                SDKLog.debug("文件传输全部完成，已经不需要发送文件，关闭当前连接");
                return false;
            }
            SDKLog.debug("文件传输全部完成，所有需要接收的文件都已经完成，关闭当前连接");
            return false;
        }
    }

    /**
     * 取消指定用户所有会话中等待接收的文件<br>
     *
     * @param userInfo 文件所属用户
     */
    public void cancelWaitingFilesOfUser(NioUserInfo userInfo) {
        synchronized ("RECEIVE_FILE_LIST") {
            // 寻找当前会话
            Iterator<Long> iterator = receiveFileLists.keySet().iterator();
            while (iterator.hasNext()) {
                long sessionKey = iterator.next();
                PendingTransfer fileListTransaction = (PendingTransfer) receiveFileLists.get(sessionKey);
                if (fileListTransaction.userId == userInfo.uni_id) {
                    cancelWaitingFiles(sessionKey);
                }
            }
        }
    }


    /**
     * 返回指定用户的文件所在的会话ID<br>
     *
     * @param userID 用户ID
     * @param fileID 文件ID
     * @return 会话ID，未找到时返回0
     */
    public long findSessionIdOfFile(long userID, long fileID) {
        long reSessionID = 0L;
        synchronized ("RECEIVE_FILE_LIST") {
            boolean isFind = false;

            Iterator<Long> iterator = receiveFileLists.keySet().iterator();
            while (iterator.hasNext() && !isFind) {
                long sessionKey = iterator.next();

                PendingTransfer tempTransaction = (PendingTransfer) receiveFileLists.get(sessionKey);

                if (tempTransaction != null && tempTransaction.userId == userID) {
                    List<NioFileInfo> tempReceiveFileList = tempTransaction.fileList;
                    if (tempReceiveFileList != null) {
                        Iterator<NioFileInfo> tempIterator = tempReceiveFileList.iterator();
                        while (tempIterator.hasNext()) {
                            NioFileInfo file = (NioFileInfo) tempIterator.next();
                            if (file.fileID == fileID) {
                                isFind = true;
                                // 找到使用的文件ID，返回当前文件列表的关键字
                                reSessionID = sessionKey;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return reSessionID;
    }



    /**
     * 将消息加入目标用户连接的待发送消息队列
     * <p/>
     * 【数据处理】<br>
     * 无数据处理<br>
     *
     * @param decodeMessage 要发送的消息
     */
    public boolean sendMessage(NioMessage decodeMessage) throws ClosedChannelException {

        synchronized ("MESSAGE_LIST") {
            SelectionKey selectionKey = (SelectionKey) registeredKeysByUserId.get(decodeMessage.toUser.uni_id);

            if (selectionKey != null && selectionKey.isValid()) {
                return enqueueMessage(selectionKey, decodeMessage);
            } else {
                selectionKey = (SelectionKey) okKeysByUserId.get(decodeMessage.toUser.uni_id);

                if (selectionKey != null && selectionKey.isValid()) {
                    return enqueueMessage(selectionKey, decodeMessage);
                } else {
                    if (okKeysByUserId.size() == 1) {
                        Iterator iterator = okKeysByUserId.values()
                                .iterator();
                        if (iterator.hasNext()) {
                            selectionKey = (SelectionKey) iterator.next();
                        }
                    }

                    if (selectionKey != null && selectionKey.isValid()) {
                        return enqueueMessage(selectionKey, decodeMessage);
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * 检测当前的消息连接是否有待发送的消息等待处理
     *
     * @param selectionKey 转接键，标识目标的连接
     * @return true：有待发送的消息。 false：没有待发送的消息
     */
    public boolean hasPendingMessages(SelectionKey selectionKey) {

        synchronized ("MESSAGE_LIST") {
            if (selectionKey != null && selectionKey.isValid()) {

                boolean hasPendingMessages = false;

                LinkedList pendingMessageList = (LinkedList) pendingMessagesByKey.get(selectionKey);
                if (pendingMessageList != null && pendingMessageList.size() > 0) {

                    hasPendingMessages = true;
                }
                return hasPendingMessages;
            } else {
                return false;
            }
        }
    }

    /**
     * 从等待发送的消息列表中获取一个消息<br>
     *
     * @param selectionKey 转接键，标识目标的连接
     * @return 消息对象，列表中已经不存在消息时返回null
     */
    public NioMessage pollMessage(SelectionKey selectionKey) {

        synchronized ("MESSAGE_LIST") {
            if (selectionKey != null && selectionKey.isValid()) {

                NioMessage pendingMessage = null;

                LinkedList pendingMessageList = (LinkedList) pendingMessagesByKey
                        .get(selectionKey);
                if (pendingMessageList != null && pendingMessageList.size() > 0) {

                    pendingMessage = (NioMessage) pendingMessageList.poll();
                }

                return pendingMessage;
            } else {
                return null;
            }
        }
    }

    /**
     * 当前用户和对端用户是否已经建立连接
     *
     * @param userInfo 要检测的用户
     * @return true为已经建立连接，或者正在建立连接
     */
    public boolean isUserConnected(NioUserInfo userInfo) {

        synchronized ("MESSAGE_LIST") {
            boolean isExist = false;

            SelectionKey okKey = (SelectionKey) this.okKeysByUserId.get(userInfo.uni_id);
            if (okKey != null && okKey.isValid()) {
                isExist = true;
            } else {
                SelectionKey registeredKey = (SelectionKey) this.registeredKeysByUserId.get(userInfo.uni_id);
                if (registeredKey != null && registeredKey.isValid()) {
                    isExist = true;
                }
            }
            return isExist;
        }
    }

    /**
     * 主动断开服务器端连接
     * <p/>
     * 【数据处理】<br>
     * 无数据处理<br>
     *
     * @param convUser 要断开连接的用户
     */
    public void closeServerChannel(NioUserInfo convUser) throws ClosedChannelException {
        SDKLog.info("closeServerChannel－－ NIO_COMMAND_QUIT_NORMAL");
        sendToRegisteredUser(NioMessageUtil.createCommandMessage(localUserInfo, convUser, 4160));

        // 等待一秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * 主动断开客户端连接
     * <p/>
     * 【数据处理】<br>
     * 无数据处理<br>
     *
     * @param convUser 要断开连接的用户
     */
    public void closeClientChannel(NioUserInfo convUser) throws ClosedChannelException {
        SDKLog.info("closeClientChannel－－ NIO_COMMAND_QUIT_NORMAL");
        sendToEstablishedUser(NioMessageUtil.createCommandMessage(localUserInfo, convUser, 4160));

        // 等待一秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
    }


    /**
     * 心跳检测<br>
     * 关闭所有已经被标记为心跳超时的连接<br>
     */
    private void checkHeartbeat() {

        // 当前是否存在连接
        Set<SelectionKey> selectionKeys = selector.keys();
        if (selectionKeys.size() <= 0) {

            // 当前不存在连接，不进行检测
        } else {

            for (SelectionKey selectionKeyItem : selectionKeys) {
                if (selectionKeyItem != null && selectionKeyItem.isValid()) {
                    TransferState selectionKeyInfo = (TransferState) selectionKeyItem.attachment();
                    if (selectionKeyInfo.isPaused) {
                        // 超过心跳时间，需要断开本地连接
                        NioUserInfo closeConnectionUser = selectionKeyInfo.userInfo;
                        boolean userConnectState = !selectionKeyInfo.isSending;
                        // 关闭连接
                        try {
                            closeChannelSafely(selectionKeyItem);
                        } catch (IOException e) {
                            SDKLog.debug(Log.getStackTraceString(e));
                        }

                        callback.onAuthChanged(closeConnectionUser, userConnectState);
                        SDKLog.debug("消息通道 - 超过HEART_BEAT_TIME_OUT的时间未收到心跳反馈，连接可能已经断开, 主动关闭本地连接.");
                    }
                }
            }
        }
    }


    @Override
    public void run() {
        SDKLog.info("MessageChannel run");
        this.selectEnabled = true;
        this.stopped = false;
        this.closeState = 0;
        long stopStartTime = 0;

        while (!stopped) {
            try {

                if (selectEnabled) {
                    try {

                        if (selector != null && selector.isOpen() && selector.select(selectTimeoutMs) > 0) {
                            Iterator selectedKeys = this.selector.selectedKeys().iterator();
                            while (selectedKeys.hasNext()) {
                                SelectionKey key = (SelectionKey) selectedKeys.next();
                                selectedKeys.remove();

                                if (key != null && key.isValid()) {
                                    if (!handleReady(key)) {
                                        // 获取选择键的附加信息
                                        TransferState selectionKeyInfo = (TransferState) key.attachment();
                                        // 获取当前消息连接的用户对象
                                        NioUserInfo userInfo = selectionKeyInfo.userInfo;
                                        // 标识当前通道是否是用户的接收通道
                                        boolean isRecvChannel = !selectionKeyInfo.isSending;
                                        // 安全的关闭连接
                                        closeChannelSafely(key);
                                        callback.onAuthChanged(userInfo, isRecvChannel);
                                        break;
                                    }
                                }
                            }
                        }

                        // 执行心跳检测操作
                        if (this.heartbeatCheckPending) {
                            this.checkHeartbeat();
                            this.heartbeatCheckPending = false;
                        }
                    } catch (IOException e) {
                        SDKLog.debug(Log.getStackTraceString(e));
                    }
                }

                if (closeState != 0) {

                    switch (closeState) {
                        case 1:
                            stopStartTime = System.currentTimeMillis();

                            // 唤醒select
                            selector.wakeup();

                            Set<SelectionKey> selectionKeys = selector.keys();
                            for (SelectionKey selectionKey : selectionKeys) {
                                sendQuit(selectionKey);
                            }
                            SDKLog.info("通知所有channel，准备退出，并开始等待退出应答");

                            closeState = 2;
                            break;
                        case 2:

                            if (selector.keys().size() <= 0) {
                                // 没有有效的channel，直接退出线程
                                SDKLog.info("所有channel已经关闭，开始退出MessageChannel");
                                closeState = 3;
                                stopped = true;
                            } else {
                                // 超过等待时间后强制退出
                                if ((System.currentTimeMillis() - stopStartTime) >= 10000L) {

                                    SDKLog.info("在" + 10000L + "秒的时间里，channel仍然未全部关闭，强行退出！");

                                    closeState = 3;
                                    // 唤醒select
                                    selector.wakeup();

                                    // 关闭所有的有效的channel
                                    Set<SelectionKey> tempSelectionKeys = selector.keys();
                                    for (SelectionKey selectionKey : tempSelectionKeys) {

                                        try {
                                            closeChannelSafely(selectionKey);
                                        } catch (IOException e) {
                                            SDKLog.debug(Log.getStackTraceString(e));
                                        }
                                    }
                                    SDKLog.info("将所有剩下有效的channel都关闭，开始退出MessageChannel");
                                    stopped = true;
                                }
                            }
                            break;
                    }
                }
            } catch (NullPointerException e) {
                SDKLog.debug(Log.getStackTraceString(e));
            }
        }

        // 清理工作
        try {
            receiveFileLists.clear();
            selector.close();
            SDKLog.info("退出MessageChannel.");

            handler.sendEmptyMessage(17);

        } catch (IOException e) {
            SDKLog.debug(Log.getStackTraceString(e));
        }
    }
}

/*
 * Runs a loop that, every 9 seconds, checks a snapshot of the owning MessageChannel's selection
 * keys and keeps a keep-alive state in each key's TransferState attachment. A key idle for over
 * 15000 ms gets a 4112 command queued through owner.enqueueMessage (when its state is sending) and
 * is marked as waiting. If it is still idle more than 10000 ms after that, the state is marked
 * paused and owner.heartbeatCheckPending is raised. The loop shares owner's flags and each
 * TransferState with the channel's own thread, and ends when owner stops, goes inactive or its
 * selector closes.
 */
package com.dalbemex.nio;

import android.util.Log;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.dao.TransferState;
import com.dalbemex.nio.util.NioMessageUtil;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 消息通道心跳保活
 *
 *
 */
class HeartbeatTask implements Runnable {
    final MessageChannel owner;

    HeartbeatTask(MessageChannel channel) {
        owner = channel;
    }

    /**
     * Exit conditions are tested only at the top of each pass, so a stop can take up to one 9000
     * ms sleep plus a pass to take effect.
     */
    public void run() {
        HeartbeatTask h = this;

        while (owner.active && !h.owner.stopped && h.owner.selector.isOpen()) {
            Set<SelectionKey> set = null;
            try {
                // selectEnabled is held false while the key set is copied, after wakeup returns
                // the selector from any blocking select. The loop then works on the copy, not the
                // selector's live set, and a closed selector ends it.
                h.owner.selectEnabled = false;
                h.owner.selector.wakeup();
                set = new HashSet<SelectionKey>(h.owner.selector.keys());
                h.owner.selectEnabled = true;
            } catch (ClosedSelectorException closedSelectorException) {
                break;
            }
            if (set.size() > 0) {
                Iterator<SelectionKey> iterator = set.iterator();
                while (iterator.hasNext()) {
                    SelectionKey key = null;
                    try {
                        key = iterator.next();
                        if (key == null || !key.isValid()) {
                            continue;
                        }
                        TransferState state = (TransferState) key.attachment();
                        if (state == null) {

                            continue;
                        }
                        // bytesTotal is used here as the time idling began, in ms; 0 means unset,
                        // so the first pass that sees it starts the clock.
                        if (state.bytesTotal == 0) {
                            state.bytesTotal = System.currentTimeMillis();
                        }

                        // Example, if nothing else resets the fields: the clock starts at 0 s, and
                        // the pass at 9 s does nothing. At 18 s, 18000 > 15000, so a heartbeat is
                        // sent. At 27 s only 9000 ms have passed since it was sent; at 36 s the
                        // 18000 ms wait exceeds 10000 and the key times out.
                        if (System.currentTimeMillis() - state.bytesTotal > 15000) {
                            SDKLog.debug(new StringBuilder().append("消息通道已经空闲超过15000, 进入心跳处理, time: ").append(System.currentTimeMillis()).toString());
                            // isCancelled marks that a heartbeat was already sent in this idle
                            // period, and lastActiveTime holds when.
                            if (state.isCancelled) {
                                if (System.currentTimeMillis() - state.lastActiveTime > 10000) {
                                    SDKLog.debug(new StringBuilder().append("消息通道心跳超过10000时间未收到，该通道已经超时, time: ").append(System.currentTimeMillis()).toString());
                                    // The timed-out state is reset so that a later pass can start
                                    // a fresh round.
                                    state.isCancelled = false;
                                    state.lastActiveTime = 0;
                                    state.isPaused = true;
                                    h.owner.heartbeatCheckPending = true;
                                }
                                continue;
                            }
                            SDKLog.debug(new StringBuilder().append("消息通道已经空闲超过15000, 开始发送心跳, time: ").append(System.currentTimeMillis()).toString());
                            // The command is queued only when isSending is set, but the wait below
                            // starts either way.
                            if (state.isSending) {
                                try {
                                    h.owner.enqueueMessage(key, NioMessageUtil.createCommandMessage(h.owner.localUserInfo, null, 4112));
                                } catch (CancelledKeyException e) {
                                    SDKLog.debug(Log.getStackTraceString(e));
                                }
                            }
                            state.isCancelled = true;
                            state.lastActiveTime = System.currentTimeMillis();
                            continue;
                        }
                        // Activity within 15000 ms clears any pending heartbeat wait.
                        state.isCancelled = false;
                        continue;
                    } catch (CancelledKeyException ex) {
                        SDKLog.info("当前SelectionKey已经无效，处理下一个。");
                        continue;
                    }
                }
                h.owner.selector.wakeup();
            }
            try {
                Thread.sleep(9000L);
            } catch (InterruptedException e1) {
                SDKLog.debug(Log.getStackTraceString(e1));
            }
        }
    }
}

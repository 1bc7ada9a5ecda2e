/*
 * Keeps a concurrent map of live Netty channels so that a server can count them, drop them by key
 * and write replies to them. A caller registers a channel with addChannel and must remove it with
 * the same String.valueOf(id) key. Removal queues an info-level line with the new count on the
 * single logging thread, so that line can appear after the call has returned.
 */
package com.brameto.common;

import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Registry of the open channels of one server, keyed by String.valueOf(channel.getId()).
 */
public class ChannelManager {

    private static final Logger LOG = Logger.getLogger(ChannelManager.class);

    /**
     * A concurrent map, so adds and removes from different I/O threads need no lock; re-adding a
     * channel with the same id replaces its entry instead of counting it twice.
     */
    private final Map<String, Channel> channels = new ConcurrentHashMap<String, Channel>();

    public void addChannel(Channel channel) {
        channels.put(String.valueOf(channel.getId()), channel);
    }

    public void removeChannel(String key) {
        channels.remove(key);
        final String logContent = "[ChannelManager.removeChannel] Channel " + key
            + " removed, current connection count is : " + channels.size();
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logContent, 3));
    }

    public int getChannelCount() {
        return channels.size();
    }

    /**
     * Writes the bytes to the channel; with closeAfterWrite the channel is closed once the write
     * is done.
     */
    public void commitResponse(Channel channel, byte[] content, boolean closeAfterWrite) {
        // The write is asynchronous, and the CLOSE listener runs only after it completes, so the
        // bytes go out before the channel closes.
        ChannelFuture future = channel.write(ChannelBuffers.wrappedBuffer(content));
        if (closeAfterWrite) {
            future.addListener(ChannelFutureListener.CLOSE);
        }
    }
}

/*
 * Template for per-connection processors. Subclasses implement the six event callbacks, channel
 * registration and connect logging, and they may reuse the shared log helpers. Every helper builds
 * a line tagged with the concrete class name and the remote address, then queues it on
 * LoggerExecutor so that the calling I/O thread does not wait for log output. The level selects
 * the sink: 3 for connection lifecycle (info), 2 for errors and 0 for debug.
 */
package com.brameto.common.processor;

import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * Base of the channel processors. The program that runs a Netty server passes each channel event
 * of a connection to the matching on* method; the log lines go out on LoggerExecutor.
 */
public abstract class BaseProcessor {

    /**
     * Named after BaseProcessor, so every subclass logs under one logger name; the class tag
     * inside each message tells the subclasses apart.
     */
    protected static final Logger LOG = Logger.getLogger(BaseProcessor.class);

    public abstract void onChannelConnected(Channel channel) throws Exception;

    public abstract void onChannelDisconnected(Channel channel) throws Exception;

    public abstract void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception;

    public abstract void onExceptionCaught(Channel channel, Throwable cause) throws Exception;

    public abstract void onMessageReceived(Channel channel, Object message) throws Exception;

    public abstract void onWriteComplete(Channel channel) throws Exception;

    protected abstract void addChannel(Channel channel);

    protected abstract void removeChannel(Channel channel);

    protected abstract void logOnChannelConnected(Channel channel);

    protected void logOnChannelDisconnected(final Channel channel) {
        // getSimpleName resolves to the runtime subclass, so a FrameProcessor produces tags such
        // as [FrameProcessor.logOnChannelDisconnected].
        log("[" + getClass().getSimpleName() + ".logOnChannelDisconnected] Connection closed ["
            + channel.getRemoteAddress() + "]", 3);
    }

    protected void logOnMessageReceived(final Channel channel, final Object message) {
        // Only a byte[] has a known size here; any other message type, such as a decoded WebSocket
        // frame, is logged as 0 bytes.
        int length = message instanceof byte[] ? ((byte[]) message).length : 0;
        log("[" + getClass().getSimpleName() + ".logOnMessageReceived] Received " + length
            + " bytes from [" + channel.getRemoteAddress() + "]", 0);
    }

    protected void logOnChannelIdle(final Channel channel, final IdleStateEvent e) {
        log("[" + getClass().getSimpleName() + ".logOnChannelIdle] Channel idle ["
            + channel.getRemoteAddress() + "] -- " + e.getState(), 3);
    }

    protected void logOnIOExceptionCaught(final Channel channel, final Throwable cause) {
        log("[" + getClass().getSimpleName() + ".logOnIOExceptionCaught] IO error on ["
            + channel.getRemoteAddress() + "] -- " + cause, 2);
    }

    protected void logOnExceptionCaught(final Channel channel, final Throwable cause) {
        log("[" + getClass().getSimpleName() + ".logOnExceptionCaught] Error on ["
            + channel.getRemoteAddress() + "] -- " + cause, 2);
    }

    private void log(String content, int level) {
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), content, level));
    }
}

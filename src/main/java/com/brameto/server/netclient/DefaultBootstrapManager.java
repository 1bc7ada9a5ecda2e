/*
 * Owns one process-wide Netty 3 ClientBootstrap that all client connections share. init must run
 * once before getBootstrap is used, because the field stays null until then. Every connection made
 * from this bootstrap gets a pipeline with a single handler. That handler logs closes and errors
 * at debug level and closes the channel on any exception.
 */
package com.brameto.server.netclient;

import com.brameto.common.log.LogUtil;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.server.ServerParam;

import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * The Netty 3 client bootstrap that the program's client connections are made with.
 */
public class DefaultBootstrapManager {

    private static final Logger logger = Logger.getLogger(DefaultBootstrapManager.class);

    private static DefaultBootstrapManager instance = new DefaultBootstrapManager();

    public static DefaultBootstrapManager getInstance() {
        return instance;
    }

    private ClientBootstrap bootstrap;

    private DefaultBootstrapManager() {
    }

    public ClientBootstrap getBootstrap() {
        return bootstrap;
    }

    /**
     * Uses ServerParam.IO_THREAD_POOL_SIZE worker threads, so it runs after the server config
     * is read.
     */
    public void init() {
        // The boss and worker pools are cached and grow on demand; the third argument sets how
        // many NIO workers the factory uses.
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                Executors.newCachedThreadPool(new CounterThreadFactory("Client-Boss")),
                Executors.newCachedThreadPool(new CounterThreadFactory("Client-Worker")),
                ServerParam.IO_THREAD_POOL_SIZE));
        // tcpNoDelay sends small writes at once rather than batching them, and keepAlive has the
        // OS probe idle peers.
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                // A new handler instance is created for each pipeline, so connections share no
                // handler state.
                return Channels.pipeline(new SimpleChannelUpstreamHandler() {
                    @Override
                    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
                        LogUtil.LogDebug(logger, "[NetClient] : Connection closed : "
                                + e.getChannel().getRemoteAddress());
                    }

                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
                        LogUtil.LogDebug(logger, "[NetClient] : Connection error : " + e.getCause());
                        // Closing on any exception keeps a failed connection from lingering; the
                        // channelClosed callback above then logs the close.
                        e.getChannel().close();
                    }
                });
            }
        });
    }
}

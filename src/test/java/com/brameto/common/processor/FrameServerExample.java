/*
 * Shows how a caller wires a BaseProcessor into a Netty 3 server, and the tests reuse listen to
 * host each processor. main builds an echo handler over a ChannelManager and starts a server. Each
 * accepted connection gets a pipeline made of the optional decoders followed by an adapter, which
 * forwards every upstream event to the processor's matching on* method. Plain ChannelBuffers are
 * copied into byte arrays before they reach the processor, while already decoded objects pass
 * through unchanged.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.apache.log4j.BasicConfigurator;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

/**
 * Example of a caller's part: a Netty 3 server on 127.0.0.1 whose handler passes the channel events
 * to a FrameProcessor; its RequestHandler sends each message back through the ChannelManager.
 * Run it with the port as argument and talk to it with `nc 127.0.0.1 PORT`.
 */
public class FrameServerExample {

    public static void main(String[] args) {
        // BasicConfigurator sends log4j output to the console, so the processor's lines show up
        // without any etc/ config.
        BasicConfigurator.configure();
        final ChannelManager channelManager = new ChannelManager();
        RequestHandler echo = new RequestHandler() {
            @Override
            public void handleRequest(Channel channel, Object message) {
                // The cast expects byte[], which is what listen produces when it is given no
                // decoders.
                channelManager.commitResponse(channel, (byte[]) message, false);
            }
        };
        // args[0] must be present and numeric; otherwise the call throws before anything is bound.
        listen(new FrameProcessor(echo, channelManager), Integer.parseInt(args[0]));
        System.out.println("Frame server listening on 127.0.0.1:" + args[0]);
    }

    /**
     * Binds a server on 127.0.0.1 (port 0 takes a free one) that hands each channel event to the
     * processor, a received ChannelBuffer as byte[]. Decoders, when given, come first in the
     * pipeline; as they keep state, such a server takes one connection.
     */
    public static Channel listen(final BaseProcessor processor, int port,
                                 final ChannelHandler... decoders) {
        // Each call creates its own channel factory and thread pools, so servers started by
        // separate calls share nothing.
        ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                ChannelPipeline pipeline = Channels.pipeline(decoders);
                pipeline.addLast("processor", new SimpleChannelUpstreamHandler() {
                    @Override
                    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
                            throws Exception {
                        processor.onChannelConnected(e.getChannel());
                    }

                    @Override
                    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
                            throws Exception {
                        processor.onChannelDisconnected(e.getChannel());
                    }

                    @Override
                    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
                            throws Exception {
                        Object message = e.getMessage();
                        if (message instanceof ChannelBuffer) {
                            ChannelBuffer buffer = (ChannelBuffer) message;
                            // Only the unread bytes of this read are copied. Nothing in this
                            // pipeline frames the stream, so one read can hold several sends or
                            // only part of one.
                            byte[] content = new byte[buffer.readableBytes()];
                            buffer.readBytes(content);
                            message = content;
                        }
                        // Anything that is not a ChannelBuffer, such as a WebSocket decoder's
                        // frame, reaches the processor exactly as the decoder produced it.
                        processor.onMessageReceived(e.getChannel(), message);
                    }

                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
                            throws Exception {
                        processor.onExceptionCaught(e.getChannel(), e.getCause());
                    }

                    @Override
                    public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e)
                            throws Exception {
                        processor.onWriteComplete(e.getChannel());
                    }
                });
                return pipeline;
            }
        });
        // bind waits until the socket is bound and returns the server channel. Its local address
        // gives the real port when 0 was requested, and closing it stops the server accepting
        // connections.
        return bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
    }
}

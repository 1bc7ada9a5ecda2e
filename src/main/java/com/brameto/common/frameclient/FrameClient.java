/*
 * Wraps one outbound TCP connection. connect blocks until the bootstrap's attempt resolves and
 * keeps the resulting channel, and send then writes raw bytes to that channel. send must come
 * after a successful connect, because channel stays null until then.
 */
package com.brameto.common.frameclient;

import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

/**
 * IClient over one Netty 3 client channel made by the given bootstrap.
 */
public class FrameClient implements IClient {

    private final ClientBootstrap bootstrap;

    private final InetSocketAddress address;

    private Channel channel;

    public FrameClient(ClientBootstrap bootstrap, String host, int port) {
        this.bootstrap = bootstrap;
        this.address = new InetSocketAddress(host, port);
    }

    /**
     * Connects and waits for the outcome; the cause of a failure is thrown.
     */
    public void connect() throws Exception {
        // awaitUninterruptibly keeps blocking even if the thread is interrupted, so connect
        // returns only once the attempt has either succeeded or failed.
        ChannelFuture future = bootstrap.connect(address).awaitUninterruptibly();
        if (!future.isSuccess()) {
            throw new Exception("Connect to " + address + " failed: " + future.getCause());
        }
        channel = future.getChannel();
    }

    @Override
    public boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    @Override
    public void send(byte[] content) {
        channel.write(ChannelBuffers.wrappedBuffer(content));
    }
}

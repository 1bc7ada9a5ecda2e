/*
 * Integration tests that start each processor behind FrameServerExample.listen on a free loopback
 * port and drive it with a plain java.net.Socket. A RequestHandler collects the messages each
 * processor hands on into a blocking queue. A log4j appender on the root logger captures every
 * rendered line, so the tests can check channel counts, forwarded bytes and log text. Processors
 * register channels and write logs on other threads, so the checks poll through awaitCount and
 * awaitLog instead of asserting at once.
 */
package com.brameto.common.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocket13FrameDecoder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each processor behind a real loopback Netty server, as FrameServerExample joins them.
 */
public class ProcessorsTest {

    /**
     * JUnit creates a new test instance for every test method, so each test starts with its own
     * empty manager and a count of 0.
     */
    private final ChannelManager channelManager = new ChannelManager();

    private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

    private final RequestHandler handler = new RequestHandler() {
        @Override
        public void handleRequest(Channel channel, Object message) {
            received.add(message);
        }
    };

    /**
     * Copy-on-write, so the logging thread can append while a test iterates over the list without
     * a ConcurrentModificationException.
     */
    private final List<String> logLines = new CopyOnWriteArrayList<String>();

    /**
     * Attached to the root logger, so it sees lines from every logger, including BaseProcessor's
     * and ChannelManager's, once the logging thread writes them.
     */
    private final AppenderSkeleton appender = new AppenderSkeleton() {
        @Override
        protected void append(LoggingEvent event) {
            logLines.add(event.getRenderedMessage());
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            return false;
        }
    };

    private Channel server;

    @Before
    public void captureLog() {
        Logger.getRootLogger().addAppender(appender);
    }

    @After
    public void closeServer() {
        Logger.getRootLogger().removeAppender(appender);
        // server is set by connect, so every test must call connect at least once before this
        // runs.
        server.close();
    }

    @Test
    public void frameProcessorGreetsPassesMessagesAndRemovesOnDisconnect() throws Exception {
        Socket socket = connect(new FrameProcessor(handler, channelManager));
        String greeting = "Welcome to connect to the server";
        // The buffer is sized to the greeting, so readFully blocks until exactly that many bytes
        // arrive or the 5 s socket timeout fires.
        byte[] answer = new byte[greeting.length()];
        new DataInputStream(socket.getInputStream()).readFully(answer);
        assertEquals(greeting, new String(answer));
        awaitCount(1);
        awaitLog("Current frame content connection count is : 1");

        socket.getOutputStream().write("hello".getBytes());
        // If nothing arrives, poll returns null after 5 s, and assertArrayEquals then fails on the
        // null array.
        assertArrayEquals("hello".getBytes(), (byte[]) received.poll(5, TimeUnit.SECONDS));

        socket.close();
        awaitCount(0);
        awaitLog("current connection count is : 0");
    }

    @Test
    public void frameProcessorHexLogsOnlyFramesWithAFilteredHeader() throws Exception {
        FrameProcessor processor = new FrameProcessor(handler, channelManager);
        // With AA as the only filtered header, the test expects a hex line for 0xAA 0x01 and none
        // for 0x55 0x01.
        processor.setLogHeaders(Arrays.asList("AA"));
        Socket socket = connect(processor);
        socket.getOutputStream().write(new byte[] {(byte) 0xAA, 0x01});
        // Waiting for the handler to receive each message keeps the two writes apart, so they are
        // not read together as one chunk.
        received.poll(5, TimeUnit.SECONDS);
        socket.getOutputStream().write(new byte[] {0x55, 0x01});
        received.poll(5, TimeUnit.SECONDS);

        boolean matchLogged = false;
        for (String line : logLines) {
            if (line.startsWith("[FrameProcessor] Received from")) {
                assertFalse(line, line.endsWith("5501"));
                matchLogged |= line.endsWith("-- AA01");
            }
        }
        assertTrue(logLines.toString(), matchLogged);
        socket.close();
    }

    @Test
    public void jsonAndDelimiterProcessorsRegisterCountPassAndRemove() throws Exception {
        BaseProcessor[] processors = {new JsonProcessor(handler, channelManager),
                                      new DelimiterProcessor(handler, channelManager)};
        // Both processors run in turn inside one test, so the server is closed and the captured
        // lines are cleared at the end of each pass.
        for (BaseProcessor processor : processors) {
            Socket socket = connect(processor);
            awaitCount(1);
            awaitLog(processor.getClass().getSimpleName() + ".logOnChannelConnected");
            awaitLog("connection count is : 1");

            socket.getOutputStream().write("{\"a\":1}".getBytes());
            assertArrayEquals("{\"a\":1}".getBytes(), (byte[]) received.poll(5, TimeUnit.SECONDS));

            socket.close();
            awaitCount(0);
            server.close();
            logLines.clear();
        }
    }

    @Test
    public void webSocketProcessorPassesFramesAndDropsOtherMessages() throws Exception {
        Socket socket = connect(new WebSocketProcessor(handler, channelManager),
                new WebSocket13FrameDecoder(true, false));
        awaitCount(1);
        // A masked text frame "ping"; its zero mask leaves the payload as it is.
        socket.getOutputStream().write(new byte[] {(byte) 0x81, (byte) 0x84, 0, 0, 0, 0,
                                                   'p', 'i', 'n', 'g'});
        Object message = received.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(message), message instanceof TextWebSocketFrame);
        assertEquals("ping", ((TextWebSocketFrame) message).getText());
        socket.close();
        awaitCount(0);
        server.close();

        // With no WebSocket decoder the bytes arrive as byte[], which the processor drops.
        socket = connect(new WebSocketProcessor(handler, channelManager));
        socket.getOutputStream().write("ping".getBytes());
        // One second is long enough to show that nothing was forwarded; null means the byte[] was
        // dropped.
        assertNull(received.poll(1, TimeUnit.SECONDS));
        socket.close();
    }

    private Socket connect(BaseProcessor processor, ChannelHandler... decoders) throws Exception {
        // Port 0 lets the OS choose a free port, which is then read back from the bound server
        // channel.
        server = FrameServerExample.listen(processor, 0, decoders);
        Socket socket = new Socket("127.0.0.1",
                ((InetSocketAddress) server.getLocalAddress()).getPort());
        // The 5 s read timeout makes a missing reply fail the test instead of hanging it.
        socket.setSoTimeout(5000);
        return socket;
    }

    private void awaitCount(int count) throws InterruptedException {
        // Up to 250 rounds of 20 ms each, about 5 s, before the final assert reports the count
        // actually reached.
        for (int i = 0; i < 250 && channelManager.getChannelCount() != count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, channelManager.getChannelCount());
    }

    private void awaitLog(String part) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (String line : logLines) {
                if (line.contains(part)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        fail("no log line holds: " + part + " in " + logLines);
    }
}

/*
 * Starts the program once through SimbaServer.main, with stdout captured and a ServerSocket
 * standing in as the scheduler, then accepts its connection and keeps it in a static field for
 * every test. The tests run in name order and depend on that order: test2 reads the first message,
 * and test3 pauses, resumes and finally shuts the capture down. test4 runs in a separate JVM, so
 * the earlier shutdown does not affect it. nextMessage and messageWithin are the only readers of
 * the shared scheduler socket.
 */
package com.brameto.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brameto.common.utils.XmlTools;
import com.brameto.server.components.QRCodeManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.bytedeco.javacv.CanvasFrame;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program's one start, as SimbaServer.main runs it, with a socket of the test listening as the
 * scheduler and the camera stand-in serving a QR image that the test makes. The tests share that
 * start and run in name order; the last shuts the capture down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SimbaServerTest {

    private static final String CODE = "SIMBA-TEST-42";

    private static final int IMAGE_SIZE = 300;

    private static String startOutput;

    private static Socket scheduler;

    @BeforeClass
    public static void start() throws Exception {
        File folder = Files.createTempDirectory("camera").toFile();
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE,
                IMAGE_SIZE, IMAGE_SIZE), "png", new File(folder, "code.png").toPath());
        // Set before main runs so that the grabber's start finds this folder instead of its
        // default.
        System.setProperty("simba.camera.folder", folder.getPath());

        // Reads the same etc config, relative to the working directory, that the program reads, so
        // both sides agree on the port.
        int port = Integer.parseInt(XmlTools.getXmlDocFromPath("etc/simba-client-config.xml")
                .getRootElement().getChild("scheduler").getAttributeValue("port"));
        // Bound before main runs, so the program's connect waits in the backlog until accept is
        // called.
        ServerSocket listener = new ServerSocket(port);
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush is on so the banner reaches the buffer as soon as it is printed.
        System.setOut(new PrintStream(captured, true));
        try {
            SimbaServer.main(new String[] {"verbose"});
        } finally {
            // Restored in finally so a failing main does not leave the rest of the run printing
            // into the buffer.
            System.setOut(out);
        }
        startOutput = captured.toString();
        // If the program never connects, accept throws SocketTimeoutException after 5 seconds and
        // every test fails.
        listener.setSoTimeout(5000);
        scheduler = listener.accept();
        listener.close();
    }

    @Test
    public void test1StartPrintsBannerAndWritesTheThreeLogs() throws Exception {
        assertTrue(startOutput, startOutput.contains("Simba Server has been Started!"));
        String verbose = new String(Files.readAllBytes(new File("logs/verbose.log").toPath()));
        assertTrue(verbose.contains("Start to Capture Camera Frame"));
        assertTrue(new String(Files.readAllBytes(new File("logs/access.log").toPath()))
                .contains("Connected to scheduler"));
        assertTrue(new File("logs/error.log").exists());
    }

    @Test
    public void test2EachCodeReachesTheSchedulerAsJson() throws Exception {
        JSONObject message = nextMessage();
        assertEquals("QRCodeRecv", message.getString("ServiceName"));
        assertEquals(CODE, message.getString("barcode"));
        for (String polygon : new String[] {"pc", "pd", "pr"}) {
            for (int i = 0; i < 4; i++) {
                // A field that is missing or not numeric throws, which fails the test; this covers
                // four corners of three polygons, 24 strings.
                Double.parseDouble(message.getString(polygon + "x" + i));
                Double.parseDouble(message.getString(polygon + "y" + i));
            }
        }
        assertEquals(IMAGE_SIZE, message.getInt("windowWidth"));
        assertEquals(IMAGE_SIZE, message.getInt("windowHeight"));
    }

    @Test
    public void test3PauseResumeWindowAndShutdown() throws Exception {
        QRCodeManager manager = QRCodeManager.getInstance();
        manager.stopQRCodeCatch();
        // After stopping, no byte may arrive within the 500 ms drain plus 1 s of waiting.
        assertFalse(messageWithin(1000));

        manager.setUseDisplay(true);
        manager.startQRCodeCatch();
        assertNotNull(nextMessage());
        CanvasFrame window = null;
        for (Frame frame : Frame.getFrames()) {
            // The exact window title is matched as the code spells it; only a visible frame
            // counts.
            if ("camare-new-robot".equals(frame.getTitle()) && frame.isVisible()) {
                window = (CanvasFrame) frame;
            }
        }
        assertNotNull(window);
        // Polls up to 100 times 50 ms, 5 s in all, for the canvas to be resized to the first frame
        // painted.
        for (int i = 0; i < 100 && window.getCanvasSize().width != IMAGE_SIZE; i++) {
            Thread.sleep(50);
        }
        assertEquals(IMAGE_SIZE, window.getCanvasSize().width);
        // Closing the window stops the painting only.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        // The capture must still send after the window closes.
        assertNotNull(nextMessage());

        manager.shutdown();
        // After shutdown the socket stays open but silent, so the read times out instead of
        // ending.
        assertFalse(messageWithin(1000));
    }

    @Test
    public void test4MissingConfigEndsTheStartWithStatus5000() throws Exception {
        // An empty working directory means the relative etc config path does not exist.
        File workDir = Files.createTempDirectory("noconfig").toFile();
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java")
                .getPath(), "-cp", System.getProperty("java.class.path"),
                SimbaServer.class.getName()).directory(workDir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // Only the low 8 bits of an exit status reach the parent on POSIX, so 5000 (0x1388) is
        // seen as 0x88, which is 136.
        assertEquals(5000 & 0xFF, process.waitFor());
        assertTrue(output, output.contains("Init global server configuration etc"));
    }

    /**
     * Reads the next JSON object; the program sends them one after another with nothing between.
     */
    private static JSONObject nextMessage() throws Exception {
        // A message must start within 10 s, otherwise the read throws SocketTimeoutException.
        scheduler.setSoTimeout(10000);
        StringBuilder json = new StringBuilder();
        int depth = 0;
        do {
            int c = scheduler.getInputStream().read();
            if (c < 0) {
                throw new EOFException();
            }
            // Counts braces so that it stops when the outer object closes; for {"a":{}} the depth
            // goes 1, 2, 1, 0. If the first byte is not '{', the loop ends after that one
            // character and parsing fails. Braces inside string values would break the count.
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            // Each byte becomes one char, so only single-byte text comes through unchanged.
            json.append((char) c);
        } while (depth > 0);
        return new JSONObject(json.toString());
    }

    /**
     * Drops what is in flight, then tells whether a message starts within the given time.
     */
    private static boolean messageWithin(int millis) throws Exception {
        // The wait lets messages already sent arrive, so that they are skipped and not mistaken
        // for new ones.
        Thread.sleep(500);
        while (scheduler.getInputStream().available() > 0) {
            scheduler.getInputStream().skip(scheduler.getInputStream().available());
        }
        scheduler.setSoTimeout(millis);
        try {
            // A byte that does arrive is consumed here, so the stream is no longer at the start of
            // a message.
            return scheduler.getInputStream().read() >= 0;
        } catch (SocketTimeoutException e) {
            return false;
        }
    }
}

/*
 * Grabs frames from a local camera, finds QR codes in them with BoofCV, and sends each decoded
 * code with its position-pattern polygons as JSON to the scheduler client. A single instance,
 * reached through getInstance, owns the camera grabber, a single-thread executor running the
 * capture loop, and a pool of decode threads that take frames off that loop. init builds the
 * grabber from cameraNo, starts the loop and then opens the camera, so setCameraNo must come
 * before init. startQRCodeCatch and stopQRCodeCatch flip a flag the loop checks on each pass, and
 * shutdown interrupts the loop so it releases the camera.
 */
package com.brameto.server.components;

import boofcv.abst.fiducial.QrCodeDetector;
import boofcv.alg.fiducial.qrcode.QrCode;
import boofcv.factory.fiducial.FactoryFiducial;
import boofcv.io.image.ConvertBufferedImage;
import boofcv.struct.image.GrayU8;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brameto.common.frameclient.IClient;
import com.brameto.common.log.LogUtil;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.server.netclient.DefaultClientManager;

import georegression.struct.shapes.Polygon2D_F64;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.bytedeco.javacv.CanvasFrame;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.bytedeco.javacv.OpenCVFrameGrabber;
import org.json.JSONObject;

public class QRCodeManager {
    
    private static final Logger logger = Logger.getLogger(QRCodeManager.class);
    
    private static final String EXECUTOR_NAME = "Robot-QRCODE-Task";
    
    private static final int EXECUTOR_POOL_SIZE = 4;
    
    /**
     * Camera index handed to OpenCVFrameGrabber in init; changing it later does not affect a
     * grabber already built.
     */
    private int cameraNo = 0;
    
    /**
     * True once the grabber has started; cleared when start fails or the capture loop ends.
     */
    private final AtomicBoolean cameraOn = new AtomicBoolean(false);
    
    /**
     * Pause switch: the loop grabs a frame only while this and cameraOn are both true.
     */
    private final AtomicBoolean catchQRCode = new AtomicBoolean(false);
    
    /**
     * Only its run method is used: threadExecutor calls it on the executor's own thread, so the
     * name set in its constructor does not label that thread.
     */
    private final QRCodeCatchTask catchTask = new QRCodeCatchTask();
    
    private final Java2DFrameConverter java2dConverter = new Java2DFrameConverter();
    
    /**
     * Runs nothing but the capture loop, so shutdownNow on it is what stops the loop.
     */
    private final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
    
    private Executor asyncExecutor;
    
    /**
     * Created with no capacity bound and passed to the pool factory along with the pool size.
     */
    private BlockingQueue<Runnable> asyncQueue;
    
    /**
     * Live preview window; null while display is off or after the user closes it, which lets the
     * next startQRCodeCatch open a fresh one.
     */
    private CanvasFrame displayCanvas;
    
    /**
     * Clearing displayCanvas on closing and closed makes the loop stop drawing to a dead window
     * and makes the next start build a new one.
     */
    private final WindowListener displayWindowListener = new WindowListener() {

        @Override
        public void windowOpened(WindowEvent e) {

        }

        @Override
        public void windowClosing(WindowEvent e) {
            displayCanvas = null;
        }

        @Override
        public void windowClosed(WindowEvent e) {
            displayCanvas = null;
        }

        @Override
        public void windowIconified(WindowEvent e) {

        }

        @Override
        public void windowDeiconified(WindowEvent e) {

        }

        @Override
        public void windowActivated(WindowEvent e) {

        }

        @Override
        public void windowDeactivated(WindowEvent e) {

        }
        
    };
    
    /**
     * Stays null if init fails before building it, and then the start method and the loop do
     * nothing.
     */
    private OpenCVFrameGrabber frameGrabber;
    
    /**
     * Milliseconds the loop sleeps after each pass; the default 0 means no pause, and a negative
     * value makes Thread.sleep throw, which ends the loop and closes the camera.
     */
    private int readCodeInterval;
    
    private boolean useDisplay;
    
    /**
     * Private so the holder's INSTANCE is the only manager.
     */
    private QRCodeManager() {}
    
    /**
     * init camera and startup
     */
    public void init() {
        // Order matters: the loop returns at once if frameGrabber is null, so the grabber is built
        // first; the loop then idles until startQRCodeCatch sets cameraOn.
        try {
            frameGrabber = new OpenCVFrameGrabber(cameraNo);
            initThreads();
            startQRCodeCatch();
        } catch (Exception e) {
            // Any failure is only logged, leaving the manager idle.
            LogUtil.LogDebug(logger, "[CameraFrame] : Init Camera Frame Failed : " + e.getMessage());
        }
    }
    
    public void shutdown() {
        // Interrupts the catch loop, whose finally stops and closes the camera.
        threadExecutor.shutdownNow();
    }
    
    /**
     * Does nothing before init. After a stopQRCodeCatch the camera is still on, so this only
     * re-sets the flag (and reopens the preview) and returns early without restarting the grabber.
     */
    public void startQRCodeCatch() {
        if (frameGrabber == null) {
            return;
        }
        catchQRCode.set(true);
        // A canvas is made only when none is open, so a resume keeps the window that is showing.
        if (isUseDisplay() && displayCanvas == null) {
            displayCanvas = new CanvasFrame("camare-new-robot");
            displayCanvas.addWindowListener(displayWindowListener);
        }
        if (cameraOn.get()) {
            LogUtil.LogDebug(logger, "[QRCode] : Already started capturing camera frames.");
            return;
        }
        try {
            frameGrabber.start();
            // Set only after start succeeds, so the loop never grabs from an unopened camera.
            cameraOn.set(true);
            LogUtil.LogDebug(logger, "[CameraFrame] : Start to Capture Camera Frame");
        } catch (Exception ex) {
            // On a failed start both flags are cleared and the grabber is released; the loop keeps
            // running but skips every pass.
            cameraOn.set(false);
            catchQRCode.set(false);
            try {
                frameGrabber.stop();
                frameGrabber.close();
            } catch (FrameGrabber.Exception e) {
                LogUtil.LogDebug(logger, "[CameraFrame] : Stop Camere Frame Error : " + e.getMessage());
            }
        }
    }
    
    /**
     * Pauses only: the camera stays open and cameraOn stays true, so the loop keeps waking each
     * interval and a later start resumes at once.
     */
    public void stopQRCodeCatch() {
        catchQRCode.set(false);
        LogUtil.LogDebug(logger, "[CameraFrame] : Stop to Capture Camera Frame");
    }
    
    /**
     * The pool is built before the loop is submitted because the loop hands each grabbed frame to
     * asyncExecutor.
     */
    private void initThreads() {
        asyncQueue = new LinkedBlockingQueue<>();
        asyncExecutor = CommonExecutorFactory.newFixedThreadPool(EXECUTOR_POOL_SIZE, 
                new CounterThreadFactory(EXECUTOR_NAME), asyncQueue);
        threadExecutor.execute(catchTask);
    }
    
    /**
     * A null task is ignored; a rejected or failing submit is logged and that frame is dropped.
     */
    private void runQRAsyncTask(Runnable task) {
        try {
            if (task != null) {
                asyncExecutor.execute(task);
            }
        } catch (Exception e) {
            LogUtil.LogDebug(logger, "run async task to parse qrcode failed : " + e.getMessage());
        }
    }
    
    /**
     * Decodes one code with ZXing, reading the text as UTF-8, and returns that text, or null when
     * no code is found.
     */
    private String imageQRCodeZXing(BufferedImage bImage) {
        MultiFormatReader reader = new MultiFormatReader();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(bImage)));
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        
        try {
            Result result = reader.decode(binaryBitmap, hints);
            ResultPoint[] resultPoint = result.getResultPoints();
            System.out.println("point0： " + resultPoint[0] + ",\npoint1： "
                    + resultPoint[1] + ",\npoint2： " + resultPoint[2] + ",\npoint3： "
                    + resultPoint[3]);

            Hashtable<EncodeHintType, Object> hints2 = new Hashtable<>();   
            hints2.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  //设置纠错等级  
            hints2.put(EncodeHintType.CHARACTER_SET, "UTF-8");                  //设置字符编码  
            hints2.put(EncodeHintType.MARGIN, 1);                                //设置空白边距宽度  

            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
    
    /**
     * Runs on a pool thread with its own detector per frame, so the pool threads share no detector
     * state. The frame is turned into 8-bit gray and each decoded code is sent with its three
     * position-pattern polygons and the frame size; any exception is caught and logged so a bad
     * frame does not end the pool thread.
     */
    private void imageQRCodeBoof(BufferedImage input) {
        try {
            QrCodeDetector<GrayU8> detector = FactoryFiducial.qrcode(null,GrayU8.class);
            GrayU8 gray = ConvertBufferedImage.convertFrom(input,(GrayU8)null);
            detector.process(gray);
            List<QrCode> detections = detector.getDetections();
            Graphics2D g2 = input.createGraphics();
            // Stroke grows with frame width: a 640-pixel frame gives 640/200 = 3, raised to the
            // minimum 4; a 1920-pixel frame gives 9.
            int strokeWidth = Math.max(4, input.getWidth()/200);
            g2.setColor(Color.GREEN);
            g2.setStroke(new BasicStroke(strokeWidth));

            for(QrCode qr: detections) {
                QRCodeInfo codeInfo = new QRCodeInfo();
                LogUtil.LogDebug(logger, "message: " + qr.message + ",ppCorner : " + qr.ppCorner.vertexes.data[0]);
                codeInfo.setCurrentQRCode(qr.message);
                codeInfo.setPointCorner(qr.ppCorner);
                codeInfo.setPointRight(qr.ppRight);
                codeInfo.setPointDown(qr.ppDown);
                // Polygon coordinates are in pixels of this frame, so its size travels with them.
                codeInfo.setWindowWidth(input.getWidth());
                codeInfo.setWindowHeight(input.getHeight());
                sendQRCode(codeInfo);
            }

            List<QrCode> failures = detector.getFailures();
            g2.setColor(Color.RED);
            for(QrCode qr: failures) {
                if( qr.failureCause.ordinal() < QrCode.Failure.ERROR_CORRECTION.ordinal() ) {
                }
            }
        } catch (Exception e) {
            LogUtil.LogDebug(logger, "[QRCode] : Parse QRCode Failed : " + e.getMessage());
        }
    }
    
    /**
     * Dropped without notice when no scheduler client is connected. Each polygon's first four
     * vertices become string fields keyed by pc, pd or pr, then x or y, then the vertex index, so
     * each polygon must have at least four vertices.
     */
    private void sendQRCode(QRCodeInfo codeInfo) {
        Polygon2D_F64 pointCorner = codeInfo.getPointCorner();
        Polygon2D_F64 pointDown = codeInfo.getPointDown();
        Polygon2D_F64 pointRight = codeInfo.getPointRight();
        String currentQRCode =  codeInfo.getCurrentQRCode();
        double windowWidth = codeInfo.getWindowWidth();
        double windowHeight = codeInfo.getWindowHeight();
        // Looked up for each message, so a client that connects later is picked up by the next
        // detection.
        IClient client = DefaultClientManager.getInstance().getClientScheduler();
        if (client == null || !client.isConnected()) {
            return;
        }
        // Four significant digits in the default locale: 123.456 becomes "123.5", 5.0 becomes
        // "5.000", and 12345.0 becomes "1.235e+04".
        String formatter = "%.4g";
        JSONObject barcodeObj = new JSONObject();
        barcodeObj.put("ServiceName", "QRCodeRecv");
        barcodeObj.put("barcode", currentQRCode);
        barcodeObj.put("pcx0", String.format(formatter, pointCorner.vertexes.data[0].x));
        barcodeObj.put("pcy0", String.format(formatter, pointCorner.vertexes.data[0].y));
        barcodeObj.put("pcx1", String.format(formatter, pointCorner.vertexes.data[1].x));
        barcodeObj.put("pcy1", String.format(formatter, pointCorner.vertexes.data[1].y));
        barcodeObj.put("pcx2", String.format(formatter, pointCorner.vertexes.data[2].x));
        barcodeObj.put("pcy2", String.format(formatter, pointCorner.vertexes.data[2].y));
        barcodeObj.put("pcx3", String.format(formatter, pointCorner.vertexes.data[3].x));
        barcodeObj.put("pcy3", String.format(formatter, pointCorner.vertexes.data[3].y));
        
        barcodeObj.put("pdx0", String.format(formatter, pointDown.vertexes.data[0].x));
        barcodeObj.put("pdy0", String.format(formatter, pointDown.vertexes.data[0].y));
        barcodeObj.put("pdx1", String.format(formatter, pointDown.vertexes.data[1].x));
        barcodeObj.put("pdy1", String.format(formatter, pointDown.vertexes.data[1].y));
        barcodeObj.put("pdx2", String.format(formatter, pointDown.vertexes.data[2].x));
        barcodeObj.put("pdy2", String.format(formatter, pointDown.vertexes.data[2].y));
        barcodeObj.put("pdx3", String.format(formatter, pointDown.vertexes.data[3].x));
        barcodeObj.put("pdy3", String.format(formatter, pointDown.vertexes.data[3].y));
        
        barcodeObj.put("prx0", String.format(formatter, pointRight.vertexes.data[0].x));
        barcodeObj.put("pry0", String.format(formatter, pointRight.vertexes.data[0].y));
        barcodeObj.put("prx1", String.format(formatter, pointRight.vertexes.data[1].x));
        barcodeObj.put("pry1", String.format(formatter, pointRight.vertexes.data[1].y));
        barcodeObj.put("prx2", String.format(formatter, pointRight.vertexes.data[2].x));
        barcodeObj.put("pry2", String.format(formatter, pointRight.vertexes.data[2].y));
        barcodeObj.put("prx3", String.format(formatter, pointRight.vertexes.data[3].x));
        barcodeObj.put("pry3", String.format(formatter, pointRight.vertexes.data[3].y));
        
        // Width and height go out as JSON numbers, unlike the coordinates, which are strings.
        barcodeObj.put("windowWidth", windowWidth);
        barcodeObj.put("windowHeight", windowHeight);
        
        // getBytes with no charset encodes with the platform default.
        client.send(barcodeObj.toString().getBytes());
    }
    
    /**
     * Formats the four vertices as x-y pairs joined by commas; vertices (12.5, 40) and (3, -2)
     * start "12.50-40.00,3.000--2.000", the second dash being the minus sign.
     */
    private String jointPoint(Polygon2D_F64 pointCorner) {
        String format = "%.4g-%.4g";
        String logContent0 = String.format(format, pointCorner.vertexes.data[0].x, 
                pointCorner.vertexes.data[0].y);
        String logContent1 = String.format(format, pointCorner.vertexes.data[1].x, 
                pointCorner.vertexes.data[1].y);
        String logContent2 = String.format(format, pointCorner.vertexes.data[2].x, 
                pointCorner.vertexes.data[2].y);
        String logContent3 = String.format(format, pointCorner.vertexes.data[3].x, 
                pointCorner.vertexes.data[3].y);
        return logContent0 + "," + logContent1 + "," + logContent2 + "," + logContent3;
    }
    
    /**
     * The JVM creates INSTANCE once, on first use of getInstance, with class initialisation making
     * that creation thread-safe.
     */
    private static class QRCodeManagerHolder {
        private static final QRCodeManager INSTANCE = new QRCodeManager();
    }
    
    public static QRCodeManager getInstance() {
        return QRCodeManagerHolder.INSTANCE;
    }

    class QRCodeCatchTask extends Thread {
        
        public QRCodeCatchTask() {
            setName("QRCode-Catch-Task");
        }

        @Override
        public void run() {
            // The loop ends on interrupt: shutdownNow interrupts the sleep, the
            // InterruptedException is caught and logged, and finally releases the camera.
            try {
                if (frameGrabber == null) {
                    return;
                }
                while (!Thread.currentThread().isInterrupted()) {
                    // doCatchQRCode catches its own errors, so a bad grab never ends the loop;
                    // only the sleep or an interrupt does.
                    doCatchQRCode();
                    Thread.sleep(readCodeInterval);
                }
            } catch (Exception e) {
                LogUtil.LogDebug(logger, "[CameraFrameTask] : Thread Interrupted : " + e.getMessage());
                return;
            } finally {
                // Releases the camera and clears both flags once the loop ends, whether by
                // interrupt or by another exception.
                try {
                    frameGrabber.stop();
                    frameGrabber.close();
                } catch (FrameGrabber.Exception e) {
                    LogUtil.LogDebug(logger, "[CameraFrameTask] : Stop Camere Frame Error : " + e.getMessage());
                }
                cameraOn.set(false);
                catchQRCode.set(false);
            }
        }
        
        /**
         * Grabs one frame, converts it to a BufferedImage, queues its decode on the pool and then
         * shows the frame; the final local lets the anonymous Runnable capture the image.
         */
        private void doCatchQRCode() {
            final BufferedImage bImage;
            try {
                if (cameraOn.get() && catchQRCode.get()) {
                    Frame frame = frameGrabber.grabFrame();
                    bImage = java2dConverter.getBufferedImage(frame);
                    QRCodeManager.getInstance().runQRAsyncTask(new Runnable() {
                        public void run() {
                            imageQRCodeBoof(bImage);
                        }
                    });
                    // Drawing happens after the decode is queued, so a slow preview does not delay
                    // decoding of this frame.
                    if (isUseDisplay() && displayCanvas != null) {
                        displayCanvas.showImage(frame);
                    }
                }
            } catch (Exception e) {
                // Logged only; the loop sleeps and tries the next pass.
                LogUtil.LogDebug(logger, "[CameraFrameTask] Error : Not Find Camere Frame : " + e.getMessage());
            }
        }
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public boolean isUseDisplay() {
        return useDisplay;
    }
    
    public void setUseDisplay(boolean useDisplay) {
        this.useDisplay = useDisplay;
    }

    /**
     * The loop reads this before every sleep, so a new value takes effect on the next pass.
     */
    public void setReadCodeInterval(int readCodeInterval) {
        this.readCodeInterval = readCodeInterval;
    }
    
    /**
     * Carries one detection from imageQRCodeBoof to sendQRCode; the polygons are the detector's
     * own references, stored without copying.
     */
    private class QRCodeInfo{
        private String currentQRCode;
        private Polygon2D_F64 pointRight;
        private Polygon2D_F64 pointDown;
        private Polygon2D_F64 pointCorner;
        private double windowWidth;
        private double windowHeight;

        public String getCurrentQRCode() {
            return currentQRCode;
        }

        public void setCurrentQRCode(String currentQRCode) {
            this.currentQRCode = currentQRCode;
        }

        public Polygon2D_F64 getPointRight() {
            return pointRight;
        }

        public void setPointRight(Polygon2D_F64 pointRight) {
            this.pointRight = pointRight;
        }

        public Polygon2D_F64 getPointDown() {
            return pointDown;
        }

        public void setPointDown(Polygon2D_F64 pointDown) {
            this.pointDown = pointDown;
        }

        public Polygon2D_F64 getPointCorner() {
            return pointCorner;
        }

        public void setPointCorner(Polygon2D_F64 pointCorner) {
            this.pointCorner = pointCorner;
        }

        public double getWindowWidth() {
            return windowWidth;
        }

        public void setWindowWidth(double windowWidth) {
            this.windowWidth = windowWidth;
        }

        public double getWindowHeight() {
            return windowHeight;
        }

        public void setWindowHeight(double windowHeight) {
            this.windowHeight = windowHeight;
        }
        
    }
}

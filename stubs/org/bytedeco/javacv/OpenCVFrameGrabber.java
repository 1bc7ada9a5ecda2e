/*
 * Camera stand-in, not JavaCV's class: compiled with the tests only and put ahead of the JavaCV
 * jar on the test and stand-in classpath, so `new OpenCVFrameGrabber(cameraNo)` gets this one on
 * a machine with no camera. It serves the image files of the folder named by the system property
 * simba.camera.folder (default stubs/images), one per grab and over and over, each as an 8-bit
 * 3-channel BGR frame as a camera gives.
 */
package org.bytedeco.javacv;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class OpenCVFrameGrabber extends FrameGrabber {

    public static final String FOLDER_PROPERTY = "simba.camera.folder";

    private final Java2DFrameConverter converter = new Java2DFrameConverter();

    private File[] images;

    private int next;

    /**
     * The device number is ignored; JavaCV's class opens that camera on start.
     */
    public OpenCVFrameGrabber(int deviceNumber) {
    }

    @Override
    public void start() throws Exception {
        File folder = new File(System.getProperty(FOLDER_PROPERTY, "stubs/images"));
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            throw new Exception("No image files in camera folder " + folder);
        }
        Arrays.sort(files);
        images = files;
        next = 0;
    }

    @Override
    public void stop() throws Exception {
        // This only drops the file list, so a later start rereads the folder and restarts at the
        // first file.
        images = null;
    }

    @Override
    public void trigger() throws Exception {
    }

    @Override
    public Frame grab() throws Exception {
        if (images == null) {
            throw new Exception("Camera not started");
        }
        File file = images[next];
        next = (next + 1) % images.length;
        BufferedImage read;
        try {
            read = ImageIO.read(file);
        } catch (IOException e) {
            read = null;
        }
        if (read == null) {
            throw new Exception("Cannot read image file " + file);
        }
        BufferedImage bgr = new BufferedImage(read.getWidth(), read.getHeight(),
                BufferedImage.TYPE_3BYTE_BGR);
        bgr.getGraphics().drawImage(read, 0, 0, null);
        return converter.convert(bgr);
    }

    @Override
    public void release() throws Exception {
    }
}

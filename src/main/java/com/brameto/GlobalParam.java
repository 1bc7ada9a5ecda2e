/*
 * Process-wide static settings: a log mode that other classes read and may change at run time, and
 * the platform file separator used to build config paths.
 */
package com.brameto;

import java.io.File;

/**
 * Settings shared by the server and the common library.
 */
public class GlobalParam {

    /**
     * 0 for debug, 1 for verbose (SimbaServer sets it from its argument). At 3 FrameProcessor
     * skips its hex dump.
     */
    public static int LOG_MODE = 1;

    public static final String PATH_SEP = File.separator;
}

/*
 * Static shortcut that writes one debug line straight to the given log4j Logger, on the calling
 * thread.
 */
package com.brameto.common.log;

import org.apache.log4j.Logger;

public class LogUtil {

    public static void LogDebug(Logger logger, String content) {
        logger.debug(content);
    }
}

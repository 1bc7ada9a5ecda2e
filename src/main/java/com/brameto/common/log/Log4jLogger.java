/*
 * Thin wrapper that forwards debug, info and error lines to one log4j Logger, so that a LogTask
 * can carry a logger and a level together.
 */
package com.brameto.common.log;

import org.apache.log4j.Logger;

/**
 * The log4j logger that a LogTask writes to.
 */
public class Log4jLogger {

    private final Logger logger;

    public Log4jLogger(Logger logger) {
        this.logger = logger;
    }

    public void debug(String content) {
        logger.debug(content);
    }

    public void info(String content) {
        logger.info(content);
    }

    public void error(String content) {
        logger.error(content);
    }
}

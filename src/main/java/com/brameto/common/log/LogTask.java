/*
 * Deferred log write: it captures a logger, a message and a numeric level when it is created, and
 * chooses the log4j method only when the executor runs it.
 */
package com.brameto.common.log;

/**
 * One log line, written when LoggerExecutor runs it. Level 2 writes an error, level 3 connection
 * information (info, which the access log takes), any other level a debug line.
 */
public class LogTask implements Runnable {

    private final Log4jLogger logger;

    private final String content;

    private final int level;

    public LogTask(Log4jLogger logger, String content, int level) {
        this.logger = logger;
        this.content = content;
        this.level = level;
    }

    @Override
    public void run() {
        switch (level) {
            case 2:
                logger.error(content);
                break;
            case 3:
                logger.info(content);
                break;
            // Levels 0, 1 and any unknown value all land here, so a mistyped level is still
            // written at debug rather than dropped.
            default:
                logger.debug(content);
                break;
        }
    }
}

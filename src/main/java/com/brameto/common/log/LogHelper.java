/*
 * Points log4j at an XML config under etc/, after publishing the three log file paths as system
 * properties that the config can substitute.
 */
package com.brameto.common.log;

import com.brameto.GlobalParam;

import org.apache.log4j.xml.DOMConfigurator;

public class LogHelper {

    private static final String CONFIG_DIR = "etc";

    /**
     * Configures log4j from the named file in etc/. The file's appenders read the three log
     * paths as ${simba.verbose.log}, ${simba.access.log} and ${simba.error.log}.
     */
    public static void configure(String configFile, String verboseLogPath, String accessLogPath,
                                 String errorLogPath) throws Exception {
        // The properties must be set before DOMConfigurator runs, because the ${...} variables are
        // resolved while the file is parsed.
        System.setProperty("simba.verbose.log", verboseLogPath);
        System.setProperty("simba.access.log", accessLogPath);
        System.setProperty("simba.error.log", errorLogPath);
        DOMConfigurator.configure(CONFIG_DIR + GlobalParam.PATH_SEP + configFile);
    }
}

/*
 * Coordinates server startup as a single shared instance: init reads the XML configuration, then
 * configures logging with a debug or verbose file chosen by run mode, then starts the network
 * client managers and the QR code manager, and finally prints the start banner. setRunMode must be
 * called before init.
 */
package com.brameto.server;

import com.brameto.server.components.QRCodeManager;
import com.brameto.server.netclient.DefaultBootstrapManager;
import com.brameto.server.netclient.DefaultClientManager;

import java.text.SimpleDateFormat;

public class ServerManager {
    
    private static ServerManager instance = new ServerManager();
    private static final String LOG4J_CONFIG_FILE_DEBUG = "simba-log4j-debug.xml";
    private static final String LOG4J_CONFIG_FILE_VERBOSE = "simba-log4j-verbose.xml";
    private static final String NET_CLIENT_CONFIG_FILE = "simba-client-config.xml";
    
    public static ServerManager getInstance() {
        return instance;
    }
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String runMode;

    private ServerManager() {
    }

    public SimpleDateFormat getDateformat() {
        return dateFormat;
    }

    public String getRunMode() {
        return runMode;
    }

    public void init() {
        initParam();
        initServerInstance();
        initThreadTasks();
        ServerParam.printStartedInfo();
    }

    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    protected void initParam() {
        System.setProperty("java.net.preferIPv4Stack", "true");
        // Read first, so initRootLogger uses the configured log-path.
        ServerParam.initGlobalConfiguration();
        // runMode must be set before init, or this throws NullPointerException; any value other
        // than "debug", including the empty string SimbaServer passes by default, selects the
        // verbose configuration.
        if (runMode.equals("debug")) {
            ServerParam.initRootLogger(LOG4J_CONFIG_FILE_DEBUG);
        } else {
            ServerParam.initRootLogger(LOG4J_CONFIG_FILE_VERBOSE);
        }
    }
    
    private void initNetClient() {
        DefaultBootstrapManager.getInstance().init();
        DefaultClientManager.getInstance().init(NET_CLIENT_CONFIG_FILE);
    }

	private void initQRCodeManager() {
		QRCodeManager.getInstance().init();
	}
    
	private void initServerInstance() {
		// Runs after initParam, so QRCodeManager already holds the camera number, read interval
		// and display flag from the config file when its init runs.
		initNetClient(); 
		initQRCodeManager();
	}


    private void initThreadTasks() {
    
    }
}

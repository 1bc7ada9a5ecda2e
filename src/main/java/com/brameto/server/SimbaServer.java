/*
 * Starts the server from the command line, passing a run mode to ServerManager and running its
 * init.
 */
package com.brameto.server;

import com.brameto.GlobalParam;

public class SimbaServer {

    public static void main(String[] args) throws Exception {
        String arg = "";
        // Only a single argument is read; with none or several, arg stays empty, LOG_MODE keeps
        // its value and ServerManager picks the verbose log configuration.
        if (args.length == 1) {
            arg = args[0];
            if (arg.equals("debug")) {
                GlobalParam.LOG_MODE = 0;
            } else if (arg.equals("verbose")) {
                GlobalParam.LOG_MODE = 1;
            }
        }
        ServerManager.getInstance().setRunMode(arg);
        new SimbaServer().run();
    }

    public SimbaServer() {

    }

    public void run() {
        runClientChannel();
    }

    private void runClientChannel() {
        ServerManager.getInstance().init();
    }
}

/*
 * Singleton that reads the scheduler endpoint from an XML file under etc/ and opens a FrameClient
 * to it through the shared bootstrap. init depends on DefaultBootstrapManager.init having run
 * first, because it takes the bootstrap from there.
 */
package com.brameto.server.netclient;

import com.brameto.GlobalParam;
import com.brameto.common.frameclient.FrameClient;
import com.brameto.common.frameclient.IClient;
import com.brameto.common.utils.XmlTools;

import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Holds the program's client connections: the one to the scheduler, named in etc/ by the client
 * config.
 */
public class DefaultClientManager {

    private static final Logger logger = Logger.getLogger(DefaultClientManager.class);

    private static DefaultClientManager instance = new DefaultClientManager();

    public static DefaultClientManager getInstance() {
        return instance;
    }

    private FrameClient clientScheduler;

    private DefaultClientManager() {
    }

    public IClient getClientScheduler() {
        return clientScheduler;
    }

    /**
     * Reads the scheduler's ip and port and connects. A failure is logged and the program runs on
     * with a client that is not connected.
     */
    public void init(String configFile) {
        try {
            // Expects a root element with a scheduler child that carries ip and port attributes. A
            // missing child or port leads to an exception that the catch turns into an error line.
            // If that happens before the client is built, getClientScheduler returns null.
            Element scheduler = XmlTools.getXmlDocFromPath("etc" + GlobalParam.PATH_SEP + configFile)
                    .getRootElement().getChild("scheduler");
            String ip = scheduler.getAttributeValue("ip");
            int port = Integer.parseInt(scheduler.getAttributeValue("port"));
            clientScheduler = new FrameClient(DefaultBootstrapManager.getInstance().getBootstrap(),
                    ip, port);
            clientScheduler.connect();
            logger.info("[NetClient] : Connected to scheduler " + ip + ":" + port);
        } catch (Exception e) {
            logger.error("[NetClient] : Connect to scheduler failed : " + e.getMessage());
        }
    }
}

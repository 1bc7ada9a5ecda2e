/*
 * Holds server-wide settings as static fields and loads them from the XML file under etc, filling
 * a DefaultServerInfo with server addresses and ports and passing camera settings to
 * QRCodeManager. initGlobalConfiguration must run before initRootLogger, since it can replace
 * LOG_PATH, where the log directory is created and the access, error and verbose log files are
 * placed. Failures while loading configuration or preparing logging print a message and end the
 * process with exit status 5000 instead of throwing.
 */
package com.brameto.server;

import com.brameto.GlobalParam;
import com.brameto.common.DefaultServerInfo;
import com.brameto.common.log.LogHelper;
import com.brameto.common.utils.XmlTools;
import com.brameto.server.components.QRCodeManager;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;

public class ServerParam {

    /**
     * Log file names in this class are joined under LOG_PATH by initRootLogger.
     */
    public static String ACCESS_LOG = "access.log";
    public static String CONFIG_XML_FILE =
        "etc" + GlobalParam.PATH_SEP + "simba-server-config.xml";
    public static final int DECODER_THREAD_POOL_SIZE = 10;
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static String ERROR_LOG = "error.log";
    public static int EVENT_THREAD_POOL_SIZE = 5;
    public static final String FALSE_STRING = "false";
    public static int IO_THREAD_POOL_SIZE = 5;
    /**
     * Set by initGlobalConfiguration when the os.name property starts with "win" in any letter
     * case.
     */
    public static boolean IS_WINDOWS_SERVER = false;
    public static String LOG_PATH = "logs";
    public static String NEED_DEBUG = FALSE_STRING;
    public static final String SERVER_VERSION = "1.0";
    public static final String TRUE_STRING = "true";
    public static String VERBOSE_LOG = "verbose.log";
    /**
     * Created anew on each initGlobalConfiguration call; null until then.
     */
    private static DefaultServerInfo serverInfo;

    public static DefaultServerInfo getServerInfo() {
        return serverInfo;
    }

    public ServerParam() {
    }

    public static void initGlobalConfiguration() {
        try {
            String os = System.getProperty("os.name");
            // An os.name shorter than three characters throws here and is handled by the catch
            // below, which ends the process.
            IS_WINDOWS_SERVER = os.substring(0, 3).equalsIgnoreCase("win");

            serverInfo = new DefaultServerInfo();
            Document rootMessage =
                XmlTools.getXmlDocFromPath(CONFIG_XML_FILE);
            Element rootElement = rootMessage.getRootElement();

            initConnectionSectionConfiguration(rootElement);
            initGlobalSectionConfiguration(rootElement);
        } catch (Exception ex) {
            System.out.println("Init global server configuration " +
                               CONFIG_XML_FILE + " error: " + ex);
            System.out.println("Server Started failed");
            System.exit(5000);
        }
    }

    public static void initRootLogger(String configFile) {
        File fp = new File(LOG_PATH);
        // An existing log directory must be writable; otherwise a single-level directory is
        // created with mkdir, so a missing parent directory of LOG_PATH also ends the process.
        if (fp.exists()) {
            boolean canWrite = fp.canWrite();
            if (!canWrite) {
                System.out.println("Fatal Error: Log path: " + LOG_PATH +
                                   " can't write");
                System.exit(5000);
            }
        } else {
            if (!fp.mkdir()) {
                System.out.println("Fatal Error: Data path: " + LOG_PATH +
                                   " can't create");
                System.exit(5000);
            }
        }
        String accessLogPath =
            LOG_PATH + GlobalParam.PATH_SEP + ACCESS_LOG;
        String errorLogPath =
            LOG_PATH + GlobalParam.PATH_SEP + ERROR_LOG;
        String verboseLogPath =
            LOG_PATH + GlobalParam.PATH_SEP + VERBOSE_LOG;
        try {
            // Passes the verbose, access and error paths in that order; for example LOG_PATH
            // "logs" with separator "/" gives "logs/verbose.log".
            LogHelper.configure(configFile, verboseLogPath, accessLogPath,
                                errorLogPath);
        } catch (Exception ex) {
            System.out.println("Fatal Error: Log config: " + configFile +
                               " can't load: " + ex);
            System.exit(5000);
        }
    }

    public static void printStartedInfo() {
        System.out.println("Simba Server has been Started!");
        System.out.println("*****************************");
        System.out.println("*                           *");
        System.out.println("*                           *");
        System.out.println("*     Simba-AGV-Monitor     *");
        System.out.println("*                           *");
        System.out.println("*                           *");
        System.out.println("*****************************");
        System.out.println(" ");
    }

    /**
     * Converts every slash to the platform separator and drops one trailing separator; for
     * example, with separator "/" the path "a\b\" becomes "a/b". The path must be non-empty, since
     * the last-character check calls substring with index -1 on an empty string.
     */
    public static String replaceSlash(String path) {
        String result = path;
        // replaceAll takes a regex and a replacement string, so "\\\\" stands for one literal
        // backslash in both places.
        if (GlobalParam.PATH_SEP.equals("\\")) {
            result = result.replaceAll("/", "\\\\");
        } else {
            result = result.replaceAll("\\\\", "/");
        }
        if (result.substring(result.length() - 1).equals(GlobalParam.PATH_SEP)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Reads ip and port attributes from four children of Connection into serverInfo; each port
     * goes through Integer.parseInt, so a non-numeric value throws NumberFormatException, which
     * initGlobalConfiguration handles.
     */
    private static void initConnectionSectionConfiguration(Element rootElement) {
        Element connElement = rootElement.getChild("Connection");
        //Frame_sorter_server设置
        String frameServerAddress =
            connElement.getChild("frame-sorter-server").getAttribute("ip").getValue();
        serverInfo.setDefaultServerAddress(frameServerAddress);
        serverInfo.setDefaultServerPort(Integer.parseInt(connElement.getChild("frame-sorter-server").getAttribute("port").getValue()));

        String jsonServerAddress =
            connElement.getChild("json-content-server").getAttribute("ip").getValue();
        serverInfo.setJsonServerAddress(jsonServerAddress);
        serverInfo.setJsonServerPort(Integer.parseInt(connElement.getChild("json-content-server").getAttribute("port").getValue()));

        //Delimiter_server设置
        String delimiterServerAddress =
            connElement.getChild("delimiter-server").getAttribute("ip").getValue();
        serverInfo.setDelimiterServerAddress(delimiterServerAddress);
        serverInfo.setDelimiterServerPort(Integer.parseInt(connElement.getChild("delimiter-server").getAttribute("port").getValue()));

        //Http_server设置
        String httpServerAddress =
            connElement.getChild("http-json-server").getAttribute("ip").getValue();
        serverInfo.setHttpServerAddress(httpServerAddress);
        serverInfo.setHttpServerPort(Integer.parseInt(connElement.getChild("http-json-server").getAttribute("port").getValue()));

    }

    /**
     * Replaces the thread pool sizes, LOG_PATH and NEED_DEBUG with element text, then hands the
     * camera number, read interval and display flag to QRCodeManager.
     */
    private static void initGlobalSectionConfiguration(Element rootElement) throws Exception {
        Element globalElement = rootElement.getChild("Global");
        
        //EVENT Size
        EVENT_THREAD_POOL_SIZE =
                Integer.parseInt(globalElement.getChild("event-threads").getText());
        //TCP IO Event Size
        IO_THREAD_POOL_SIZE =
                Integer.parseInt(globalElement.getChild("io-workers").getText());
        
        // ServerManager.initParam runs initRootLogger after this, so logging uses this path.
        LOG_PATH = globalElement.getChild("log-path").getText();
        //是否开启debug log
        NEED_DEBUG = globalElement.getChild("need-debug").getText();
        
        //相机号
        int cameraNo = Integer.parseInt(globalElement.getChild("cameraNo").getText());
        QRCodeManager.getInstance().setCameraNo(cameraNo);
        //读码间隔
        int readQRInterval =
        		Integer.parseInt(globalElement.getChild("readQRInterval").getText());
        QRCodeManager.getInstance().setReadCodeInterval(readQRInterval);
        //是否需要显示相机内容
        String useDisplayStr =globalElement.getChild("useDisplay").getText();
        boolean useDisplay = false;
        // Only the exact, case-sensitive text "true" enables display; "True" or " true" leave it
        // false.
        if(!useDisplayStr.equals(ServerParam.TRUE_STRING)){
			useDisplay = false;
		}else {
			useDisplay = true;
			}
        QRCodeManager.getInstance().setUseDisplay(useDisplay);
    }
}

/*
 * Handles raw frame connections. Each new channel is stamped with a ProcessorAttachInfo,
 * registered in the shared ChannelManager, logged and sent a fixed welcome text. Received byte
 * arrays are hex-logged when they start with one of the configured header prefixes, and are then
 * passed to the RequestHandler if one was given. The prefix list is filled through setLogHeaders
 * and read on every received message. Disconnects and idle events are logged, and channels leave
 * the manager on disconnect or when a non-IO exception arrives after the link has closed.
 */
package com.brameto.common.processor;

import com.brameto.GlobalParam;
import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LogUtil;
import com.brameto.common.log.LoggerExecutor;
import com.brameto.common.utils.StringUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * Frame content request processor
 */
public class FrameProcessor extends BaseProcessor {

	private final RequestHandler frameContentDecoder;

    private final ChannelManager channelManager;
    
    /**
     * Hex-text prefixes that decide which received frames get a debug line; the list only grows,
     * since setLogHeaders appends and nothing here removes entries.
     */
    private final List<String> headerFilters = new LinkedList<String>();
    
    public FrameProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        this.frameContentDecoder = requestHandler;
        this.channelManager = chManager;
    }
    
	@Override
	public void onChannelConnected(Channel channel) throws Exception{
		
		long connectedTime = System.currentTimeMillis();
		
		ProcessorAttachInfo attachInfo = new ProcessorAttachInfo();
		attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType("FrameProcessor");
		channel.setAttachment(attachInfo);
		
		addChannel(channel);
		
    	// Logged after addChannel, so the reported count includes this connection.
    	logOnChannelConnected(channel);

		String content = "Welcome to connect to the server";
		// The greeting is encoded with the platform default charset.
		channelManager.commitResponse(channel, content.getBytes(), false);
	}
    
	@Override
	public void onChannelDisconnected(Channel channel) throws Exception{
		removeChannel(channel);
		logOnChannelDisconnected(channel);
	}
    
	@Override
	public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception{
		logOnChannelIdle(channel, e);
	}
    
	@Override
	public void onExceptionCaught(Channel channel, Throwable cause) throws Exception{
		// IOExceptions are only logged; any other exception also removes the channel once it is no
		// longer connected.
		if (cause instanceof IOException) {
			logOnIOExceptionCaught(channel, cause);
		} else {
			logOnExceptionCaught(channel, cause);
            if (! channel.isConnected()) {
                // Remove from ChannelManager
                removeChannel(channel);
            }
		}
	}
    
	@Override
	public void onMessageReceived(Channel channel, Object message) throws Exception{
        byte[] contentMsg = (byte[]) message;
		this.logOnMessageReceived(channel, contentMsg);
		// A null decoder is tolerated: the message is then logged but not handled.
		if(frameContentDecoder != null)
			frameContentDecoder.handleRequest(channel, message);
	}
    
	@Override
	public void onWriteComplete(Channel channel) throws Exception{
	}
	
    @Override
    protected void addChannel(Channel channel) {
        channelManager.addChannel(channel);
    }

    @Override
    protected void logOnChannelConnected(final Channel channel) {
    	StringBuilder sb = new StringBuilder();
        sb.append("[FrameProcessor.logOnChannelConnected] Connection opened [")
        	.append(channel.getRemoteAddress()).append("]")
            .append(", Current frame content connection count is : ").append(String.valueOf(channelManager.getChannelCount()));
            
        final String logJsonContent = sb.toString();
        
    	LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logJsonContent, 3));
    }

    @Override
    protected void logOnMessageReceived(final Channel channel, final Object message) {
    	try {
    		// No hex line is written when LOG_MODE is 3, but the base-class logging at the end
    		// still runs in every mode.
    		if(GlobalParam.LOG_MODE != 3) {
    			byte[] content = (byte[]) message;
    			// Matching is done on the hex text, so each filter must be a prefix in the form
    			// byteToHexString produces; with an empty filter list no frame is hex-logged here.
    			String contentStr = StringUtil.byteToHexString(content);
    			Boolean checkHeader = false;
        		for(String header : headerFilters) {
        			if(contentStr.startsWith(header)) {
        				checkHeader = true;
        				break;
        			}
        		}
        		// only frames starting with a filtered header are logged
        		if(checkHeader) {
	        		String info = "[FrameProcessor] Received from [ip:" + channel.getRemoteAddress() + "] -- "
	        				+ contentStr;
	        		LogUtil.LogDebug(LOG, info);
        		}
    		}
    	} catch (Exception e) {
    		// A failure in the cast, the hex conversion or the matching is logged and does not
    		// propagate, so the message still reaches the handler.
    		final String logJsonContent = "[FrameProcessor.logOnMessageReceived] Message received from [ip:" + channel.getRemoteAddress() + "] -- " + e.toString();
    		LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logJsonContent, 2));
    	}
    	
    	super.logOnMessageReceived(channel, message);
    }
    
    @Override
    protected void removeChannel(Channel channel) {
        // Remove from ChannelManager
        String id = String.valueOf(channel.getId());
        channelManager.removeChannel(id);
    }
    
    public void setLogHeaders(List<String> toHeaderFilters) {
    	try {
    		// Null or empty input leaves the filters unchanged; duplicates are kept and appended
    		// after any existing entries.
    		if(toHeaderFilters != null && toHeaderFilters.size() > 0) {
    			headerFilters.addAll(toHeaderFilters);
    		}
    	} catch (Exception e) {
    		
    	}
    }
}

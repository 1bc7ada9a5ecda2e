/*
 * Handles WebSocket connections. On connect, addChannel stamps the channel with a
 * ProcessorAttachInfo and registers it in the shared ChannelManager, and then the new count is
 * logged. Only messages that are WebSocketFrame instances reach the RequestHandler; anything else,
 * including null, is dropped without logging. On disconnect the channel is removed by id before
 * the close is logged. Idle, exception and write-complete events do nothing.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketFrame;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * WebSocket request processor
 */
public class WebSocketProcessor extends BaseProcessor {

	private final RequestHandler serviceHandler;

    private final ChannelManager channelManager;

    public WebSocketProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        this.serviceHandler = requestHandler;
        this.channelManager = chManager;
    }
    
    /**
     * Returns the same manager instance this processor registers into, so callers can reach the
     * channels it tracks.
     */
    public ChannelManager getChannelManager() {
    	return this.channelManager;
    }
    
	@Override
	public void onChannelConnected(Channel channel) throws Exception{
		addChannel(channel);
    	logOnChannelConnected(channel);
			
	}
    
	@Override
	public void onChannelDisconnected(Channel channel) throws Exception{
		removeChannel(channel);
		logOnChannelDisconnected(channel);
	}
    
	@Override
	public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception{
		
	}
    
	@Override
	public void onExceptionCaught(Channel channel, Throwable cause) throws Exception{
	}
	
	
	@Override
	public void onMessageReceived(Channel channel, Object message) throws Exception{
        
        // Messages that are not WebSocket frames are ignored without any log line.
        if(message != null && message instanceof WebSocketFrame){
           	WebSocketFrame request = (WebSocketFrame) message;
           	serviceHandler.handleRequest(channel, request);
        }
    }
   
	@Override
	public void onWriteComplete(Channel channel) throws Exception{
	}
	
    @Override
    protected void addChannel(Channel channel) {
    	
		// Unlike the other processors, the stamping happens inside addChannel, so any caller of
		// addChannel gets a channel that already carries its connection time.
		long connectedTime = System.currentTimeMillis();
		
		ProcessorAttachInfo attachInfo = new ProcessorAttachInfo();
		attachInfo.setConnectedTime(connectedTime);
        // The type tag written here is "WebSockProcessor".
        attachInfo.setProcessorType("WebSockProcessor");
		channel.setAttachment(attachInfo);
		channelManager.addChannel(channel);
    }

    @Override
    protected void logOnChannelConnected(final Channel channel) {
    		
		StringBuilder sb = new StringBuilder();
        sb.append("[WebSocketProcessor.logOnChannelConnected] Connection opened [")
        	.append(channel.getRemoteAddress()).append("]")
            .append(", Current WebSocket connection count is : ")
            .append(String.valueOf(channelManager.getChannelCount()));
        final String logJsonContent = sb.toString();
    	LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logJsonContent, 3));	
    }
    
    @Override
    protected void logOnChannelDisconnected(final Channel channel) {
        StringBuilder sb = new StringBuilder();
        sb.append("[WebSocketProcessor.logOnChannelDisconnected] Connection Closed [")
        	.append(channel.getRemoteAddress()).append("]")
            .append(", Current WebSocket connection count is : ")
            .append(String.valueOf(channelManager.getChannelCount()));
        final String logJsonContent = sb.toString();
    	LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logJsonContent, 3));
    }

    @Override
    protected void removeChannel(Channel channel) {
        // Remove from ChannelManager
        String id = String.valueOf(channel.getId());
        channelManager.removeChannel(id);
    }
}

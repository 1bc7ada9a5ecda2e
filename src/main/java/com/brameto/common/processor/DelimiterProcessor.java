/*
 * Handles delimiter-framed connections by stamping each new channel with a ProcessorAttachInfo,
 * registering it in the shared ChannelManager and logging the new connection count. Each received
 * message is expected as a byte array. It is logged through the base class and then passed
 * unchanged to the RequestHandler. A disconnect removes the channel by its id, and so does an idle
 * event on a channel that has already dropped.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * Delimiter request processor
 */
public class DelimiterProcessor extends BaseProcessor {

	/**
	 * Receives every message after it has been logged; it is never null-checked here, so a handler
	 * must be supplied.
	 */
	private final RequestHandler serviceHandler;

    private final ChannelManager channelManager;

    public DelimiterProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        this.serviceHandler = requestHandler;
        this.channelManager = chManager;
    }
    
	@Override
	public void onChannelConnected(Channel channel) throws Exception{
		long connectedTime = System.currentTimeMillis();
		// The attachment is set before the channel is registered, so a registered channel always
		// carries its connection time and processor type.
		ProcessorAttachInfo attachInfo = new ProcessorAttachInfo();
		attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType("DelimiterProcessor");
		channel.setAttachment(attachInfo);
		addChannel(channel);
	}
    
	@Override
	public void onChannelDisconnected(Channel channel) throws Exception{
		removeChannel(channel);
		logOnChannelDisconnected(channel);
	}
    
	@Override
	public void onChannelIdle(Channel channel, IdleStateEvent cause) throws Exception{
        // An idle channel that is still connected is kept open; only one that has already dropped
        // is removed here.
        if (! channel.isConnected()) {
            // Remove from ChannelManager
            removeChannel(channel);
        }
	}
    
	@Override
	public void onExceptionCaught(Channel channel, Throwable cause) throws Exception{
	}
    
	@Override
	public void onMessageReceived(Channel channel, Object message) throws Exception{
        // The cast throws ClassCastException if the upstream stage delivers anything other than a
        // byte array.
        byte[] contentMsg = (byte[]) message;
		this.logOnMessageReceived(channel, contentMsg);
		serviceHandler.handleRequest(channel, contentMsg);
	}
    
	@Override
	public void onWriteComplete(Channel channel) throws Exception{
	}
	
    @Override
    protected void addChannel(Channel channel) {
        // The count is read after registering, so the logged number includes this connection.
        channelManager.addChannel(channel);
        logOnChannelConnected(channel);
    }

    @Override
    protected void logOnChannelConnected(final Channel channel) {
        StringBuilder sb = new StringBuilder();
        sb.append("[DelimiterProcessor.logOnChannelConnected] Connection opened [")
        	.append(channel.getRemoteAddress()).append("]")
            .append(", Current delimiter connection count is : ")
            .append(String.valueOf(channelManager.getChannelCount()));
        
        final String logJsonContent = sb.toString();
        
    	LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logJsonContent, 3));
    }

    @Override
    protected void removeChannel(Channel channel) {
    	// Failures while removing are caught and logged, so a disconnect or idle event does not
    	// fail because of the manager.
    	try {
            // Remove from ChannelManager
            String key = String.valueOf(channel.getId());
            channelManager.removeChannel(key);
    	} catch (Exception ex) {
    		final String logJsonContent = "[JsonProcessor.removeChannel] Remove Json Service Channel Error -- Exception : " + ex.getMessage();
    		LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG), logJsonContent, 2));
    	}
    }
    
}

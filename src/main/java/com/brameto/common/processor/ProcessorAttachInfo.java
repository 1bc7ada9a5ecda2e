/*
 * Per-connection record of when a processor accepted the channel and which kind of processor holds
 * it; both fields are filled through setters.
 */
package com.brameto.common.processor;

/**
 * Set as a channel's attachment when a processor takes the connection.
 */
public class ProcessorAttachInfo {

    private long connectedTime;

    private String processorType;

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setProcessorType(String processorType) {
        this.processorType = processorType;
    }
}

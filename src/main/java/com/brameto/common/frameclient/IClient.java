/*
 * Minimal contract for an outbound connection: a liveness check and a raw byte send.
 */
package com.brameto.common.frameclient;

/**
 * A client connection to a remote server.
 */
public interface IClient {

    boolean isConnected();

    /**
     * Writes the bytes as given, with no framing added.
     */
    void send(byte[] content);
}

/*
 * Callback through which a processor hands each received message, together with its channel, to
 * application code.
 */
package com.brameto.common;

import org.jboss.netty.channel.Channel;

/**
 * Handles the messages that a processor receives; the program that uses the processor hands it in.
 */
public interface RequestHandler {

    void handleRequest(Channel channel, Object message);
}

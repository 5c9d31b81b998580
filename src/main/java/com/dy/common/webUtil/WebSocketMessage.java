/*
 * Message pushed over WebSocket: a type label and any content object.
 */
package com.dy.common.webUtil;

/**
 * WebSocket推送的消息
 */
public class WebSocketMessage {

    public String type;

    public Object content;
}

/*
 * WebSocket endpoint at /websocket: open sessions join a shared set, closed or failed ones leave
 * it, and sendAllMessage pushes one text to each session still in the set.
 */
package com.dy.pipIrrRemote.largeScreen;

import jakarta.websocket.OnClose;
import jakarta.websocket.OnError;
import jakarta.websocket.OnOpen;
import jakarta.websocket.Session;
import jakarta.websocket.server.ServerEndpoint;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 大屏WebSocket服务：保存打开的会话，向所有会话广播消息
 */
@Component
@ServerEndpoint("/websocket")
public class WebSocketServer {
    private static final Logger log = LoggerFactory.getLogger(WebSocketServer.class);

    /**
     * Static so every endpoint instance shares it; copy-on-write lets a broadcast iterate while
     * sessions join or leave.
     */
    private static final Set<Session> sessions = new CopyOnWriteArraySet<>();

    @OnOpen
    public void onOpen(Session session) {
        sessions.add(session);
    }

    @OnClose
    public void onClose(Session session) {
        sessions.remove(session);
    }

    @OnError
    public void onError(Session session, Throwable e) {
        sessions.remove(session);
        log.error("WebSocket出错", e);
    }

    public static void sendAllMessage(String message) {
        for (Session session : sessions) {
            try {
                // Locking the session keeps two concurrent broadcasts from writing to the same
                // basic remote at once.
                synchronized (session) {
                    session.getBasicRemote().sendText(message);
                }
            } catch (Exception e) {
                // A failed send is only logged; the loop goes on, and the session stays in the set
                // until its close or error callback runs.
                log.error("WebSocket发送消息出错", e);
            }
        }
    }
}

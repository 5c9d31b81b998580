/*
 * Checks that the application has registered its receiver URL, then posts two messages to
 * msCenter/receive. It expects them to be broadcast over the /websocket endpoint with intake names
 * added, followed by a heartbeat. The WebSocket listener fills a queue, and next() reads that
 * queue by message type.
 */
package com.dy.pipIrrRemote.msCenter;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.pipIrrRemote.TestBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Registration with the middleware, the WebSocket heartbeat and the broadcast of pushed messages.
 */
class MsCenterTest extends TestBase {

    @Test
    void registersAndBroadcastsPushedMessages() throws Exception {
        // Polls up to 50 times at 100 ms intervals, about 5 s in total; if the URL is still null,
        // the next assertion fails.
        for (int i = 0; i < 50 && mw.getMsReceiverWebUrl() == null; i++) Thread.sleep(100);
        assertEquals("http://localhost:" + port + "/msCenter/receive", mw.getMsReceiverWebUrl());

        // ids as the platform generates them: beyond int, so JSON gives a Long
        jdbc.update("DELETE FROM pr_intake WHERE id IN (9000000120001, 9000000120002)");
        jdbc.update("INSERT INTO pr_intake (id, name) VALUES (9000000120001, 'MS-1'), (9000000120002, 'MS-2')");
        // Shared between the listener's thread and the test thread; a blocking queue lets next()
        // wait with a timeout.
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        WebSocket ws = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + port + "/websocket"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        // Each text frame is parsed as one JSON object. request(1) asks for the
                        // next frame, because the listener receives nothing more until it does so,
                        // and returning null marks the frame as handled.
                        received.add(JSON.parseObject(data.toString()));
                        webSocket.request(1);
                        return null;
                    }
                }).get(5, TimeUnit.SECONDS);
        try {
            // One intakeId is sent as a Long and the other as a String; both must still resolve to
            // their intake names.
            send("POST", "msCenter/receive", List.of(Map.of("intakeId", 9000000120001L, "alarm", "a"), Map.of("intakeId", "9000000120002", "alarm", "b")));
            JSONObject msg = next(received, "JSON");
            JSONArray content = msg.getJSONArray("content");
            assertEquals("MS-1", content.getJSONObject(0).getString("intakeNum"));
            assertEquals("MS-2", content.getJSONObject(1).getString("intakeNum"));
            assertNotNull(next(received, "HEARTBEAT").getString("content"));
        } finally {
            // abort drops the connection without a closing handshake.
            ws.abort();
        }
    }

    /**
     * Discards messages of other types, such as a heartbeat that arrives before the broadcast,
     * until one of the wanted type arrives. The poll timeout is recomputed on every pass, so the
     * total wait stays within 12 s.
     */
    private static JSONObject next(BlockingQueue<JSONObject> queue, String type) throws InterruptedException {
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end) {
            JSONObject msg = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (msg != null && type.equals(msg.getString("type"))) return msg;
        }
        throw new AssertionError("no " + type + " message");
    }
}

/*
 * Base for integration tests that boot the whole application on a chosen port and exchange JSON
 * with it over java.net.http. Static fields start an RtuMwStub first, and the
 * DynamicPropertySource then points server.port and mw.ym.webUrl at the two ports. Subclasses use
 * jdbc to seed rows and the get, post and send helpers to call endpoints.
 */
package com.dy.pipIrrRemote;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import mwstub.RtuMwStub;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The service on a free port against MariaDB, with the middleware stand-in started in-process.
 * Online RTUs: ON01..ON09; offline: OFF01, OFF02.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class TestBase {

    /**
     * Static initialisers run when the class loads, before Spring reads the dynamic properties, so
     * both ports and the started RtuMwStub exist by then.
     */
    protected static final int port = freePort();
    /**
     * Started once per JVM and shared by every test class that extends this base.
     */
    protected static final RtuMwStub mw = new RtuMwStub(freePort(), "ym",
            List.of("ON01", "ON02", "ON03", "ON04", "ON05", "ON06", "ON07", "ON08", "ON09"), List.of("OFF01", "OFF02")).start();
    private static final HttpClient http = HttpClient.newHttpClient();

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * The suppliers are read at context start, and DEFINED_PORT makes the server listen on the
     * registered server.port.
     */
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> port);
        registry.add("mw.ym.webUrl", () -> "http://localhost:" + mw.getPort());
    }

    protected static int freePort() {
        // Binding port 0 lets the OS pick a free port, and the socket is closed again so the
        // server or RtuMwStub can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always sends Content-Type application/json. A null body sends none, a String is sent as is,
     * and any other object is serialized with fastjson2; the reply body comes back as raw bytes.
     */
    protected static HttpResponse<byte[]> send(String method, String pathAndQuery, Object body) throws Exception {
        HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/" + pathAndQuery));
        rq.header("Content-Type", "application/json");
        rq.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(body instanceof String ? (String) body : JSON.toJSONString(body)));
        return http.send(rq.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    protected static JSONObject get(String pathAndQuery) throws Exception {
        return JSON.parseObject(send("GET", pathAndQuery, null).body());
    }

    /** GET with a JSON body, as RecordsCtrl takes its filters */
    protected static JSONObject get(String path, Object body) throws Exception {
        // HttpRequest accepts a body on GET, so send carries it unchanged.
        return JSON.parseObject(send("GET", path, body).body());
    }

    protected static JSONObject post(String path, Object body) throws Exception {
        return JSON.parseObject(send("POST", path, body).body());
    }
}

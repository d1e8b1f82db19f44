/*
 * Keeps the parameters of each valid /vv query in a shared list, in arrival order, which events
 * copies and clear empties; a reply of ok 3 means three events are kept.
 */
package com.lecloud.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IR video tracker: GET /vv?uaid&uid&vid&vlen&cv&ac&pt&type&ts. An event needs
 * uaid, vid and a type of A-0-0 (play and other actions) or B-0-0 (end), else 400; good events are
 * recorded in order.
 */
public final class IrTrackerService {

    private static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    private IrTrackerService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/vv", IrTrackerService::handle);
    }

    public static List<Map<String, String>> events() {
        return new ArrayList<>(EVENTS);
    }

    public static void clear() {
        EVENTS.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> event = StubServer.params(exchange.getRequestURI().getRawQuery());
        String type = event.get("type");
        if (isEmpty(event.get("uaid")) || isEmpty(event.get("vid")) || !("A-0-0".equals(type) || "B-0-0".equals(type))) {
            StubServer.send(exchange, 400, "text/plain", "bad event".getBytes(StandardCharsets.UTF_8));
            return;
        }
        EVENTS.add(event);
        StubServer.send(exchange, 200, "text/plain", ("ok " + EVENTS.size()).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

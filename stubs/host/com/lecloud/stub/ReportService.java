package com.lecloud.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the play report service: GET /cloud_pl/?ac=..&.. (play reports) and GET /env/?..
 * (device reports). Each report is recorded with its fields; a play report needs ver, ac and uuid
 * (else 400). While failing is set every report gets 503 (and is not recorded), as a service
 * that is down, so the client's cache is used.
 */
public final class ReportService {

    /** One received report: its path ("cloud_pl" or "env") and its fields. */
    public static final class Report {
        public final String path;
        public final Map<String, String> fields;

        Report(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + fields;
        }
    }

    private static final List<Report> REPORTS = new CopyOnWriteArrayList<>();
    private static volatile boolean failing;

    private ReportService() {
    }

    public static void register(HttpServer server) {
        server.createContext("/cloud_pl/", exchange -> handle(exchange, "cloud_pl", new String[]{"ver", "ac", "uuid"}));
        server.createContext("/env/", exchange -> handle(exchange, "env", new String[]{"uuid", "os"}));
    }

    public static void setFailing(boolean fail) {
        failing = fail;
    }

    public static List<Report> reports() {
        return new ArrayList<>(REPORTS);
    }

    /** The play reports with that action (ac), in order. */
    public static List<Report> plays(String action) {
        List<Report> out = new ArrayList<>();
        for (Report r : REPORTS) {
            if (r.path.equals("cloud_pl") && action.equals(r.fields.get("ac"))) {
                out.add(r);
            }
        }
        return out;
    }

    public static void clear() {
        REPORTS.clear();
        failing = false;
    }

    private static void handle(HttpExchange exchange, String path, String[] required) throws IOException {
        if (failing) {
            StubServer.sendJson(exchange, 503, "{\"code\":503,\"message\":\"report service unavailable\"}");
            return;
        }
        Map<String, String> fields = StubServer.params(exchange.getRequestURI().getRawQuery());
        for (String name : required) {
            if (!fields.containsKey(name) || fields.get(name).isEmpty()) {
                StubServer.sendJson(exchange, 400, "{\"code\":400,\"message\":\"missing " + name + "\"}");
                return;
            }
        }
        REPORTS.add(new Report(path, fields));
        StubServer.sendJson(exchange, 200, "{\"code\":0,\"message\":\"recorded " + path + " " + REPORTS.size() + "\"}");
    }
}

/*
 * Parses play.json once, on the first get, and keeps that tree for all later lookups; a missing
 * file throws UncheckedIOException naming its absolute path, and lookups answer a missing entry
 * with null, the fallback or false.
 */
package com.lecloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The data the play stand-ins answer from: stubs/data/play.json (lives and their streams, users and
 * their keys, videos and their definitions, the apps and the customers they are registered for),
 * read at run time relative to the project root (the system property stub.data.dir names another
 * folder).
 */
final class PlayData {

    private static JsonObject data;

    private PlayData() {
    }

    static synchronized JsonObject get() {
        if (data == null) {
            Path file = Paths.get(System.getProperty("stub.data.dir", "stubs/data"), "play.json");
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in data missing: " + file.toAbsolutePath(), e);
            }
        }
        return data;
    }

    /** The element of the named array whose field equals value, or null. */
    static JsonObject find(String array, String field, String value) {
        return find(get().getAsJsonArray(array), field, value);
    }

    static JsonObject find(JsonArray items, String field, String value) {
        if (items == null || value == null) {
            return null;
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            // Values are compared as strings, so a numeric 42 in the data matches "42".
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String field, String fallback) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : fallback;
    }

    static int num(JsonObject o, String field, int fallback) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : fallback;
    }

    /** Whether the app key (an app's package name) is registered for the customer (data "apps"). */
    static boolean registered(String key, String customerId) {
        JsonObject app = find("apps", "key", key);
        if (app == null || customerId == null) {
            return false;
        }
        for (JsonElement id : app.getAsJsonArray("customerIds")) {
            if (customerId.equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The live that owns the stream (by its streamId), or null. */
    static JsonObject liveOfStream(String streamId) {
        for (JsonElement e : get().getAsJsonArray("lives")) {
            if (find(e.getAsJsonObject().getAsJsonArray("streams"), "streamId", streamId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stream entry with that streamId, or null. */
    static JsonObject stream(String streamId) {
        JsonObject live = liveOfStream(streamId);
        return live == null ? null : find(live.getAsJsonArray("streams"), "streamId", streamId);
    }
}

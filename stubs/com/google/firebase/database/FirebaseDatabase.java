/*
 * Keeps one in-memory JSON tree per process instead of syncing with Firebase's servers. Writes
 * normalize values into the tree and prune emptied parents. Each write then recomputes every
 * listener's children and posts the differences as child events on the main looper. A loopback
 * HTTP server answers GET /path.json reads of the same tree under the instance lock.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Firebase Realtime Database (firebase-database is not served, and its server
 * can't be had). One database per process: a JSON tree that the SDK classes write and listen to,
 * and that a small REST server on a free loopback port answers reads of, as
 * GET /path.json giving the node as JSON or null. getReference().toString() is that server's root
 * URL.
 */
public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final String rootUrl;
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Listening> listenings = new ArrayList<>();
    private long lastPushTime;
    private long pushCount;

    private static final class Listening {
        final String[] path;
        final int limit;
        final ChildEventListener listener;
        Map<String, Object> seen = new TreeMap<>();
        volatile boolean removed;

        Listening(String[] path, int limit, ChildEventListener listener) {
            this.path = path;
            this.limit = limit;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    private FirebaseDatabase() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath().replaceFirst("\\.json$", "");
                    String body;
                    synchronized (FirebaseDatabase.this) {
                        body = toJson(get(split(path)));
                    }
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "firebase-rest");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            rootUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("the database's REST server did not start", e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = now;
        // Push keys here are a dash, the 13-digit millisecond time and a 6-digit counter, unlike
        // Firebase's 20-character push IDs, which carry random characters from its own alphabet.
        return String.format("-%013d%06d", now, pushCount++);
    }

    synchronized void listen(String[] path, int limit, ChildEventListener listener) {
        Listening listening = new Listening(path, limit, listener);
        listenings.add(listening);
        deliver(listening);
    }

    /** A removed listener hears nothing more, not even what was already on its way. */
    synchronized void unlisten(String[] path, int limit, ChildEventListener listener) {
        for (Iterator<Listening> each = listenings.iterator(); each.hasNext(); ) {
            Listening listening = each.next();
            if (listening.listener == listener && listening.limit == limit && Arrays.equals(listening.path, path)) {
                listening.removed = true;
                each.remove();
            }
        }
    }

    synchronized void write(String[] path, Object value) {
        Object stored = normalize(value);
        if (path.length == 0) {
            root.clear();
            // A non-map value written at the root is dropped here and leaves the tree empty,
            // unlike Firebase, which stores a leaf value at the root.
            if (stored instanceof Map) {
                root.putAll(asMap(stored));
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < path.length - 1; i++) {
                parents.add(node);
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    if (stored == null) {
                        node = null;
                        break;
                    }
                    next = new TreeMap<String, Object>();
                    node.put(path[i], next);
                }
                node = asMap(next);
            }
            if (node != null) {
                if (stored == null) {
                    node.remove(path[path.length - 1]);
                } else {
                    node.put(path[path.length - 1], stored);
                }
                // parents left empty vanish, as in Firebase
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path[i]);
                    node = parents.get(i);
                }
            }
        }
        for (Listening listening : listenings) {
            deliver(listening);
        }
    }

    /** Tells a listener what changed among the children it watches since it last heard. */
    private void deliver(final Listening listening) {
        final Map<String, Object> before = listening.seen;
        final Map<String, Object> now = new TreeMap<>();
        Object node = get(listening.path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : asMap(node).entrySet()) {
                now.put(child.getKey(), copy(child.getValue()));
            }
        }
        while (listening.limit > 0 && now.size() > listening.limit) {
            now.remove(((TreeMap<String, Object>) now).firstKey());
        }
        if (now.equals(before)) {
            return;
        }
        listening.seen = now;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listening.removed) {
                    return;
                }
                String previous = null;
                for (Map.Entry<String, Object> child : before.entrySet()) {
                    if (!now.containsKey(child.getKey())) {
                        listening.listener.onChildRemoved(new DataSnapshot(child.getValue()));
                    }
                }
                for (Map.Entry<String, Object> child : now.entrySet()) {
                    if (!before.containsKey(child.getKey())) {
                        listening.listener.onChildAdded(new DataSnapshot(child.getValue()), previous);
                    } else if (!before.get(child.getKey()).equals(child.getValue())) {
                        listening.listener.onChildChanged(new DataSnapshot(child.getValue()), previous);
                    }
                    previous = child.getKey();
                }
            }
        });
    }

    private Object get(String[] path) {
        Object node = root;
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = asMap(node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** Stores what Firebase stores: strings, booleans, Long and Double numbers, maps as subtrees. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        // Other objects, lists included, are stored as their toString text, unlike Firebase, which
        // maps a list to indexed children and an object to its bean properties.
        return String.valueOf(value);
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder json = new StringBuilder("{");
            Iterator<Map.Entry<String, Object>> entries = asMap(value).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                json.append(JSONObject.quote(entry.getKey())).append(':').append(toJson(entry.getValue()));
                if (entries.hasNext()) {
                    json.append(',');
                }
            }
            return json.append('}').toString();
        }
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}

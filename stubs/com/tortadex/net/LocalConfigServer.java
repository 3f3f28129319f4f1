/*
 * Stands in for the wallpaper config server behind the fixed address in WallpaperConfigTask,
 * which can't be had. It listens on 127.0.0.1 only (JDK HttpServer, a free port) and serves what the
 * caller gives: any path ending in "get_live_wallpaper_app_cfg.php" answers {"wallpaper_cfg": "<its own
 * /wallpaper_cfg address>"}, and /wallpaper_cfg answers the caller's config JSON. start() also sets the
 * setting NetworkClient.SERVER_PROPERTY to this server, so the config request comes here.
 */
package com.tortadex.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocalConfigServer {
    private final HttpServer server;
    private final String wallpaperConfig;

    private LocalConfigServer(String wallpaperConfig) throws IOException {
        this.wallpaperConfig = wallpaperConfig;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the given wallpaper config and points NetworkClient here. */
    public static LocalConfigServer start(String wallpaperConfigJson) throws IOException {
        LocalConfigServer s = new LocalConfigServer(wallpaperConfigJson);
        System.setProperty(NetworkClient.SERVER_PROPERTY, s.getAddress());
        return s;
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(NetworkClient.SERVER_PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int code = 200;
        try {
            if (path.endsWith("get_live_wallpaper_app_cfg.php")) {
                body = new JSONObject().put("wallpaper_cfg", getAddress() + "/wallpaper_cfg").toString();
            } else if (path.equals("/wallpaper_cfg")) {
                body = wallpaperConfig;
            } else {
                code = 404;
                body = "not found";
            }
        } catch (JSONException e) {
            code = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package com.tortadex.net;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET. The Bundle's entries go into the query string.
 * Setting: the system property {@value #SERVER_PROPERTY} (e.g. "http://127.0.0.1:8080"), when set,
 * replaces the scheme, host and port of every address asked for, so the config request goes to
 * that server instead of the address written in the code.
 */
public class NetworkClient {
    public static final String SERVER_PROPERTY = "tortadex.config.server";

    public static String request(String url, Bundle params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            Uri base = Uri.parse(server);
            builder.scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority());
        }
        for (String key : params.keySet()) builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}

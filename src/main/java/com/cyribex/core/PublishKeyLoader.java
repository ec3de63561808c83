/*
 * Builds a configuration map from the bundled publish.key asset. Its lines are joined with no line
 * breaks, encoded with the charset named by the c_code resource, and decoded by
 * InitEnp.fileToText. The decoded text is then parsed as JSON. The result holds keyPrefix plus
 * "url", "plain" and "interf"; on an IOException the map is empty, so callers may find every key
 * missing.
 */
package com.cyribex.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.it.init.InitEnp;
import com.cyribex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the bundled {@code publish.key} asset, decodes it with {@link InitEnp}
 * and returns the parsed fields as a map whose keys are prefixed with
 * {@link AppMetaLoader#keyPrefix}.
 */
final class PublishKeyLoader {
    /**
     * Static, so the most recently decoded bytes persist across calls; each call overwrites them
     * before parsing.
     */
    private static byte[] decryptedConfig;

    public static Map<String, Object> loadConfig(Context context) {
        AssetManager assets = context.getResources().getAssets();
        InputStream configStream = null;
        InputStreamReader configReader = null;
        BufferedReader contentReader = null;
        StringBuffer encoded = new StringBuffer();
        try {
            configStream = assets.open("publish.key");
            configReader = new InputStreamReader(configStream);
            contentReader = new BufferedReader(configReader);

            String line;
            while ((line = contentReader.readLine()) != null) {
                encoded.append(line);
            }

            InitEnp decoder = new InitEnp();
            decryptedConfig = decoder.fileToText(
                    encoded.toString().getBytes(context.getResources().getString(R.string.c_code)));

            JSONObject payload = JSON.parseObject(
                    new String(PublishKeyLoader.decryptedConfig, context.getResources().getString(R.string.c_code)));
            Map<String, Object> values = new HashMap<String, Object>();
            values.put(AppMetaLoader.keyPrefix + "url", payload.getString("url"));

            // The nested object is looked up under the bare prefix. Its "privacy" value is stored
            // under the "plain" entry. Its "interf" string is itself a JSON array, so
            // "[\"a\",\"b\"]" becomes the list [a, b].
            JSONObject nested = payload.getJSONObject(AppMetaLoader.keyPrefix);
            values.put(AppMetaLoader.keyPrefix + "plain", nested.getString("privacy"));

            List<String> interfaces = JSON.parseArray(nested.getString("interf"), String.class);
            values.put(AppMetaLoader.keyPrefix + "interf", interfaces);
            return values;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return new HashMap<String, Object>();
        } finally {
            try {
                if (configStream != null) {
                    configStream.close();
                }
                if (configReader != null) {
                    configReader.close();
                }
                if (contentReader != null) {
                    contentReader.close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
    }
}

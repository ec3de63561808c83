/*
 * Sends a map as a JSON POST body and returns the response text only when the status is 200,
 * through one shared instance held by the Singleton enum. postJson serializes the payload with
 * fastjson and sets the headers, including the caller's token. It then writes the body and reads
 * the reply line by line. Any other status returns null, and any exception is printed and rethrown
 * as a new Exception carrying only the original message. Streams and the connection are released
 * in the finally block.
 */
package com.cyribex.core;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a JSON payload to the given URL via {@link HttpURLConnection},
 * sending the given token as a request header.
 */
class HttpPoster {
    private HttpPoster() {
    }

    /**
     * Returns the single HttpPoster built when the enum constant initializes, so every caller
     * shares one object; HttpPoster declares no fields, so no state carries over between calls.
     */
    public static HttpPoster getInstance() {
        return HttpPoster.Singleton.INSTANCE.getInstance();
    }


    public String postJson(String url, String token, Map<String, ?> payload) throws Exception {
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection = null;
        try {
            URL endpoint = new URL(url);
            connection = (HttpURLConnection) endpoint.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("accept", "application/json");
            connection.setRequestProperty("token", token);
            // Both timeouts are 120 * 1000 = 120000 ms, two minutes; a slower connect or read ends
            // in the exception path and is rethrown.
            connection.setConnectTimeout(120 * 1000);
            connection.setReadTimeout(120 * 1000);
            String jsonBody = JSON.toJSONString(payload);

            // The header counts the bytes of the same default-charset encoding that is written
            // below, so header and body agree; for example, a 10-character ASCII body gives "10".
            connection.setRequestProperty("Content-Length", String.valueOf(jsonBody.getBytes().length));
            connection.connect();
            outputStream = new DataOutputStream(connection.getOutputStream());
            byte[] bytes = jsonBody.getBytes();
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();


            StringBuffer buffer = new StringBuffer();
            // Only a 200 reply is read, and its lines are joined with the line breaks dropped; any
            // other status falls through to cleanup and a null return.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                streamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(streamReader);
                String message;
                while ((message = bufferedReader.readLine()) != null) {
                    buffer.append(message);
                }
                return buffer.toString();
            }
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private enum Singleton {
        INSTANCE;
        private HttpPoster instance;

        Singleton() {
            instance = new HttpPoster();
        }


        public HttpPoster getInstance() {
            return instance;
        }
    }
}

/*
 * Eager singleton sharing one OkHttpClient and one main-thread Handler across all loads. with
 * shows the placeholder, tags the view with the URL and fetches asynchronously; the response is
 * decoded on the network thread and the bitmap is posted back to the main thread. The tag check
 * there drops a picture if the view has since been given another URL, as recycled list rows are.
 */
package com.dradador.yunnanpolice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dradador.yunnanpolice.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a picture over HTTP into an ImageView; the placeholder shows until it comes, and stays if the load fails.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void with(Context context, final String url, final ImageView imageView) {
        imageView.setImageResource(R.drawable.placeholder);
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL, and the view then keeps
            // the placeholder.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        imageView.setTag(url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    // A failed status or an undecodable body gives null, so no image is posted;
                    // close runs either way to free the connection.
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                } finally {
                    response.close();
                }
                if (bitmap != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }
}

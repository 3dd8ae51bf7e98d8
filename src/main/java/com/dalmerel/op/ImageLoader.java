/*
 * Loads a row's picture from its url on an AsyncTask and keeps each decoded bitmap in a map keyed
 * by url. A later call for the same url then sets the bitmap at once, without a fetch.
 */
package com.dalmerel.op;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Fetches row pictures off the main thread and keeps those already fetched in memory; a picture
 * that can't be read leaves the row's placeholder.
 */
public class ImageLoader {
    HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (cache.containsKey(url)) {
            imageView.setImageBitmap(cache.get(url));
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Only successful decodes are cached, so a url that failed is fetched again on its
                // next call. Two calls for one url that come before either finishes both fetch it.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}

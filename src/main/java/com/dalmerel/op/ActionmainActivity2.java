/*
 * Fetches the episode page off the main thread, joins the texts of its anchors whose id starts
 * with "Ep" with '#', then opens the episode list with that string as "baru", or else the error
 * screen. onPostExecute runs on the main thread once the fetch is done.
 */
package com.dalmerel.op;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Reads the episode index and opens EpisodeActivity2 with it, or ErrorActivity2 when it can't.
 */
public class ActionmainActivity2 extends Activity {
    /**
     * Package-visible so tests can point the activity at another page before onCreate starts the
     * fetch.
     */
    String url = "https://config-blog.example/2017/12/one-piece.html";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load);
        new Episodes().execute();
    }
    private class Episodes extends AsyncTask<Void, Void, Void> {
        String baru;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Document document = Jsoup.connect(url).get();
                // The anchors that LoadActivity looks up, e.g. a#Ep801 "Episode 801"
                baru = TextUtils.join("#", document.select("a[id^=Ep]").eachText());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Intent i;
            // An IOException leaves baru null, and a page without such anchors gives "", so both
            // cases open ErrorActivity2.
            if (TextUtils.isEmpty(baru)) {
                i = new Intent(ActionmainActivity2.this, ErrorActivity2.class);
            } else {
                i = new Intent(ActionmainActivity2.this, EpisodeActivity2.class);
                i.putExtra("baru", baru);
            }
            startActivity(i);
            finish();
        }
    }
}

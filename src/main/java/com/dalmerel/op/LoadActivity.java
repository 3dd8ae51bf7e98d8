/*
 * Resolves one episode title, passed as the "pileps" extra, to a video link. It downloads a fixed
 * page, finds the anchor whose id is built from the title, and forwards that anchor's href. The
 * result goes to WebActivity with a file name and the link, or to ErrorActivity2 when the page
 * could not be fetched, and this activity then finishes. With no active network it shows a toast
 * and finishes at once.
 */
package com.dalmerel.op;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LoadActivity extends Activity {
    String url = "https://config-blog.example/2017/12/one-piece.html";
    TextView nama;
    TextView txtdesc;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load);
        txtdesc = findViewById(R.id.desctxt);
        Intent i = getIntent();
        nama = findViewById(R.id.deskripsi);
        // The same extra is read again in the background to build the anchor, so it must be
        // present.
        nama.setText(i.getStringExtra("pileps"));
        if (!isNetworkAvailable()) {
            Toast.makeText(getBaseContext(), "Koneksi internet error",
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            new Description().execute();
        }
    }
    private class Description extends AsyncTask<Void, Void, Void> {
        String desc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            Intent i = getIntent();
            // Links on the page are anchors with ids like "EpXXX"
            String anchor = "a#"+i.getStringExtra("pileps").replace(" ","").replace("Episode","Ep");
            try {
                Document document = Jsoup.connect(url).get();
                Elements description = document.select(anchor);
                // attr on an empty match returns an empty string, so desc is null only when the
                // connection throws.
                desc = description.attr("href");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Intent i = new Intent(LoadActivity.this,
                    desc == null ? ErrorActivity2.class : WebActivity.class);
            // A title "Episode 12" gives the file name "ONE PIECE - Episode 12 (RR).mp4".
            i.putExtra("nama","ONE PIECE - "+nama.getText().toString()+" (RR).mp4");
            i.putExtra("weburl", desc);
            // A failed fetch opens the error screen; with no matching anchor weburl is empty.
            startActivity(i);
            // Finishing here means going back from the next screen returns to the episode list.
            finish();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}

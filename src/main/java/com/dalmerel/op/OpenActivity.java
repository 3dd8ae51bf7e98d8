/*
 * Turns the episode given in "openwae" and "judul" into a page url and a file name for
 * WebActivity, then finishes.
 */
package com.dalmerel.op;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the English episode named in "openwae" on the catalogue site in WebActivity.
 */
public class OpenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        Intent web = new Intent(OpenActivity.this, WebActivity.class);
        // Spaces become hyphens, so "one piece episode 801" gives .../view/one-piece-episode-801/.
        web.putExtra("weburl", "http://m.chia-anime.tv/view/" + i.getStringExtra("openwae").replace(" ", "-") + "/");
        web.putExtra("nama", i.getStringExtra("judul").replace("\n", " ") + ".mp4");
        startActivity(web);
        finish();
    }
}

/*
 * Start screen that asks for storage write permission when it opens. When the user taps enter and
 * a network is active, it downloads a configured page in the background and reads the text of
 * every div.onepiece element. If that text starts with "http" or "market" it shows only the
 * upgrade button; otherwise it opens the main list screen. The fetched text is written into baru,
 * and upgrade later reads its link back from there, so upgrade can act only after masuk has run a
 * fetch.
 */
package com.dalmerel.op;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AwalanActivity extends Activity {
    Button upgrade;
    Button masuk;
    Button download;
    /**
     * Holds the fetched div.onepiece text, which is also the link source that upgrade parses.
     */
    TextView baru;

    /**
     * Page whose div.onepiece text decides between offering an upgrade and going on to the main
     * list.
     */
    String url = "https://config-blog.example/2017/12/upgrade.html";
    ProgressDialog mProgressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awalan);
        upgrade = findViewById(R.id.upgrade);
        masuk = findViewById(R.id.masuk);
        download = findViewById(R.id.unduhan);
        baru= findViewById(R.id.baru);
        // Request code 1 is what onRequestPermissionsResult matches; the answer arrives later in
        // that callback, so onCreate does not wait for it.
        ActivityCompat.requestPermissions(AwalanActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
            {
                // An empty grantResults counts as a denial and takes the else branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getBaseContext(),"Watch ONE PIECE",Toast.LENGTH_SHORT).show();

                }
                else
                {
                    Toast.makeText(getBaseContext(),"Wrong",Toast.LENGTH_LONG).show();
                    // A denial asks again with the same code, so this callback repeats until
                    // storage access is granted or refused for good.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(AwalanActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                }
                return;
            }
        }
    }
    public void upgrade(View v){

        // The link is whatever text the last fetch put into baru, so this only makes sense after a
        // masuk fetch has filled it.
        Uri link = Uri.parse(baru.getText().toString());
        if (isUpgradeLink(link)) {
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        }

    }
    /**
     * Only http, https and market schemes pass, in any letter case; a value with no scheme, such
     * as "abc", gives a null scheme and returns false.
     */
    private boolean isUpgradeLink(Uri link) {
        String scheme = link.getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("market"));
    }
    public void masuk (View v){

        // isNetworkAvailable only checks that some network is active, not that the page can be
        // reached.
        if(!isNetworkAvailable()){
            Toast.makeText(getBaseContext(),"Turn ON Your Connection.",Toast.LENGTH_LONG).show();
        } else {
            // Each tap starts a new task, which shows its own progress dialog.
            new Description().execute();
        }
    }
    public void unduhan (View v){
        Intent myIntent = new Intent(
                AwalanActivity.this,
                DownloadActivity.class);
        startActivity(myIntent);
    }
    public void exit (View v){
        finish();
    }
    private class Description extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the fetch throws; otherwise it is the joined text of all matched divs,
         * or an empty string when none match.
         */
        String desc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AwalanActivity.this);
            mProgressDialog.setMessage("Checking Data...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on the background thread; only onPostExecute touches the views.
                Document document = Jsoup.connect(url).get();
                Elements description = document.select("div.onepiece");
                desc = description.text();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            baru.setText(desc);
            mProgressDialog.dismiss();
            // A web or market link means an upgrade is available
            if(desc != null && desc.startsWith("http")) {
                upgrade.setVisibility(View.VISIBLE);
                masuk.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
            }else if(desc != null && desc.startsWith("market")) {
                upgrade.setVisibility(View.VISIBLE);
                masuk.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
            }else {

                // Any other result goes to the main list, including a null desc from a failed
                // fetch or an empty one; this screen stays on the back stack.
                Intent i = new Intent(AwalanActivity.this,
                        ActionmainActivity2.class);
                startActivity(i);

            }
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means no active network; the connected state itself is not checked.
        return activeNetworkInfo != null;
    }
}

/*
 * Episode screen with two tabs. The first tab lists episodes scraped page by page from a remote
 * catalogue, and the second lists the titles passed in the "baru" extra as one '#'-separated
 * string. The page TextView holds the current page number and is the state both background tasks
 * read; next, back and reloads change or reuse it and then start both tasks again. Each task
 * downloads the catalogue page, turns each table row into a map of path, image and title, and puts
 * a new ListViewAdapter2 on the titletxt list. Banner ads load on create, and the interstitial is
 * set up in onDestroy.
 */
package com.dalmerel.op;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EpisodeActivity2 extends Activity  {
    TextView page;
    TextView judul;
    ListViewAdapter2 adapter;
    ListView listview;
    Button backs;
    /**
     * Map keys shared with ListViewAdapter2, which reads each row by these names.
     */
    static String PATHEPISODE = "pathepisode";
    static String IMAGEEPISODE = "imageepisode";
    static String JUDULEPISODE = "judulepisode";
    /**
     * Created by each JsoupListView run in onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog mProgressDialog;
    ListView indonesia;

    /**
     * adView loads only in onDestroy, while mAdView and adViews load in onCreate.
     */
    AdView adView;
    AdView adViews;
    AdView mAdView;
    private InterstitialAd interstitial;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.episode2);
        backs=findViewById(R.id.back);
        page=findViewById(R.id.page);
        judul=findViewById(R.id.judul);

        indonesia=findViewById(R.id.indo);

        judul.setText("One Piece");
        adView = findViewById(R.id.adView2);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        adViews = findViewById(R.id.adViews);
        AdRequest adRequests = new AdRequest.Builder().build();
        adViews.loadAd(adRequests);
        // Both tasks fetch the same page; each builds its own list and replaces the adapter, so the
        // list shows whichever finishes last.
        new LoadLagi().execute();
        new JsoupListView().execute();


        TabHost host = findViewById(R.id.tabHost);
        // setup() must run before addTab, because this TabHost is found by id rather than hosted
        // by a TabActivity.
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Tab One");
        spec.setContent(R.id.tab1);
        spec.setIndicator("English");
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Tab Dua");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Indonesia");
        host.addTab(spec);

        Intent i = getIntent();
        String eps=i.getStringExtra("baru");
        // The caller must supply the "baru" extra; for example, "Episode 1#Episode 2" splits into
        // two rows for the Indonesian tab.
        String[] episodes=eps.split("#");


        MySimpleArrayAdapter episodesAdapter=new MySimpleArrayAdapter(this,episodes);
        indonesia.setAdapter(episodesAdapter);
        indonesia.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The item is the title string, which LoadActivity receives as "pileps" and turns
                // into an anchor id.
                Object o = indonesia.getItemAtPosition(position);
                Intent i = new Intent(EpisodeActivity2.this,
                        LoadActivity.class);
                i.putExtra("pileps",o.toString());

                startActivity(i);
            }
        });
        indonesia.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id){
                Toast.makeText(EpisodeActivity2.this.getApplicationContext(),indonesia.getItemAtPosition(index).toString(),Toast.LENGTH_LONG).show();
                // The title is encoded for the search query string, with spaces as '+'.
                String query = Uri.encode(indonesia.getItemAtPosition(index).toString(), " ").replace(" ", "+");
                // The dialog title repeats the full title, and its WebView runs an image search
                // for it.
                Dialog dialog = new Dialog(EpisodeActivity2.this);
                dialog.setContentView(R.layout.menu);
                dialog.setTitle(indonesia.getItemAtPosition(index).toString());
                dialog.show();
                WebView web = dialog.findViewById(R.id.web);
                web.loadUrl("https://www.google.com/search?q=One+Piece+"+query+"&dcr=0&gbv=1&prmd=ivns&source=lnms&tbm=isch&sa");
                web.getSettings().setBuiltInZoomControls(true);
                return true;
            }
        });





    }
    /**
     * Shows the interstitial only once it has loaded, and never for a destroyed activity; it is
     * created in onDestroy, so calling this earlier fails.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded() && !isDestroyed()) {
            interstitial.show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial is built and requested only as the activity is destroyed; its listener
        // finds the activity destroyed, so it is not shown.
        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Request for Ads
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Load ads into  adView
        adView.loadAd(adRequest2);
        // One AdRequest is reused for the banner and the interstitial.
        interstitial.loadAd(adRequest2);
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                EpisodeActivity2.this.displayInterstitial();
            }

        });

    }

    public void next(View v)
    {
        // The number is parsed from the page text, so that text must stay numeric. After a step
        // forward there is always a page to go back to, so back is shown.
        int nomor=Integer.parseInt(page.getText().toString())+1;
        page.setText(String.valueOf(nomor));
        backs.setVisibility(View.VISIBLE);
        new LoadLagi().execute();
        new JsoupListView().execute();
    }
    public void back(View v)
    {
        int nomor=Integer.parseInt(page.getText().toString())-1;
        String angka=String.valueOf(nomor);
        page.setText(angka);
        // Stepping from 2 gives "1" and hides back; stepping from 3 gives "2" and keeps it shown.
        if(angka.equals("1")){
            backs.setVisibility(View.GONE);
        }else{
            backs.setVisibility(View.VISIBLE);
        }
        // Both tasks read page in doInBackground, so they fetch the number just set.
        new LoadLagi().execute();
        new JsoupListView().execute();
    }
    public void reloads(View v)
    {
        new LoadLagi().execute();
        new JsoupListView().execute();
    }
    /**
     * Same scrape as JsoupListView but with no progress dialog.
     */
    private class LoadLagi extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> arraylist;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            String nomor=page.getText().toString();
            // The page number becomes the paged query parameter of the catalogue address.
            String url = "http://m.chia-anime.tv/mobcat.php?id=one-piece/&paged="+nomor;
            // Retrieve the html with Jsoup
            try {
                Document document = Jsoup.connect(url).get();
                // Locate the episode tables
                Elements tables = document.select("table.items");

                // Extract the file url and name
                for(Element table : tables)
                {
                    // Every tr under the table is visited, and each row that passes the cell check
                    // adds one map.
                    Elements rows = table.select("tr");
                    for(Element row :rows)
                    {
                        //Create a new map
                        HashMap<String, String> map = new HashMap<String, String>();
                        //Locate the cells and the link
                        Elements cells = row.select("td");
                        // A row with fewer than two td cells, such as a header row, is skipped.
                        if (cells.size() < 2) continue;
                        // The second cell holds the episode anchor; with several anchors, attr
                        // gives the first href found and text() joins all their texts.
                        Elements links = cells.get(1).select("a");

                        // The thumbnail address sits in the inline style of span.mug. Stripping
                        // the url(' prefix and ') suffix leaves the bare address, so
                        // background-image:url('x.jpg') becomes x.jpg. A style in another form is
                        // kept as it is.
                        String image = cells.get(0).select("a").select("span.mug").attr("style");
                        image = image.replace("background-image:url('","");
                        image = image.replace("')","");



                        // Populate the map
                        map.put(PATHEPISODE, links.attr("href").replace("/view/", "").replace("-", " ").replace("/", ""));
                        map.put(IMAGEEPISODE, image);
                        // "One Piece Episode 5" becomes two lines, "One Piece" and "Episode 5";
                        // the path entry above turns /view/one-piece-episode-5/ into "one piece
                        // episode 5".
                        map.put(JUDULEPISODE, links.text().replace(" Episode", "\nEpisode"));
                        // Add HashList to ArrayList
                        arraylist.add(map);
                    }
                }

            }
            catch (IOException e)
            {
                // On a failed fetch the list stays empty, and the adapter then shows no rows.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // Each run sets a new adapter built from its own list, replacing whatever the other
            // task set.
            listview = findViewById(R.id.titletxt);

            adapter = new ListViewAdapter2(EpisodeActivity2.this, arraylist);
            listview.setAdapter(adapter);


        }
    }


    /**
     * Same scrape as LoadLagi, with a progress dialog shown before the fetch and dismissed after
     * it.
     */
    private class JsoupListView extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> arraylist;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(EpisodeActivity2.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Read on the background thread; the value is the text set before execute was called.
            String nomor=page.getText().toString();
            String url = "http://m.chia-anime.tv/mobcat.php?id=one-piece/&paged="+nomor;
            // Retrieve the html with Jsoup
            try {
                Document document = Jsoup.connect(url).get();
                // Locate the episode tables
                Elements tables = document.select("table.items");

                // Extract the file url and name
                for(Element table : tables)
                {
                    Elements rows = table.select("tr");
                    for(Element row :rows)
                    {
                        //Create a new map
                        HashMap<String, String> map = new HashMap<String, String>();
                        //Locate the cells and the link
                        Elements cells = row.select("td");
                        // Rows with fewer than two td cells, such as header rows, add nothing.
                        if (cells.size() < 2) continue;
                        Elements links = cells.get(1).select("a");

                        String image = cells.get(0).select("a").select("span.mug").attr("style");
                        image = image.replace("background-image:url('","");
                        image = image.replace("')","");



                        // Populate the map
                        map.put(PATHEPISODE, links.attr("href").replace("/view/", "").replace("-", " ").replace("/", ""));
                        map.put(IMAGEEPISODE, image);
                        map.put(JUDULEPISODE, links.text().replace(" Episode", "\nEpisode"));
                        // Add HashList to ArrayList
                        arraylist.add(map);
                    }
                }

            }
            catch (IOException e)
            {
                // A failed fetch leaves this run's list empty, and the dialog is still dismissed.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            listview = findViewById(R.id.titletxt);

            adapter = new ListViewAdapter2(EpisodeActivity2.this, arraylist);
            listview.setAdapter(adapter);

            // Dismisses the dialog the field holds at this point, which is the one created by the
            // latest run.
            mProgressDialog.dismiss();
        }
    }




}

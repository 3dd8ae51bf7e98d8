package com.dalmerel.op;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for episode rows held as maps keyed by EpisodeActivity2.PATHEPISODE, JUDULEPISODE and
 * IMAGEEPISODE.
 */
public class ListViewAdapter2 extends BaseAdapter {

    // Declare Variables
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    /**
     * Shared by every row and overwritten on each bind, so handlers must not rely on its current
     * value.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    ImageLoader imageLoader;

    public ListViewAdapter2(Context context,
                            ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getItemAtPosition on a list using this adapter gives
        // null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Declare Variables
        TextView path;
        TextView judulepisode;


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated each time and the recycled view is ignored.
        View itemView = inflater.inflate(R.layout.itemepisode, parent, false);
        // Get the position
        resultp = data.get(position);

        // Locate the TextViews in itemepisode.xml
        path = itemView.findViewById(R.id.text);
        judulepisode = itemView.findViewById(R.id.judulepisode);


        // Capture position and set to the TextViews
        path.setText(resultp.get(EpisodeActivity2.PATHEPISODE));

        judulepisode.setText(resultp.get(EpisodeActivity2.JUDULEPISODE));


        // Locate the ImageView in itemepisode.xml
        ImageView image = itemView.findViewById(R.id.image);
        // Capture position and set to the ImageView
        imageLoader.DisplayImage(resultp.get(EpisodeActivity2.IMAGEEPISODE), image);

        // Capture ListView item click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the position

                resultp = data.get(position);


                Intent intent = new Intent(context, OpenActivity.class);
                // Pass the episode path
                intent.putExtra("openwae", resultp.get(EpisodeActivity2.PATHEPISODE).replace("- ",""));
                // Pass the episode title

                intent.putExtra("judul", resultp.get(EpisodeActivity2.JUDULEPISODE));

                // Start OpenActivity
                context.startActivity(intent);
            }
        });
        return itemView;
    }
}

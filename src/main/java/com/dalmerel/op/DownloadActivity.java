/*
 * Queries the DownloadManager once, in onCreate, for downloads that have completed. It shows their
 * titles as rows and, on a tap, hands the chosen file to a video viewer. The ids and names lists
 * are filled in the same cursor order, so a row's position is also its index in ids.
 */
package com.dalmerel.op;

import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the episodes that WebActivity saved through the DownloadManager; a tap opens one.
 */
public class DownloadActivity extends ListActivity {
    DownloadManager manager;
    ArrayList<Long> ids = new ArrayList<Long>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        ArrayList<String> names = new ArrayList<String>();
        // Titles are the names WebActivity passed to setTitle, e.g. "One Piece Episode 801.mp4".
        Cursor cursor = manager.query(new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
            names.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        }
        // Read once, so a download that finishes later appears only when this screen is created
        // again.
        cursor.close();
        setListAdapter(new ArrayAdapter<String>(this, R.layout.rowlayout, names));
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A content uri of the DownloadManager's, which the viewer may read
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(manager.getUriForDownloadedFile(ids.get(position)), "video/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }
}

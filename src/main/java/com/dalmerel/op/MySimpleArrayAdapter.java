package com.dalmerel.op;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the Indonesian tab, one string a row.
 */
public class MySimpleArrayAdapter extends ArrayAdapter<String> {
    public MySimpleArrayAdapter(Context context, String[] values) {
        // ArrayAdapter with only a layout needs rowlayout to be a TextView.
        super(context, R.layout.rowlayout, values);
    }
}

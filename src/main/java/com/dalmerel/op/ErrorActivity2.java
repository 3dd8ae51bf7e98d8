/*
 * Error screen: retry starts ActionmainActivity2 and closes this screen, and exit only closes it.
 */
package com.dalmerel.op;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class ErrorActivity2 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nokon);
    }
    public void retry(View v)
    {
        Intent intent = new Intent(ErrorActivity2.this, ActionmainActivity2.class);
        startActivity(intent);
        finish();
    }
    public void exit(View v)
    {
        finish();

    }
}

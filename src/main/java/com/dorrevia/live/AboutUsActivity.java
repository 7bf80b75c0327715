package com.dorrevia.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the about us title and text from the string resources; Back returns.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}

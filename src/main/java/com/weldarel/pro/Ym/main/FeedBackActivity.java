/*
 * Shows the feedback layout; onCreate sets only the content view and adds no handlers or data.
 */
package com.weldarel.pro.Ym.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weldarel.pro.Ym.R;

/**
 * The feedback page.
 */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }
}

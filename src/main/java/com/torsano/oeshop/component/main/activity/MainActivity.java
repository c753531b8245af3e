package com.torsano.oeshop.component.main.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsano.oeshop.R;

/**
 * The launcher: opens the entry screens that no other screen of the app opens.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}

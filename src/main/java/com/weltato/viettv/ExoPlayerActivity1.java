package com.weltato.viettv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown by LoadingActivity instead of the channels while the online config puts this version
 * under server maintenance.
 */
public class ExoPlayerActivity1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ExoPlayerActivity1Test expects the maintenance message to be this layout's first child
        // view.
        setContentView(R.layout.activity_maintenance);
    }
}

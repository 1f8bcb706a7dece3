/*
 * Shows a fixed layout with no logic; onCreate only runs the superclass setup and then inflates
 * activity_empty_activty_three.
 */
package com.quaneza.hackhome.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaneza.hackhome.R;

public class emptyActivty_three extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_activty_three);
    }
}

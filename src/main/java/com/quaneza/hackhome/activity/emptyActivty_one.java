/*
 * Shows a fixed layout with no logic of its own; onCreate only runs the superclass setup and then
 * inflates activity_empty_activty_one.
 */
package com.quaneza.hackhome.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quaneza.hackhome.R;

/**
 * Description: 空白的Activity
 */
public class emptyActivty_one extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_activty_one);
    }
}

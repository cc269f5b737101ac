package com.zalvevia.diy.activity;

import android.support.v7.app.AppCompatActivity;

import com.zalvevia.diy.R;

/**
 * The screens' common base: each layout holds its own Toolbar in place of a window action bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * The category shown; screens that show one override this.
     */
    public String getCurrentCategory() {
        return null;
    }
}

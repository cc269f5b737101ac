/*
 * Shows one category as a vertical list of large cells, read from the shared
 * AppState.CurrentCategory that the previous screen set before starting this one. onCreate sets
 * the layout and toolbar, titles the screen from the category, then hands the same category object
 * to a CategoryScreenAdapter; onDestroy detaches that adapter again.
 */
package com.zalvevia.diy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvevia.diy.R;
import com.zalvevia.diy.adapter.CategoryScreenAdapter;
import com.zalvevia.diy.app.AppState;

/**
 * One category in large cells, the category handed over in AppState.CurrentCategory.
 */
public class CategoryActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        setupToolbar();
        // AppState.CurrentCategory must be set before this screen starts; a null value throws a
        // NullPointerException here.
        setTitle(AppState.CurrentCategory.getCategoryName());

        recyclerView = findViewById(R.id.recyclerViewImages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CategoryScreenAdapter(this, AppState.CurrentCategory));
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter takes it off the event bus.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}

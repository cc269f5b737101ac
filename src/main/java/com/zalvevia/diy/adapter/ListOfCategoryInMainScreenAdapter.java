/*
 * Binds a list of categories to the main screen's rows, each made of a title and a horizontal
 * thumbnail strip driven by its own SmallImageInMainScreenAdapter. A tap on a title stores a copy
 * of that row's category in the static AppState.CurrentCategory and starts CategoryActivity, which
 * reads it from there. The list is kept by reference as passed in, so getItemCount always reports
 * its current size.
 */
package com.zalvevia.diy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvevia.diy.R;
import com.zalvevia.diy.activity.CategoryActivity;
import com.zalvevia.diy.app.AppState;
import com.zalvevia.diy.model.Category;

import java.util.List;

/**
 * One row per category on the main screen: its title, which opens the category screen, and a
 * horizontal row of thumbnails.
 */
public class ListOfCategoryInMainScreenAdapter extends RecyclerView.Adapter<ListOfCategoryInMainScreenAdapter.CategoryRowHolder> {
    private List<Category> categories;
    private Context mContext;

    public ListOfCategoryInMainScreenAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.mContext = context;
    }

    @Override
    public CategoryRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_category, viewGroup, false);
        return new CategoryRowHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryRowHolder holder, int i) {
        // i is the adapter position, from 0 to getItemCount() - 1.
        Category category = categories.get(i);

        holder.itemTitle.setText(category.getCategoryName());
        holder.itemTitle.setOnClickListener(view -> {
            // A copy: the category screen drops removed favourites from it and redraws itself,
            // while this screen keeps its own rows (the favourites row follows FavoriteEvent).
            Gson gson = new Gson();
            // Writing the category to JSON and parsing it back builds a separate object graph,
            // nested images included, so no object is shared with the row's category.
            AppState.CurrentCategory = gson.fromJson(gson.toJson(category), Category.class);
            mContext.startActivity(new Intent(mContext, CategoryActivity.class));
        });

        // Each bind creates a new thumbnail adapter, so a recycled row never keeps the strip of
        // the category it showed before.
        holder.recyclerViewImages.setAdapter(new SmallImageInMainScreenAdapter(mContext, category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryRowHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected RecyclerView recyclerViewImages;

        public CategoryRowHolder(View view) {
            super(view);

            itemTitle = view.findViewById(R.id.itemTitle);
            recyclerViewImages = view.findViewById(R.id.recyclerViewImages);
            // The horizontal layout manager is set once, when the holder is created; later binds
            // only swap the strip's adapter.
            recyclerViewImages.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}

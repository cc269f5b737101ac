package com.zalvevia.diy.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvevia.diy.R;
import com.zalvevia.diy.model.Category;

/**
 * The favourites folder, kept as JSON in the app's SharedPreferences.
 */
public class AppSetting {

    private static final String FAVORITE_CATEGORY = "favorite_category";

    private static SharedPreferences preferences() {
        return App.App.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * A new, empty and named folder when nothing has been saved yet.
     */
    public static Category getFavoriteCategory() {
        String json = preferences().getString(FAVORITE_CATEGORY, null);
        if (json != null) {
            return new Gson().fromJson(json, Category.class);
        }
        Category category = new Category();
        category.setCategoryName(App.App.getString(R.string.favorite_category));
        return category;
    }

    public static void saveFavoriteCategory(Category category) {
        preferences().edit().putString(FAVORITE_CATEGORY, new Gson().toJson(category)).apply();
    }
}

/*
 * Shows the home screen's list of categories fetched from the server, with the locally stored
 * favorites category appended as the last row. onCreate wires the views, starts the first fetch
 * and registers with EventBus, and pull-to-refresh repeats the same fetch. A clicked image arrives
 * as an event and opens PhotoViewActivity after its category is stored in the shared
 * AppState.CurrentCategory. Favorite changes posted by the viewer arrive as events that update the
 * favorites category in place before the list is redrawn, and the EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package com.zalvevia.diy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevia.diy.R;
import com.zalvevia.diy.adapter.ListOfCategoryInMainScreenAdapter;
import com.zalvevia.diy.app.App;
import com.zalvevia.diy.app.AppSetting;
import com.zalvevia.diy.app.AppState;
import com.zalvevia.diy.event.FavoriteEvent;
import com.zalvevia.diy.event.ImageItemClickedEvent;
import com.zalvevia.diy.model.Category;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ListOfCategoryInMainScreenAdapter adapter;
    private List<Category> categories;
    private LinearLayout llLoading;
    private ProgressBar pb;
    private TextView tv;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Re-read from AppSetting on every load and appended to the server list, so onFavoriteEvent
     * changes the same object the adapter shows and no reload is needed.
     */
    private Category favCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupToolbar();

        llLoading = findViewById(R.id.llLoading);
        pb = findViewById(R.id.pb);
        tv = findViewById(R.id.tv);



        // Lookup the swipe container view
        swipeRefreshLayout = findViewById(R.id.swipeContainer);

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_dark);

        // Starts empty and is replaced wholesale by the response body on each successful load.
        categories = new ArrayList<>();

        // get a reference to the recyclerview
        recyclerView = findViewById(R.id.my_recycler_view);
        // improve performance if you know that changes in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Load data from server



        loadDataFromServer();
        // Refresh reruns the full fetch, and both callbacks stop the refresh spinner whether the
        // call succeeds or fails.
        swipeRefreshLayout.setOnRefreshListener(() -> loadDataFromServer());


        // Enables the @Subscribe handlers below and must stay paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);


        // Subscribes this device to the "news" push topic.
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        // Keeps the loading panel shown until a load callback hides it.
        llLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: the panel shows the spinner and hides the message text.
     */
    private void showLoading() {
        llLoading.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);
    }

    /**
     * Failure state: the same panel shows the message text in place of the spinner.
     */
    private void showFailToLoadImage() {
        llLoading.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        llLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sends the category request asynchronously, and Retrofit delivers its callbacks on the main
     * thread, so the views can be touched there directly. Favorites are read before the request so
     * the appended row reflects the latest saved state.
     */
    final void loadDataFromServer() {
        favCategory = AppSetting.getFavoriteCategory();

        showLoading();

        App.API.getCategories().enqueue(new Callback<List<Category>>() {

            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // Only status 200 counts as success, and any other code keeps the previous list
                // and shows a toast.
                if (response.code() == 200) {
                    MainActivity.this.categories = response.body();
                    // add fav folder
                    MainActivity.this.categories.add(favCategory);
                    // create the adapter by passing your ArrayList data
                    adapter = new ListOfCategoryInMainScreenAdapter(MainActivity.this, MainActivity.this.categories);
                    // attach the adapter to the recyclerview to populate items
                    recyclerView.setAdapter(adapter);
                    // Every successful load builds a new adapter, so a refresh replaces the list
                    // rather than merging into it.
                    adapter.notifyDataSetChanged();
                } else {
                    Log.e(TAG, "Failure when get images, error code: " + response.code());
                    Toast.makeText(MainActivity.this, R.string.load_data_from_server_failed, Toast.LENGTH_SHORT).show();
                }
                // Both branches end the pull-to-refresh animation and hide the loading panel.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Log.e(TAG, "Failure when get images");
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(MainActivity.this, R.string.load_data_from_server_failed, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Hands the category to PhotoViewActivity through the static AppState field rather than intent
     * extras, and handleIntent there reads it back. The clicked view is the shared element of the
     * transition, under the name "profile".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageItemClicked(ImageItemClickedEvent imageItemClickedEvent) {
        Intent intent = new Intent(this, PhotoViewActivity.class);

        AppState.CurrentCategory = imageItemClickedEvent.getCategory();

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, imageItemClickedEvent.getView(), "profile");
        startActivity(intent, options.toBundle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // EventCode.ADD adds the image, and every other code removes it.
        if (favoriteEvent.getCode() == FavoriteEvent.EventCode.ADD) {
            favCategory.addImage(favoriteEvent.getImage());
        } else {
            favCategory.removeImage(favoriteEvent.getImage());
        }

        // Redraws so the favorites row reflects the change made above.
        adapter.notifyDataSetChanged();
    }
}

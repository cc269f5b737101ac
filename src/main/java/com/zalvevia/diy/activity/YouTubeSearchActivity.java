/*
 * Lets the user search YouTube for videos and attach one to the image whose id arrives in the
 * "imageId" intent extra. Submitting a query cancels any running request, clears the old results
 * and fetches the first page. On success it builds a new adapter, a 2- or 3-column grid and an
 * endless scroll listener, and that listener fetches further pages with the stored nextPageToken.
 * A YoutubeAttachEvent received on the EventBus, between registering in onCreate and unregistering
 * in onDestroy, becomes a Youtube record sent to the app API. A successful upload closes the
 * activity. The search and load-more paths share runningCall, nextPageToken and the adapter.
 */
package com.zalvevia.diy.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevia.diy.R;
import com.zalvevia.diy.adapter.YouTubeSearchResultAdapter;
import com.zalvevia.diy.app.App;
import com.zalvevia.diy.event.YoutubeAttachEvent;
import com.zalvevia.diy.model.Youtube;
import com.zalvevia.diy.view.EndlessRecyclerViewScrollListener;
import com.zalvevia.diy.youtube.YoutubeApiData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouTubeSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener{

    /**
     * Page size sent with the first search and with every further page.
     */
    private static final int MAX_VIDEOS = 50;
    private static final String TAG = YouTubeSearchActivity.class.getSimpleName();

    private EndlessRecyclerViewScrollListener scrollListener;
    private ImageView imageViewLoadMoreLoader;
    private ImageView imageViewSearchLoader;
    private TextView textViewIns;

    private RecyclerView recyclerViewYouTubeVideos;

    private YouTubeSearchResultAdapter adapter;

    private SearchView searchView;

    /**
     * Token from the latest successful response. Null or empty means there are no more pages,
     * which doSearchYouTubeMore checks. Each successful response replaces it, so each load-more
     * continues from the page fetched last.
     */
    private String nextPageToken = null;

    /**
     * The search or load-more request still running, if any. A new search cancels it, so that no
     * page of the previous query reaches the new results.
     */
    private Call<YoutubeApiData> runningCall;

    /**
     * Id of the image that the chosen video is attached to. It is read once from the intent
     * extras.
     */
    private String imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_you_tube_search);

        setupToolbar();

        imageViewLoadMoreLoader = findViewById(R.id.imageViewLoadMoreLoader);
        imageViewSearchLoader = findViewById(R.id.imageViewSearchLoader);
        recyclerViewYouTubeVideos = findViewById(R.id.recyclerViewYouTubeVideos);
        textViewIns = findViewById(R.id.textViewIns);


        // The activity expects an extras bundle. Without one, getExtras() returns null and this
        // line throws.
        imageId = getIntent().getExtras().getString("imageId");

        Log.i(TAG, "Image id " + imageId);

        // Pairs with unregister in onDestroy. While registered, onYoutubeAttach receives events on
        // the main thread.
        EventBus.getDefault().register(this);

        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type a query at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the record from the event's title and id, with the watch URL made by appending the
     * short id. A cancelable progress dialog covers the upload. On success the activity shows a
     * thanks toast and finishes. A non-successful response only dismisses the dialog and leaves
     * the screen open. A transport failure shows an upload-failed toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeAttach(YoutubeAttachEvent event) {
        Youtube youtube = new Youtube();
        youtube.setImageId(imageId);
        youtube.setTitle(event.title);
        youtube.setYoutubeShortId(event.youtubeId);
        youtube.setYoutubeUrl("https://www.youtube.com/watch?v="+youtube.getYoutubeShortId());

        Call<Youtube> youtubeCall = App.API.addNewYoutube(youtube);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.show();

        youtubeCall.enqueue(new Callback<Youtube>() {
            @Override
            public void onResponse(Call<Youtube> call, Response<Youtube> response) {
                progressDialog.dismiss();
                if(response.isSuccessful()) {
                    Toast.makeText(YouTubeSearchActivity.this, R.string.youtube_video_attached_thanks, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Youtube> call, Throwable t) {
                Toast.makeText(YouTubeSearchActivity.this, R.string.upload_failed , Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout manager is set only after the first successful search and is always the
        // GridLayoutManager built there, so before that nothing changes and the casts below hold.
        if(recyclerViewYouTubeVideos.getLayoutManager() != null) {
            // Same rule as when the grid is built: landscape gets 3 columns, anything else gets 2.
            // Notifying and invalidating makes the items lay out again with the new span count.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                ((GridLayoutManager) recyclerViewYouTubeVideos.getLayoutManager()).setSpanCount(3);
                recyclerViewYouTubeVideos.getAdapter().notifyDataSetChanged();
                recyclerViewYouTubeVideos.invalidate();
            }
            else {
                ((GridLayoutManager) recyclerViewYouTubeVideos.getLayoutManager()).setSpanCount(2);
                recyclerViewYouTubeVideos.getAdapter().notifyDataSetChanged();
                recyclerViewYouTubeVideos.invalidate();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The trimmed query must have at least 3 characters. For example " ab " trims to "ab" (length
     * 2), so it only produces the toast. The untrimmed query is what gets sent.
     */
    private void doSearchYouTube(final String query) {
        if(query.trim().length() >= 3) {

            // Cancels before clearing and starting anew, so the cancelled call's onFailure returns
            // early and the new loader stays visible.
            if(runningCall != null)
                runningCall.cancel();

            if(adapter != null)
                adapter.clearAll();

            textViewIns.setVisibility(View.GONE);

            showLoader(imageViewSearchLoader);

            Call<YoutubeApiData> youtubeApiDataCall = App.YouTubeAPI.searchYoutubeVideo(query, MAX_VIDEOS);
            // Kept so the next search can cancel this request.
            runningCall = youtubeApiDataCall;

            youtubeApiDataCall.enqueue(new Callback<YoutubeApiData>() {
                @Override
                public void onResponse(Call<YoutubeApiData> call, Response<YoutubeApiData> response) {
                    if (response.isSuccessful()) {
                        // A successful search always gets a fresh adapter, grid and scroll
                        // listener. Paging state from the previous query is therefore discarded.
                        adapter = new YouTubeSearchResultAdapter(YouTubeSearchActivity.this, response.body().items);
                        YouTubeSearchActivity.this.nextPageToken = response.body().nextPageToken;

                        final GridLayoutManager gridLayoutManager = new GridLayoutManager(YouTubeSearchActivity.this,
                                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);

                        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                            @Override
                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                // The closure captures this search's query, so later pages
                                // continue the same search.
                                YouTubeSearchActivity.this.doSearchYouTubeMore(query);
                            }
                        };

                        recyclerViewYouTubeVideos.setLayoutManager(gridLayoutManager);

                        recyclerViewYouTubeVideos.setAdapter(adapter);
                        recyclerViewYouTubeVideos.setOnScrollListener(scrollListener);
                    } else {
                        showToast(getString(R.string.search_on_youtube_failed));
                    }
                    // Runs for both successful and non-successful responses.
                    hideLoader(imageViewSearchLoader);
                }

                @Override
                public void onFailure(Call<YoutubeApiData> call, Throwable t) {
                    // A cancelled search was replaced by a newer one, whose loader stays shown.
                    if(call.isCanceled())
                        return;
                    showToast(getString(R.string.search_on_youtube_failed));
                    hideLoader(imageViewSearchLoader);
                }
            });
        } else {
            showToast(getString(R.string.require_3_character_and_above));
        }
    }

    private void hideLoader(ImageView loader) {
        loader.setVisibility(View.GONE);
        // Removes the animation that showLoader attached.
        loader.setAnimation(null);
    }

    /**
     * Shows the given loader with the spinning drawable and a freshly loaded animation. It brings
     * the load-more loader to the front whichever loader is passed.
     */
    private void showLoader(ImageView loader) {
        loader.setVisibility(View.VISIBLE);
        imageViewLoadMoreLoader.bringToFront();
        loader.setImageResource(R.drawable.progress_loader);
        Animation loading = AnimationUtils.loadAnimation(this, R.anim.loading);
        loader.setAnimation(loading);
    }

    private void doSearchYouTubeMore(final String query) {
        // A null or empty token means no further page, so only a toast is shown.
        if(nextPageToken != null && nextPageToken.length() != 0) {

            showLoader(imageViewLoadMoreLoader);

            Call<YoutubeApiData> youtubeApiDataCall = App.YouTubeAPI.searchYoutubeVideo(query, MAX_VIDEOS, nextPageToken);
            // Recorded so that a new search also cancels a pending page request. That call's
            // onFailure then skips its toast.
            runningCall = youtubeApiDataCall;

            youtubeApiDataCall.enqueue(new Callback<YoutubeApiData>() {
                @Override
                public void onResponse(Call<YoutubeApiData> call, Response<YoutubeApiData> response) {
                    if (response.isSuccessful()) {

                        // New items go to the end of the adapter created by the current search.
                        adapter.appendItems(response.body().items);
                        YouTubeSearchActivity.this.nextPageToken = response.body().nextPageToken;

                    } else {
                        showToast(YouTubeSearchActivity.this.getString(R.string.cannot_load_more));
                    }
                    hideLoader(imageViewLoadMoreLoader);
                }

                @Override
                public void onFailure(Call<YoutubeApiData> call, Throwable t) {
                    // A cancelled page request still hides its loader but shows no error.
                    if(!call.isCanceled())
                        showToast(YouTubeSearchActivity.this.getString(R.string.error_when_load_more));
                    hideLoader(imageViewLoadMoreLoader);
                }
            });
        } else {
            showToast(getString(R.string.no_more_videos));
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * The search action view is expanded straight away so the field is open. Submitted queries
     * reach onQueryTextSubmit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        item.expandActionView();
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        doSearchYouTube(query);

        // Returning false leaves SearchView free to run its default handling of the submitted
        // query as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone starts nothing; searches run only on submit.
        return false;
    }
}

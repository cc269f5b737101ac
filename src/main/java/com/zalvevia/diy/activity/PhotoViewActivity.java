/*
 * Shows the images of the category in AppState.CurrentCategory as a swipeable pager of zoomable
 * photos, with buttons to play linked YouTube videos, toggle a favorite, share the image and
 * search for videos to add. handleIntent runs on every onStart: it reads the shared category,
 * builds the pager at the category's stored index, or restarts the app when no category is set.
 * Favorite toggles change the favorites category loaded in onCreate and post a FavoriteEvent so
 * MainActivity can mirror them, and onPause saves that category. Sharing downloads the image
 * through Glide on a background task and offers it to other apps through a FileProvider URI.
 */
package com.zalvevia.diy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalvevia.diy.Config;
import com.zalvevia.diy.R;
import com.zalvevia.diy.app.App;
import com.zalvevia.diy.app.AppSetting;
import com.zalvevia.diy.app.AppState;
import com.zalvevia.diy.event.FavoriteEvent;
import com.zalvevia.diy.model.Category;
import com.zalvevia.diy.model.Image;
import com.zalvevia.diy.model.Youtube;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubePlayer;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PhotoViewActivity.class.getSimpleName();
    private Category category;
    /**
     * Loaded once in onCreate, changed by the favorite button, and saved back to AppSetting in
     * onPause.
     */
    private Category favCategory;
    private ViewPager mViewPager;
    private ImageButton btnVideos;

    private ImageButton btnFav;
    private ImageButton btnShare;
    private ImageButton btnAddVideo;

    /**
     * Set by handleIntent and also by instantiateItem, which the pager calls for neighbouring
     * pages too, so it can hold an off-screen image. onClick and onOptionsItemSelected read the
     * pager position instead.
     */
    private Image currentImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);

        setupToolbar();

        btnVideos = findViewById(R.id.btnVideos);
        btnVideos.setOnClickListener(this);
        btnFav = findViewById(R.id.btnFavorite);
        btnFav.setOnClickListener(this);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        btnAddVideo = findViewById(R.id.btnAddVideo);
        btnAddVideo.setOnClickListener(this);

        // Must be loaded before onStart, because handleIntent then calls updateUIForImage, which
        // checks membership in this category.
        favCategory = AppSetting.getFavoriteCategory();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the pager and buttons are rebuilt whenever the activity returns
        // to the foreground.
        handleIntent();

        MobileAds.initialize(getApplicationContext(), getString(R.string.miso_admod));
        AdView mAdView = findViewById(R.id.adView);
        // The request lists two device IDs as test devices before the banner is loaded.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("45686941AA23648D24F934A7394194FE")
                .addTestDevice("0E121DC7988B2E265D88E32E134C4F15")
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public String getCurrentCategory() {
        return currentImage.getImageCategory();
    }

    private void handleIntent() {
        category = AppState.CurrentCategory;
        // With no category to show, this logs a custom Answers event and restarts the app instead
        // of building the pager.
        if (category == null) {
            CustomEvent customEvent = new CustomEvent("Category Is Null");
            customEvent.putCustomAttribute("Screen", "PhotoViewActivity");
            Answers.getInstance().logCustom(customEvent);
            App.App.restartApp();
        } else {
            mViewPager = findViewById(R.id.view_pager);
            mViewPager.setAdapter(new ImagePageAdapter());
            // Each page change refreshes the favorite and video button icons for the newly
            // selected image.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Image image = category.getImages().get(position);
                    updateUIForImage(image);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Opens at the category's stored index without animation. onPageSelected fires only
            // when the page actually changes, so the buttons for the first image shown are set
            // explicitly below.
            mViewPager.setCurrentItem(category.getIndex(), false);

            currentImage = category.getImages().get(mViewPager.getCurrentItem());

            updateUIForImage(currentImage);
        }
    }

    /**
     * The favorite icon follows membership in favCategory. The video icon checks only the first
     * entry's status, so entries ordered [pending, approved] show the no-link icon.
     */
    private void updateUIForImage(Image currentImage) {
        if (favCategory.hasImage(currentImage)) {
            btnFav.setImageResource(R.drawable.remove_favorite);
        } else {
            btnFav.setImageResource(R.drawable.add_favorite);
        }
        if (currentImage.getYoutubes() != null
                && currentImage.getYoutubes().size() > 0
                && currentImage.getYoutubes().get(0).getStatus().equals("approved")) {
            btnVideos.setImageResource(R.drawable.have_youtube_link);
        } else {
            btnVideos.setImageResource(R.drawable.donot_have_youtube_link);
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the pager's position, so the action always applies to the image on screen.
        Image currentImage = category.getImages().get(mViewPager.getCurrentItem());

        if (btnVideos.getId() == view.getId()) {
            // A single approved video plays directly, and several approved videos open a chooser.
            if (currentImage.hasVideo()) {
                // check approved list
                if (currentImage.getApprovedYoutube().size() == 1) {
                    viewYoutubeVideo(currentImage.getFirstVideoLink());
                } else {
                    showSelectYoutubeDialog(currentImage.getApprovedYoutube());
                }
            }
        } else if (btnFav.getId() == view.getId()) {
            // Toggles membership, tells other screens through EventBus, and flips the icon here
            // without a full UI refresh.
            if (!favCategory.hasImage(currentImage)) {
                favCategory.addImage(currentImage);
                postFavoriteEvent(FavoriteEvent.EventCode.ADD, currentImage);
                Log.i(TAG, "Add to favorite "+currentImage.getImageId());
                btnFav.setImageResource(R.drawable.remove_favorite);
            } else {
                favCategory.removeImage(currentImage);
                postFavoriteEvent(FavoriteEvent.EventCode.REMOVE, currentImage);
                Log.i(TAG, "Remove from favorite "+currentImage.getImageId());
                btnFav.setImageResource(R.drawable.add_favorite);
            }
        } else if(btnShare.getId() == view.getId()) {
            // The stored image URL is relative, so the server base URL is prefixed, the same way
            // the pager builds it.
            new ShareTask(this).execute(Config.SERVER_URL + currentImage.getImageUrl());
        } else if(btnAddVideo.getId() == view.getId()) {
            openYouTubeSearchActivity(currentImage);
        }
    }

    /**
     * Lists approved videos by title and falls back to a 1-based label for untitled ones, so the
     * third untitled entry reads "Video 3". Choosing an entry dismisses the dialog and plays that
     * video's short ID.
     */
    private void showSelectYoutubeDialog(List<Youtube> approvedYoutube) {
        //Creating the instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] items = new String[approvedYoutube.size()];
        for (int i=0; i < items.length; i++) {
            if (approvedYoutube.get(i).getTitle() != null) {
                items[i] = approvedYoutube.get(i).getTitle();
            } else {
                items[i] = "Video "+(i+1);
            }
        }
        // setup the alert builder
        builder.setTitle(R.string.select_a_video);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Youtube youtube = approvedYoutube.get(which);
                Log.e(TAG, "Video title "+youtube.getTitle()+", id "+youtube.getYoutubeShortId());
                viewYoutubeVideo(youtube.getYoutubeShortId());
            }
        });

        builder.show();
    }

    private void openYouTubeSearchActivity(Image currentImage) {
        Intent intent = new Intent(this, YouTubeSearchActivity.class);
        // The search screen receives only the image ID, under the "imageId" extra.
        intent.putExtra("imageId", currentImage.getImageId());
        startActivity(intent);
    }

    private void postFavoriteEvent(FavoriteEvent.EventCode code, Image image) {
        // MainActivity's onFavoriteEvent receives this and updates its own copy of the favorites
        // row.
        EventBus.getDefault().post(new FavoriteEvent(code, image));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // save fav category
        AppSetting.saveFavoriteCategory(favCategory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts YouTubePlayerActivity for one video ID, with auto orientation and audio UI shown, in
     * a new task.
     */
    private void viewYoutubeVideo(String youtubeId) {
        Intent transitionIntent = new Intent(this, YouTubePlayerActivity.class);
        transitionIntent.putExtra("video_id", youtubeId);
        transitionIntent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
        transitionIntent.putExtra("orientation", Orientation.AUTO);
        transitionIntent.putExtra("show_audio_ui", true);
        transitionIntent.putExtra("handle_error", false);
        transitionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(transitionIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current image is read for every menu item, and only the add-video item acts on it.
        Image currentImage = category.getImages().get(mViewPager.getCurrentItem());
        if (item.getItemId() == R.id.menu_add_video) {
            openYouTubeSearchActivity(currentImage);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Builds one zoomable PhotoView per image in the shared category, and the page count comes
     * from the category's image count.
     */
    class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return category.getImageCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Updates the activity's currentImage as a side effect of creating the page.
            currentImage = category.getImages().get(position);

            PhotoView photoView = new PhotoView(container.getContext());
            // Zoom is limited to between half and four times the fitted size.
            photoView.setMaximumScale(4f);
            photoView.setMinimumScale(0.5f);

            // Caches every downloaded image on disk and shows a placeholder drawable if loading
            // fails.
            Glide.with(getBaseContext())
                    .load(Config.SERVER_URL + currentImage.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.android)
                    .into(photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }
    }

    /**
     * Fetches the image file off the main thread, then opens a share chooser with it on the main
     * thread.
     */
    class ShareTask extends AsyncTask<String, Void, File> {

        private final Context context;

        public ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            File file = null;
            try {
                file = Glide.with(context)
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception ex) {
                // Any failure is logged and leaves the file null, so onPostExecute shares nothing.
                Log.w("SHARE", "Sharing "+url+" failed", ex);
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            if (result != null) {
                // The authority is built from the package name and must match the FileProvider the
                // app registers, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider",
                        result);
                share(uri);
            }
        }

        private void share(Uri uri) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // setFlags first replaces all flags with the read grant, which lets the receiving app
            // open the URI, and addFlags then adds the new-task flag on top.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_image));
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.look_what_i_found));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, getString(R.string.choose_image)));
        }
    }
}

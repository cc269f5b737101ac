/*
 * Robolectric tests of the photo view, each opened the way the app opens it: the main screen loads
 * from the StandIn server, a thumbnail in the Roses row is tapped, and the recorded intent is
 * built into a PhotoViewActivity. They check the pager and its button icons, the restart when no
 * category is set, favourite toggling with the main screen following and the saved folder updated,
 * sharing through a chooser, playing or choosing a video, and opening the video search. Small
 * helpers read a button's icon resource, open private fields and check which screen was started
 * next.
 */
package com.zalvevia.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.zalvevia.diy.R;
import com.zalvevia.diy.StandIn;
import com.zalvevia.diy.app.AppSetting;
import com.zalvevia.diy.app.AppState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    /**
     * The main screen is kept so a test can inspect its rows after the photo view has acted.
     */
    private MainActivity main;

    @Rule
    public final StandIn standIn = new StandIn();

    /** Opens the photo view as the app does: a tap on a thumbnail of the main screen's Roses row. */
    private ActivityController<PhotoViewActivity> open(int image) {
        main = MainActivityTest.loadedMainActivity();
        RecyclerView roses = MainActivityTest.row(main, 0).findViewById(R.id.recyclerViewImages);
        // The strip's cells are laid out later on the main looper, so the test polls for the
        // holder before clicking it.
        StandIn.waitFor(() -> roses.findViewHolderForAdapterPosition(image) != null);
        roses.findViewHolderForAdapterPosition(image).itemView.performClick();
        // Building from the recorded intent gives the photo view the same extras a real start
        // would.
        return Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static int icon(PhotoViewActivity activity, int button) {
        // Returns the resource id the shown drawable was created from, so icons compare as
        // R.drawable ids rather than as images.
        return shadowOf(((ImageButton) activity.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Intent started(PhotoViewActivity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void swipingShowsEachImageWithItsIconsAndTheAdLoads() {
        PhotoViewActivity activity = open(1).get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        assertEquals(4, pager.getAdapter().getCount());
        // The pager opens on the tapped thumbnail, position 1.
        assertEquals(1, pager.getCurrentItem());
        // Roses image 1 has an approved video and is not yet a favourite, while image 0 has no
        // video.
        assertEquals(R.drawable.have_youtube_link, icon(activity, R.id.btnVideos));
        assertEquals(R.drawable.add_favorite, icon(activity, R.id.btnFavorite));
        pager.setCurrentItem(0);
        assertEquals(R.drawable.donot_have_youtube_link, icon(activity, R.id.btnVideos));
        assertNotEquals("", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void openedWithNoCategoryTheAppRestarts() {
        // With no current category the screen restarts the app, and that start is recorded on the
        // application because restartApp starts it from there.
        AppState.CurrentCategory = null;
        Robolectric.buildActivity(PhotoViewActivity.class).setup();

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void theFavoriteButtonTogglesTheImageAndTheMainScreenFollows() {
        ActivityController<PhotoViewActivity> controller = open(2);
        PhotoViewActivity activity = controller.get();
        // Row 2 of the still-living main screen is the favourites row, and its adapter count shows
        // whether the main screen followed each toggle.
        RecyclerView favorites = MainActivityTest.row(main, 2).findViewById(R.id.recyclerViewImages);

        // The first tap adds image 2, white-rose, and the favourites count is 1 straight away,
        // with no looper wait.
        activity.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals(R.drawable.remove_favorite, icon(activity, R.id.btnFavorite));
        // The saved folder is read back only after a pause, the point where the screen is expected
        // to have stored it.
        controller.pause();
        assertTrue(AppSetting.getFavoriteCategory().hasImageId("white-rose"));

        // A second tap on the same image removes it: the count returns to 0 and the icon to add.
        activity.findViewById(R.id.btnFavorite).performClick();
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertEquals(R.drawable.add_favorite, icon(activity, R.id.btnFavorite));
        controller.pause();
        assertFalse(AppSetting.getFavoriteCategory().hasImageId("white-rose"));
    }

    @Test
    public void shareOffersTheDownloadedImageThroughAChooser() throws Exception {
        // Glide and FileProvider keep, for the process, the cache folder of the test that first
        // used them: this test's folder is another.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // These static singletons are cleared so that Glide and FileProvider build them again for
        // this test's application and cache folder.
        field(RequestManagerRetriever.class, "applicationManager").set(RequestManagerRetriever.get(), null);
        field(DiskLruCacheWrapper.class, "wrapper").set(null, null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();

        PhotoViewActivity activity = open(0).get();
        activity.findViewById(R.id.btnShare).performClick();

        // The share waits for the image download, so the test polls with peek, which leaves the
        // chooser intent queued for the next line.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the FileProvider with this authority, and the read
        // grant sits on the inner share intent so the chosen app can open the file.
        assertEquals("com.zalvevia.flowergallery.fileprovider", image.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void watchingPlaysTheOneApprovedVideoOrOffersAChoice() {
        PhotoViewActivity activity = open(1).get();
        activity.findViewById(R.id.btnVideos).performClick();
        // Image 1 has two approved videos, so a dialog lists their titles instead of playing one.
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Pruning red roses", choices.getAdapter().getItem(0));
        assertEquals("Video 2", choices.getAdapter().getItem(1));
        // Item 1 picks the second video, and its short id reaches YouTubePlayerActivity as the
        // video_id extra.
        choices.performItemClick(null, 1, 1);
        assertEquals("rOsE0000002", started(activity, YouTubePlayerActivity.class).getStringExtra("video_id"));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Image 2 has a single approved video, so the button starts the player directly without a
        // dialog.
        activity.findViewById(R.id.btnVideos).performClick();
        assertEquals("rOsE0000003", started(activity, YouTubePlayerActivity.class).getStringExtra("video_id"));
    }

    @Test
    public void theButtonAndTheMenuItemOpenTheSearchForTheShownImage() {
        PhotoViewActivity activity = open(0).get();
        activity.findViewById(R.id.btnAddVideo).performClick();
        // The search receives the shown image's id, pink-rose at position 0, in the imageId extra.
        assertEquals("pink-rose", started(activity, YouTubeSearchActivity.class).getStringExtra("imageId"));

        // The menu path is driven by calling onOptionsItemSelected with a RoboMenuItem that
        // carries the item's id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_video));
        assertEquals("pink-rose", started(activity, YouTubeSearchActivity.class).getStringExtra("imageId"));
    }
}

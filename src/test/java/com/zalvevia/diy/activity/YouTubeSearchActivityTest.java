/*
 * Robolectric tests of the YouTube search screen, run against the server that the StandIn rule
 * provides. Each test opens the screen for the image "pink-rose", submits a query through the
 * toolbar's SearchView, and checks results, grid columns or toasts through StandIn.waitFor
 * conditions rather than asserting at once. The failure tests stop the server and start it again
 * in a finally block, so that the rule and later tests find it running.
 */
package com.zalvevia.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.zalvevia.diy.R;
import com.zalvevia.diy.StandIn;
import com.zalvevia.diy.app.App;
import com.zalvevia.diy.model.Category;
import com.zalvevia.diy.model.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouTubeSearchActivityTest {
    /**
     * Kept so that tearDown and the rotation test drive lifecycle and configuration changes on
     * this same activity.
     */
    private ActivityController<YouTubeSearchActivity> controller;
    private YouTubeSearchActivity activity;
    private RecyclerView results;

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        // The "imageId" extra names the image that a tapped result is attached to; the attach test
        // later looks up "pink-rose" among the server's categories.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeSearchActivity.class)
                .putExtra("imageId", "pink-rose");
        // setup() takes the activity through create, start and resume, so the views looked up next
        // and the toolbar menu exist.
        controller = Robolectric.buildActivity(YouTubeSearchActivity.class, intent).setup();
        activity = controller.get();
        results = activity.findViewById(R.id.recyclerViewYouTubeVideos);
    }

    /** Takes the screen off the event bus, so that a later test's tap reaches its own screen alone. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Types the query into the toolbar's search field and submits it. */
    private void search(String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item is looked up only once the menu holds it; setQuery with true then
        // submits the query as well as typing it.
        StandIn.waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    private void waitForToast(int message) {
        // Only the latest toast counts, so an earlier toast with another message never satisfies
        // the wait.
        StandIn.waitFor(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSearchShowsTheResultsInTwoColumns() {
        search("rose");
        StandIn.waitFor(() -> results.getAdapter() != null);
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) results.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aQueryShorterThanThreeCharactersIsNotSent() {
        // Trimmed, "  ab " leaves two characters, so the screen shows the toast and the adapter
        // stays null because no request was made.
        search("  ab ");
        waitForToast(R.string.require_3_character_and_above);
        assertNull(results.getAdapter());
    }

    @Test
    public void aFailedSearchToasts() throws Exception {
        // With the server down the search request fails. Restarting it in finally keeps it up even
        // when the wait throws.
        StandIn.stop();
        try {
            search("rose");
            waitForToast(R.string.search_on_youtube_failed);
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void nearingTheEndLoadsTheNextPageUntilThereIsNone() {
        // The server lowercases q, so "FLOWER" matches the same catalogue videos as "flower". If
        // the app asks for four or more per page, the server gives four, then nextPageToken "4"
        // because 4 < 5, then one item with no token, because 8 < 5 fails; that makes five rows
        // and the "no more" toast.
        search("FLOWER");
        StandIn.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 5);
        waitForToast(R.string.no_more_videos);
    }

    @Test
    public void tappingAResultAttachesItToTheImage() throws Exception {
        search("rose");
        StandIn.waitFor(() -> results.findViewHolderForAdapterPosition(1) != null);
        // Taps the second result, whose title and id are asserted below.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();

        waitForToast(R.string.youtube_video_attached_thanks);
        assertTrue(activity.isFinishing());
        Image image = null;
        // Reads the categories back from the server to prove the attach reached it. Index 1
        // assumes the image already had one attached video, since the server appends each new one
        // after the others.
        for (Category category : App.API.getCategories().execute().body()) {
            for (Image each : category.getImages()) {
                // Keeps the last image with that id; if none matches, image stays null and the
                // asserts below throw.
                image = each.getImageId().equals("pink-rose") ? each : image;
            }
        }
        assertEquals("Rose varieties explained", image.getYoutubes().get(1).getTitle());
        assertEquals("cAt00000002", image.getYoutubes().get(1).getYoutubeShortId());
    }

    @Test
    public void aFailedAttachToasts() throws Exception {
        search("rose");
        StandIn.waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        StandIn.stop();
        try {
            results.findViewHolderForAdapterPosition(0).itemView.performClick();
            waitForToast(R.string.upload_failed);
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void rotatingGivesThreeColumnsInLandscapeAndTwoOtherwise() {
        search("rose");
        StandIn.waitFor(() -> results.getAdapter() != null);
        // A copy of the current configuration, so only the orientation differs between the two
        // changes.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());

        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(configuration);
        assertEquals(3, ((GridLayoutManager) results.getLayoutManager()).getSpanCount());
        configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(configuration);
        assertEquals(2, ((GridLayoutManager) results.getLayoutManager()).getSpanCount());
    }
}

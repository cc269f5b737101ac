/*
 * Robolectric tests of the launcher screen against the StandIn server, which the rule starts for
 * each test. The static helpers, also used by the other activity tests, start the screen and wait
 * until the loading overlay is gone, then return a row or its title once the list has laid out
 * that position. The tests cover one row per category with the favourites last, a failed load,
 * pull to refresh and a thumbnail tap.
 */
package com.zalvevia.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvevia.diy.R;
import com.zalvevia.diy.StandIn;
import com.zalvevia.diy.app.AppState;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** Starts the launcher screen and waits until its load has ended. */
    static MainActivity loadedMainActivity() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The overlay is hidden whether the load succeeds or fails, so this wait also returns
        // after a failure, which the failed-load test relies on.
        StandIn.waitFor(() -> activity.findViewById(R.id.llLoading).getVisibility() == View.GONE);
        return activity;
    }

    static View row(MainActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.my_recycler_view);
        // Rows exist only after the response is handled and the list is laid out, so the test
        // polls; waitFor gives up after ten seconds.
        StandIn.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(MainActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.itemTitle)).getText().toString();
    }

    @Test
    public void showsEachCategoryOfTheServerAsARowAndTheFavoritesLast() {
        MainActivity activity = loadedMainActivity();

        RecyclerView rows = activity.findViewById(R.id.my_recycler_view);
        // Two categories come from the server, plus the favourites row at the end.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Roses", title(activity, 0));
        assertEquals("Tulips", title(activity, 1));
        assertEquals(activity.getString(R.string.favorite_category), title(activity, 2));
        RecyclerView roses = row(activity, 0).findViewById(R.id.recyclerViewImages);
        // In the server data the Roses category holds four images, and its strip's adapter reports
        // that count.
        assertEquals(4, roses.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadToastsAndHidesTheOverlay() throws Exception {
        // Stopping the server makes the category request fail. The finally block starts it again
        // so the rule's after step still has a server to stop.
        StandIn.stop();
        try {
            loadedMainActivity();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_data_from_server_failed),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        MainActivity activity = loadedMainActivity();
        RecyclerView rows = activity.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter<?> first = rows.getAdapter();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the test reads it
        // by reflection and calls it as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // A refresh installs a new adapter, so a different adapter object shows that the reload
        // has finished.
        StandIn.waitFor(() -> rows.getAdapter() != first);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void tappingAThumbnailOpensThePhotoViewOnItsImage() {
        MainActivity activity = loadedMainActivity();
        RecyclerView roses = row(activity, 0).findViewById(R.id.recyclerViewImages);
        StandIn.waitFor(() -> roses.findViewHolderForAdapterPosition(1) != null);

        // The tap on Roses thumbnail 1 sets the current category and its index before starting the
        // photo view.
        roses.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Roses", AppState.CurrentCategory.getCategoryName());
        assertEquals(1, AppState.CurrentCategory.getIndex());
    }
}

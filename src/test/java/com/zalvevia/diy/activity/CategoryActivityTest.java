/*
 * Robolectric tests of the category screen against the StandIn server's data, opening it the way a
 * user does, with a tap on a main-screen row title. One test checks the Tulips screen's title,
 * cell count and video marks, and that a cell tap opens the photo view on the tapped image. The
 * other checks that a FavoriteEvent posted from outside takes a cell out of the favourites screen.
 */
package com.zalvevia.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zalvevia.diy.R;
import com.zalvevia.diy.StandIn;
import com.zalvevia.diy.app.AppSetting;
import com.zalvevia.diy.app.AppState;
import com.zalvevia.diy.event.FavoriteEvent;
import com.zalvevia.diy.model.Category;
import com.zalvevia.diy.model.Image;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** Opens the category screen as the app does: a tap on a main screen row's title. */
    private static CategoryActivity open(MainActivity main, int row) {
        // Row positions follow the main screen's order: 0 is Roses, 1 is Tulips and 2 is the
        // favourites, as MainActivityTest checks.
        MainActivityTest.row(main, row).findViewById(R.id.itemTitle).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the activity from that
        // intent; setup takes it through create, start and resume.
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder cell(CategoryActivity activity, int position) {
        RecyclerView cells = activity.findViewById(R.id.recyclerViewImages);
        // Cells are laid out later on the main looper, so the test polls for the holder instead of
        // reading it at once.
        StandIn.waitFor(() -> cells.findViewHolderForAdapterPosition(position) != null);
        return cells.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aRowTitleOpensTheCategoryWhoseCellsOpenThePhotoView() {
        CategoryActivity activity = open(MainActivityTest.loadedMainActivity(), 1);

        assertEquals("Tulips", activity.getSupportActionBar().getTitle());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerViewImages)).getAdapter().getItemCount());
        // In the server data, Tulips cell 0 has no approved video and cell 1 has one.
        assertEquals(View.GONE, cell(activity, 0).itemView.findViewById(R.id.imageViewHasVideo).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 1).itemView.findViewById(R.id.imageViewHasVideo).getVisibility());

        cell(activity, 1).itemView.findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        // The cell tap stores the tapped position as the category's index, and position 1 of
        // Tulips is the image red-tulip.
        assertEquals("red-tulip", AppState.CurrentCategory.getImages().get(AppState.CurrentCategory.getIndex()).getImageId());
    }

    @Test
    public void anImageWhoseFavoriteIsRemovedElsewhereDropsOut() {
        // Gson parses leniently, so it accepts the unquoted keys and single quotes; this image has
        // no videos.
        Image rose = new Gson().fromJson("{imageId: 'red-rose', imageUrl: 'images/Roses/red-rose.png'}", Image.class);
        Category favorites = AppSetting.getFavoriteCategory();
        favorites.addImage(rose);
        // The rose is saved before the main screen loads, so the favourites row at position 2
        // already holds it.
        AppSetting.saveFavoriteCategory(favorites);
        CategoryActivity activity = open(MainActivityTest.loadedMainActivity(), 2);
        RecyclerView cells = activity.findViewById(R.id.recyclerViewImages);
        // Waiting for the one cell first makes the next wait see a drop from 1 to 0, not a list
        // that was empty from the start.
        StandIn.waitFor(() -> cells.getChildCount() == 1);

        // The event is posted straight on the default bus, as if another screen had removed the
        // favourite.
        EventBus.getDefault().post(new FavoriteEvent(FavoriteEvent.EventCode.REMOVE, rose));
        StandIn.waitFor(() -> cells.getChildCount() == 0);
    }
}

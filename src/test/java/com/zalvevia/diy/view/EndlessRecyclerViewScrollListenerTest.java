/*
 * Drives EndlessRecyclerViewScrollListener through a real RecyclerView under Robolectric. A
 * two-column grid of 100-pixel items in a 200 by 400 view shows four rows, which is eight items.
 * Scrolled to 22, the last item shown is 29, leaving ten of 40 after it, and no call is made.
 * Scrolled to 24, the last is 31, leaving eight, so page 1 is asked for once. After growth to 60,
 * position 24 leaves 28 and makes no call, while 44 (last item 51) asks for page 2.
 */
package com.zalvevia.diy.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {
    /**
     * Returned by the adapter's getItemCount, so the test can grow the list later.
     */
    private int items = 40;
    /**
     * Counts onLoadMore calls; each call's page must equal the new count, so the pages asked for
     * are 1 and then 2.
     */
    private int asked = 0;

    @Test
    public void asksForMoreOnceWithinFiveRowsOfTheEndAndAgainWhenTheListHasGrown() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        GridLayoutManager grid = new GridLayoutManager(view.getContext(), 2);
        view.setLayoutManager(grid);
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                asked++;
                assertEquals(asked, page);
            }
        };
        // Four rows of two show at a time: shows the rows from the given item on, and scrolls.
        IntConsumer scrollTo = position -> {
            grid.scrollToPositionWithOffset(position, 0);
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 200, 400);
            // Calls the listener by hand with a downward scroll after layout, so it reads the
            // positions just laid out.
            listener.onScrolled(view, 0, 10);
        };

        scrollTo.accept(0);
        assertEquals(0, asked);
        scrollTo.accept(22);
        assertEquals(0, asked);
        scrollTo.accept(24);
        // The same position a second time must not ask again while the list has not grown.
        scrollTo.accept(24);
        assertEquals(1, asked);

        items = 60;
        // Without this notification the layout would keep using the old count of 40.
        view.getAdapter().notifyDataSetChanged();
        scrollTo.accept(24);
        assertEquals(1, asked);
        scrollTo.accept(44);
        assertEquals(2, asked);
    }
}

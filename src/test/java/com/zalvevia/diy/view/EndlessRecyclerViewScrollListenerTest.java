package com.zalvevia.diy.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {
    private int items = 40;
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
        // Four rows of two show at a time.
        Runnable layout = () -> {
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 200, 400);
        };
        layout.run();

        listener.onScrolled(view, 0, 0);
        assertEquals(0, asked);

        grid.scrollToPositionWithOffset(22, 0);
        layout.run();
        listener.onScrolled(view, 0, 10);
        assertEquals(0, asked);
        grid.scrollToPositionWithOffset(24, 0);
        layout.run();
        listener.onScrolled(view, 0, 10);
        listener.onScrolled(view, 0, 10);
        assertEquals(1, asked);

        items = 60;
        view.getAdapter().notifyDataSetChanged();
        layout.run();
        listener.onScrolled(view, 0, 10);
        assertEquals(1, asked);
        grid.scrollToPositionWithOffset(44, 0);
        layout.run();
        listener.onScrolled(view, 0, 10);
        assertEquals(2, asked);
    }
}

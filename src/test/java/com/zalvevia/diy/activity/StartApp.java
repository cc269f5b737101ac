package com.zalvevia.diy.activity;

import android.support.v7.widget.RecyclerView;

import com.zalvevia.diy.R;
import com.zalvevia.diy.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the app's launcher screen under Robolectric, against the stand-in server,
 * printing the rows that it shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        try {
            MainActivity activity = MainActivityTest.loadedMainActivity();
            RecyclerView rows = activity.findViewById(R.id.my_recycler_view);
            System.out.println("Main screen, " + rows.getAdapter().getItemCount() + " rows:");
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                RecyclerView images = MainActivityTest.row(activity, i).findViewById(R.id.recyclerViewImages);
                System.out.println("  " + MainActivityTest.title(activity, i) + ": "
                        + images.getAdapter().getItemCount() + " images");
            }
        } finally {
            StandIn.stop();
        }
    }
}

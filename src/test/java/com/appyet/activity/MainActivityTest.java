/*
 * Robolectric test that MainActivity, started with no extras, shows a HomeFragment titled "Home"
 * whose home_list has 8 entries, the fourth titled "Colour Flow".
 */
package com.appyet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.fragment.HomeFragment;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheHomeModuleList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
        RecyclerView list = activity.findViewById(R.id.home_list);
        assertEquals(8, list.getAdapter().getItemCount());
        // getChildAt(3) is the fourth laid-out row, which matches adapter position 3 only while
        // the list sits at its top.
        TextView title = list.getChildAt(3).findViewById(R.id.home_item_title);
        assertEquals("Colour Flow", title.getText().toString());
    }
}

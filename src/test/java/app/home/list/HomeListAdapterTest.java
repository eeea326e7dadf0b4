/*
 * Robolectric tests for the home screen's list adapter and for two other adapters that bind the
 * same row layout. Each test starts MainActivity with no module and idles the main looper so the
 * home fragment attaches. It then takes that fragment's adapter and RecyclerView. The tests check
 * that view types and bindings follow the home data, that a recycled row keeps nothing its
 * previous item set, and that the search row filters the list while its clear icon restores it.
 */
package app.home.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.fragment.ExploreFragment;
import com.appyet.fragment.HomeFragment;
import com.appyet.fragment.HomeListFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.appyet.view.ClearableEditText;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListAdapterTest {
    private MainActivity activity;
    private RecyclerView list;
    private HomeListAdapter adapter;

    @Before
    public void startHome() {
        // With no ModuleId extra, the activity shows the home fragment in its content area.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted work, so the RecyclerView has laid out and bound its first rows.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.home_list);
        adapter = ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)).adapter;
    }

    /**
     * Works the way RecyclerView does: a null holder gets a new holder of that position's view
     * type, and passing an old holder rebinds it like a recycled row.
     */
    private RecyclerView.ViewHolder bind(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        }
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rowsBindByTypeAndRecycledRowsKeepNothingOfTheirLastItem() {
        int[] types = new int[8];
        for (int i = 0; i < 8; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // Position 1 is the search row (type 3), positions 2 and 5 are group headers (type 2), and
        // positions 3, 4, 6 and 7 are items (type 1).
        assertEquals("[0, 3, 2, 1, 1, 2, 1, 1]", java.util.Arrays.toString(types));
        assertEquals("Puzzles", ((HomeListAdapter.GroupViewHolder) bind(null, 2)).title.getText().toString());

        // Item 3 has everything set: a subtitle, a badge and a thumbnail.
        HomeListAdapter.ItemViewHolder row = (HomeListAdapter.ItemViewHolder) bind(null, 3);
        assertEquals("Colour Flow", row.titleView.getText().toString());
        assertEquals(View.VISIBLE, row.subtitleView.getVisibility());
        assertEquals("Fill the board with one colour", row.subtitleView.getText().toString());
        // The subtitle uses the light theme's footer colour.
        assertEquals(activity.getColor(R.color.theme_light_footer), row.subtitleView.getCurrentTextColor());
        assertEquals("New", row.badge.getText().toString());
        assertEquals(View.VISIBLE, row.badge.getVisibility());
        assertNotNull(row.thumbView.getController());
        assertEquals(View.VISIBLE, row.thumbView.getVisibility());

        // Item 4's badge is a check mark.
        assertEquals("√", ((HomeListAdapter.ItemViewHolder) bind(null, 4)).badge.getText().toString());

        // the same row recycled for an unselected item with a badge, no subtitle and no images
        bind(row, 6);
        // The same holder rebound to item 6 shows nothing left over from item 3. The subtitle is
        // gone, the badge is replaced, and the thumbnail has no controller and is hidden.
        assertEquals("Snake Racer", row.titleView.getText().toString());
        assertEquals(View.GONE, row.subtitleView.getVisibility());
        assertEquals("3", row.badge.getText().toString());
        assertEquals(View.VISIBLE, row.badge.getVisibility());
        assertNull(row.thumbView.getController());
        assertEquals(View.GONE, row.thumbView.getVisibility());

        // Item 7 has no badge, so the badge left from item 6 gets hidden.
        bind(row, 7);
        assertEquals(View.GONE, row.badge.getVisibility());
    }

    @Test
    public void searchFiltersTheListAndClearingShowsAllAgain() {
        // Position 1 holds the search row, and its field is a ClearableEditText.
        ClearableEditText search = ((HomeListAdapter.SearchViewHolder) list.findViewHolderForAdapterPosition(1)).searchEdit;

        // Padded upper-case text still matches "Swipe Fill", so the query is trimmed and compared
        // without regard to case.
        search.setText("  SWIPE ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Three rows remain: the two top rows and the single match at position 2. The group
        // headers drop out.
        assertEquals(3, adapter.getItemCount());
        assertEquals("Swipe Fill", adapter.getItem(2).title);

        long now = SystemClock.uptimeMillis();
        // Two pixels in from the right edge falls inside the clear icon's hit strip, since the
        // icon sits on the right by default.
        float x = search.getWidth() - 2;
        // ClearableEditText consumes both events on the icon and clears the text on the up event.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", search.getText().toString());
        // Clearing brings back all eight rows.
        assertEquals(8, adapter.getItemCount());

        search.setText("racer");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action filters at once, so no idle is needed before the count is read.
        assertEquals(3, adapter.getItemCount());
        // An empty query shows every row again.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(8, adapter.getItemCount());
    }

    @Test
    public void theExploreAndPlainListCopiesClearARecycledRowsThumbnail() {
        ApplicationContext app = (ApplicationContext) activity.getApplication();
        ExploreFragment.ExploreItem pictured = new ExploreFragment.ExploreItem();
        // One item with an image and one without, in the order the helper binds them.
        pictured.imageUrls = List.of("http://localhost/a.png");
        assertARecycledRowDropsItsThumbnail(new SimpleListAdapter(app, null,
                new ArrayList<>(List.of(pictured, new ExploreFragment.ExploreItem())), R.layout.home_list_item));

        HomeListFragment.ListItem thumbed = new HomeListFragment.ListItem();
        thumbed.thumbUrls = List.of("http://localhost/a.png");
        assertARecycledRowDropsItsThumbnail(new HomeListAdapter2(app,
                new ArrayList<>(List.of(thumbed, new HomeListFragment.ListItem())), R.layout.home_list_item));
    }

    /** Binds one row to item 0, which has a thumbnail, then to item 1, which has none. */
    private void assertARecycledRowDropsItsThumbnail(RecyclerView.Adapter<RecyclerView.ViewHolder> copy) {
        // Creates one holder of type 1, the item row, and binds it twice so it acts as a recycled
        // row.
        RecyclerView.ViewHolder row = copy.onCreateViewHolder(list, 1);
        SimpleDraweeView thumb = row.itemView.findViewById(R.id.home_item_thumb);
        copy.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        copy.onBindViewHolder(row, 1);
        // The second bind drops the first item's image controller and hides the thumbnail.
        assertNull(thumb.getController());
        assertEquals(View.GONE, thumb.getVisibility());
    }
}

/*
 * Robolectric tests that show a DrawerViewULIB dialog in a FragmentActivity and check it only
 * through its views: the title, the listed items, the search filter, expanding and collapsing by
 * vertical drags, closing by a tap above it, and colours and drawables given before showing. Each
 * test builds its host with host() and drives touches with gesture(). After each step, idle() runs
 * the main looper so posted work is done before the asserts. shown() reads the bound item texts
 * back from the list's children.
 */
package com.example.shiftuilib.custom_view_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.iGeneralAdapterULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DrawerViewULIB as the README shows it, in a host FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class DrawerViewULIBTest {

    // The README's example item and adapter.
    public static class Stop implements iItemToBeFilteredULIB {
        /**
         * The name is the text the search filters on, so typing part of it keeps the stop.
         */
        final String name;
        public Stop(String name) { this.name = name; }
        @Override public String getTextToBeFiltered() { return name; }
    }

    /**
     * Being a RecyclerView.Adapter as well matters, because FilterListTextWatcherULIB calls
     * notifyDataSetChanged only on such adapters.
     */
    public static class StopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements iGeneralAdapterULIB<Stop> {
        private List<Stop> items = new ArrayList<>();
        /**
         * Keeps the given list as it is and tells the view nothing; refreshing the list is left to
         * the caller.
         */
        @Override public void setItems(List<Stop> items) { this.items = items; }
        @Override public List<Stop> getItems() { return items; }
        @Override public int getItemCount() { return items.size(); }
        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }
        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).name);
        }
    }

    /**
     * The theme is set before setup() runs the activity through create, start and resume, so it is
     * in place when views are inflated from this activity.
     */
    private static FragmentActivity host() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.selnenix.alt.R.style.AppTheme);
        return controller.setup().get();
    }

    /**
     * Advances the paused main looper by one second and runs every task due by then, delayed ones
     * included.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    /**
     * Only laid-out children are read. The three short items used here all fit, so the result is
     * every shown item in layout order.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    /** Down, moves and up at x = 5 (in the drawer's padding, on no child) through the given ys. */
    private static void gesture(View view, float... ys) {
        // Events share one down time and are 10 ms apart; the first is DOWN, the last UP and any
        // between MOVE. For example, ys 200, 100, 0, -100 give a DOWN at 200, MOVEs at 100 and 0,
        // and an UP at -100: an upward drag of 300 px over 30 ms. Two equal ys give a tap.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + 10L * i, action, 5f, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    @Test
    public void theReadmeExampleShowsFiltersExpandsCollapsesAndCloses() {
        FragmentActivity activity = host();

        DrawerViewULIB<Stop> drawer = new DrawerViewULIB<>();
        drawer.setTitleText("Where to?");
        drawer.setItems(Arrays.asList(new Stop("Central Station"), new Stop("Old Town"), new Stop("University")));
        drawer.setAdapterULIB(new StopAdapter());
        drawer.show(activity.getSupportFragmentManager(), "stops");
        idle();

        View root = drawer.getView();
        View lay = root.findViewById(R.id.lay_drawer_ulib);
        EditText search = root.findViewById(R.id.et_search_drawer_ulib);
        RecyclerView list = root.findViewById(R.id.rv_items_drawer_ulib);
        assertTrue(drawer.getDialog().isShowing());
        assertEquals("Where to?", ((TextView) root.findViewById(R.id.tv_title_drawer_ulib)).getText().toString());
        assertEquals(Arrays.asList("Central Station", "Old Town", "University"), shown(list));
        assertFalse(drawer.isExpanded());
        assertEquals(View.GONE, search.getVisibility());

        // An upward drag expands the drawer to the full height of the root and shows the search
        // field.
        gesture(lay, 200, 100, 0, -100);
        assertTrue(drawer.isExpanded());
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(root.getHeight(), lay.getHeight());

        // The leading space is trimmed and case is ignored, so " old" matches only "Old Town".
        search.setText(" old");
        idle();
        assertEquals(Arrays.asList("Old Town"), shown(list));

        // A downward drag of 500 px collapses the drawer back to half the root's height and hides
        // the search field.
        gesture(lay, 100, 300, 450, 600);
        assertFalse(drawer.isExpanded());
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(root.getHeight() / 2, lay.getHeight());

        // a tap above the collapsed drawer
        gesture(root, 100, 100);
        // The tap closes the drawer. Afterwards the search field is empty and the adapter holds
        // all three stops again, so a filter does not last past closing.
        assertNull(drawer.getDialog());
        assertFalse(drawer.isAdded());
        assertEquals("", search.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void coloursAndDrawablesGivenBeforeShowingAreAppliedWithNoItemsSet() {
        // No items are set in this test, so the styling must apply to an empty list.
        ColorDrawable background = new ColorDrawable(0xFFFFFFFF), expanded = new ColorDrawable(0xFFEEEEEE);
        ColorDrawable icon = new ColorDrawable(0xFF000000), field = new ColorDrawable(0xFFDDDDDD);
        DrawerViewULIB<Stop> drawer = new DrawerViewULIB<>();
        drawer.setClWindow(0xCC000000);
        drawer.setClTitle(0xFFD32F2F);
        drawer.setClSearchText(0xFF00796B);
        drawer.setClSearchHint(0xFF9E9E9E);
        drawer.setDrBackground(background);
        drawer.setDrBackgroundExpanded(expanded);
        drawer.setDrSearch(icon);
        drawer.setDrSearchBackground(field);
        drawer.setAdapterULIB(new StopAdapter());
        drawer.show(host().getSupportFragmentManager(), "colours");
        idle();

        View root = drawer.getView();
        View lay = root.findViewById(R.id.lay_drawer_ulib);
        EditText search = root.findViewById(R.id.et_search_drawer_ulib);
        // The window colour becomes the root view's background.
        assertEquals(0xCC000000, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(0xFFD32F2F, ((TextView) root.findViewById(R.id.tv_title_drawer_ulib)).getCurrentTextColor());
        assertEquals(0xFF00796B, search.getCurrentTextColor());
        assertEquals(0xFF9E9E9E, search.getCurrentHintTextColor());
        // The search icon is placed as the field's start compound drawable.
        assertSame(icon, search.getCompoundDrawablesRelative()[0]);
        assertSame(field, search.getBackground());
        assertSame(background, lay.getBackground());

        // Expanding swaps in the expanded background, and collapsing restores the normal one.
        gesture(lay, 200, 100, 0, -100);
        assertSame(expanded, lay.getBackground());
        gesture(lay, 100, 300, 450, 600);
        assertSame(background, lay.getBackground());
    }
}

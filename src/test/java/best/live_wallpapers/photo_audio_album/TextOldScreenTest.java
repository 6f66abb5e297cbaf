/*
 * Drives the older AddText styling screen through its tab pager. Each tab holds a fragment, and
 * the tests read the result off AddText's static mainText and change_text views. The helpers run
 * the main looper, select a tab and return the view of that tab's fragment, and force a layout so
 * ListView rows exist as children. One test walks all four tabs and then Next. One checks that the
 * font list keeps a single tick. One checks that re-binding the gradient rows while typing leaves
 * the number of text watchers unchanged.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.photo_audio_album.Fragements.Color_fragment;
import best.live_wallpapers.photo_audio_album.Fragements.FontFragment;
import best.live_wallpapers.photo_audio_album.Fragements.GradientFragment;
import best.live_wallpapers.photo_audio_album.Fragements.Shadow_fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The older text screen (root AddText), started directly: its four tabs style the text. */
@RunWith(RobolectricTestRunner.class)
public class TextOldScreenTest {

    /**
     * Advances the main looper by 200 ms of simulated time. This lets fragment transactions, pager
     * page changes and posted or delayed work finish before an assert reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Selects tab i and returns the page's fragment view once the pager shows it. */
    private static View page(AddText a, int i, Class<? extends Fragment> kind) {
        ((TabLayout) a.findViewById(R.id.tabLayout1)).getTabAt(i).select();
        // Selecting a tab moves the pager and attaches its fragment through posted work, so the
        // looper must run before the pager or fragments are checked.
        idle();
        // Fails early if the tab did not move the pager to the same index, so the fragment
        // returned below belongs to the page the tab shows.
        assertEquals(i, ((ViewPager) a.findViewById(R.id.pager1)).getCurrentItem());
        // Returns the view of the first attached fragment of the requested class. If none is
        // attached, the AssertionError names the missing class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + kind.getSimpleName() + " page");
    }

    private static View listRow(ListView list, int i) {
        // A ListView creates row children only during measure and layout. This forces a 1080 by
        // 4000 pass so the low positions the tests use are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // getChildAt takes a child index, not an adapter position, so the position is shifted by
        // the first visible one. After a fresh layout at the top that shift is 0, so position 3 is
        // child 3.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    @Test
    public void typeThenFontColourGradientAndShadowThroughTheTabsThenNext() {
        // setup() takes the activity through create, start, resume and visible. That is when the
        // static mainText and change_text the asserts use get their views.
        AddText a = Robolectric.buildActivity(AddText.class).setup().get();
        idle();
        ((EditText) a.findViewById(R.id.changetext)).setText("Tabs");
        // Text typed into the changetext field is expected to show in the static mainText preview
        // at once.
        assertEquals("Tabs", AddText.mainText.getText().toString());

        // The face is kept so the check after the row tap can compare by identity: any new
        // Typeface object counts as a change.
        Typeface before = AddText.mainText.getTypeface();
        View fonts = page(a, 0, FontFragment.class);
        listRow(fonts.findViewById(R.id.font_listview), 3).findViewById(R.id.text_font1).performClick();
        assertNotSame("the font row set its face", before, AddText.mainText.getTypeface());

        View colours = page(a, 1, Color_fragment.class);
        RecyclerView base = colours.findViewById(R.id.recyclerView1);
        // Taps the base colour at adapter position 2 in the first recycler. The asserts expect the
        // colour to be applied as one ForegroundColorSpan per character, 4 for "Tabs". They also
        // expect the second recycler to be filled with as many items as the color_Pink array
        // holds.
        base.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.background).performClick();
        idle();
        // The expected colour is read from the same color array resource at index 2, so a change
        // to the palette does not break the test.
        int pink = a.getResources().getIntArray(R.array.color)[2];
        Spanned text = (Spanned) AddText.mainText.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(4, spans.length);
        assertEquals(pink, spans[0].getForegroundColor());
        assertEquals(a.getResources().getIntArray(R.array.color_Pink).length,
                ((RecyclerView) colours.findViewById(R.id.recyclerView2)).getAdapter().getItemCount());

        View gradients = page(a, 2, GradientFragment.class);
        listRow(gradients.findViewById(R.id.gradient_listview), 2).findViewById(R.id.gradient_font1).performClick();
        assertNotNull("the gradient row set a shader", AddText.mainText.getPaint().getShader());

        View shadow = page(a, 3, Shadow_fragment.class);
        ((SeekBar) shadow.findViewById(R.id.radius)).setProgress(5);
        ((SeekBar) shadow.findViewById(R.id.x)).setProgress(13);
        ((SeekBar) shadow.findViewById(R.id.y)).setProgress(12);
        // Radius is expected to equal its seek bar progress. The offsets are expected at progress
        // minus 10: 13 gives dx 3 and 12 gives dy 2.
        assertEquals(5f, AddText.mainText.getShadowRadius(), 0f);
        assertEquals(3f, AddText.mainText.getShadowDx(), 0f);
        assertEquals(2f, AddText.mainText.getShadowDy(), 0f);

        a.findViewById(R.id.next).performClick();
        // Next may post delayed work before it finishes the activity, so two seconds of looper
        // time run before the finish and result are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // The result intent carries a boolean "text" extra saying whether text was entered, not
        // the text itself.
        assertTrue("it returns only whether there is text", r.getBooleanExtra("text", false));
    }

    @Test
    public void tickingASecondFontRowUnticksTheFirst() {
        AddText a = Robolectric.buildActivity(AddText.class).setup().get();
        idle();
        ListView list = page(a, 0, FontFragment.class).findViewById(R.id.font_listview);
        assertTrue(((CheckBox) listRow(list, 0).findViewById(R.id.checkbox1)).isChecked());
        listRow(list, 3).findViewById(R.id.checkbox1).performClick();
        assertTrue(((CheckBox) listRow(list, 3).findViewById(R.id.checkbox1)).isChecked());
        assertFalse("only one row stays ticked", ((CheckBox) listRow(list, 0).findViewById(R.id.checkbox1)).isChecked());
    }

    @Test
    public void typingWithTheGradientRowsShownAddsNoWatchers() {
        AddText a = Robolectric.buildActivity(AddText.class).setup().get();
        idle();
        ListView list = page(a, 2, GradientFragment.class).findViewById(R.id.gradient_listview);
        // Records the size of TextView's private mListeners list on change_text, read by
        // reflection, after each of three edits. Equal counts at the first and third round mean
        // that binding gradient rows does not add a watcher each time.
        int[] watchers = new int[3];
        for (int i = 0; i < 3; i++) {
            AddText.change_text.append("a");
            idle();
            // Re-lays the list after each edit so the adapter binds row 0 again before the count
            // is read.
            listRow(list, 0);
            watchers[i] = ((List<?>) ReflectionHelpers.getField(AddText.change_text, "mListeners")).size();
        }
        assertEquals(watchers[0], watchers[2]);
    }
}

/*
 * Opens text.AddText by itself under Robolectric, drives its tabs, lists, sliders and colour
 * dialog, and checks both the preview TextView maintext and the extras of the result that Done
 * returns. Each helper idles the main looper for 100 ms after it acts, so that posted work and
 * adapter updates run before the next check. done waits 2 s for the button's animation and asserts
 * a finishing activity with RESULT_OK. Tests that need a fresh editor open a second activity
 * instead of resetting the first.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.text.AddText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** text.AddText: each kind of styling the user picks comes back in the result extras. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

    static AddText open() {
        ActivityController<AddText> c = Robolectric.buildActivity(AddText.class).setup();
        idle();
        return c.get();
    }

    static void idle() {
        // idleFor moves the looper clock forward, so runnables delayed by up to 100 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.changetext)).setText(text);
        idle();
    }

    static void tab(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the view with the given id inside row i of the list. */
    static void tapRow(Activity a, int listId, int i, int viewId) {
        RecyclerView list = a.findViewById(listId);
        // The row is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the tap would then throw.
        list.scrollToPosition(i);
        idle();
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId).performClick();
        idle();
    }

    /** Taps Done and returns the result once its bounce animation has ended. */
    static Intent done(Activity a) {
        a.findViewById(R.id.crop_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void typedTextAndPlainColourComeBack() {
        AddText a = open();
        type(a, "Hello");
        assertEquals("the preview mirrors the text", "Hello", ((TextView) a.findViewById(R.id.maintext)).getText().toString());
        // The colour tab shows the colour scroll and hides the font list.
        tab(a, R.id.color_sek_lin_click);
        assertEquals(View.VISIBLE, a.findViewById(R.id.color_scroll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.font_recycler).getVisibility());
        // Base colour row 1 loads the red shades from R.array.color_red into the second list.
        tapRow(a, R.id.recyclerView1, 1, R.id.background);
        int[] reds = a.getResources().getIntArray(R.array.color_red);
        assertEquals("the base colour loads its shades", reds.length, ((RecyclerView) a.findViewById(R.id.recyclerView2)).getAdapter().getItemCount());
        tapRow(a, R.id.recyclerView2, 7, R.id.background);

        Intent r = done(a);
        assertEquals("Hello", r.getStringExtra("text"));
        assertEquals(reds[7], r.getIntExtra("color", 0));
        assertEquals(reds[7], ((TextView) a.findViewById(R.id.maintext)).getCurrentTextColor());
        // With no font picked, the typeface is moon.otf and the alpha stays 1; no random or
        // gradient arrays are sent.
        assertEquals("moon.otf", r.getStringExtra("typeface"));
        assertEquals(1f, r.getFloatExtra("text_alpha", 0f), 0f);
        assertNull(r.getIntArrayExtra("random_colors"));
        assertNull(r.getIntArrayExtra("gradient_colors"));
    }

    @Test
    public void emptyTextGivesNoResult() {
        AddText a = open();
        a.findViewById(R.id.crop_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Done with no text only shows a toast; the editor stays open.
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void randomColoursComeBackOnePerLetterAndGoWhenTheTextChanges() {
        AddText a = open();
        type(a, "Hey");
        tab(a, R.id.color_sek_lin_click);
        a.findViewById(R.id.random).performClick();
        idle();
        Spanned shown = (Spanned) ((TextView) a.findViewById(R.id.maintext)).getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // "Hey" has three letters, so the random colouring adds one ForegroundColorSpan per
        // letter.
        assertEquals(3, spans.length);

        Intent r = done(a);
        int[] ids = r.getIntArrayExtra("random_colors");
        assertEquals(3, ids.length);
        for (int i = 0; i < 3; i++) {
            // random_colors holds colour resource IDs rather than colour values, so each one is
            // resolved with ContextCompat.getColor before it is compared with its span.
            assertEquals("entry i is the colour resource of letter i", ContextCompat.getColor(a, ids[i]), spans[i].getForegroundColor());
        }

        // Typing after randomising shows plain text again: no stale, shorter colour list comes back.
        AddText b = open();
        type(b, "Hey");
        b.findViewById(R.id.random).performClick();
        type(b, "Hey you");
        assertNull(done(b).getIntArrayExtra("random_colors"));
    }

    @Test
    public void gradientComesBackUntilAShadowOffsetClearsIt() {
        AddText a = open();
        type(a, "Grad");
        tab(a, R.id.gradient_click);
        assertEquals(View.VISIBLE, a.findViewById(R.id.gradient_view).getVisibility());
        // Gradient row 1 puts a shader on the preview's paint, and the gradient's two colours come
        // back as gradient_colors.
        tapRow(a, R.id.gradient_listview, 1, R.id.gradient_font1);
        assertNotNull(((TextView) a.findViewById(R.id.maintext)).getPaint().getShader());
        assertArrayEquals(new int[]{Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")}, done(a).getIntArrayExtra("gradient_colors"));

        AddText b = open();
        type(b, "Grad");
        tab(b, R.id.gradient_click);
        b.findViewById(R.id.autochange).performClick();
        idle();
        tab(b, R.id.shadw_seek_lin_click);
        ((SeekBar) b.findViewById(R.id.x)).setProgress(15);
        assertNull("the offset slider removed the gradient from the screen", ((TextView) b.findViewById(R.id.maintext)).getPaint().getShader());
        assertNull(done(b).getIntArrayExtra("gradient_colors"));
    }

    @Test
    public void colourPickedAfterAGradientReplacesIt() {
        AddText a = open();
        type(a, "Grad");
        tab(a, R.id.gradient_click);
        tapRow(a, R.id.gradient_listview, 2, R.id.gradient_font1);
        tab(a, R.id.color_sek_lin_click);
        // Picking base colour row 1 after a gradient clears the shader; the result carries
        // R.array.color[1] and no gradient.
        tapRow(a, R.id.recyclerView1, 1, R.id.background);
        assertNull("the picked colour shows, not the gradient", ((TextView) a.findViewById(R.id.maintext)).getPaint().getShader());
        Intent r = done(a);
        assertNull(r.getIntArrayExtra("gradient_colors"));
        assertEquals(a.getResources().getIntArray(R.array.color)[1], r.getIntExtra("color", 0));
    }

    @Test
    public void shadowFromPickerSlidersAndColourBarComesBack() {
        AddText a = open();
        type(a, "Shade");
        tab(a, R.id.shadw_seek_lin_click);
        ((SeekBar) a.findViewById(R.id.radius)).setProgress(6);
        ((SeekBar) a.findViewById(R.id.x)).setProgress(14);
        ((SeekBar) a.findViewById(R.id.y)).setProgress(3);
        TextView main = a.findViewById(R.id.maintext);
        assertEquals(6f, main.getShadowRadius(), 0f);
        assertEquals(4f, main.getShadowDx(), 0f);
        assertEquals(-7f, main.getShadowDy(), 0f);

        // The colour picker dialog opens on the activity and its OK sets the shadow colour.
        a.findViewById(R.id.picker2).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Context owner = dialog.getContext();
        // The dialog's context is unwrapped through its ContextWrapper chain until an Activity is
        // reached.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame("a dialog needs the activity's window, not the application", a, owner);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK without picking anything sets the shadow to black.
        assertEquals(Color.BLACK, main.getShadowColor());

        // The colour bar: the start of the second segment is pure blue, 300 a green-blue.
        ((SeekBar) a.findViewById(R.id.sc)).setProgress(256);
        assertEquals(Color.BLUE, main.getShadowColor());
        ((SeekBar) a.findViewById(R.id.sc)).setProgress(300);
        int barColour = Color.rgb(0, 44, 211);
        assertEquals(barColour, main.getShadowColor());

        Intent r = done(a);
        assertEquals(barColour, r.getIntExtra("shadow_color", 0));
        assertEquals(6, r.getIntExtra("shadow_radius", 0));
        assertEquals(4, r.getIntExtra("shd_x", 0));
        assertEquals(-7, r.getIntExtra("shd_y", 0));
    }

    @Test
    public void fontAndAlphaComeBack() {
        AddText a = open();
        type(a, "Font");
        // Font row 2 sets a typeface on the preview, and the result reports it as
        // fonts/Windsong.ttf.
        tapRow(a, R.id.font_recycler, 2, R.id.text_font1);
        assertNotNull(((TextView) a.findViewById(R.id.maintext)).getTypeface());
        tab(a, R.id.color_sek_lin_click);
        ((SeekBar) a.findViewById(R.id.alpha)).setProgress(40);
        assertEquals(0.4f, a.findViewById(R.id.maintext).getAlpha(), 0.001f);

        Intent r = done(a);
        assertEquals("fonts/Windsong.ttf", r.getStringExtra("typeface"));
        assertEquals(0.4f, r.getFloatExtra("text_alpha", 1f), 0.001f);
    }
}

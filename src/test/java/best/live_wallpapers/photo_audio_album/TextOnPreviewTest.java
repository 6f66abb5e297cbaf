/*
 * Checks that text typed and styled in the text.AddText editor ends up on a TextSticker in
 * PreviewActivity's sticker view. preview() writes a blank PNG and starts PreviewActivity with
 * that path in the "values" list. It also gives the shadow media player a fixed duration.
 * addText() taps Add text and builds the editor from the intent the preview started. It types and
 * styles through a Styling callback using TextEditorTest's helpers, then hands the editor's result
 * back to the preview as RESULT_OK. The newest sticker is then inspected, including its private
 * textPaint, read by reflection. Legacy graphics mode is used throughout.
 */
package best.live_wallpapers.photo_audio_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.widget.SeekBar;

import best.live_wallpapers.photo_audio_album.text.AddText;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** PreviewActivity's "Add text" opens text.AddText, and what it returns lands on a TextSticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TextOnPreviewTest {

    /**
     * Each test passes its own tab taps and seek bar changes here. They run after typing and
     * before Done.
     */
    private interface Styling {
        void apply(AddText a);
    }

    private static PreviewActivity preview() throws Exception {
        // The slideshow's bundled track plays through the media player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64 by 48 PNG in the app's files directory is the single photo the preview is
            // opened with.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> values = new ArrayList<>();
        values.add(photo.getPath());
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putStringArrayListExtra("values", values)).setup().get();
        // Runs the looper so setup work the preview posts finishes before Add text is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return p;
    }

    /** Adds one text through the editor and returns the sticker it became. */
    private static TextSticker addText(PreviewActivity p, String text, Styling styling) {
        p.findViewById(R.id.addtext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult started = shadowOf(p).getNextStartedActivityForResult();
        // The preview must have started the editor for a result, and the class check pins it to
        // text.AddText rather than the root-package AddText.
        assertEquals(AddText.class.getName(), started.intent.getComponent().getClassName());
        // The editor is built from the exact intent the preview sent, so any extras the preview
        // put there reach it.
        AddText a = Robolectric.buildActivity(AddText.class, started.intent).setup().get();
        TextEditorTest.idle();
        TextEditorTest.type(a, text);
        styling.apply(a);
        Intent result = TextEditorTest.done(a);
        // Feeds the intent returned by TextEditorTest.done back to the preview as RESULT_OK, as
        // the system would on the editor finishing.
        shadowOf(p).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<Sticker> stickers = ((StickerView) p.findViewById(R.id.sticker_view)).getStickers();
        // Takes the last sticker in the list as the one just added; the second test relies on this
        // when three texts are added in turn.
        return (TextSticker) stickers.get(stickers.size() - 1);
    }

    private static TextPaint paint(TextSticker s) throws Exception {
        // TextSticker does not expose its paint, so the private textPaint field is read
        // reflectively to check colour, shadow, shader and typeface.
        Field f = TextSticker.class.getDeclaredField("textPaint");
        f.setAccessible(true);
        return (TextPaint) f.get(s);
    }

    @Test
    public void colourRandomColoursShadowFontAndAlphaLandOnTheSticker() throws Exception {
        PreviewActivity p = preview();
        // Picks base colour 6, sets alpha to 50 and the shadow to radius 4 with offsets 12 and 13,
        // then taps font row 5.
        TextSticker plain = addText(p, "Plain", a -> {
            TextEditorTest.tab(a, R.id.color_sek_lin_click);
            TextEditorTest.tapRow(a, R.id.recyclerView1, 6, R.id.background);
            ((SeekBar) a.findViewById(R.id.alpha)).setProgress(50);
            TextEditorTest.tab(a, R.id.shadw_seek_lin_click);
            ((SeekBar) a.findViewById(R.id.radius)).setProgress(4);
            ((SeekBar) a.findViewById(R.id.x)).setProgress(12);
            ((SeekBar) a.findViewById(R.id.y)).setProgress(13);
            TextEditorTest.tab(a, R.id.font_click);
            TextEditorTest.tapRow(a, R.id.font_recycler, 5, R.id.text_font1);
        });
        assertEquals("Plain", plain.getText().toString());
        TextPaint paint = paint(plain);
        // The expected paint colour is read from the color array at index 6, the same position
        // that was tapped.
        int blue = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.color)[6];
        assertEquals(blue, paint.getColor());
        ShadowPaint shadow = shadowOf(paint);
        assertEquals(4f, shadow.getShadowRadius(), 0f);
        assertEquals(2f, shadow.getShadowDx(), 0f);
        // Offsets are expected at progress minus 10: 12 gives dx 2 and 13 gives dy 3.
        assertEquals(3f, shadow.getShadowDy(), 0f);
        assertNotNull(paint.getTypeface());
        // Alpha progress 50 is expected to land as 0.5 on the whole sticker view, not on the
        // paint.
        assertEquals(0.5f, p.findViewById(R.id.sticker_view).getAlpha(), 0.01f);

        // Random colours, then a longer text: the sticker gets the longer text, plain.
        TextSticker random = addText(p, "Rainbow", a -> {
            TextEditorTest.tab(a, R.id.color_sek_lin_click);
            a.findViewById(R.id.random).performClick();
        });
        // Random colours are expected to give one ForegroundColorSpan per character, 7 for
        // "Rainbow", and the sticker keeps the spanned text.
        Spanned spanned = (Spanned) random.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(7, spans.length);
        // "Rain" gets random colours and is then retyped as "Rainbows". The sticker is expected to
        // carry the new text as a plain, unspanned CharSequence.
        TextSticker longer = addText(p, "Rain", a -> {
            TextEditorTest.tab(a, R.id.color_sek_lin_click);
            a.findViewById(R.id.random).performClick();
            TextEditorTest.type(a, "Rainbows");
        });
        assertEquals("Rainbows", longer.getText().toString());
        assertTrue(!(longer.getText() instanceof Spanned));
        // Three texts were added through the editor and each becomes its own sticker.
        assertEquals(3, ((StickerView) p.findViewById(R.id.sticker_view)).getStickerCount());
    }

    @Test
    public void gradientLandsOnTheStickerAndNoShadowWithIt() throws Exception {
        PreviewActivity p = preview();
        TextSticker s = addText(p, "Grad", a -> {
            TextEditorTest.tab(a, R.id.gradient_click);
            TextEditorTest.tapRow(a, R.id.gradient_listview, 2, R.id.gradient_font1);
        });
        TextPaint paint = paint(s);
        assertTrue(paint.getShader() instanceof LinearGradient);
        // With a gradient applied the sticker's paint carries a LinearGradient shader and a shadow
        // radius of 0.
        assertEquals(0f, shadowOf(paint).getShadowRadius(), 0f);
    }
}

// Stand-in for com.xiaopo.flying.sticker.TextSticker (no registry serves it). Written from the
// callers: text (plain or with colour spans), colour, shadow, gradient shader and typeface are set,
// then resizeText() lays the text out and fixes the sticker's size.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        resizeText();
    }

    public TextSticker setText(CharSequence text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    public TextSticker setLinearShader(Shader shader) {
        textPaint.setShader(shader);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    /** Lays the text out at its natural width; the sticker takes the size of that layout. */
    public TextSticker resizeText() {
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)));
        staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).setIncludePad(true).build();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return staticLayout.getWidth();
    }

    @Override
    public int getHeight() {
        return staticLayout.getHeight();
    }
}

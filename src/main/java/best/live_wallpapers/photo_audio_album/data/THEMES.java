/*
 * Each constant pairs a thumbnail drawable with a fixed list of transition effects. The effects
 * come from its varargs.
 */
package best.live_wallpapers.photo_audio_album.data;

import best.live_wallpapers.photo_audio_album.R;

import java.util.Arrays;
import java.util.List;

/**
 * The 2D themes: each a thumbnail and the ThemesMasking effects its transitions take in turn.
 */
public enum THEMES {
    /**
     * Shine mixes three kinds of effect, while Squares has a single effect.
     */
    Shine(R.drawable.theme_shine, ThemesMasking.EFFECT.CIRCLE_IN, ThemesMasking.EFFECT.WIPE_LEFT, ThemesMasking.EFFECT.SQUARES),
    Wipe(R.drawable.theme_wipe, ThemesMasking.EFFECT.WIPE_LEFT, ThemesMasking.EFFECT.WIPE_DOWN, ThemesMasking.EFFECT.WIPE_RIGHT, ThemesMasking.EFFECT.WIPE_UP),
    Circle(R.drawable.theme_circle, ThemesMasking.EFFECT.CIRCLE_IN, ThemesMasking.EFFECT.CIRCLE_OUT),
    Blinds(R.drawable.theme_blinds, ThemesMasking.EFFECT.BLINDS_HORIZONTAL, ThemesMasking.EFFECT.BLINDS_VERTICAL),
    Squares(R.drawable.theme_squares, ThemesMasking.EFFECT.SQUARES);

    private final int themeDrawable;
    private final List<ThemesMasking.EFFECT> theme;

    THEMES(int themeDrawable, ThemesMasking.EFFECT... effects) {
        this.themeDrawable = themeDrawable;
        // Arrays.asList gives a fixed-size list backed by the array, and getTheme returns that
        // same object, so a set() on it changes the theme for every later user; add and remove
        // throw.
        this.theme = Arrays.asList(effects);
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public List<ThemesMasking.EFFECT> getTheme() {
        return theme;
    }
}

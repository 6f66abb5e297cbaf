/*
 * Pairs each theme's thumbnail with the effects used for its transitions. Arrays.asList gives a
 * fixed-size list backed by the constructor's array, so adding or removing through getTheme
 * throws.
 */
package best.live_wallpapers.photo_audio_album.imagestovideo.util;

import best.live_wallpapers.photo_audio_album.R;

import java.util.Arrays;
import java.util.List;

/**
 * The 3D themes: each a thumbnail and the FinalMaskBitmap3D effects its transitions take in turn.
 */
public enum THEME_EFFECTS {
    /**
     * Cube is the one theme with two effects, CUBE_LEFT first; every other theme has a single
     * effect.
     */
    Cube(R.drawable.theme_cube, FinalMaskBitmap3D.EFFECT.CUBE_LEFT, FinalMaskBitmap3D.EFFECT.CUBE_UP),
    Flip(R.drawable.theme_flip, FinalMaskBitmap3D.EFFECT.FLIP_HORIZONTAL),
    Door(R.drawable.theme_door, FinalMaskBitmap3D.EFFECT.DOOR_OPEN),
    Strips(R.drawable.theme_strips, FinalMaskBitmap3D.EFFECT.STRIPS);

    private final int themeDrawable;
    private final List<FinalMaskBitmap3D.EFFECT> theme;

    THEME_EFFECTS(int themeDrawable, FinalMaskBitmap3D.EFFECT... effects) {
        this.themeDrawable = themeDrawable;
        this.theme = Arrays.asList(effects);
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public List<FinalMaskBitmap3D.EFFECT> getTheme() {
        return theme;
    }
}

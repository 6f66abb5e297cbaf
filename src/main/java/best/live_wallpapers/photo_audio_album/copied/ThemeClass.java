package best.live_wallpapers.photo_audio_album.copied;

/**
 * One entry of PreviewActivity's themes panel: its thumbnail drawable and the name that
 * PreviewActivity's slideshow switches on.
 */
public class ThemeClass {
    private final int themeDrawable;
    private final String themeName;

    public ThemeClass(int themeDrawable, String themeName) {
        this.themeDrawable = themeDrawable;
        this.themeName = themeName;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public String getThemeName() {
        return themeName;
    }
}

/*
 * Holds the FrameType enum, which MyAdapter uses to pick the callback a tap reports.
 */
package best.live_wallpapers.photo_audio_album.myrecyclerview;

public class Temp_values {

    public enum FrameType {BACKGROUNDS,OVERLAYS,FRAMES,GRID_ITEMS,TEXTS }

    }

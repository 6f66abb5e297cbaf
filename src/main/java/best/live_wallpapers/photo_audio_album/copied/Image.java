package best.live_wallpapers.photo_audio_album.copied;

/**
 * One photo of the grid: its file path, with the id, name and selection flag the grid keeps.
 */
public class Image {
    public int id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image() {
    }

    public Image(int id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

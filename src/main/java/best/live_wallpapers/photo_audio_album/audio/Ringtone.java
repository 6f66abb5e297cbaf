package best.live_wallpapers.photo_audio_album.audio;

/**
 * One bundled track: a file under assets/ringtone/.
 */
public class Ringtone {
    private final String audioFilename;

    public Ringtone(String audioFilename) {
        this.audioFilename = audioFilename;
    }

    /**
     * The file name under assets/ringtone/, e.g. "Music1.m4a".
     */
    public String getAudioFilename() {
        return audioFilename;
    }
}

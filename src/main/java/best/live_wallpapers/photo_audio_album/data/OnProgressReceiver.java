package best.live_wallpapers.photo_audio_album.data;

/**
 * Told of Create_Images_Service's progress (percent of the frames rendered), on the main thread.
 */
public interface OnProgressReceiver {
    void onImageProgress(int progress);

    void onImageProgressUpdate(int progress);

    void onProgressFinish(String path);

    void onVideoProgressUpdate(int progress);
}

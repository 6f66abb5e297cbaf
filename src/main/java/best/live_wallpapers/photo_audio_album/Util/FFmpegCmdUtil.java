package best.live_wallpapers.photo_audio_album.Util;

import android.os.Build;

public class FFmpegCmdUtil {
    /**
     * The command is split on "@#", so paths containing spaces stay single arguments. The size is
     * rounded down to even numbers, which libx264 needs for yuv420p. Below API 24, a simpler
     * argument set with -strict experimental is used.
     */
    public static String[] addAudioToPhoto(String imagePath, String audioPath, String outputPath) {
        String command = "-y@#-i@#" + audioPath + "@#-f@#image2@#-loop@#1@#-r@#20@#-i@#" + imagePath + "@#-vf@#scale=trunc(iw/2)*2:trunc(ih/2)*2@#-b:v@#2500k@#-c:v@#libx264@#-c:a@#aac@#-crf@#18@#-movflags@#+faststart@#-shortest@#-preset@#ultrafast@#-pix_fmt@#yuv420p@#" + outputPath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            command = "-loop@#1@#-i@#" + imagePath + "@#-i@#" + audioPath + "@#-vf@#scale=trunc(iw/2)*2:trunc(ih/2)*2@#-c:v@#libx264@#-c:a@#aac@#-strict@#experimental@#-b:a@#96k@#-crf@#18@#-preset@#ultrafast@#-shortest@#" + outputPath;
        }
        return command.split("@#");
    }

    public static String[] cmdAddAudiotoVideo(String videoPath, String audioPath, String outputPath) {
        // Joined and split on "@#" rather than spaces, so paths containing spaces stay single
        // arguments. The video comes from the first input and the sound from the second only.
        return ("-i@#" + videoPath + "@#-i@#" + audioPath + "@#-map@#0:v:0@#-map@#1:a:0@#-vcodec@#mpeg4@#-q:v@#3@#-c:v@#copy@#-c:a@#aac@#-strict@#experimental@#-shortest@#" + outputPath).split("@#");
    }
}

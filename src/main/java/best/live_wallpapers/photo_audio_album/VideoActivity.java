/*
 * Plays full screen the video whose path comes in the "videopath" intent extra, starting at once
 * and closing the activity when playback ends.
 */
package best.live_wallpapers.photo_audio_album;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoActivity extends AppCompatActivity {
    String videoPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView vv=findViewById(R.id.fullvideo);
        videoPath=getIntent().getStringExtra("videopath");
        vv.setVideoPath(videoPath);
        vv.start();
        vv.setOnCompletionListener((v)->{
            finish();
        });
    }
}

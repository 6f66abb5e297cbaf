package best.live_wallpapers.photo_audio_album.singleImage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.photo_audio_album.DefaultMusicActivity;
import best.live_wallpapers.photo_audio_album.MusicFolders_Acti;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.ShareActivity;
import best.live_wallpapers.photo_audio_album.Util.FFmpegCmdUtil;
import best.live_wallpapers.photo_audio_album.Util.FileUtil;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

/**
 * The single-photo screen: shows the edited photo ("uripath"), lets the user pick music (bundled
 * or from the phone) and makes an MP4 of the photo with that music in
 * Movies/PhotoAudioAlbum/photo_video, which then opens on the share screen.
 */
public class AddAudio extends AppCompatActivity {
    private String imagePath;
    private String audioPath;
    private TextView musicName;

    /**
     * A bundled or downloaded track from DefaultMusicActivity, under "audiopath".
     */
    ActivityResultLauncher<Intent> defaultMusicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            setAudio(result.getData().getStringExtra("audiopath"));
        }
    });

    /**
     * A song from the phone's Music folders, from MusicFolders_Acti under "pathh".
     */
    ActivityResultLauncher<Intent> musicFolderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            setAudio(result.getData().getStringExtra("pathh"));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio);
        imagePath = getIntent().getStringExtra("uripath");
        ImageView photo = findViewById(R.id.add_audio_photo);
        photo.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        musicName = findViewById(R.id.add_audio_music_name);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.add_audio_default_music).setOnClickListener(v ->
                defaultMusicLauncher.launch(new Intent(getApplicationContext(), DefaultMusicActivity.class)));
        findViewById(R.id.add_audio_my_music).setOnClickListener(v ->
                musicFolderLauncher.launch(new Intent(getApplicationContext(), MusicFolders_Acti.class)));
        findViewById(R.id.done).setOnClickListener(v -> makeVideo());
    }

    private void setAudio(String path) {
        if (path != null) {
            audioPath = path;
            musicName.setText(new File(path).getName());
        }
    }

    /**
     * Runs FFmpeg on the photo and the music. On success the share screen opens on the new video
     * and this screen closes; on failure the user stays here.
     */
    private void makeVideo() {
        if (audioPath == null) {
            Toast.makeText(this, R.string.add_audio_choose_music, Toast.LENGTH_SHORT).show();
            return;
        }
        final String outputPath = FileUtil.getPhotoVideo() + "/PhotoVideo_" + System.currentTimeMillis() + ".mp4";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.add_audio_making));
        progressDialog.setCancelable(false);
        progressDialog.show();
        FFmpeg.executeAsync(FFmpegCmdUtil.addAudioToPhoto(imagePath, audioPath, outputPath), (executionId, returnCode) -> {
            progressDialog.dismiss();
            if (returnCode == 0) {
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("share_path", outputPath);
                startActivity(intent);
                finish();
            } else {
                new File(outputPath).delete();
                Toast.makeText(getApplicationContext(), R.string.add_audio_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package best.live_wallpapers.photo_audio_album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeZzRenderTmp {
    void shot(Activity a, String name) throws Exception {
        HomeScreenTest.idle(2000);
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/home_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void render() throws Exception {
        HomeScreenTest.deviceLikeStorage();
        File v = HomeScreenTest.file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PhotoAudioAlbum/my_video/a.mp4");
        shot(Robolectric.buildActivity(MainActivity.class).setup().get(), "main");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.navigationnn).performClick();
        View d = m.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) { HomeScreenTest.idle(50); d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888))); }
        shot(m, "drawer");
        shot(Robolectric.buildActivity(AppGallery1.class).setup().get(), "gallery");
        shot(Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("share_path", v.getAbsolutePath()).putExtra("delete", true)).setup().get(), "share");
        shot(Robolectric.buildActivity(best.live_wallpapers.photo_audio_album.appgallery.Creations.class).setup().get(), "creations");
        shot(Robolectric.buildActivity(Default_music_list_activity.class).setup().get(), "music");
    }
}

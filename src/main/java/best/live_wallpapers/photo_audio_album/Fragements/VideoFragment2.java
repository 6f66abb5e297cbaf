/*
 * Shows the files in the app's photo_video folder, under the public Movies directory, as a
 * two-column grid with the newest first, and opens a share screen for a tapped item. onViewCreated
 * binds the views and calls getData, which scans the folder on an io thread and passes the result
 * to the main thread. There the result refills the shared paths list, and a new adapter is built
 * over that list. A tap shows an interstitial and then launches ShareActivity with the file's
 * path. If that screen returns a true "deleted" extra, the folder is scanned again.
 */
package best.live_wallpapers.photo_audio_album.Fragements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.MyApplication;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.ShareActivity;
import best.live_wallpapers.photo_audio_album.appgallery.OfflineAdapter;
import best.live_wallpapers.photo_audio_album.unified.GalaxyAdsUtils;
import best.live_wallpapers.photo_audio_album.unified.RecyclerItemClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoFragment2 extends Fragment {

    private RecyclerView recyclerView;
    private OfflineAdapter offlineAdapter;
    /**
     * The adapter reads this list. It is cleared and refilled in place, never replaced, so an
     * adapter built over it sees each new scan.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Holds the tapped position until the interstitial callback runs and reads it.
     */
    private int pos;
    /**
     * Holds the subscription of the latest scan so that onDestroy can dispose it.
     */
    private Disposable loading;
    /**
     * Taken from the application when the fragment is constructed. It is set to null in onDestroy.
     */
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getGalaxyAdsUtils();
    private ProgressBar progress;
    private TextView loading_text;
    private ImageView no_images;

    /**
     * Set in onViewCreated and cleared in onDestroy. It supplies the context for the click
     * listener, the FileProvider and the adapter.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * A fragment must register for activity results before it is created, and a field initializer
     * meets that rule.
     */
    ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    // A result with no data, or without a true "deleted" extra, leaves the grid as
                    // it is.
                    if (data != null) {
                        boolean isUpdated = data.getBooleanExtra("deleted", false);
                        if (isUpdated) {
                            // Rescans the folder from disk. A non-empty result rebuilds the
                            // adapter over the same paths list; an empty one empties the old one.
                            getData();
                        }
                    }
                }
            });

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle2);
        progress = view.findViewById(R.id.progress);
        loading_text = view.findViewById(R.id.loading_text);
        no_images = view.findViewById(R.id.no_images);

        contextWeakReference = new WeakReference<>(getActivity());
        getData();
        // The listener reports the adapter position of the tapped item. That position indexes
        // paths directly, because the adapter shows paths in list order.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(contextWeakReference.get(), (itemView, position) -> {
            pos = position;
            // The share intent is only built and launched when displayInterstitial invokes this
            // callback.
            galaxyAdsUtils.displayInterstitial(() -> {
                Intent i = new Intent(contextWeakReference.get(), ShareActivity.class);
                Uri uri;
                File newFile = new File(paths.get(pos));
                // Above API 22 a content URI is made through FileProvider. The authority string
                // must match the provider declared in the manifest, or getUriForFile throws. Older
                // versions use a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    uri = FileProvider.getUriForFile(contextWeakReference.get(),
                            "best.live_wallpapers.photo_audio_album.fileprovider", newFile);
                } else {
                    uri = Uri.fromFile(newFile);
                }
                // Every package whose activity resolves i is granted read and write access to uri.
                List<ResolveInfo> resInfoList = contextWeakReference.get().getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    contextWeakReference.get().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The path goes in as a string extra. Launching through shareLauncher sends the
                // result back to the callback above.
                i.putExtra("delete", true);
                i.putExtra("share_path", paths.get(pos));
                shareLauncher.launch(i);
            });
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Each call starts a new scan and a new subscription, and loading is overwritten with it.
     */
    private void getData() {

        // Runs on the io thread: it scans into a fresh list, emits it once, then completes. paths,
        // which the adapter reads, is refilled from it on the main thread in onNext.
        Observable<ArrayList<String>> fromSd = Observable.create(emitter -> {
            getFromSdcard(emitter);
        });
        // onSubscribe runs on the calling thread, here the main thread, so the spinner appears
        // before the io work starts.
        fromSd.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                loading = d;
                progress.setVisibility(View.VISIBLE);
                loading_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(@NonNull ArrayList<String> found) {
                paths.clear();
                paths.addAll(found);
                System.out.println("size vvv  " + paths.size());
                // With zero files, only the empty-state image is left showing, and an adapter from
                // an earlier load is told the list is empty. The spinner is also hidden again in
                // onComplete.
                if (paths.size() == 0) {
                    no_images.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                    loading_text.setVisibility(View.INVISIBLE);
                    if (offlineAdapter != null) {
                        offlineAdapter.notifyDataSetChanged();
                    }
                } else {
                    no_images.setVisibility(View.INVISIBLE);
                    // Sorting happens before the adapter is built, so the first bind already shows
                    // the newest-first order.
                    sort(paths);
                    offRecyclerView();
                }


            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the spinner is hidden, and paths and the grid are left as they were.
                Toast.makeText(getContext(), "Video Loading Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.INVISIBLE);
                loading_text.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                progress.setVisibility(View.INVISIBLE);
                loading_text.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Collects the absolute path of every entry in the folder, whether file or subdirectory, with
     * no filter on the extension.
     */
    private void getFromSdcard(ObservableEmitter<ArrayList<String>> emitter) {
        // mkdirs creates the folder on first run, so the scan finds an empty directory instead of
        // a missing one. If listFiles returns null, the list is empty.
        ArrayList<String> found = new ArrayList<>();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + "/PhotoAudioAlbum/photo_video/";
        File file = new File(path);

        boolean created = file.mkdirs();
        System.out.println(created);
        // If the path is not a directory, for example because mkdirs failed, an empty list is
        // emitted. The UI then shows the empty-state image.
        if (file.isDirectory()) {
            File[] listing = file.listFiles();
            if (listing != null) {
                for (File f : listing) {
                    found.add(f.getAbsolutePath());
                }
            }
        }
        emitter.onNext(found);
        emitter.onComplete();
    }

    /**
     * Runs on each non-empty load and replaces any earlier adapter and layout manager with new
     * ones over the same paths list.
     */
    private void offRecyclerView() {
        offlineAdapter = new OfflineAdapter(contextWeakReference.get(), paths);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(contextWeakReference.get(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(offlineAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A folder scan still running is stopped, so it does not report to a destroyed fragment.
        if (loading != null) {
            loading.dispose();
        }
        // Clearing the reference and the ad listener drops what this fragment still points to
        // after destruction.
        contextWeakReference = null;
        if (galaxyAdsUtils != null) {
            galaxyAdsUtils.destroyInterListener();
            galaxyAdsUtils = null;
        }
    }

    /**
     * Sorts by each file's lastModified time, ascending, then refills images in reverse so the
     * newest comes first. For example, times a=100, b=300, c=200 sort to a, c, b and are written
     * back as b, c, a. A file that no longer exists reports 0 and so ends up last.
     */
    private void sort(ArrayList<String> images) {
        List<File> fileList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            fileList.add(new File(images.get(i)));
            System.out.println("eee...   00 " + images.get(i));
        }
        Collections.sort(fileList, (o1, o2) -> {
                    // The comparator returns the sign of the long difference instead of casting it
                    // to int, which could overflow and flip the order.
                    long diff = o1.lastModified() - o2.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
        );
        images.clear();
        for (int i = fileList.size() - 1; i >= 0; i--) {
            images.add(fileList.get(i).getPath());
        }
    }
}

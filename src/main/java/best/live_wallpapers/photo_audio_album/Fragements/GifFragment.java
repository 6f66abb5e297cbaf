/*
 * Shows every file in the app's Pictures/PhotoAudioAlbum/photo_gif folder as a two-column grid and
 * opens ShareActivity for the tapped one. onViewCreated binds the views and calls getData. getData
 * lists the folder on an io thread, then on the main thread copies the result into the shared
 * paths list, sorts it newest first and installs a fresh adapter, or shows a placeholder when
 * nothing was found. A tap saves the position, shows an interstitial and, from its callback,
 * builds the intent for the file at that position and launches it through shareLauncher. When that
 * activity reports a deletion, getData runs again, and onDestroy disposes a running scan and
 * releases the ad helper.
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

public class GifFragment extends Fragment {

    /**
     * Holds the host activity taken in onViewCreated; every use goes through get(), and onDestroy
     * sets the field itself to null.
     */
    private WeakReference<Context> contextWeakReference;
    private RecyclerView recyclerView;
    private OfflineAdapter offlineAdapter;
    /**
     * The one list the grid shows: getData refills it in place on the main thread, sort reorders
     * it in place, and taps index into it by position, so being final the same list object lives
     * as long as the fragment.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    private ProgressBar progress;
    private TextView loading_text;
    private ImageView no_images;

    /**
     * Tapped position, saved before the interstitial so the callback that runs after it reads the
     * same index into paths.
     */
    private int pos;
    /**
     * Handle of the latest folder scan, set in onSubscribe; only the most recent one is kept for
     * onDestroy to dispose.
     */
    private Disposable loading;
    /**
     * Fetched from the application singleton when the fragment object is constructed, not in a
     * lifecycle method.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();


    private void getData() {
        // The body runs on an io thread because of subscribeOn below, so the folder is listed into
        // a fresh list off the main thread. paths, which the adapter reads, is refilled only in
        // onNext, after observeOn has switched back, so it and the views change on the main thread.
        Observable<ArrayList<String>> folderScan = Observable.create(emitter -> {
            getFromSdcard(emitter);
        });

        folderScan.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // onSubscribe runs synchronously inside subscribe on the caller's thread,
                        // so the spinner shows at once; this is why onViewCreated must bind
                        // progress and loading_text before it calls getData.
                        loading = d;
                        progress.setVisibility(View.VISIBLE);
                        loading_text.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<String> found) {
                        // Cleared and refilled rather than replaced, so the same list object is
                        // kept across reloads.
                        paths.clear();
                        paths.addAll(found);

                        // On an empty result no adapter is built here; the spinner is hidden, the
                        // placeholder is shown and an adapter from an earlier load is told the
                        // list is empty.
                        if (paths.size() <= 0) {
                            progress.setVisibility(View.INVISIBLE);
                            loading_text.setVisibility(View.INVISIBLE);
                            no_images.setVisibility(View.VISIBLE);
                            if (offlineAdapter != null) {
                                offlineAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Sorting happens before the adapter is built so the first draw is
                            // already newest first; the spinner stays visible on this path and is
                            // hidden in onComplete, which arrives straight after this single
                            // emission.
                            sort(paths);
                            offRecyclerView();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        progress.setVisibility(View.INVISIBLE);
                        loading_text.setVisibility(View.INVISIBLE);
                    }
                });
    }

    private void getFromSdcard(ObservableEmitter<ArrayList<String>> emitter) {
        ArrayList<String> found = new ArrayList<>();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "/PhotoAudioAlbum/photo_gif/");
        // mkdirs creates the folder and any missing parents and returns false when it already
        // exists, so the isDirectory check below, not this return value, decides whether the
        // folder is listed.
        setHasOptionsMenu(file.mkdirs());
        if (file.isDirectory()) {
            // listFiles returns null when the path can't be read as a directory; entries are taken
            // as they come, subfolders and any file type included, in no set order.
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (File f : listFile) {
                    found.add(f.getAbsolutePath());
                }
            }
        }
        // Exactly one list is emitted, then completion. A missing or unlistable folder emits an
        // empty list, so the empty placeholder still shows.
        emitter.onNext(found);
        emitter.onComplete();

    }

    private void offRecyclerView() {
        // Each non-empty load builds a new adapter over paths and a new grid manager with two
        // columns instead of notifying the old adapter.
        offlineAdapter = new OfflineAdapter(contextWeakReference.get(), paths);
        GridLayoutManager manager = new GridLayoutManager(contextWeakReference.get(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(offlineAdapter);
    }

    // Orders the paths by last-modified time, newest first.
    private void sort(ArrayList<String> list) {
        List<File> files = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            files.add(new File(list.get(i)));
            System.out.println("eee...   00 " + list.get(i));
        }
        // The comparator returns only the sign of the time difference, giving ascending order,
        // oldest first; File.lastModified gives 0 for a file that no longer exists, so such an
        // entry counts as oldest.
        Collections.sort(files, (o1, o2) -> {
            long diff = o1.lastModified() - o2.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        });

        list.clear();
        // Copying back from the end reverses that order. Example: times 100, 300, 200 sort to 100,
        // 200, 300, and the list becomes the paths for 300, 200, 100. Collections.sort is stable,
        // so files with equal times end up in reverse listing order.
        for (int i = files.size() - 1; i >= 0; i--) {
            list.add(files.get(i).getPath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a folder scan still running, then drops the activity reference and the ad
        // listener with the fragment; adsUtils is null from here on.
        if (loading != null) {
            loading.dispose();
        }
        contextWeakReference = null;
        if (adsUtils != null) {
            adsUtils.destroyInterListener();
            adsUtils = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Views are bound before getData because its onSubscribe touches progress and loading_text
        // synchronously.
        recyclerView = view.findViewById(R.id.recycle2);
        progress = view.findViewById(R.id.progress);
        loading_text = view.findViewById(R.id.loading_text);
        no_images = view.findViewById(R.id.no_images);
        // Taken from getActivity at this point; the tap callback below dereferences it several
        // times.
        contextWeakReference = new WeakReference<Context>(getActivity());
        getData();
        // The listener reads paths at tap time, not when it is added, so it keeps working after a
        // reload installs a new adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(contextWeakReference.get(),
                (itemView, position) -> {
                    pos = position;


                    // The share step is handed to displayInterstitial as a callback, so
                    // ShareActivity starts from that callback rather than directly on the tap.
                    adsUtils.displayInterstitial(() -> {
                        Intent intent = new Intent(contextWeakReference.get(), ShareActivity.class);
                        File newFile = new File(paths.get(pos));
                        Uri contentUri;
                        // Above API 22 the file is exposed as a content Uri through the app's
                        // FileProvider authority; on API 22 and below a plain file Uri is built.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            contentUri = FileProvider.getUriForFile(contextWeakReference.get(),
                                    "best.live_wallpapers.photo_audio_album.fileprovider", newFile);
                        } else {
                            contentUri = Uri.fromFile(newFile);
                        }
                        // The intent names ShareActivity explicitly, so the query matches that
                        // activity, and each matched package is granted read and write access to
                        // contentUri.
                        List<ResolveInfo> resInfoList = contextWeakReference.get().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            contextWeakReference.get().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        }
                        // ShareActivity receives a delete flag and the absolute path as extras;
                        // the result callback below looks for a boolean "deleted" extra in the
                        // intent that comes back.
                        intent.putExtra("delete", true);
                        intent.putExtra("share_path", paths.get(pos));
                        // Launched through the registered launcher so the returned result reaches
                        // onActivityResult below.
                        shareLauncher.launch(intent);

                    });

                }));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }


    /**
     * Registered in a field initializer, during construction, because registerForActivityResult
     * must be called before the fragment is created.
     */
    @SuppressLint("NotifyDataSetChanged")
    ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    if (data != null) {
                        // A missing result intent or a missing "deleted" extra, which defaults to
                        // false, leaves the grid as it is.
                        boolean deleted = data.getBooleanExtra("deleted", false);
                        if (deleted) {
                            // getData reloads asynchronously and, once the folder scan completes,
                            // installs a fresh adapter or empties the old one.
                            getData();
                        }

                    }
                }
            });

}

/*
 * Shows every file in the app's Movies/PhotoAudioAlbum/my_video folder as a two-column grid and
 * opens ShareActivity for the tapped one. onViewCreated binds the views and calls getData. getData
 * lists the folder on an io thread, then on the main thread refills the shared paths list, sorts
 * it newest first and installs a new adapter, shows a placeholder when the folder is empty, or
 * shows a toast when the scan fails. A tap stores the position, shows an interstitial and, in its
 * callback, launches ShareActivity for that path through shareLauncher. A result carrying a
 * deletion flag triggers another getData, and onDestroy disposes a running scan and releases the
 * ad helper.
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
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

public class VideoFragment extends Fragment {

    /**
     * Set from getActivity in onViewCreated and read through get() on each use; onDestroy nulls
     * the field.
     */
    private WeakReference<Context> contextWeakReference;
    private RecyclerView recyclerView;
    private OfflineAdapter offlineAdapter;
    /**
     * Shared by the scan result, the sort, the adapter and the tap callback; refilled in place, so
     * the final field always points at the same list.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    private ProgressBar progress;
    private AppCompatTextView loading_text;
    private ImageView no_images;

    /**
     * Kept in a field so the interstitial callback, which runs after the tap handler returns,
     * reads the tapped index.
     */
    private int pos;
    /**
     * Latest scan subscription, stored in onSubscribe; a reload overwrites it, so onDestroy can
     * dispose only the newest one.
     */
    private Disposable loading;
    /**
     * Taken from the application singleton at construction; onDestroy releases it and sets it to
     * null.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getGalaxyAdsUtils();

    private void getData() {
        // The body runs on an io thread via subscribeOn, so the folder is listed into a fresh list
        // off the main thread. paths, which the adapter reads, is refilled only in onNext, after
        // observeOn has switched back.
        Observable<ArrayList<String>> folderScan = Observable.create(emitter -> {
            getFromSdcard(emitter);
        });

        folderScan.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // onSubscribe is delivered synchronously during subscribe on the calling
                        // thread, which is why progress and loading_text must already be bound
                        // when onViewCreated calls getData.
                        loading = d;
                        progress.setVisibility(View.VISIBLE);
                        loading_text.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<String> found) {
                        // The list is emptied and refilled instead of swapped, keeping the same
                        // object across reloads.
                        paths.clear();
                        paths.addAll(found);
                        System.out.println("size vvv  " + paths.size());

                        // An empty folder gets the placeholder and no new adapter; an adapter from
                        // an earlier load is told the list is empty.
                        if (paths.size() == 0) {
                            no_images.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.INVISIBLE);
                            loading_text.setVisibility(View.INVISIBLE);
                            if (offlineAdapter != null) {
                                offlineAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Hides a placeholder that an earlier empty load may have shown, then
                            // sorts before building the adapter so the grid starts newest first;
                            // the spinner on this path is hidden by onComplete, which follows this
                            // single emission.
                            no_images.setVisibility(View.INVISIBLE);
                            sort(paths);
                            offRecyclerView();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure in the scan shows a short toast with the exception message and
                        // hides the spinner; onNext was not reached, so paths and the grid keep
                        // their previous contents.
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

    private void getFromSdcard(ObservableEmitter<ArrayList<String>> emitter) {
        ArrayList<String> found = new ArrayList<>();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "/PhotoAudioAlbum/my_video/");

        // mkdirs creates the folder and its parents when missing and returns false if it already
        // exists, so the listing below is gated by isDirectory, not by this return value.
        setHasOptionsMenu(file.mkdirs());
        if (file.isDirectory()) {
            // A null from listFiles means the directory could not be read; every entry, subfolders
            // included, is added in whatever order the file system returns.
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (File f : listFile) {
                    found.add(f.getAbsolutePath());
                }
            }
        }
        // One list is always emitted, then completion. A missing or unlistable folder emits an
        // empty list, which shows the placeholder.
        emitter.onNext(found);
        emitter.onComplete();

    }

    private void offRecyclerView() {
        // A fresh adapter over paths and a fresh two-column GridLayoutManager are set on each
        // non-empty load.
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
        // The comparator returns the sign of the time difference, so files sort oldest first; a
        // file that no longer exists has lastModified 0 and sorts first.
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
        // Walking the sorted files from the end reverses them into newest-first order. Example:
        // times 50, 20, 80 sort to 20, 50, 80, and the list becomes the paths for 80, 50, 20;
        // ties, kept in order by the stable sort, come out reversed.
        for (int i = files.size() - 1; i >= 0; i--) {
            list.add(files.get(i).getPath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a folder scan still running, clears the activity reference and tears down the ad
        // listener; adsUtils is null from here on.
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


        // These lookups precede getData because its onSubscribe makes progress and loading_text
        // visible right away.
        recyclerView = view.findViewById(R.id.recycle2);
        progress = view.findViewById(R.id.progress);
        loading_text = view.findViewById(R.id.loading_text);
        no_images = view.findViewById(R.id.no_images);
        // The activity captured here is the context used for the grid, the click listener and the
        // share intent.
        contextWeakReference = new WeakReference<Context>(getActivity());
        getData();


        // paths is read when a tap happens, so this single listener stays valid after a reload
        // builds a new adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(contextWeakReference.get(), (itemView, position) -> {
            pos = position;
            // The launch code is passed to displayInterstitial as a callback, so ShareActivity
            // opens from that callback, not from the tap itself.
            adsUtils.displayInterstitial(() -> {
                Intent intent = new Intent(contextWeakReference.get(), ShareActivity.class);
                File newFile = new File(paths.get(pos));
                Uri contentUri;
                // On API 23 and above the file is turned into a content Uri through the app's
                // FileProvider authority; on API 22 and below a file Uri is made directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    contentUri = FileProvider.getUriForFile(contextWeakReference.get(),
                            "best.live_wallpapers.photo_audio_album.fileprovider", newFile);
                } else {
                    contentUri = Uri.fromFile(newFile);
                }
                // The explicit intent resolves to ShareActivity, and each resolved package is
                // granted read and write access to contentUri.
                List<ResolveInfo> resInfoList = contextWeakReference.get().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    contextWeakReference.get().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }
                // The path travels as the "share_path" extra with a delete flag; the launcher
                // callback below checks for a boolean "deleted" extra in the returned intent.
                intent.putExtra("delete", true);
                intent.putExtra("share_path", paths.get(pos));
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

        // The view is inflated unattached; the fragment manager places it in container.
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }


    /**
     * Registered as a field initializer so registration happens at construction, before the
     * fragment is created, as registerForActivityResult requires.
     */
    @SuppressLint("NotifyDataSetChanged")
    ActivityResultLauncher<Intent> shareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();
                    if (data != null) {
                        // No result intent, or no "deleted" extra, which reads as false, leaves
                        // the grid unchanged.
                        boolean deleted = data.getBooleanExtra("deleted", false);
                        if (deleted) {
                            // The reload is asynchronous and, when the scan finishes, replaces the
                            // adapter or empties the old one.
                            getData();
                        }

                    }
                }
            });

}

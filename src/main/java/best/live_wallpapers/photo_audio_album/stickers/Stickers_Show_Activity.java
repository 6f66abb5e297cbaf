/*
 * Hosts the sticker picker: a tab strip and a ViewPager whose first page, titled "Mixed", holds
 * the built-in drawables and whose other pages each hold one downloaded sticker folder.
 * loadStickers scans the sticker directory, deleting empty entries. It fills lists that must stay
 * aligned by index: titles, stickerPaths (offset by one for the Mixed page) and stickerLists. Its
 * completion then builds one Stickers_Fragment0 per title. The plus button opens
 * StickerDownloadActivity when online, and an OK result rebuilds every page from disk and selects
 * the pack named in the result.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.photo_audio_album.R;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class Stickers_Show_Activity extends AppCompatActivity {
    ArrayList<String> titles = new ArrayList<>();
    /**
     * Index 0 is defaultStickerIds. Index i ≥ 1 is the file list of the folder whose title is
     * titles[i] and whose path is stickerPaths[i - 1].
     */
    ArrayList<Object> stickerLists = new ArrayList<>();
    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<Integer> defaultStickerIds = new ArrayList<>();
    private File[] stickers_files;
    private File stickers_file;
    private CreationAdapter pager_stickers_adapter;

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * These thirteen built-in stickers are copied into defaultStickerIds on each loadStickers run.
     */
    int[] defaultStickerRes = new int[]{R.drawable.stick1, R.drawable.stick2, R.drawable.stick3,
            R.drawable.stick4, R.drawable.stick5, R.drawable.stick6, R.drawable.stick7,
            R.drawable.stick8, R.drawable.stick9, R.drawable.stick10, R.drawable.stick11,
            R.drawable.stick12, R.drawable.stick13};

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            File stickers_file = Constants.ensureDirectory(Constants.downloadsDir, Constants.stickerFolderName);

                            File[] stickers_files = getListFiles(stickers_file);
                            String folderName = null;
                            int packTab = 0;

                            // The adapter's pages are cleared and the pager detached before
                            // rebuilding, so the pager only sees the new page list when it is
                            // attached again below.
                            if (pager_stickers_adapter != null && pager_stickers_adapter.getCount() > 0) {
                                pager_stickers_adapter.clearFragments();
                            }
                            viewPager.removeAllViews();
                            viewPager.setAdapter(null);
                            // The Mixed page goes first, reusing the ids and title loaded at
                            // startup, so pack pages start at index 1.
                            pager_stickers_adapter.addFragment(Stickers_Fragment0.newInstanceForIds(defaultStickerIds), titles.get(0));

                            for (File file : stickers_files) {

                                // The last path segment is the folder name used as the tab title,
                                // e.g. .../stickers/cats gives cats.
                                String[] segments = file.getAbsolutePath().split("/");
                                folderName = segments[segments.length - 1];

                                // Folders without files get no page, but their name is still
                                // compared below.
                                if (file.listFiles().length != 0) {
                                    Stickers_Fragment0 packFragment = Stickers_Fragment0.newInstanceForPath(file.toString(), getStringArray(file.listFiles()));

                                    System.out.println("jjk fsd        33333333 " + getStringArray(file.listFiles()).size());

                                    pager_stickers_adapter.addFragment(packFragment, folderName);
                                }
                                pager_stickers_adapter.notifyDataSetChanged();

                                // This picks which tab to open after the rebuild; with no match,
                                // packTab stays 0, the Mixed page.
                                if (data.getStringExtra("aaaaaa").equals(folderName)) {
                                    // The pack's tab is the last one added so far. The pager has no
                                    // adapter here, so the tab is selected once it is set again.
                                    packTab = pager_stickers_adapter.getCount() - 1;
                                }

                                // Four or more folders make the tabs scrollable, and fewer keep
                                // them fixed.
                                if (stickers_files.length >= 4) {
                                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                } else {
                                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                }
                            }
                            pager_stickers_adapter.notifyDataSetChanged();
                            viewPager.setAdapter(pager_stickers_adapter);
                            pager_stickers_adapter.notifyDataSetChanged();
                            viewPager.invalidate();
                            viewPager.setCurrentItem(packTab);
                        }
                    }
                }
            });

    /**
     * Returns the entries of parentDir whose length is non-zero and deletes the rest. A directory
     * that cannot be listed (listFiles returns null) gives an empty array.
     */
    private File[] getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        boolean delete;
        if (files != null) {
            for (File file : files) {
                if (file.length() != 0) {
                    inFiles.add(file);
                } else {
                    delete = file.delete();
                    System.out.println(delete);
                }
            }
        }
        Object[] entries = inFiles.toArray();
        File[] result = new File[entries.length];
        for (int i = 0; i < entries.length; i++) {
            result[i] = (File) entries[i];
        }
        return result;
    }

    private void loadStickers() {
        // The body runs on an io thread after onSubscribe and relies on the stickers_files set
        // there. It adds the 13 ids as stickerLists[0], then one path list for each folder that
        // still has files.
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            for (int stickerRes : defaultStickerRes) {
                defaultStickerIds.add(stickerRes);
            }
            stickerLists.add(defaultStickerIds);
            for (File stickersFile : stickers_files) {
                ArrayList<Object> stickerList = getStringArray(stickersFile.listFiles());

                if (stickerList.size() > 0) {
                    stickerLists.add(stickerList);
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    // onSubscribe runs synchronously on the main thread inside subscribe, before
                    // the io work starts, so the lists are reset and the folders scanned here
                    // first.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        titles.clear();
                        stickerLists.clear();
                        stickerPaths.clear();

                        stickers_file = Constants.ensureDirectory(Constants.downloadsDir, Constants.stickerFolderName);
                        titles.add("Mixed");
                        // Each folder with files adds a title and a path, and empty ones are
                        // deleted. For example, cats (5 files) and dogs (0 files) give titles
                        // [Mixed, cats] and stickerPaths [cats path].
                        for (File file : getListFiles(stickers_file)) {
                            String[] segments = file.getAbsolutePath().split("/");
                            if (file.listFiles().length != 0) {
                                titles.add(segments[segments.length - 1]);
                                // keep paths aligned with titles; empty folders are deleted and skipped
                                stickerPaths.add(file.toString());
                            } else {
                                boolean delete = file.delete();
                                System.out.println(delete);
                            }

                        }
                        // The folders are listed again after the deletions, so the io body walks
                        // the same surviving folders that produced the titles.
                        stickers_files = getListFiles(stickers_file);
                    }

                    @Override
                    public void onNext(@NonNull Void unused) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Page i pairs titles[i] with stickerLists[i]. Page 0 (Mixed) uses ids and
                        // the rest use stickerPaths[i - 1]; in the cats example, i = 1 pairs cats,
                        // its path and its five-file list.
                        for (int i = 0; i < titles.size(); i++) {
                            if (i == 0) {
                                pager_stickers_adapter.addFragment(Stickers_Fragment0.newInstanceForIds(stickerLists.get(i)), titles.get(i));
                            } else {
                                pager_stickers_adapter.addFragment(Stickers_Fragment0.newInstanceForPath(stickerPaths.get(i - 1), stickerLists.get(i)), titles.get(i));
                            }
                        }

                        viewPager.removeAllViews();
                        viewPager.setAdapter(null);
                        pager_stickers_adapter.notifyDataSetChanged();
                        viewPager.setAdapter(pager_stickers_adapter);
                        pager_stickers_adapter.notifyDataSetChanged();
                        viewPager.invalidate();

                        // Existing tabs are removed before setupWithViewPager rebuilds them from
                        // the pager's adapter.
                        if (tabLayout.getTabCount() > 0) {
                            tabLayout.removeAllTabs();
                        }

                        // More than four titles, meaning at least four folders plus Mixed, switch
                        // to scrollable tabs.
                        if (titles.size() > 4) {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }
                        pager_stickers_adapter.notifyDataSetChanged();
                        tabLayout.setupWithViewPager(viewPager);
                        viewPager.invalidate();
                    }
                });
    }

    /**
     * Returns absolute paths in listFiles order, typed as Object so the list can sit in
     * stickerLists beside the id list.
     */
    private ArrayList<Object> getStringArray(File[] listFiles) {
        ArrayList<Object> stringArrayList = new ArrayList<>();
        for (File file : listFiles) {
            stringArrayList.add(file.getAbsolutePath());
        }
        return stringArrayList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stick_activity2);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        ImageView plus = findViewById(R.id.plus);
        // The plus button's background must be an AnimationDrawable or this cast throws. It is
        // started here so it animates while the screen is shown.
        AnimationDrawable drawable = (AnimationDrawable) plus.getBackground();
        drawable.start();

        plus.setOnClickListener(v -> {
            // StickerDownloadActivity opens only when Constants.isOnline reports a connection, and
            // its OK result triggers the rebuild in resultLauncher.
            if (Constants.isOnline(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), StickerDownloadActivity.class);
                resultLauncher.launch(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Please Connect Internet", Toast.LENGTH_SHORT).show();
            }
        });

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blueColorPrimaryDark));

        // Created before loadStickers so that onComplete and the result callback have an adapter
        // to add pages to.
        pager_stickers_adapter = new CreationAdapter(getSupportFragmentManager());

        loadStickers();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home action closes the screen, the same as the back view.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the sticker packs on the server that are not yet installed locally, then downloads and
 * unpacks the one the user taps. onCreate fetches the JSON pack list on an I/O thread and stores
 * every category and version in Constants. fetchNewPacks then lists the local sticker folders,
 * fetches the list again and puts only packs without a matching folder into a three-column grid. A
 * tap reaches clickSticker, which runs ExtractImages; that sets Constants.categoryFolder,
 * downloads the zip and hands it to Decompress. Decompress reports back through unZip, which on
 * success returns the category name with RESULT_OK and closes the screen.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerDownloadActivity extends AppCompatActivity implements StickerClick, Decompress.UnZipCompleted {
    private LinearLayout avi;
    private int click_position;
    private RecyclerView recyclerView;
    private LinearLayout no_stickers_layout;
    private StickerViewAdapter stickerViewAdapter;
    private TextView loading;
    private File sticker_folder;
    /**
     * Set on the I/O thread by each fetch and read on the main thread in onComplete to choose the
     * outcome.
     */
    private boolean downloaded;
    StringBuilder responseBuilder;
    String jsonText;
    /**
     * Segments of the tapped pack's URL, saved before the download so unZip can name the pack in
     * its toast.
     */
    private String[] packPathSegments;
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<String> categoryVersions = new ArrayList<>();
    /**
     * Parallel lists: index i of newCategories, newPaths, newThumbs and newVersions describes one
     * pack, and click_position indexes all four.
     */
    ArrayList<String> newCategories = new ArrayList<>();
    ArrayList<String> newPaths = new ArrayList<>();
    ArrayList<String> newThumbs = new ArrayList<>();
    ArrayList<String> newVersions = new ArrayList<>();
    /**
     * Lowercased names of the folders already inside the sticker folder.
     */
    ArrayList<String> localFolderNames = new ArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private WeakReference<StickerDownloadActivity> downloadActivityWeakReference;

    /**
     * Local names are stored lowercased, so categories are compared ignoring case.
     */
    private boolean check(String category) {
        // Example: a local folder "animals" matches the server category "Animals", so that pack is
        // not offered.
        for (int i = 0; i < localFolderNames.size(); i++) {
            if (localFolderNames.get(i).equalsIgnoreCase(category)) {
                return true;
            }
        }
        return false;
    }

    private void downloadAndUnzipContent(String packContentURL, String category) {
        // The zip name is the last URL segment cut at its first underscore: ".../animals_3.zip"
        // gives "animals" and the file animals.zip; a name with no underscore, such as
        // "animals.zip", is kept whole and becomes animals.zip.zip.
        String[] urlSegments = packContentURL.split("/");
        String fileNameWithVersion = urlSegments[urlSegments.length - 1];
        String[] fileNameWithoutVersion = fileNameWithVersion.split("_");
        String correctFileName = fileNameWithoutVersion[0];
        // Set before the download because Decompress reads it to route files into this category.
        Constants.categoryFolder = category;
        // This runs inside ExtractImages.doInBackground, so the toasts here are posted to the UI
        // thread.
        if(Constants.isOnline(getApplicationContext())) {
            DownloadFileAsync download = new DownloadFileAsync(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + Constants.stickerFolderName + "/" + correctFileName + ".zip", file -> {
                // A null file means the download failed, and the screen closes with a toast.
                if (file != null) {
                    // The callback holds this activity anyway, and the weak reference is null once
                    // the user has left the screen, so the activity itself is handed on.
                    Decompress decompress = new Decompress(StickerDownloadActivity.this, file);
                    decompress.unzip();
                    Log.i("TAG", "file unzip completed");
                } else {
                    finish();
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show());
                }
            });

            download.execute(packContentURL);
        }else{
            finish();
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Runs on Schedulers.io and delivers its outcome to onComplete on the main thread, where the
     * lists it fills are read.
     */
    public void fetchNewPacks() {
        Observable.create((ObservableEmitter<Void> emitter) -> {
            // listFiles returns null when the folder cannot be listed; then no local packs are
            // recorded and every server pack counts as new.
            File[] stickers = sticker_folder.listFiles();
            if (stickers != null) {
                for (File stickerDir : stickers) {
                    String[] filearr = stickerDir.getAbsolutePath().split("/");
                    System.out.println("dgf hdd      stickers      " + filearr[filearr.length - 1]);
                    localFolderNames.add(filearr[filearr.length - 1].toLowerCase());
                }
            }

            try {
                // A null body means the request failed and leads to downloaded = false.
                String jsondata = loadJSONFromUrl(Constants.stickersJsonUrl);
                if (jsondata != null) {
                    JSONArray jsonarray = new JSONArray(jsondata);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObj = jsonarray.getJSONObject(i);
                        String category = jsonObj.getString("category");
                        String path = jsonObj.getString("path");
                        String thumb = jsonObj.getString("thumb");
                        String version = jsonObj.getString("version");
                        String[] splitversion = version.split("_");
                        System.out.println("split " + splitversion[0]);
                        if (!check(category)) {
                            newCategories.add(category);
                            // Server paths are relative, so baseUrl is prefixed to give the later
                            // download full URLs.
                            newPaths.add(Constants.baseUrl + path);
                            newThumbs.add(Constants.baseUrl + thumb);
                            newVersions.add(version);
                        }
                    }
                    downloaded = true;
                } else {
                    downloaded = false;
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key ends the loop; packs already added stay in the
                // lists, but downloaded = false closes the screen.
                downloaded = false;
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Void unused) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                if (downloaded) {
                    if (newCategories.size() != 0) {
                        // Three columns per row.
                        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
                        recyclerView.setLayoutManager(manager);
                        stickerViewAdapter = new StickerViewAdapter(StickerDownloadActivity.this, newCategories, newPaths, newThumbs, newVersions);
                        recyclerView.setAdapter(stickerViewAdapter);
                        avi.setVisibility(View.INVISIBLE);
                        loading.setText(getResources().getString(R.string.DownLoading));
                    } else {
                        // Every server pack already has a local folder.
                        no_stickers_layout.setVisibility(View.VISIBLE);
                    }

                } else {
                    finish();
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show());

                }
            }
        });
    }

    @Override
    public void clickSticker(int postion) {
        // Without a connection the screen closes at once instead of starting the background task.
        if (Constants.isOnline(getApplicationContext())){
        click_position = postion;
        ExtractImages extractImages = new ExtractImages();
        extractImages.execute(click_position);}
        else {
            finish();

            Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_SHORT).show();

        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ExtractImages extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... integers) {
            // Saved before the download starts, because unZip reads it later to build its toast.
            packPathSegments = newPaths.get(integers[0]).split("/");
            downloadAndUnzipContent(newPaths.get(integers[0]), newCategories.get(integers[0]));//categoryFolder
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner shows while the download
            // is prepared.
            avi.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Completion is not reported here; the outcome arrives through unZip.
            super.onPostExecute(aVoid);
        }
    }

    public String loadJSONFromUrl(String jsonUrl) {
        HttpURLConnection conn;
        BufferedReader responseReader;
        try {
            URL url = new URL(jsonUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting fails after 3 s and reading after 10 s without data; either throws an
            // IOException, and the method then returns null.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // This local builder shadows the field of the same name, which only onCreate fills.
            StringBuilder responseBuilder = new StringBuilder();
            String nextLine;
            while ((nextLine = responseReader.readLine()) != null) {
                responseBuilder.append(nextLine);
                // Each line gets a trailing newline, so a body of lines "a" and "b" is returned as
                // "a", newline, "b", newline.
                responseBuilder.append("\n");
            }
            return new String(responseBuilder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_download);
        downloadActivityWeakReference = new WeakReference<>(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        loading = findViewById(R.id.loading);
        loading.setText(getResources().getString(R.string.Loading));
        no_stickers_layout = findViewById(R.id.no_stickers_layout);
        avi = findViewById(R.id.avi);
        // Creates the sticker folder if needed; fetchNewPacks lists it later.
        sticker_folder = Constants.ensureDirectory(Constants.downloadsDir, Constants.stickerFolderName);
        recyclerView = findViewById(R.id.recyclerView);
        // The first fetch records every category and version. A failure here does not close the
        // activity, since fetchNewPacks fetches again and resets downloaded.
        Observable.create((ObservableEmitter<Void> emitter) -> {
            HttpURLConnection conn;
            BufferedReader responseReader;
            String line;

            try {
                URL url = new URL(Constants.stickersJsonUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(10000);
                responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                responseBuilder = new StringBuilder();
                while ((line = responseReader.readLine()) != null) {
                    responseBuilder.append(line).append("\n");
                }
                jsonText = new String(responseBuilder);
                // Any exception, from the network or the JSON, is caught below, so
                // emitter.onComplete always runs.
                JSONArray jsonarray = new JSONArray(jsonText);
                System.out.println("ded fef            " + jsonarray);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObj = jsonarray.getJSONObject(i);
                    String category = jsonObj.getString("category");
                    String version = jsonObj.getString("version");
                    categoryNames.add(category);
                    categoryVersions.add(version);
                }
                downloaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                downloaded = false;
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Called on the subscribing thread before the fetch starts, so the spinner shows
                // while it runs.
                avi.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(@NonNull Void unused) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                // The lists are handed over even when the fetch failed part way; they then hold
                // only the entries read before the error.
                Constants.categories = categoryNames;
                Constants.versions = categoryVersions;
                fetchNewPacks();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadActivityWeakReference = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_pressed = item.getItemId();
        // The toolbar's up arrow closes the screen, like the back view.
        if (id_pressed == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void unZip(boolean isCompleted) {
        // The pack name is the URL's last segment cut at its first underscore: "animals_3.zip"
        // shows as "animals".
        String stickerfilename = packPathSegments[packPathSegments.length - 1];
        String[] splitname = stickerfilename.split("_");
        // unZip is called from the thread that ran Decompress.unzip, so the toast is posted to the
        // UI thread.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), splitname[0] + (isCompleted ? " Stickers  Downloaded " : " Stickers  not Downloaded "), Toast.LENGTH_SHORT).show());
        if (isCompleted) {
            Intent i = new Intent();
            // The result extra carries the category name of the tapped pack.
            i.putExtra("aaaaaa",newCategories.get(click_position));
            setResult(RESULT_OK, i);
            this.finish();
            // Drops the downloaded pack from the grid so it cannot be picked again. A failed pack
            // stays, so it can be tried again.
            stickerViewAdapter.remove(click_position);
        }
        // Hides the spinner on success and on failure alike.
        avi.setVisibility(View.INVISIBLE);
    }

    public void aaaaaaaa(View v) {
    }
}

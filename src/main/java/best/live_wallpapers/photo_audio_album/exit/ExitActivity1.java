/*
 * Shows an exit screen of six tilting icon-and-name slots that promote other apps. On create it
 * reads a JSON ad list from a file in app-private storage, or falls back to built-in names and
 * store links when that text is empty. setGridViewContents loads each slot's icon from its local
 * path with Glide, substitutes a bundled entry when the load fails, and wires a click that opens
 * the slot's store link. A handler polls StartPageActivity every two seconds until its exit thread
 * reports completion, then rereads the file and refreshes the slots.
 */
package best.live_wallpapers.photo_audio_album.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.StartPageActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity1 extends Activity {


    Handler handler = new Handler();
    /**
     * Index j of this array and of nameViewIds describe the same slot, so both need the same
     * length; onCreate walks imageViewIds.length.
     */
    int[] imageViewIds = new int[]{R.id.img1o,R.id.img2o,R.id.img3o,R.id.img4o,R.id.img5o,R.id.img6o};
    int[] nameViewIds = new int[]{R.id.name1o,R.id.name2o,R.id.name3o,R.id.name4o,R.id.name5o,R.id.name6o};
    /**
     * Bundled fallback data, index-aligned with appNames and iconDrawableIds; the fallback loop in
     * onCreate walks playStoreLinks.length, so the other two arrays must be at least that long.
     */
    String[] playStoreLinks = new String[]{"market://details?id=best.live_wallpapers.name_on_anniversary_cake",
                    "market://details?id=best.nameeditorinstyle.nameart",
                    "market://details?id=best.live_wallpapers.photo_audio_album",
                            "market://details?id=best.live_wallpapers.valentine_day_photo_greetings&hl=en",
                    "market://details?id=best.live_wallpapers.name_on_birthday_cake",
                    "market://details?id=best.blurbackground.DSLReffect"};
    String[] appNames = new String[]{"Name On Anniversary Cake","Name Editor In Style-Name Art","Photo Audio Album Creater","Love Photo Greetings","Name On Birthday Cake","Blur Background-DSLR Effect,After Focus,pro Camera"};
    int[] iconDrawableIds=new int[]{R.drawable.app7,R.drawable.app8,R.drawable.app9,R.drawable.app10,R.drawable.app3,R.drawable.app12};
    /**
     * Slot views in layout order; filled in onCreate before setGridViewContents reads them.
     */
    ArrayList<MyView> myViews=new ArrayList<>();
    /**
     * Current ad list; slots past its size are left untouched. It is replaced whole on refresh,
     * and single entries are overwritten when an icon fails to load.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;
    String adsDataText;

    /**
     * Expects an object whose "exit_ads" array holds one object per ad, with keys taken from
     * StartPageActivity. Any JSONException, such as malformed text or a missing name, link or
     * version, ends parsing and returns the entries collected before it; empty input therefore
     * yields an empty list.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsArrayListJsonString) {
        ArrayList<AdsData> adsDataArrayList = new ArrayList<>();
        try {
            JSONObject adsObj = new JSONObject(adsArrayListJsonString);
            if (!adsObj.equals(JSONObject.NULL)) {
                JSONArray arrayAds = adsObj.getJSONArray("exit_ads");
                int arrayLength = arrayAds.length();
                if (arrayLength > 0) {
                    for (int i = 0; i < arrayAds.length(); i++) {
                        JSONObject adsD = arrayAds.getJSONObject(i);
                        if (!adsD.equals(JSONObject.NULL)) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(adsD.getString(StartPageActivity.KEY_APP_NAME));
                            adsData.setAppIconServerLink(adsD.getString(StartPageActivity.KEY_APP_ICON_LINK));
                            try {
                                adsData.setPhonePathForAppIcon(adsD.getString(StartPageActivity.KEY_LOCAL_PATH_FOR_APP_ICON));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adsData.setAppPlayStoreLink(adsD.getString(StartPageActivity.KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(adsD.getInt(StartPageActivity.KEY_VERSION_NUMBER));
                            adsDataArrayList.add(adsData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return adsDataArrayList;
    }

    /**
     * Each slot captures its own final index, so the Glide callbacks and click handlers later read
     * and write the list entry for that slot only.
     */
    private void setGridViewContents(){
        for (int q=0;q<myViews.size();q++){
            final MyView myView=myViews.get(q);
            final int index=q;
            if(index < exitAdsDataFromPhoneArrayList.size()) {
                try {
                    Glide.with(getApplicationContext()).load("file://" + exitAdsDataFromPhoneArrayList.get(index).getPhonePathForAppIcon()).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            AdsData adsData=new AdsData();
                            myView.imageView.setImageResource(iconDrawableIds[index]);

                            adsData.setAppName(appNames[index]);
                            adsData.setAppPlayStoreLink(playStoreLinks[index]);
                            exitAdsDataFromPhoneArrayList.set(index,adsData);

                            myView.textView.setText(exitAdsDataFromPhoneArrayList.get(index).getAppName());
                            // The handler reads the list at click time, so it follows any later
                            // refresh of the entry at this index.
                            myView.imageView.setOnClickListener(v->{
                                try {
                                    Uri uriUrl = Uri.parse(exitAdsDataFromPhoneArrayList.get(index).getAppPlayStoreLink());
                                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                                    launchBrowser.setData(uriUrl);
                                    startActivity(launchBrowser);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            });
                            // Returning true tells Glide the failure is handled, so the target's
                            // own failure handling does not replace the bundled drawable set
                            // above.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            myView.textView.setText(exitAdsDataFromPhoneArrayList.get(index).getAppName());
                            myView.imageView.setOnClickListener(v->{
                                try {
                                    Uri uriUrl = Uri.parse(exitAdsDataFromPhoneArrayList.get(index).getAppPlayStoreLink());
                                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                                    launchBrowser.setData(uriUrl);
                                    startActivity(launchBrowser);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            // Returning false lets Glide go on to put the drawable into the image
                            // view.
                            return false;
                        }
                    }).into(myView.imageView);

                } catch (Exception e) {
                    System.out.println(" " + e.getMessage());
                }
            }
        }
    }

    /**
     * Concatenates the file's lines without separators, which JSON parsing tolerates. Returns an
     * empty string when the file is missing, cannot be opened, or a read fails partway, since
     * partial text is cleared rather than returned half-parsed.
     */
    public String getSelectedAdsDataFromPhone(){
        String filePath=getFilesDir().getPath()+"/.Glauncherads/exitAds.txt";
        StringBuilder text = new StringBuilder();

        File file = new File(filePath);
        if(file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                try {
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (text.length() > 0) {
                        text.delete(0, text.length());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        // Setting RESULT_OK before finishing lets the calling activity tell this exit path apart
        // from the back icon.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_new);
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tilt);
        ImageView back=findViewById(R.id.back_exit);
        ImageView close=findViewById(R.id.close_exit);
        // Finishes without setting a result, so the caller receives the default RESULT_CANCELED,
        // whereas the close icon and the back key return RESULT_OK.
        back.setOnClickListener(view-> finish());
        close.setOnClickListener(view->{
            setResult(RESULT_OK);
            finish();
        });
        // One MyView per slot id, each icon running the same shared tilt animation.
        for(int j=0;j<imageViewIds.length;j++) {
            MyView myView=new MyView();
            myView.imageView=findViewById(imageViewIds[j]);
            myView.textView=findViewById(nameViewIds[j]);
            myView.imageView.startAnimation(shake);
            myViews.add(myView);
        }

        exitAdsDataFromPhoneArrayList=new ArrayList<>();
        try {
            adsDataText = getSelectedAdsDataFromPhone();
        }catch (Exception e){e.printStackTrace();}
        // adsDataText is null only when reading threw; null or empty text selects the built-in
        // fallback list.
        if(adsDataText!=null&&adsDataText.length()>0){
            exitAdsDataFromPhoneArrayList =getAdsArrayListData(adsDataText);
        }else{
            for(int w=0;w<playStoreLinks.length;w++){
                AdsData adsData=new AdsData();
                adsData.setAppPlayStoreLink(playStoreLinks[w]);
                adsData.setAppName(appNames[w]);
                exitAdsDataFromPhoneArrayList.add(adsData);
            }
        }

        setGridViewContents();

        // Poll until the exit ads thread has finished, then reload the ads from the phone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // Once the flag is set the reread is delayed 500 ms, and the list is replaced
                    // only if the file then has text, so an empty file keeps the current slots.
                    if(StartPageActivity.isExitThreadCompleted()){
                        runOnUiThread(() -> {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                String adsDataToupdate = null;
                                try {
                                    adsDataToupdate = getSelectedAdsDataFromPhone();
                                }catch (Exception e){e.printStackTrace();}
                                if(adsDataToupdate!=null&&adsDataToupdate.length()>0){
                                    exitAdsDataFromPhoneArrayList =getAdsArrayListData(adsDataToupdate);
                                    setGridViewContents();
                                }
                            }, 500);

                        });
                    }else{
                        // Reschedules itself every 2000 ms with no attempt limit; onDestroy
                        // removes the pending poll.
                        handler.postDelayed(this, 2000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending callback on this handler, so the polling runnable stops
        // when the activity is destroyed.
        if (handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Pairs one slot's icon with its label so both are updated together.
     */
    private static class MyView{
        ImageView imageView;
        TextView textView;
    }
}

/*
 * Keeps a local copy of a promoted-app catalog and of two selected app lists, called main and
 * exit, in step with JSON files fetched over HTTP. run calls loadAds, which first reads four JSON
 * files from a hidden folder in the app's private files directory: the catalog with its version
 * number, the saved main list, the saved exit list, and the saved comma-separated id strings. When
 * a network is connected, it fetches the remote catalog and id strings, keeps whichever catalog
 * has the higher version, and passes everything to compareAdsNumbersArrayListData. That method
 * rebuilds both lists entry by entry, downloads missing or newer icons into the apps folder, and
 * rewrites only the files whose dirty flag was set. Throughout, an int flag of 0 selects the exit
 * list and 1 selects the main list, and the listener is called from the two list-saving methods.
 */
package best.live_wallpapers.photo_audio_album.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import best.live_wallpapers.photo_audio_album.StartPageActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread so that start() runs the whole sync away from the caller's thread. The dirty
 * flags, snapshot lists and imageExtension are per-instance state for one pass, and a Thread
 * object can only be started once.
 */
public class AdsFunctionality extends Thread {

    /**
     * Base URL for icon downloads; each icon key is appended to it. loadAds replaces it with
     * StartPageActivity.URL_ICONS_SERVER before any download happens, so downloads use that value
     * rather than this initial one.
     */
    private String appIconServerPartialLink =
            "https://storage.googleapis.com/YOUR_BUCKET_ID/exitpage_launcher/";

    Context context;
    ThreadCompleteListener listener;

    /**
     * Dirty flags decide which of the three files are rewritten at the end of
     * compareAdsNumbersArrayListData. They are set there and in saveLatestDataInPhone, and nothing
     * sets them back to false, so once set they stay true for the life of this instance.
     */
    private boolean changeLocalMainFile = false;
    private boolean changeLocalExitFile = false;
    private boolean changeNumberFile = false;

    /**
     * All five paths sit in the hidden ".Glauncherads" folder under the app's private files
     * directory. The folder is created on demand by the write methods through mkdirs.
     */
    String appsNumbersFilePath;
    String mainAdsFilePath;
    String exitAdsFilePath;
    String allAppsFilePath;
    /**
     * Ends with a slash, so saveImage and saveLatestDataInPhone append an icon key directly to
     * build the icon's file path.
     */
    String appsDirPath;

    /**
     * JSON key that holds the comma-separated id string inside both "exit_ads" and "main_ads". The
     * same key is used for the server's numbers file and the saved numbers file, so both have the
     * same layout.
     */
    String appNumbersKey = "app_numbers";

    /**
     * Set to ".webp" at the start of loadAds. It is appended to every id to form the icon key, and
     * to every icon link in a server catalog. For example, id "12" becomes key "12.webp".
     */
    private String imageExtension;

    /**
     * Snapshots of the phone's exit and main lists, taken before reconciliation changes them.
     * getCorrespondingVersionNumberFromPhoneData reads them, so saveLatestDataInPhone compares
     * server versions with the versions held before this pass. They are cleared at the end of the
     * full-reconcile branch.
     */
    ArrayList<AdsData> savedExitAds = new ArrayList<>();
    ArrayList<AdsData> savedMainAds = new ArrayList<>();

    /**
     * Only stores the context and listener and builds the file paths. Nothing is read or fetched
     * until run executes on the new thread.
     */
    public AdsFunctionality(Context context, ThreadCompleteListener listener) {
        this.context = context;
        this.listener = listener;

        appsNumbersFilePath = this.context.getFilesDir().getPath() + "/.Glauncherads/appsnumbers.txt";
        mainAdsFilePath = this.context.getFilesDir().getPath() + "/.Glauncherads/mainAds.txt";
        exitAdsFilePath = this.context.getFilesDir().getPath() + "/.Glauncherads/exitAds.txt";
        allAppsFilePath = this.context.getFilesDir().getPath() + "/.Glauncherads/allapps.txt";
        appsDirPath = this.context.getFilesDir().getPath() + "/.Glauncherads/apps/";
    }

    /**
     * Executed when the server has fewer ad numbers than the phone; saved ads beyond the server list are removed.
     */
    private ArrayList<AdsData> WhenServerDataIsLess(ArrayList<AdsData> allAppCompleteData, ArrayList<String> serverArrayListNumbers,
                                                    ArrayList<AdsData> savedExitADs, ArrayList<AdsData> savedMainADs, int flag) {

        // The bound is re-read on every pass because entries are removed inside the loop. Example
        // with 5 saved entries and 3 server ids: indices 0 to 2 are refreshed against the catalog.
        // At i=3 the entry is removed and i steps back, so the old index 4 slides into 3 and is
        // removed next. The size falls to 3 and the loop ends, leaving exactly one entry per
        // server id.
        for (int i = 0; i < (flag == 0 ? savedExitADs.size() : savedMainADs.size()); i++) {
            if (i < serverArrayListNumbers.size()) {
                // get next ad data object which will contain the saved adsArrayListData
                AdsData advertisementsData = flag == 0 ? savedExitADs.get(i) : savedMainADs.get(i);
                // The key has the same form as the catalog's icon links, which getAllAdsData gives
                // the extension. That lets findPosition match an id to its catalog entry.
                String key = serverArrayListNumbers.get(i) + imageExtension;

                int position = findPosition(allAppCompleteData, key);

                // findPosition returns 0 when no catalog entry matches, so an unknown id takes the
                // first catalog entry. With an empty catalog, get throws, and the exception ends
                // the whole sync in loadAds's catch.
                AdsData serverData = allAppCompleteData.get(position);

                // here set all the adsArrayListData
                saveLatestDataInPhone(advertisementsData, serverData, key, flag);

            } else {
                if (flag == 0) {
                    savedExitADs.remove(i);
                    // Stepping i back makes the next pass look at the element that shifted into
                    // index i after the removal.
                    i--;
                } else {
                    savedMainADs.remove(i);
                    i--;


                }
            }
        }
        // Returns the same list object it changed in place, chosen by flag. The caller's
        // reassignment therefore points at the list it passed in.
        if (flag == 0) {
            return savedExitADs;
        } else {
            return savedMainADs;
        }
    }

    /**
     * Executed when the server has more ad numbers than the phone; missing ads are added.
     */
    private ArrayList<AdsData> WhenServerDataIsMore(ArrayList<AdsData> allAppCompleteData, ArrayList<String> serverArrayListNumbers,
                                                    ArrayList<AdsData> savedExitADs, ArrayList<AdsData> savedMainADs, int flag) {

        // Walks every server id. Indices that already hold a saved entry reuse that object.
        // Indices past the end get a new AdsData appended first, so the list grows to match.
        // Example: 2 saved entries and ids "3,7,9,11" refresh indices 0 and 1, then append and
        // fill entries for "9.webp" and "11.webp".
        for (int i = 0; i < serverArrayListNumbers.size(); i++) {
            AdsData data;
            if (flag == 0) {
                if (i < savedExitADs.size()) {
                    data = savedExitADs.get(i);
                } else {
                    data = new AdsData();
                    savedExitADs.add(data);
                }
            } else {
                if (i < savedMainADs.size()) {
                    data = savedMainADs.get(i);
                } else {
                    data = new AdsData();
                    savedMainADs.add(data);
                }
            }
            String key = serverArrayListNumbers.get(i) + imageExtension;

            int position = findPosition(allAppCompleteData, key);

            AdsData serverData = allAppCompleteData.get(position);
            // The new or reused entry is filled in place, and any icon download happens here.
            // saveLatestDataInPhone also sets the dirty flag for the list that flag selects.
            saveLatestDataInPhone(data, serverData, key, flag);
        }

        if (flag == 0) {
            return savedExitADs;
        } else {
            return savedMainADs;
        }
    }

    /**
     * Pairs server id i with saved entry i, position by position. It needs the saved list to hold
     * at least as many entries as there are ids, otherwise get throws. It is also used when the id
     * strings are identical, to pick up changed names, links or icon versions for each entry.
     */
    private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allAppCompleteData, ArrayList<String> serverArrayListNumbers,
                                                 ArrayList<AdsData> savedExitADs, ArrayList<AdsData> savedMainADs, int flag) {
        for (int i = 0; i < serverArrayListNumbers.size(); i++) {
            AdsData data;
            if (flag == 0) {
                data = savedExitADs.get(i);
            } else {
                data = savedMainADs.get(i);
            }

            String key = serverArrayListNumbers.get(i) + imageExtension;
            int position = findPosition(allAppCompleteData, key);

            AdsData serverData = allAppCompleteData.get(position);
            saveLatestDataInPhone(data, serverData, key, flag);
        }

        if (flag == 0) {
            return savedExitADs;
        } else {
            return savedMainADs;
        }
    }

    /**
     * Linear search for the first catalog entry whose icon link equals the key. It returns 0 both
     * for a match at index 0 and for no match at all, so callers cannot tell the two apart.
     */
    private int findPosition(ArrayList<AdsData> allAppCompleteData, String key) {
        int position = 0;
        for (int k = 0; k < allAppCompleteData.size(); k++) {
            AdsData model = allAppCompleteData.get(k);
            if (model.getAppIconServerLink().equals(key)) {
                position = k;
                break;
            }
        }
        return position;
    }

    /**
     * Chooses between a full reconcile and a first-time build. loadAds always passes non-null
     * server numbers. The saved numbers are null only when the saved numbers file was empty or
     * missing.
     */
    private void compareAdsNumbersArrayListData(
            ArrayList<AdsData> allAppCompleteData, AdsNumbers savedExitNumbers, AdsNumbers savedMainNumbers,
            AdsNumbers serverExitNumbers, AdsNumbers serverMainNumbers, ArrayList<AdsData> exitADs, ArrayList<AdsData> mainADs) {

        // The full reconcile needs both saved id strings and both saved lists to be non-empty. The
        // first-time build below needs both saved id strings missing, or both lists empty. Mixed
        // cases, such as only one list empty while the numbers exist, match neither branch and
        // leave every file unchanged.
        if (savedExitNumbers != null && savedMainNumbers != null && serverExitNumbers != null && serverMainNumbers != null &&
                exitADs.size() > 0 && mainADs.size() > 0) {

            // Fills the snapshot fields with copy(...) results of each entry before any list is
            // changed. Version lookups during the update then see the values from before this
            // pass.
            for (AdsData data : mainADs) {
                savedMainAds.add(data.copy(data));
            }

            for (AdsData data : exitADs) {
                savedExitAds.add(data.copy(data));
            }

            // A plain string comparison, so "3,7,9" and "3, 7,9" count as different. Any
            // difference marks both the numbers file and the main file for rewriting.
            if (!savedMainNumbers.getNumbersString().equals(serverMainNumbers.getNumbersString())) {
                changeNumberFile = true;
                changeLocalMainFile = true;

                //whole adsArrayListData change numbers
                String serverNumbersString = serverMainNumbers.getNumbersString();
                // Splits on commas without trimming. "3,7,9" gives three ids, and an empty string
                // gives one empty id. The sizes of the server and phone arrays choose the update
                // method below.
                String[] serverNumbersStringArray = serverNumbersString.split(",");
                ArrayList<String> serverArrayListNumbers = new ArrayList<>(Arrays.asList(serverNumbersStringArray));

                String dataString = savedMainNumbers.getNumbersString();
                String[] phoneNumbersStringArray = dataString.split(",");
                ArrayList<String> phoneArrayListNumbers = new ArrayList<>(Arrays.asList(phoneNumbersStringArray));

                //size may be equal
                if (serverArrayListNumbers.size() == phoneArrayListNumbers.size()) {
                    // The lists go in as (exit, main) and flag 1 makes the helper work on the main
                    // list. The result is that same main list, changed in place.
                    mainADs = whenDataSizeEqual(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 1);
                }
                //size of data in server is greater and we have to add numbers to application data
                else if (serverArrayListNumbers.size() > phoneArrayListNumbers.size()) {
                    mainADs = WhenServerDataIsMore(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 1);
                }
                // size in this array is lesser than local data and we have to remove some numbers
                else {
                    mainADs = WhenServerDataIsLess(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 1);
                }
            } else {
                // if numbers data is equal we only have to check the if icon remains same
                String serverNumbersString = serverMainNumbers.getNumbersString();
                String[] serverNumbersStringArray = serverNumbersString.split(",");
                ArrayList<String> serverArrayListNumbers = new ArrayList<>(Arrays.asList(serverNumbersStringArray));

                // The id strings match, so only per-entry details are refreshed.
                // saveLatestDataInPhone may still set changeLocalMainFile when a name, link or
                // icon version differs.
                mainADs = whenDataSizeEqual(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 1);
            }

            // The main file is rewritten only when its id string changed or some entry was
            // updated, so an unchanged pass writes nothing.
            if (changeLocalMainFile) {
                saveMainAdsDataToPhone(mainADs);
            }

            // The exit list goes through the same three-way choice after the main list is done.
            // Because the dirty flags are shared fields, changeNumberFile can be set by either
            // list.
            if (!savedExitNumbers.getNumbersString().equals(serverExitNumbers.getNumbersString())) {
                changeNumberFile = true;
                changeLocalExitFile = true;

                //whole adsArrayListData change numbers
                String serverNumbersString = serverExitNumbers.getNumbersString();
                String[] serverNumbersStringArray = serverNumbersString.split(",");
                ArrayList<String> serverArrayListNumbers = new ArrayList<>(Arrays.asList(serverNumbersStringArray));

                String dataString = savedExitNumbers.getNumbersString();
                String[] phoneNumbersStringArray = dataString.split(",");
                ArrayList<String> phoneArrayListNumbers = new ArrayList<>(Arrays.asList(phoneNumbersStringArray));

                //size may be equal
                if (serverArrayListNumbers.size() == phoneArrayListNumbers.size()) {
                    exitADs = whenDataSizeEqual(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 0);
                }
                //size of data in server is greater and we have to add numbers to application data
                else if (serverArrayListNumbers.size() > phoneArrayListNumbers.size()) {
                    exitADs = WhenServerDataIsMore(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 0);
                }
                // size in this array is lesser than local data and we have to remove some numbers
                else {
                    exitADs = WhenServerDataIsLess(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 0);
                }
            } else {
                // if numbers data is equal we only have to check the if icon remains same
                String serverNumbersString = serverExitNumbers.getNumbersString();
                String[] serverNumbersStringArray = serverNumbersString.split(",");
                ArrayList<String> serverArrayListNumbers = new ArrayList<>(Arrays.asList(serverNumbersStringArray));

                exitADs = whenDataSizeEqual(allAppCompleteData, serverArrayListNumbers, exitADs, mainADs, 0);
            }

            if (changeLocalExitFile) {
                saveExitAdsDataToPhone(exitADs);
            }

            // Writes the server id strings as the new saved strings, so the next run compares
            // against them. The two lists are written by separate threads and do not wait for this
            // write.
            if (changeNumberFile) {
                saveAdsNumbersToPhone(serverExitNumbers, serverMainNumbers);
            }

            // Empties the snapshots so they hold no stale entries if this method runs again on the
            // same instance.
            savedExitAds.clear();
            savedMainAds.clear();
        }
        // if numbers doesnt exists in phone file or ids doesnt exists in application
        else if ((savedExitNumbers == null && savedMainNumbers == null) || (exitADs.size() == 0 && mainADs.size() == 0)) {
            // On a first build, all three files are marked for writing. Every icon is downloaded
            // without checking the disk.
            changeLocalMainFile = true;
            changeLocalExitFile = true;
            changeNumberFile = true;
            AdsNumbers exitNumbers;
            AdsNumbers mainNumbers = new AdsNumbers();

            if (serverMainNumbers != null) {

                String mainString = serverMainNumbers.getNumbersString();
                mainNumbers.setNumbersString(mainString);
                String[] mainStringArray = mainString.split(",");
                ArrayList<String> mainArrayListNumbers = new ArrayList<>(Arrays.asList(mainStringArray));

                // since there is no data for main ads
                for (int i = 0; i < mainArrayListNumbers.size(); i++) {
                    // Each id has its own try, so a failing id is skipped and the loop goes on
                    // with the remaining ids.
                    try {
                        String key = mainArrayListNumbers.get(i) + imageExtension;

                        AdsData advertisementsData = new AdsData();

                        int position = findPosition(allAppCompleteData, key);

                        AdsData serverData = allAppCompleteData.get(position);

                        // saveImage returns null when the download or the write fails. The entry
                        // is still added, just without a local icon path.
                        advertisementsData.setPhonePathForAppIcon(saveImage(appIconServerPartialLink +
                                key, key));

                        advertisementsData.setAppName(serverData.getAppName());
                        advertisementsData.setAppIconServerLink(key);
                        advertisementsData.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                        advertisementsData.setVersionNumber(serverData.getVersionNumber());

                        mainADs.add(advertisementsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Always true at this point, but saveMainAdsDataToPhone writes nothing for an empty
            // list. It still notifies the listener for the main list.
            if (changeLocalMainFile) {
                saveMainAdsDataToPhone(mainADs);
            }

            exitNumbers = new AdsNumbers();

            // The exit list is built the same way from the server's exit ids and then saved under
            // "exit_ads".
            if (serverExitNumbers != null) {

                //whole adsArrayListData change numbers
                String exitString = serverExitNumbers.getNumbersString();
                exitNumbers.setNumbersString(exitString);
                String[] exitStringArray = exitString.split(",");
                ArrayList<String> exitArrayListNumbers = new ArrayList<>(Arrays.asList(exitStringArray));
                // since there is no data for exit ads
                for (int i = 0; i < exitArrayListNumbers.size(); i++) {
                    try {
                        String key = exitArrayListNumbers.get(i) + imageExtension;

                        AdsData advertisementsData = new AdsData();

                        int position = findPosition(allAppCompleteData, key);
                        AdsData serverData = allAppCompleteData.get(position);

                        // downloads the icon from the server and stores it on the device
                        advertisementsData.setPhonePathForAppIcon(saveImage(appIconServerPartialLink +
                                key, key));

                        advertisementsData.setAppName(serverData.getAppName());
                        advertisementsData.setAppIconServerLink(key);
                        advertisementsData.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                        advertisementsData.setVersionNumber(serverData.getVersionNumber());

                        exitADs.add(advertisementsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (changeLocalExitFile) {
                saveExitAdsDataToPhone(exitADs);
            }

            if (changeNumberFile) {
                // Both server number objects are non-null in calls from loadAds, so the numbers
                // file is written here.
                saveAdsNumbersToPhone(serverExitNumbers, serverMainNumbers);
            }
        }
    }


    /**
     * Save the image icon in device to access it localy via file path
     */
    private String saveImage(String src, String name) {
        // Returns "" for a null source, null when the connection or the copy fails, and the
        // absolute file path when the copy succeeds.
        if (src == null) return "";
        InputStream input = null;
        String whereStored = null;

        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // HttpURLConnection.getInputStream throws an IOException for error responses, so a
            // missing icon on the server also ends in the null return.
            input = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed connection touches no file: an icon on disk stays, and a missing one stays
            // missing, so a later sync downloads it.
            return null;
        }
        // This is the same path that isFilePresent checks later. java.io.File collapses the extra
        // slash that isFilePresent adds.
        File file = new File(appsDirPath + name);
        FileOutputStream fos = null;
        try {
            // mkdirs returns false when the folder already exists, so false is the normal result
            // after the first icon. The value is only printed.
            boolean flag = file.getParentFile().mkdirs();
            System.out.println(flag);
            // The old icon is deleted first, so a newer version fully replaces it under the same
            // name.
            if (file.exists()) {
                flag = file.delete();
                System.out.println(flag);
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            if (input != null) {
                // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
                while ((n = input.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                // The path is returned only after the whole stream has been copied. A failure
                // during the copy is caught below, leaves whereStored null and deletes the part.
                whereStored = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes whatever part of the file was written. The next sync then finds no file and
            // downloads the icon again.
            file.delete();
        } finally {
            try {
                if (input != null)
                    input.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return whereStored;
    }

    /**
     * This method saved the numbers in phone file as string
     */
    private void saveAdsNumbersToPhone(AdsNumbers serverDataExitNumbers, AdsNumbers serverDataMainNumbers) {
        // Writes {"exit_ads":{"app_numbers":...},"main_ads":{"app_numbers":...}}, the layout that
        // getAdsNumbersDataFromPhone reads. The write runs on its own thread, so this method
        // returns before the file is on disk.
        if (serverDataExitNumbers != null && serverDataMainNumbers != null) {
            // A one-element array lets the anonymous Runnable assign a result, because a captured
            // local must be effectively final.
            final String[] writeData = {null};

            new Thread(new Runnable() {
                @Override
                public void run() {

                    JSONObject json = new JSONObject();
                    JSONObject exitJson;
                    JSONObject mainJson = null;

                    try {
                        exitJson = new JSONObject();
                        exitJson.put(appNumbersKey, serverDataExitNumbers.getNumbersString());

                        mainJson = new JSONObject();
                        mainJson.put(appNumbersKey, serverDataMainNumbers.getNumbersString());
                        json.put("exit_ads", exitJson);
                        json.put("main_ads", mainJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON build failure leaves writeData empty, and no file is touched.
                        json = null;
                    }

                    if (json != null) {
                        writeData[0] = json.toString();
                    }

                    if (writeData[0] != null) {
                        FileOutputStream fos = null;
                        try {
                            File userFile = new File(appsNumbersFilePath);
                            boolean flag = userFile.getParentFile().mkdirs();
                            System.out.println(flag);

                            // The old file is deleted before the new one is written, so a failure
                            // during the write leaves no numbers file. The next run then takes the
                            // first-time build path.
                            if (userFile.exists()) {
                                flag = userFile.delete();
                                System.out.println(flag);
                            }
                            fos = new FileOutputStream(userFile);
                            // String.getBytes uses the platform's default charset, which is UTF-8
                            // on Android.
                            fos.write(writeData[0].getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Serialises the exit list as {"exit_ads":[...]} with the StartPageActivity key names,
     * including the local icon path, and writes it on a new thread. getAdsArrayListData with flag
     * 0 reads this layout back.
     */
    private void saveExitAdsDataToPhone(ArrayList<AdsData> exitAdsArrayListDatas) {
        try {
            if (exitAdsArrayListDatas != null && exitAdsArrayListDatas.size() > 0) {
                final String[] writeData = {null};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObjectMain;

                        jsonObjectMain = new JSONObject();

                        JSONObject json;
                        JSONArray idArray = new JSONArray();

                        try {
                            for (int i = 0; i < exitAdsArrayListDatas.size(); i++) {
                                AdsData data = exitAdsArrayListDatas.get(i);
                                json = new JSONObject();

                                json.put(StartPageActivity.KEY_APP_NAME, data.getAppName());
                                json.put(StartPageActivity.KEY_APP_ICON_LINK, data.getAppIconServerLink());
                                json.put(StartPageActivity.KEY_APP_PLAY_STORE_LINK, data.getAppPlayStoreLink());
                                json.put(StartPageActivity.KEY_LOCAL_PATH_FOR_APP_ICON, data.getPhonePathForAppIcon());
                                json.put(StartPageActivity.KEY_VERSION_NUMBER, data.getVersionNumber());

                                // Setting index i keeps the array in the same order as the list,
                                // which the position-by-position matching in the update methods
                                // relies on.
                                idArray.put(i, json);

                            }
                            jsonObjectMain.put("exit_ads", idArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObjectMain = null;
                        }
                        if (jsonObjectMain != null) {
                            writeData[0] = jsonObjectMain.toString();
                        }
                        if (writeData[0] != null) {
                            FileOutputStream fos = null;
                            try {
                                File userFile = new File(exitAdsFilePath);
                                boolean flag = userFile.getParentFile().mkdirs();
                                System.out.println(flag);

                                if (userFile.exists()) {
                                    flag = userFile.delete();
                                    System.out.println(flag);
                                }
                                fos = new FileOutputStream(userFile);
                                fos.write(writeData[0].getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the listener hears about the exit list even when that list is
            // null or empty. The call happens as soon as the writer thread has started, not after
            // the file is written.
            notifyListeners(listener, 0);
        }
    }

    /**
     * Brings one saved entry up to date against its catalog entry, in one of three cases. If the
     * icon file is missing, it downloads the icon and copies every field. If the icon exists and
     * the snapshot version is known and lower, it downloads the icon again. Otherwise it copies
     * fields only when the store link, name or icon link differs. Each case that changes the entry
     * marks the list that flag selects as dirty.
     */
    private void saveLatestDataInPhone(AdsData advertisementsData, AdsData serverData, String key, int flag) {
        // Checks the apps folder on disk, not the saved entry. An entry whose icon was deleted is
        // downloaded again even if nothing else changed.
        if (!isFilePresent(key)) {
            try {
                // downloads the icon from the server and stores it on the device
                advertisementsData.setPhonePathForAppIcon(saveImage(appIconServerPartialLink +
                        key, key));

                advertisementsData.setAppName(serverData.getAppName());
                advertisementsData.setAppIconServerLink(key);
                advertisementsData.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                advertisementsData.setVersionNumber(serverData.getVersionNumber());

                if (flag == 0) {
                    changeLocalExitFile = true;
                } else if (flag == 1) {
                    changeLocalMainFile = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Looks the key up in the exit snapshot, then the main snapshot. It returns 0 when
            // neither holds the key, as with entries appended by WhenServerDataIsMore.
            int phoneAppVersionNumber = getCorrespondingVersionNumberFromPhoneData(key, savedExitAds, savedMainAds);

            // Example: snapshot version 3 and catalog version 5 lead to a download. Snapshot 0 or
            // 5 against catalog 5 falls through to the field comparison below.
            if (phoneAppVersionNumber != 0 && (serverData.getVersionNumber() > phoneAppVersionNumber)) {
                try {
                    // downloads the newer icon from the server and stores it on the device
                    advertisementsData.setPhonePathForAppIcon(saveImage(appIconServerPartialLink +
                            key, key));

                    advertisementsData.setAppName(serverData.getAppName());
                    advertisementsData.setAppIconServerLink(key);
                    advertisementsData.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                    advertisementsData.setVersionNumber(serverData.getVersionNumber());

                    if (flag == 0) {
                        changeLocalExitFile = true;
                    } else if (flag == 1) {
                        changeLocalMainFile = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Compares by calling equals on the server values. A version increase with an
                // unknown snapshot version and unchanged strings does not update the entry.
                if (!serverData.getAppPlayStoreLink().equals(advertisementsData.getAppPlayStoreLink()) || !serverData.getAppName().equals(advertisementsData.getAppName()) || !serverData.getAppIconServerLink().equals(advertisementsData.getAppIconServerLink())) {
                    advertisementsData.setAppName(serverData.getAppName());
                    // No download happens here. The path is set to where saveImage stores icons,
                    // since the file is already present there.
                    advertisementsData.setPhonePathForAppIcon(appsDirPath + key);
                    advertisementsData.setAppIconServerLink(key);
                    advertisementsData.setAppPlayStoreLink(serverData.getAppPlayStoreLink());
                    advertisementsData.setVersionNumber(serverData.getVersionNumber());

                    if (flag == 0) {
                        changeLocalExitFile = true;
                    } else if (flag == 1) {
                        changeLocalMainFile = true;
                    }
                }
            }
        }
    }

    /**
     * Runs loadAds(context) on this thread.
     */
    @Override
    public void run() {
        // Any exception from the sync is only printed. The listener is called only from the two
        // list-saving methods, so when loadAds is offline or fails before reaching them, no
        // notification is sent.
        try {
            loadAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved ads data from the phone and, when online, syncs it with the server data.
     */
    private void loadAds(final Context context) {

        // Saved numbers stay null unless the numbers file has content. That null is what steers
        // compareAdsNumbersArrayListData into its first-time build.
        AdsNumbers serverDataExitNumbers = null;
        AdsNumbers serverDataMainNumbers = null;
        AdsNumbers savedDataExitNumbers = null;
        AdsNumbers savedDataMainNumbers = null;

        //getting adsArrayListData strings from phone
        String allApps = getAllAdsDataFromPhone();
        String savedNumberString = getAdsNumbersDataFromPhone();

        String savedMainADs = getSelectedAdsDataFromPhone(1);
        String savedExitADs = getSelectedAdsDataFromPhone(0);

        ArrayList<AdsData> exitAdArrayListData = new ArrayList<>();
        ArrayList<AdsData> mainAdArrayListData = new ArrayList<>();
        ArrayList<AdsData> allAppsData = new ArrayList<>();

        // These two assignments must come before getAllAdsData with "fromServer" and before any
        // icon download, because both read these fields.
        imageExtension = ".webp";
        appIconServerPartialLink = StartPageActivity.URL_ICONS_SERVER;

        int appsVersionNumber = 0;
        // An empty string means the numbers file is missing or unreadable. Parsing is skipped and
        // both saved number objects stay null.
        if (savedNumberString.length() > 0) {
            savedDataExitNumbers = getAdsNumbersDataFromPhone(savedNumberString, 0);
            savedDataMainNumbers = getAdsNumbersDataFromPhone(savedNumberString, 1);
        }

        if (allApps.length() > 0) {
            // The local catalog's version is 0 when it is missing or unreadable, so any server
            // catalog with version 1 or more replaces it.
            appsVersionNumber = getVersionNumberOfAllAppsData(allApps);
            // "fromPhone" keeps the icon links as stored. The cached catalog was written with the
            // extension already appended.
            allAppsData = getAllAdsData(allApps, "fromPhone");
        }

        if (savedMainADs.length() > 0) {
            mainAdArrayListData = getAdsArrayListData(savedMainADs, 1);
        }
        if (savedExitADs.length() > 0) {
            exitAdArrayListData = getAdsArrayListData(savedExitADs, 0);
        }

        // isNetworkAvailable only reports an active connection. Unreachable servers still show up
        // later as empty download results.
        if (isNetworkAvailable(context)) {
            try {
                String allAdsString = getAdsStringFromServer();
                String serverListingData = getAdsNumbersFromServer();

                if (allAdsString.length() > 0) {
                    int serverAppVersionNumber = getVersionNumberOfAllAppsData(allAdsString);
                    // Replaces the local catalog only when the server version is strictly higher.
                    // Example: local 4 and server 5 replace it, while server 4 keeps the local
                    // copy and ignores the server's entries.
                    if (serverAppVersionNumber > appsVersionNumber) {
                        allAppsData.clear();
                        allAppsData = getAllAdsData(allAdsString, "fromServer");
                        // The cached catalog is written in the background. The reconcile below
                        // uses the in-memory list, so it does not wait for that write.
                        saveAllAppsDataToPhone(serverAppVersionNumber, allAppsData);
                    }

                }
                // An empty response, including a failed download, skips reconciliation, and the
                // saved lists stay as they are.
                if (serverListingData.length() > 0) {
                    // parse the server numbers for exit and main ads
                    serverDataExitNumbers = getAdsNumbersDataFromServer(serverListingData, 0);
                    serverDataMainNumbers = getAdsNumbersDataFromServer(serverListingData, 1);

                    compareAdsNumbersArrayListData(allAppsData, savedDataExitNumbers, savedDataMainNumbers, serverDataExitNumbers,
                            serverDataMainNumbers, exitAdArrayListData, mainAdArrayListData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the ads numbers string from the server
     */
    private String getAdsNumbersFromServer() {
        // Concatenates every line of the response without separators, which keeps JSON content
        // intact. Any IOException empties the builder, so a partial download is returned as ""
        // instead of truncated text.
        StringBuilder builder = new StringBuilder();
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(StartPageActivity.URL_NUMBERS_SERVER);
            conn = (HttpURLConnection) url.openConnection();

            in = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clears text already read, so callers only ever see a complete body or an empty
            // string.
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        } finally {
            // Disconnects and closes the stream and the reader whether or not the read succeeded.
            // Close failures are only printed.
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same download pattern as getAdsNumbersFromServer, but for the catalog at
     * StartPageActivity.URL_SERVER. It returns "" on any IOException.
     */
    private String getAdsStringFromServer() {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(StartPageActivity.URL_SERVER);
            conn = (HttpURLConnection) url.openConnection();

            in = new BufferedInputStream(conn.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Reads the saved ads numbers string from the phone file
     */
    private String getAdsNumbersDataFromPhone() {
        // Returns the file's content joined into one string. It returns "" when the file does not
        // exist or a read error occurs, which loadAds treats as "no saved numbers".
        StringBuilder adsIdString = new StringBuilder();
        File userFile = new File(appsNumbersFilePath);
        if (userFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(userFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    adsIdString.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (adsIdString.length() > 0) {
                    adsIdString.delete(0, adsIdString.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adsIdString.toString();
    }

    /**
     * Reads the cached catalog the same way. An empty result makes loadAds keep version 0 and an
     * empty catalog list.
     */
    private String getAllAdsDataFromPhone() {
        StringBuilder adsIdString = new StringBuilder();
        File userFile = new File(allAppsFilePath);
        if (userFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(userFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    adsIdString.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (adsIdString.length() > 0) {
                    adsIdString.delete(0, adsIdString.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adsIdString.toString();
    }

    /**
     * Flag 0 reads the exit file and 1 the main file. Any other value leaves userFile null and
     * returns "".
     */
    private String getSelectedAdsDataFromPhone(int flag) {
        StringBuilder adsIdString = new StringBuilder();
        File userFile = null;

        if (flag == 0) {
            userFile = new File(exitAdsFilePath);
        } else if (flag == 1) {
            userFile = new File(mainAdsFilePath);
        }

        if (userFile != null && userFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(userFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    adsIdString.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (adsIdString.length() > 0) {
                    adsIdString.delete(0, adsIdString.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adsIdString.toString();
    }

    /**
     * Parses {"exit_ads":{"app_numbers":...}} for flag 0, or "main_ads" for any other flag. It
     * always returns an AdsNumbers object. When a key is missing or the JSON is malformed, the
     * exception is printed and the object comes back with its numbers string never set.
     */
    private AdsNumbers getAdsNumbersDataFromPhone(String adsDataString, int flag) {
        if (flag == 0) {
            AdsNumbers exitAdsNumbers = new AdsNumbers();
            JSONObject object;
            JSONObject exitJson;
            try {
                object = new JSONObject(adsDataString);
                if (object != JSONObject.NULL) {
                    exitJson = object.getJSONObject("exit_ads");
                    if (exitJson != JSONObject.NULL) {
                        String exitString = exitJson.getString(appNumbersKey);
                        exitAdsNumbers.setNumbersString(exitString);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                return exitAdsNumbers;
            }
            return exitAdsNumbers;
        } else {
            AdsNumbers mainAdsNumbers = new AdsNumbers();
            JSONObject object;
            JSONObject mainJson;
            try {
                object = new JSONObject(adsDataString);
                if (object != JSONObject.NULL) {
                    mainJson = object.getJSONObject("main_ads");
                    if (mainJson != JSONObject.NULL) {
                        String mainString = mainJson.getString(appNumbersKey);
                        mainAdsNumbers.setNumbersString(mainString);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                return mainAdsNumbers;
            }
            return mainAdsNumbers;
        }

    }

    /**
     * Parses the server's numbers JSON, which uses the same layout as the saved numbers file. That
     * is why saveAdsNumbersToPhone can store the server strings as they are. Like the phone
     * version, it always returns an object, possibly with its numbers string unset.
     */
    private AdsNumbers getAdsNumbersDataFromServer(String adsDataString, int flag) {
        if (flag == 0) {

            AdsNumbers exitAdsNumbers = new AdsNumbers();
            JSONObject object;
            JSONObject exitJson;
            try {
                object = new JSONObject(adsDataString);
                if (object != JSONObject.NULL) {
                    exitJson = object.getJSONObject("exit_ads");
                    if (exitJson != JSONObject.NULL) {
                        String exitString = exitJson.getString(appNumbersKey);
                        exitAdsNumbers.setNumbersString(exitString);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                return exitAdsNumbers;
            }
            return exitAdsNumbers;
        } else {

            AdsNumbers mainAdsNumbers = new AdsNumbers();
            JSONObject object;
            JSONObject mainJson;
            try {
                object = new JSONObject(adsDataString);
                if (object != JSONObject.NULL) {
                    mainJson = object.getJSONObject("main_ads");
                    if (mainJson != JSONObject.NULL) {
                        String mainString = mainJson.getString(appNumbersKey);
                        mainAdsNumbers.setNumbersString(mainString);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                return mainAdsNumbers;
            }
            return mainAdsNumbers;
        }
    }

    /**
     * Turns a saved list file back into AdsData entries, reading "exit_ads" for flag 0 and
     * "main_ads" otherwise. A missing or empty array gives an empty list. A JSONException partway
     * through returns the entries parsed before it.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsDataString, int adsFlag) {
        if (adsFlag == 0) {

            ArrayList<AdsData> exitADsArrayListData = new ArrayList<>();

            JSONArray exitArray;
            JSONObject exitJson;
            JSONObject object;
            try {
                object = new JSONObject(adsDataString);

                if (object != JSONObject.NULL) {
                    exitArray = object.getJSONArray("exit_ads");

                    if (exitArray == null || exitArray.length() <= 0) {
                        return exitADsArrayListData;
                    }
                } else {
                    return exitADsArrayListData;
                }

                for (int i = 0; i < exitArray.length(); i++) {
                    exitJson = exitArray.getJSONObject(i);
                    if (exitJson != JSONObject.NULL) {
                        AdsData adsData = new AdsData();
                        adsData.setAppName(exitJson.getString(StartPageActivity.KEY_APP_NAME));
                        adsData.setAppIconServerLink(exitJson.getString(StartPageActivity.KEY_APP_ICON_LINK));

                        // The local icon path is read in its own try. An entry saved without a
                        // path is still kept, just without a phone path.
                        try {
                            String localIconPath = exitJson.getString(StartPageActivity.KEY_LOCAL_PATH_FOR_APP_ICON);
                            if (localIconPath != null) {
                                adsData.setPhonePathForAppIcon(localIconPath);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing store link or version number throws here. That exits to the
                        // outer catch, and the current entry and all later ones are dropped.
                        adsData.setAppPlayStoreLink(exitJson.getString(StartPageActivity.KEY_APP_PLAY_STORE_LINK));
                        adsData.setVersionNumber(exitJson.getInt(StartPageActivity.KEY_VERSION_NUMBER));

                        exitADsArrayListData.add(adsData);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return exitADsArrayListData;
            }

            return exitADsArrayListData;
        } else {

            ArrayList<AdsData> mainADsArrayListData = new ArrayList<>();
            JSONArray mainArray;
            JSONObject object;
            JSONObject mainJson;

            try {
                object = new JSONObject(adsDataString);

                // The main branch parses the same way as the exit branch, differing only in the
                // array key.
                if (!object.equals(JSONObject.NULL)) {
                    mainArray = object.getJSONArray("main_ads");
                } else {
                    return mainADsArrayListData;
                }
                if (mainArray.length() <= 0) {
                    return mainADsArrayListData;
                }

                for (int i = 0; i < mainArray.length(); i++) {
                    mainJson = mainArray.getJSONObject(i);
                    if (mainJson != JSONObject.NULL) {
                        AdsData adsData = new AdsData();

                        adsData.setAppName(mainJson.getString(StartPageActivity.KEY_APP_NAME));
                        adsData.setAppIconServerLink(mainJson.getString(StartPageActivity.KEY_APP_ICON_LINK));

                        try {
                            String localIconPath = mainJson.getString(StartPageActivity.KEY_LOCAL_PATH_FOR_APP_ICON);
                            if (localIconPath != null) {
                                adsData.setPhonePathForAppIcon(localIconPath);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        adsData.setAppPlayStoreLink(mainJson.getString(StartPageActivity.KEY_APP_PLAY_STORE_LINK));
                        adsData.setVersionNumber(mainJson.getInt(StartPageActivity.KEY_VERSION_NUMBER));

                        mainADsArrayListData.add(adsData);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return mainADsArrayListData;
            }

            return mainADsArrayListData;
        }
    }

    /**
     * Parses {"all_ads":[...]} into catalog entries without local paths. A missing or empty array
     * gives an empty list, and a JSONException returns the entries parsed so far.
     */
    private ArrayList<AdsData> getAllAdsData(String allApps, String dataType) {
        ArrayList<AdsData> adsArray = new ArrayList<>();

        JSONArray array;
        JSONObject object;
        JSONObject innerObject;

        try {
            object = new JSONObject(allApps);

            if (!object.equals(JSONObject.NULL)) {
                array = object.getJSONArray("all_ads");

                if (array == null || array.length() <= 0) {
                    return adsArray;
                }
            } else {
                return adsArray;
            }

            for (int i = 0; i < array.length(); i++) {
                innerObject = array.getJSONObject(i);
                if (innerObject != JSONObject.NULL) {
                    AdsData adsData = new AdsData();

                    adsData.setAppName(innerObject.getString(StartPageActivity.KEY_APP_NAME));

                    // Server links are bare ids, so the extension is added to turn them into keys.
                    // For example, "12" becomes "12.webp". The cached copy already holds
                    // "12.webp", so "fromPhone" must not add it again.
                    if (dataType.equalsIgnoreCase("fromServer")) {
                        adsData.setAppIconServerLink(innerObject.getString(StartPageActivity.KEY_APP_ICON_LINK) + imageExtension);
                    } else {
                        adsData.setAppIconServerLink(innerObject.getString(StartPageActivity.KEY_APP_ICON_LINK));
                    }

                    adsData.setAppPlayStoreLink(innerObject.getString(StartPageActivity.KEY_APP_PLAY_STORE_LINK));
                    adsData.setVersionNumber(innerObject.getInt(StartPageActivity.KEY_VERSION_NUMBER));

                    adsArray.add(adsData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return adsArray;
        }

        return adsArray;
    }

    /**
     * Reads the integer at version.number, for example 7 from {"version":{"number":7},...}. Any
     * parse failure or missing key gives 0, which loadAds treats as the lowest possible version.
     */
    private int getVersionNumberOfAllAppsData(String appData) {
        int versionNumber = 0;

        try {
            JSONObject appObject;
            JSONObject versionObject;

            appObject = new JSONObject(appData);

            if (!appObject.equals(JSONObject.NULL)) {
                versionObject = appObject.getJSONObject("version");
                versionNumber = versionObject.getInt("number");
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionNumber = 0;
        }

        return versionNumber;
    }

    /**
     * Checks whether the icon file for a key exists in the apps folder. The path matches where
     * saveImage writes, because File collapses the extra slash.
     */
    private boolean isFilePresent(String key) {
        String filePath = appsDirPath + "/" + key;
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * Searches the exit list before the main list, so a key present in both returns the exit
     * entry's version. It returns 0 when neither list holds the key, and callers read 0 as
     * "version unknown".
     */
    private int getCorrespondingVersionNumberFromPhoneData(String key, ArrayList<AdsData> exitADs,
                                                           ArrayList<AdsData> mainADs) {
        int versionNumber = 0;

        for (int i = 0; i < exitADs.size(); i++) {
            AdsData data = exitADs.get(i);

            if (key.equals(data.getAppIconServerLink())) {
                return data.getVersionNumber();
            }
        }

        for (int i = 0; i < mainADs.size(); i++) {
            AdsData data = mainADs.get(i);

            if (key.equals(data.getAppIconServerLink())) {
                versionNumber = data.getVersionNumber();
                break;
            }
        }

        return versionNumber;
    }

    /**
     * Mirrors saveExitAdsDataToPhone for the main list, writing {"main_ads":[...]} to the main
     * file. It then notifies the listener with flag 1, even for a null or empty list and before
     * the write finishes.
     */
    private void saveMainAdsDataToPhone(ArrayList<AdsData> mainAdsArrayListDatas) {

        try {
            if (mainAdsArrayListDatas != null && mainAdsArrayListDatas.size() > 0) {
                final String[] writeData = {null};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObjectMain;

                        jsonObjectMain = new JSONObject();

                        JSONObject json;
                        JSONArray idArray = new JSONArray();
                        try {
                            for (int i = 0; i < mainAdsArrayListDatas.size(); i++) {
                                AdsData data = mainAdsArrayListDatas.get(i);
                                json = new JSONObject();

                                json.put(StartPageActivity.KEY_APP_NAME, data.getAppName());
                                json.put(StartPageActivity.KEY_APP_ICON_LINK, data.getAppIconServerLink());
                                json.put(StartPageActivity.KEY_APP_PLAY_STORE_LINK, data.getAppPlayStoreLink());
                                json.put(StartPageActivity.KEY_LOCAL_PATH_FOR_APP_ICON, data.getPhonePathForAppIcon());
                                json.put(StartPageActivity.KEY_VERSION_NUMBER, data.getVersionNumber());

                                idArray.put(i, json);
                            }
                            jsonObjectMain.put("main_ads", idArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObjectMain = null;
                        }

                        if (jsonObjectMain != null) {
                            writeData[0] = jsonObjectMain.toString();
                        }
                        if (writeData[0] != null) {
                            FileOutputStream fos = null;
                            try {
                                File userFile = new File(mainAdsFilePath);
                                boolean flag = userFile.getParentFile().mkdirs();
                                System.out.println(flag);

                                if (userFile.exists()) {
                                    flag = userFile.delete();
                                    System.out.println(flag);
                                }
                                fos = new FileOutputStream(userFile);
                                fos.write(writeData[0].getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notifyListeners(listener, 1);
        }
    }

    /**
     * Writes {"version":{"number":v},"all_ads":[...]} without local icon paths.
     * getVersionNumberOfAllAppsData and getAllAdsData with "fromPhone" read this layout. An empty
     * list writes nothing, and no listener is called.
     */
    private void saveAllAppsDataToPhone(int version, ArrayList<AdsData> apps) {
        if (apps != null && apps.size() > 0) {
            final String[] writeData = {null};
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObjectMain;

                    jsonObjectMain = new JSONObject();

                    JSONObject json;
                    JSONArray array = new JSONArray();

                    try {
                        for (int i = 0; i < apps.size(); i++) {
                            AdsData data = apps.get(i);
                            json = new JSONObject();

                            json.put(StartPageActivity.KEY_APP_NAME, data.getAppName());
                            json.put(StartPageActivity.KEY_APP_ICON_LINK, data.getAppIconServerLink());
                            json.put(StartPageActivity.KEY_APP_PLAY_STORE_LINK, data.getAppPlayStoreLink());
                            json.put(StartPageActivity.KEY_VERSION_NUMBER, data.getVersionNumber());

                            // The links stored here already carry the extension added in
                            // getAllAdsData, which is why later reads use "fromPhone".
                            array.put(i, json);
                        }
                        json = new JSONObject();
                        json.put("number", version);

                        jsonObjectMain.put("version", json);
                        jsonObjectMain.put("all_ads", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonObjectMain = null;
                    }

                    if (jsonObjectMain != null) {
                        writeData[0] = jsonObjectMain.toString();
                    }
                    if (writeData[0] != null) {
                        FileOutputStream fos = null;
                        try {
                            File userFile = new File(allAppsFilePath);
                            boolean flag = userFile.getParentFile().mkdirs();
                            System.out.println(flag);

                            if (userFile.exists()) {
                                flag = userFile.delete();
                                System.out.println(flag);
                            }
                            fos = new FileOutputStream(userFile);
                            fos.write(writeData[0].getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Flag 0 reports the exit list and 1 reports the main list. Any other value calls nothing.
     */
    private void notifyListeners(ThreadCompleteListener listener, int adsFlag) {
        if (adsFlag == 0) {
            listener.notifyOfExitThreadComplete();
        } else if (adsFlag == 1) {
            listener.notifyOfMainThreadComplete();
        }
    }

    /**
     * True only when an active network exists and reports itself connected. It says nothing about
     * whether the servers can be reached.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}

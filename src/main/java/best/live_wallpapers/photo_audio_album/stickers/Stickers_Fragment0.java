/*
 * Shows one page of stickers in a three-column grid and returns the tapped sticker to the host
 * activity as its result. The factories store either a list of drawable ids under "name2" or a
 * folder path under "path". onCreateView checks "name2" first and, when it is null, lists the
 * folder itself. The chosen list feeds Stickers_GridviewAdapter, whose taps come back through
 * clickSticker with a position into that same list, after which the activity is finished.
 */
package best.live_wallpapers.photo_audio_album.stickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class Stickers_Fragment0 extends Fragment implements StickerSelect {

    private ArrayList<Integer> sticker_default;
    private ArrayList<String> sticker_paths;
    private WeakReference<Activity> contextWeakReference;

    /**
     * Each file is inserted at index 0, so the result is the folder listing reversed: files a, b,
     * c give [c, b, a], and position 0 then picks c.
     */
    private ArrayList<String> getStringArray(File[] listFiles) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (File file : listFiles) {
            stringArrayList.add(0, file.toString());
        }
        System.out.println("     1111111111111      " + listFiles.length);
        return stringArrayList;
    }

    /**
     * The name argument must be an ArrayList<String> because the cast is unchecked. "name2" is
     * stored as null, so onCreateView takes the folder branch.
     */
    static Stickers_Fragment0 newInstanceForPath(String path, Object name) {

        ArrayList<String> names = (ArrayList<String>) name;
        ArrayList<Integer> ids = null;
        Bundle args = new Bundle();
        args.putStringArrayList("name", names);
        args.putString("path", path);
        args.putIntegerArrayList("name2", ids);

        System.out.println("jjkfsd        22222222 " + names.size());

        Stickers_Fragment0 fragmentName = new Stickers_Fragment0();
        fragmentName.setArguments(args);
        return fragmentName;
    }

    /**
     * The name2 argument must be an ArrayList<Integer> of drawable ids. No "path" is stored, so
     * onCreateView can only take the id branch.
     */
    static Stickers_Fragment0 newInstanceForIds(Object name2) {

        ArrayList<Integer> ids = (ArrayList<Integer>) name2;
        ArrayList<String> names = null;

        Bundle args = new Bundle();
        args.putIntegerArrayList("name2", ids);
        args.putStringArrayList("name", names);

        Stickers_Fragment0 fragmentName = new Stickers_Fragment0();
        fragmentName.setArguments(args);
        return fragmentName;
    }

    /**
     * "number" 1 means "pic" is a drawable id and 2 means it is a file path. The position indexes
     * the same list the grid adapter was built from, so the orders match.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void clickSticker(int position) {
        Intent returnIntent = new Intent();
        if (sticker_default == null) {
            returnIntent.putExtra("number", 2);
            returnIntent.putExtra("pic", sticker_paths.get(position));
            contextWeakReference.get().setResult(Activity.RESULT_OK, returnIntent);
        } else {
            returnIntent.putExtra("number", 1);
            returnIntent.putExtra("pic", sticker_default.get(position));
            contextWeakReference.get().setResult(Activity.RESULT_OK, returnIntent);
        }
        // Finishing right after setResult delivers the Intent to whatever launched the host
        // activity.
        contextWeakReference.get().finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stickers_fragment0, container, false);
        RecyclerView g0 = view.findViewById(R.id.g0);
        // The activity is held weakly and cleared in onDestroyView, so the fragment does not keep
        // it alive once its view is gone.
        contextWeakReference = new WeakReference<>(getActivity());
        Bundle args = getArguments();
        // Arguments are required, so a fragment created without one of the factories fails here
        // with a NullPointerException.
        Objects.requireNonNull(args);

        sticker_default = args.getIntegerArrayList("name2");
        // A null id list selects path mode, where the grid receives type 2 and string paths.
        if (sticker_default == null) {
            String path = args.getString("path");
            File folder = new File(path);
            sticker_paths = getStringArray(folder.listFiles());

            System.out.println("jjk 2222         " + folder.length());

            Stickers_GridviewAdapter imageAdapter = new Stickers_GridviewAdapter(this, contextWeakReference.get(), sticker_paths, 2);
            g0.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            g0.setAdapter(imageAdapter);
        } else {
            sticker_default = args.getIntegerArrayList("name2");
            if (sticker_default != null) {
                System.out.println("vjasdja        11111111      " + sticker_default.size());
            }
            // Type 1 tells the grid adapter to treat each entry as a drawable id.
            Stickers_GridviewAdapter imageAdapter = new Stickers_GridviewAdapter(this, contextWeakReference.get(), sticker_default, 1);
            g0.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            g0.setAdapter(imageAdapter);
        }

        g0.invalidate();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference dropped, clickSticker can only be used while the view exists.
        contextWeakReference = null;
    }
}

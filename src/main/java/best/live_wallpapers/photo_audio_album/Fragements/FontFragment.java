/*
 * Shows a list of 32 font previews and applies the chosen font to the shared text view
 * AddText.mainText. onCreateView fills a list with 32 entries so the adapter produces 32 rows, one
 * per font index. Each row renders the current text in its font, and its checkbox marks the index
 * held in the adapter's savedPosition. Tapping a list item, a row's text or its checkbox calls
 * changeMainTextTypeFace with the row position, which loads that asset, sets it on
 * AddText.mainText and invalidates it. The index-to-asset order appears in both the adapter's
 * getView and changeMainTextTypeFace, so the two switches must stay in step.
 */
package best.live_wallpapers.photo_audio_album.Fragements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import best.live_wallpapers.photo_audio_album.AddText;
import best.live_wallpapers.photo_audio_album.R;

import java.util.ArrayList;

public class FontFragment extends Fragment {
    /**
     * Last face loaded by changeMainTextTypeFace, or by the preview for row 31, which writes the
     * same field.
     */
    private Typeface font_typeface;
    /**
     * Its size sets the row count; getView never reads the stored strings and takes its text
     * straight from AddText.mainText.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();

    /**
     * Public no-argument constructor, which the fragment framework needs in order to re-create the
     * fragment after a configuration change or process restart.
     */
    public FontFragment(){

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.font_tab, container, false);

        // One preview row per font
        arrayList.clear();
        // i runs 0 to 31 inclusive, giving 32 entries that match switch cases 0 to 31. arrayList
        // is a field, so the clear above keeps the count at 32 rather than 64 when the view is
        // created again for the same fragment.
        for (int i = 0; i<= 31; i++){
            arrayList.add(AddText.mainText.getText().toString());
        }

        ListView lv =  rootView.findViewById(R.id.font_listview);

        // The layout id passed here is not used for rows, because getView inflates
        // font_list_layout1 itself.
        Fonts_Fragment_Adapter adapter = new Fonts_Fragment_Adapter(getActivity(), android.R.layout.simple_list_item_single_choice, arrayList );

        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Selecting an item applies the font at that index and invalidates mainText so it redraws
        // with the new face.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                changeMainTextTypeFace(position);
                AddText.mainText.invalidate();
            }
        });
        return rootView;
    }

    /**
     * Inner, non-static adapter, so it can call the fragment's getActivity, getString and
     * changeMainTextTypeFace. savedPosition is the only selection state it keeps; the row whose
     * index equals it is drawn checked.
     */
    public class Fonts_Fragment_Adapter extends ArrayAdapter{
        /**
         * Field initialisers run when the adapter is constructed inside onCreateView, while the
         * fragment is attached, so getActivity has an activity to return here.
         */
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        /**
         * With no stored "position" key the value is 0, so row 0 starts checked. Afterwards only
         * the click listeners below change it, and only in memory.
         */
        int savedPosition = preferences.getInt("position", 0);

        Fonts_Fragment_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<String> objects) {
            super(context, resource, objects);
        }


        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            return getDropDownView(position, convertView, parent);
        }

        @NonNull
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            // Each call inflates a fresh row and ignores convertView, so the listeners set below
            // always capture this row's own position and checkbox.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            @SuppressLint({"ViewHolder", "InflateParams"}) final View row = inflater.inflate(R.layout.font_list_layout1, parent, false);
            final TextView tv = row.findViewById(R.id.text_font1);
            final CheckBox ck = row.findViewById(R.id.checkbox1);

            // Exactly one visible row is checked after each rebind, because every row compares its
            // own index against the single savedPosition value.
            ck.setChecked(position == savedPosition);

            // Every row previews the same text, the current content of mainText, in a different
            // face.
            tv.setText(AddText.mainText.getText().toString());

            // When change_text is empty the row shows the R.string.textfont placeholder instead.
            // For example, with change_text empty and mainText holding "Hi", each row shows the
            // placeholder, not "Hi".
            if (AddText.change_text.getText().toString().length() == 0) {
                tv.setText(getString(R.string.textfont));
            }
            // Index-to-asset table for previews. It must match changeMainTextTypeFace entry for
            // entry, or a row would preview one font and apply another. Each bind loads the asset
            // again through createFromAsset.
            switch (position) {
                case 0:
                    // Index 0 is read from the assets root, while every other index reads from the
                    // fonts folder.
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "moon.otf"));
                    break;
                case 1:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Adler.ttf"));
                    break;
                case 2:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Windsong.ttf"));
                    break;
                case 3:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Sail.ttf"));
                    break;
                case 4:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Arizonia-Regular.ttf"));
                    break;
                case 5:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/arabella.ttf"));
                    break;
                case 6:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SEASRN.ttf"));
                    break;
                case 7:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/brushscriptstd.ttf"));
                    break;
                case 8:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/earwigfactoryrg.ttf"));
                    break;
                case 9:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GoodDog.ttf"));
                    break;
                case 10:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/If.ttf"));
                    break;
                case 11:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Sickness.ttf"));
                    break;
                case 12:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/forte.ttf"));
                    break;
                case 13:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/glazkrak.ttf"));
                    break;
                case 14:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/gladifilthefte.ttf"));
                    break;

                case 15:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/punk_kid.ttf"));
                    break;
                case 16:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/immortal.ttf"));
                    break;
                case 17:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BRICK.TTF"));
                    break;
                case 18:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MetalMacabre.ttf"));
                    break;
                case 19:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/chant.ttf"));
                    break;
                case 20:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lithos.ttf"));
                    break;
                case 21:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Sniglet-ExtraBold.ttf"));
                    break;
                case 22:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/modeschrift.ttf"));
                    break;
                case 23:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lvnm.ttf"));
                    break;
                case 24:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/rumburak.ttf"));
                    break;
                case 25:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/trajanpro.ttf"));
                    break;
                case 26:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/rundkursiv.ttf"));
                    break;
                case 27:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Quikhand.ttf"));
                    break;
                case 28:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/still time.ttf"));
                    break;
                case 29:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/njnaruto.ttf"));
                    break;
                case 30:
                    tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/blacker.text-regular.ttf"));
                    break;
                case 31:
                    // Unlike the other cases, this one also writes the fragment's font_typeface,
                    // so drawing row 31 replaces whatever face that field held.
                    font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                    tv.setTypeface(font_typeface);
                    break;

            }

            // Tapping the text acts like checking the box, so the whole label works as a selection
            // target.
            tv.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {
                    // Setting false and then true leaves the box checked whatever its earlier
                    // state, so the checked branch below runs on every tap. For example, tapping
                    // an already checked row reapplies its font.
                    ck.setChecked(false);
                    ck.setChecked(true);

                    if (ck.isChecked()) {
                        // savedPosition is updated before notifyDataSetChanged so that the rebind
                        // draws only this row as checked.
                        savedPosition = position;
                        changeMainTextTypeFace(position);
                        AddText.mainText.invalidate();
                        // Rebinds the rows so the earlier checked row is unchecked.
                        notifyDataSetChanged();
                    } else {
                        savedPosition = 0;
                    }

                }
            });


            // A CheckBox toggles itself before its click listener runs, so isChecked here reports
            // the state after the tap.
            ck.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {

                    // Checking a box selects that font and rebinds the list so any other checked
                    // row clears.
                    if (ck.isChecked()) {
                        savedPosition = position;
                        changeMainTextTypeFace(position);
                        AddText.mainText.invalidate();
                        notifyDataSetChanged();
                    } else {
                        // Unchecking resets the index to 0 but requests no rebind and leaves
                        // mainText's face as it is. Row 0 will show as checked the next time rows
                        // are drawn.
                        savedPosition = 0;
                    }

                }
            });

            // The row is returned with its face, check state and both listeners already bound to
            // this position.
            return row;
        }
    }
    /**
     * Loads the asset for the given index (0..31), keeps it in font_typeface and sets it on
     * AddText.mainText. Any other index matches no case and leaves the face unchanged. The
     * fragment must be attached when this runs, because the assets come from
     * getActivity().
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void changeMainTextTypeFace(int position) {
        // Prints the requested index to standard output before the switch runs.
        System.out.println("sadasdasd          "+position);
        // Example: position 2 loads "fonts/Windsong.ttf", stores it in font_typeface and sets it
        // on mainText. The caller then invalidates mainText so it redraws.
        switch (position) {
            case 0:
                // Like the preview table, index 0 reads moon.otf from the assets root and not from
                // the fonts folder.
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "moon.otf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 1:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Adler.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 2:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Windsong.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 3:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Sail.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 4:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arizonia-Regular.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 5:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arabella.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 6:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SEASRN.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 7:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/brushscriptstd.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 8:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwigfactoryrg.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 9:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GoodDog.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 10:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 11:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Sickness.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 12:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/forte.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 13:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 14:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gladifilthefte.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;


            case 15:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/punk_kid.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 16:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/immortal.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 17:
                // The upper-case file name is used exactly as written, because asset paths are
                // matched by exact name.
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 18:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MetalMacabre.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 19:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/chant.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 20:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lithos.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 21:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Sniglet-ExtraBold.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 22:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/modeschrift.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 23:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lvnm.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 24:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/rumburak.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 25:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/trajanpro.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 26:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/rundkursiv.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 27:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quikhand.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 28:
                // The file name contains a space, and it is passed through to the asset lookup
                // unchanged.
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/still time.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 29:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/njnaruto.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;
            case 30:
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/blacker.text-regular.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

            case 31:
                // Index 31 is the last entry; any position above it matches no case, so mainText
                // keeps its current face.
                font_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                AddText.mainText.setTypeface(font_typeface);
                break;

        }


    }
}

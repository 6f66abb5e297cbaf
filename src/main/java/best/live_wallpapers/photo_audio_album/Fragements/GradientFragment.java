/*
 * Lets the user paint the shared mainText view from AddText with a gradient shader, using one of
 * ten fixed presets or a random pair of colors. onCreateView fills a ListView with ten rows. The
 * adapter's getView draws each row as a preview of mainText's text in that row's preset and checks
 * the row whose index equals selectedPosition. Tapping a row's text, its checkbox or the row
 * itself sets the matching shader on mainText, and the autochange button builds a linear gradient
 * from two random colorid entries. A watcher on change_text keeps the previews in step with
 * typing, and both static views from AddText must exist before onCreateView runs, since it reads
 * mainText at once.
 */
package best.live_wallpapers.photo_audio_album.Fragements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import best.live_wallpapers.photo_audio_album.R;

import java.util.ArrayList;
import java.util.Random;

import static best.live_wallpapers.photo_audio_album.AddText.change_text;
import static best.live_wallpapers.photo_audio_album.AddText.mainText;

/**
 * The inner adapter reads the fragment's fields directly, so the color table, the row text view
 * and the adapter reference are shared by every row.
 */
public class GradientFragment extends Fragment {

    /**
     * A non-static inner class, so each row binding can reach colorid, textView and
     * gradient_adapter and call getActivity(). The list it is given sets the row count, which is
     * ten here.
     */
    public class Gradient_Adapter extends ArrayAdapter {

        /**
         * Index of the checked row, shared by all rows. It starts at 0, so the first preset shows
         * checked before any choice is made.
         */
        int selectedPosition = 0;
        /**
         * Holds the watcher added by the latest getView call so the next call can remove it before
         * adding its own. It is null on the first call.
         */
        private TextWatcher rowWatcher;

        Gradient_Adapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            return getDropDownView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so each row gets its
            // own checkbox and listeners. getActivity() must be non-null here, which holds while
            // the fragment is attached.
            final View view = getActivity().getLayoutInflater().inflate(R.layout.gradient_list_layout1, parent, false);
            // textView is the fragment's single field, not a local, so after this line it refers
            // to the row bound most recently. The watcher below writes to whatever row it refers
            // to when the text changes.
            textView = view.findViewById(R.id.gradient_font1);
            final CheckBox checkBox = view.findViewById(R.id.gradient_checkbox1);

            // Each row is freshly inflated, so every box is set here. With selectedPosition at 3,
            // row 3 is checked and rows 0–2 and 4–9 are cleared.
            checkBox.setChecked(position == selectedPosition);
            // Every row shows mainText's current text rather than its list item, so all ten
            // previews carry the same words in different gradients. When change_text is empty the
            // placeholder replaces it, whatever mainText holds.
            textView.setText(mainText.getText().toString());
            if (change_text.getText().toString().length() == 0) {
                textView.setText("Your Name");
            }

            // Each call of getView replaces the watcher on change_text, so one stays however often
            // rows are bound. It calls notifyDataSetChanged, which rebinds the visible rows.
            change_text.removeTextChangedListener(rowWatcher);
            // Its methods read change_text at call time and ignore the CharSequence they are
            // passed.
            rowWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes to the row textView refers to when the edit happens, which is the row
                    // bound last and not necessarily one the user is looking at.
                    textView.setText(change_text.getText().toString());
                    gradient_adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes change_text's text again once the edit is complete, to the same
                    // shared textView.
                    textView.setText(change_text.getText().toString());
                }
            };
            change_text.addTextChangedListener(rowWatcher);

            // Picks the preview preset by row index: 0–3 are vertical linear gradients and 4–9 are
            // radial ones centered on the view's top-left corner. An index outside 0–9 matches no
            // case and gets no shader from this code. Each of the four switches in this class
            // (here, in both click listeners and in onItemClick) keeps its own copy of the
            // presets, so a change to one preset takes effect only in the switch it is made in.
            switch (position) {

                case 0:
                    // From y=0 to y=50 the color runs from the first entry to the second, and
                    // MIRROR reflects it beyond that. At y=75 the position is 1.5, which folds
                    // back to 0.5, so it matches y=25.
                    Shader textShader7 = new LinearGradient(0, 0, 0, 50,
                            new int[]{Color.DKGRAY, Color.CYAN},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader7);
                    break;

                case 1:
                    Shader textShader = new LinearGradient(0, 0, 0, 50,
                            new int[]{
                                    Color.parseColor("#DD5E89"),
                                    Color.parseColor("#F7BB97")},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader);
                    break;

                case 2:
                    Shader textShader1 = new LinearGradient(0, 0, 0, 50,
                            new int[]{
                                    Color.parseColor("#4CB8C4"),
                                    Color.parseColor("#3CD3AD")},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader1);
                    break;

                case 3:
                    Shader textShader2 = new LinearGradient(0, 0, 0, 50,
                            new int[]{
                                    Color.parseColor("#1D2B64"),
                                    Color.parseColor("#F8CDDA")},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_NONE, null);
                    textView.getPaint().setShader(textShader2);
                    break;

                case 4:
                    // Radius 1 with MIRROR makes rings that repeat every 2 pixels from the corner.
                    // A point 1.5 px away folds back to 0.5 and takes the same color as a point
                    // 0.5 px away.
                    Shader textShader3 = new RadialGradient(0, 0, 1,
                            new int[]{
                                    Color.parseColor("#FF512F"),
                                    Color.parseColor("#F09819")},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader3);
                    break;

                case 5:
                    // Presets 5–9 take their colors from fixed indices of colorid, here 1 and 2.
                    // Inserting or reordering entries in that table changes these presets in every
                    // switch that uses them.
                    Shader textShader4 = new RadialGradient(0, 0, 1,
                            new int[]{Color.parseColor(colorid[1]), Color.parseColor(colorid[2])},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader4);
                    break;

                case 6:
                    Shader textShader5 = new RadialGradient(0, 0, 3,
                            new int[]{Color.parseColor(colorid[3]), Color.parseColor(colorid[4])},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader5);
                    break;


                case 7:
                    Shader textShader6 = new RadialGradient(0, 0, 3,
                            new int[]{Color.parseColor(colorid[5]), Color.parseColor(colorid[6])},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader6);
                    break;

                case 8:
                    Shader textShader8 = new RadialGradient(0, 0, 3,
                            new int[]{Color.parseColor(colorid[12]), Color.parseColor(colorid[8])},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader8);
                    break;

                case 9:
                    Shader textShader9 = new RadialGradient(0, 0, 3,
                            new int[]{Color.parseColor(colorid[9]), Color.parseColor(colorid[10])},
                            new float[]{0, 1}, Shader.TileMode.MIRROR);
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader9);
                    break;


            }

            // The listener captures this row's checkBox and position rather than the shared
            // textView field, so a tap acts on the row that was tapped even after later rows are
            // bound.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing and then setting the box forces it checked whatever its prior
                    // state, so a tap on the text selects this row and never deselects it.
                    checkBox.setChecked(false);
                    checkBox.setChecked(true);
                    if (checkBox.isChecked()) {
                        // Recorded before the rebind at the end of onClick, so the rebind draws
                        // this row's box checked and every other row's box cleared.
                        selectedPosition = position;
                        switch (position) {

                            case 0:
                                // These cases set the shader on the static mainText from AddText,
                                // not on the preview row, whose shader stays as getView made it.
                                Shader textShader7 = new LinearGradient(0, 0, 0, 50,
                                        new int[]{Color.DKGRAY, Color.CYAN},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader7);
                                mainText.invalidate();
                                break;

                            case 1:
                                Shader textShader = new LinearGradient(0, 0, 0, 50,
                                        new int[]{
                                                Color.parseColor("#DD5E89"),
                                                Color.parseColor("#F7BB97")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader);
                                break;

                            case 2:
                                Shader textShader1 = new LinearGradient(0, 0, 0, 50,
                                        new int[]{
                                                Color.parseColor("#4CB8C4"),
                                                Color.parseColor("#3CD3AD")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader1);
                                break;

                            case 3:
                                Shader textShader2 = new LinearGradient(0, 0, 0, 50,
                                        new int[]{
                                                Color.parseColor("#1D2B64"),
                                                Color.parseColor("#F8CDDA")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader2);
                                break;

                            case 4:
                                Shader textShader3 = new RadialGradient(0, 0, 3,
                                        new int[]{
                                                Color.parseColor("#FF512F"),
                                                Color.parseColor("#F09819")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader3);
                                break;

                            case 5:
                                Shader textShader4 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[1]), Color.parseColor(colorid[2])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader4);
                                break;

                            case 6:
                                Shader textShader5 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[3]), Color.parseColor(colorid[4])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader5);
                                break;


                            case 7:
                                Shader textShader6 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[5]), Color.parseColor(colorid[6])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader6);
                                break;

                            case 8:
                                Shader textShader8 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[12]), Color.parseColor(colorid[8])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader8);
                                break;

                            case 9:
                                Shader textShader9 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[9]), Color.parseColor(colorid[10])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader9);
                                break;

                        }

                    } else {
                        selectedPosition = 0;
                    }

                    // Rebinding every row refreshes which checkbox is checked. It also reassigns
                    // textView and replaces the watcher.
                    notifyDataSetChanged();
                }
            });

            // The CheckBox toggles itself before onClick runs, so isChecked reports the new state.
            // Tapping a clear box selects this row and applies its preset. Tapping the checked box
            // clears it and sets selectedPosition back to 0 without touching mainText's shader.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        selectedPosition = position;
                        switch (position) {

                            case 0:
                                Shader textShader7 = new LinearGradient(0, 0, 0, 50,
                                        new int[]{Color.DKGRAY, Color.CYAN},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader7);
                                mainText.invalidate();
                                break;

                            case 1:
                                Shader textShader = new LinearGradient(0, 0, 0, 50,
                                        new int[]{
                                                Color.parseColor("#DD5E89"),
                                                Color.parseColor("#F7BB97")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader);
                                break;

                            case 2:
                                Shader textShader1 = new LinearGradient(0, 0, 0, 50,
                                        new int[]{
                                                Color.parseColor("#4CB8C4"),
                                                Color.parseColor("#3CD3AD")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader1);
                                break;

                            case 3:
                                Shader textShader2 = new LinearGradient(0, 0, 0, 50,
                                        new int[]{
                                                Color.parseColor("#1D2B64"),
                                                Color.parseColor("#F8CDDA")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader2);
                                break;

                            case 4:
                                Shader textShader3 = new RadialGradient(0, 0, 3,
                                        new int[]{
                                                Color.parseColor("#FF512F"),
                                                Color.parseColor("#F09819")},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader3);
                                break;

                            case 5:
                                Shader textShader4 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[1]), Color.parseColor(colorid[2])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader4);
                                break;

                            case 6:
                                Shader textShader5 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[3]), Color.parseColor(colorid[4])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader5);
                                break;


                            case 7:
                                Shader textShader6 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[5]), Color.parseColor(colorid[6])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader6);
                                break;

                            case 8:
                                Shader textShader8 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[12]), Color.parseColor(colorid[8])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader8);
                                break;

                            case 9:
                                Shader textShader9 = new RadialGradient(0, 0, 3,
                                        new int[]{Color.parseColor(colorid[9]), Color.parseColor(colorid[10])},
                                        new float[]{0, 1}, Shader.TileMode.MIRROR);
                                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                mainText.getPaint().setShader(textShader9);
                                break;

                        }

                    } else {
                        selectedPosition = 0;
                    }

                    // The rebind redraws every box from selectedPosition. After a box is cleared,
                    // selectedPosition is 0, so row 0 reappears checked.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Button that applies a random two-color gradient to mainText.
     */
    private ImageButton autochange;
    /**
     * Backing list for the adapter, filled in onCreateView. The adapter counts rows from it.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private TextView textView;
    /**
     * Kept as a field so the change_text watcher can ask the adapter to rebind its rows.
     */
    private Gradient_Adapter gradient_adapter;

    /**
     * Twenty-three hex colors, each parsed with Color.parseColor when used. Presets 5–9 use
     * indices 1 to 12, and the autochange button can pick any index from 0 to 22.
     */
    private String[] colorid = new String[]{
            "#3F51B5",
            "#FF4081",
            "#000000",
            "#FFFF00",
            "#FF4500",
            "#FF00FF",
            "#DC143C",
            "#C71585",
            "#BA55D3",
            "#000080",
            "#006400",
            "#00BFFF",
            "#191970",
            "#8B4513",
            "#F0DC82",
            "#FF007F",
            "#DE5D83",
            "#FF9966",
            "#7FFFD4",
            "#008B8B",
            "#872657",
            "#FF1C00",
            "#002147",
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The gradient_tab layout must hold both the autochange button and the gradient_listview
        // ListView, or the setOnClickListener and setAdapter calls below fail.
        View v = inflater.inflate(R.layout.gradient_tab, container, false);

        autochange = v.findViewById(R.id.autochange);

        autochange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the bounce animation first. The shader change below happens in the same
                // tap and does not wait for the animation.
                autochange.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.btn_bounce));
                // Each tap draws two independent indices in 0–22, so x and y can be equal, and
                // then the gradient is one flat color. For example, x=2, y=5 blends colorid[2]
                // into colorid[5], while x=y=4 fills the text with colorid[4].
                Random random = new Random();
                int x = random.nextInt(colorid.length);
                int y = random.nextInt(colorid.length);
                int[] colors = new int[]{Color.parseColor(colorid[x]), Color.parseColor(colorid[y])};

                // Positions 0 and 1 put the first color at the top edge and the second at the end
                // of the gradient line.
                float[] pos = new float[]{0.0f, 1.0f};
                Shader.TileMode tile_mode = Shader.TileMode.MIRROR;
                // Drawn but unused; the gradient is always linear.
                random.nextInt(3);
                // Uses the same vertical span as the linear presets. The colors blend over the
                // first 50 pixels and MIRROR folds them back beyond that, so the text alternates
                // between the two colors every 50 pixels.
                Shader textShader12 = new LinearGradient(0, 0, 0, 50, colors, pos, tile_mode);
                mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mainText.getPaint().setShader(textShader12);
                // Asks mainText to draw again so the new shader is used.
                mainText.invalidate();
            }
        });


        // i runs 0 to 9 inclusive, giving ten entries, one for each preset case 0–9. getView never
        // reads these strings, so only their count matters.
        for (int i = 0; i <= 9; i++) {
            arrayList.add(mainText.getText().toString());
        }

        ListView listView = v.findViewById(R.id.gradient_listview);
        // getView inflates gradient_list_layout1 itself, so the single-choice layout passed here
        // is not what the rows show.
        gradient_adapter = new Gradient_Adapter(getActivity(), android.R.layout.simple_list_item_single_choice, arrayList);
        listView.setAdapter(gradient_adapter);
        gradient_adapter.notifyDataSetChanged();

        // This path applies a preset to mainText without changing selectedPosition or rebinding,
        // so the checked box stays where it was.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        // With null positions the colors are spaced evenly, which for two colors
                        // matches the {0, 1} used elsewhere.
                        Shader textShader7 = new LinearGradient(0, 0, 0, 50,
                                new int[]{Color.DKGRAY, Color.CYAN},
                                null, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader7);
                        mainText.invalidate();
                        break;


                    case 1:
                        Shader textShader = new LinearGradient(0, 0, 0, 50,
                                new int[]{
                                        Color.parseColor("#DD5E89"),
                                        Color.parseColor("#F7BB97")},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader);
                        break;

                    case 2:
                        Shader textShader1 = new LinearGradient(0, 0, 0, 50,
                                new int[]{
                                        Color.parseColor("#4CB8C4"),
                                        Color.parseColor("#3CD3AD")},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader1);
                        break;

                    case 3:
                        Shader textShader2 = new LinearGradient(0, 0, 0, 50,
                                new int[]{
                                        Color.parseColor("#1D2B64"),
                                        Color.parseColor("#F8CDDA")},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader2);
                        break;

                    case 4:
                        // Radius 3 with MIRROR gives rings that repeat every 6 pixels from the
                        // top-left corner. A point 4 px away sits at 1.33, folds back to 0.67, and
                        // takes the color of a point 2 px away.
                        Shader textShader3 = new RadialGradient(0, 0, 3,
                                new int[]{
                                        Color.parseColor("#FF512F"),
                                        Color.parseColor("#F09819")},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader3);
                        break;

                    case 5:
                        Shader textShader4 = new RadialGradient(0, 0, 3,
                                new int[]{Color.parseColor(colorid[1]), Color.parseColor(colorid[2])},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader4);
                        break;


                    case 6:
                        Shader textShader5 = new RadialGradient(0, 0, 3,
                                new int[]{Color.parseColor(colorid[3]), Color.parseColor(colorid[4])},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader5);
                        break;

                    case 7:
                        Shader textShader6 = new RadialGradient(0, 0, 3,
                                new int[]{Color.parseColor(colorid[5]), Color.parseColor(colorid[6])},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader6);
                        break;

                    case 8:
                        // Case 8 pairs index 12 with index 8 rather than consecutive entries as in
                        // cases 5–7 and 9. Every switch in this class uses the same pair for case
                        // 8.
                        Shader textShader8 = new RadialGradient(0, 0, 3,
                                new int[]{Color.parseColor(colorid[12]), Color.parseColor(colorid[8])},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader8);
                        break;

                    case 9:
                        Shader textShader9 = new RadialGradient(0, 0, 3,
                                new int[]{Color.parseColor(colorid[9]), Color.parseColor(colorid[10])},
                                new float[]{0, 1}, Shader.TileMode.MIRROR);
                        mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mainText.getPaint().setShader(textShader9);
                        break;

                }

            }
        });

        // The view is returned with the adapter already set, and the ListView fills its rows
        // through getView as it lays them out.
        return v;
    }
}

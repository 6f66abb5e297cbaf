/*
 * Recolors the shared AddText.mainText text from a color panel with two horizontal lists, a
 * random-color button and an alpha seek bar. A click on a base swatch (colorClick) paints every
 * character with that color, loads that base color's shade family into the second list and scrolls
 * that list back to its start. A click on a shade (colorChanged) then paints the text with an
 * entry of that loaded family. Both handlers rebuild the text as one span per character and clear
 * the paint's shader. onAttach must set text_activity before onCreateView, which passes it to both
 * adapters and the animation loader.
 */
package best.live_wallpapers.photo_audio_album.Fragements;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.photo_audio_album.AddText;
import best.live_wallpapers.photo_audio_album.ColorAdapter1;
import best.live_wallpapers.photo_audio_album.ColorAdapter2;
import best.live_wallpapers.photo_audio_album.R;
import best.live_wallpapers.photo_audio_album.interfaces.ColorAdapterInterface;
import best.live_wallpapers.photo_audio_album.interfaces.ColorAdapterInterface2;

import java.util.Random;

public class Color_fragment extends Fragment implements ColorAdapterInterface ,ColorAdapterInterface2{
    private ImageView random_color;
    private AddText text_activity;
    private RecyclerView recyclerView2;
    private LinearLayoutManager linearLayoutManager2;
    private Animation bounce;
    /**
     * Holds color resource ids, not ARGB values, so each pick is resolved with ContextCompat at
     * use. There are 29 entries, and nextInt picks an index from 0 to 28.
     */
    private int colors[]={R.color.Aqua,R.color.Aquamarine,R.color.YellowGreen,R.color.Brown,R.color.Black,R.color.Blue,R.color.BurlyWood,R.color.CadetBlue,R.color.Chartreuse,R.color.Crimson,R.color.Chocolate,R.color.Coral,R.color.CornflowerBlue,R.color.DarkCyan,R.color.DarkGreen,R.color.YellowGreen,R.color.Yellow,R.color.GreenYellow,R.color.Khaki,R.color.FireBrick,R.color.ForestGreen,R.color.Fuchsia,R.color.Gold,R.color.Goldenrod,R.color.Gray,R.color.Green,R.color.HotPink,R.color.IndianRed,R.color.Indigo};
    /**
     * ARGB ints read from R.array.color in onCreateView. colorClick indexes this array by the
     * clicked position.
     */
    private int colors2[];
    /**
     * Integer-array resource ids: entry i is the shade family for base color i. colorClick uses
     * the same position here as in colors2, so that position must stay below the 19 entries.
     */
    private int color_diffrentiate[]= { R.array.color_Grey, R.array.color_red ,R.array.color_Pink, R.array.color_Purple, R.array.color_DeepPurple , R.array.color_Indigo, R.array.color_Blue, R.array.color_LightBlue, R.array.color_Cyan, R.array.color_Teal, R.array.color_Green, R.array.color_LightGreen, R.array.color_Lime, R.array.color_Yellow, R.array.color_Amber, R.array.color_Orange, R.array.color_DeepOrange, R.array.color_Brown , R.array.color_BlueGrey};
    /**
     * Shade family currently shown in the second list. It starts as color_Grey and is replaced on
     * each base-color click.
     */
    private int colors3[];
    private ColorAdapter1 colorAdapter1;
    private ColorAdapter2 colorAdapter2;

    // Gives every character of the main text a randomly picked color.
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void random_color_change()
    {
        // A shader on the paint takes precedence over span colors, so it is cleared first to let
        // the per-character colors show.
        AddText.mainText.getPaint().setShader(null);
        AddText.mainText.setText(AddText.mainText.getText());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = AddText.mainText.getText().toString();
        Random random = new Random();
        // Each character gets its own span, so "Hi" can come out in two different colors. Empty
        // text builds an empty builder, leaving the text empty.
        for(int i=0;i<str.length();i++)
        {
            int colorIndex=random.nextInt(colors.length);
            String ch = Character.toString(str.charAt(i));
            SpannableString spannableString = new SpannableString(ch);
            int color=0;
            // getActivity() is used for resolution, so this only works while the fragment is
            // attached.
            color = ContextCompat.getColor(getActivity(), colors[colorIndex]);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 0, 1, 0);
            builder.append(spannableString);
        }
        AddText.mainText.setText(builder, null);
        AddText.mainText.invalidate();
    }
    @Override
    public void colorClick(View view, int position) {
        LinearLayout swatch = (LinearLayout)view;
        // Uses the slide_in_left animation loaded once in onCreateView, not the button's bounce.
        swatch.startAnimation(bounce);
        swatch.setBackgroundColor(Color.CYAN);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = AddText.mainText.getText().toString();
        for(int i=0;i<str.length();i++)
        {
            SpannableString spannableString = new SpannableString( ""+ str.charAt(i));
            // colors2 already holds resolved ARGB values, so no ContextCompat lookup is needed
            // here, unlike random_color_change.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colors2[position]);
            spannableString.setSpan(foregroundColorSpan, 0, 1, 0);
            builder.append(spannableString);
        }
        AddText.mainText.setText(builder, null);
        // The shader is cleared before invalidate so the next draw uses the span color.
        AddText.mainText.getPaint().setShader(null);
        AddText.mainText.invalidate();
        colorAdapter1.notifyDataSetChanged();
        // This loads the shade family belonging to the clicked base color. colorAdapter2 receives
        // the new array, so colorChanged then indexes the same data the list shows.
        colors3=getResources().getIntArray(color_diffrentiate[position]);
        colorAdapter2.changeColor(colors3);
        colorAdapter2.notifyDataSetChanged();
        // SNAP_TO_START aligns the target item with the list's leading edge, so after the family
        // swap the first shade is fully in view.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(text_activity) {
            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(0);
        linearLayoutManager2.startSmoothScroll(smoothScroller);
    }

    @Override
    public void colorChanged(View view ,int position) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = AddText.mainText.getText().toString();
        for(int i=0;i<str.length();i++)
        {
            SpannableString spannableString = new SpannableString( ""+ str.charAt(i));
            // colors3 is the array last handed to colorAdapter2, so a position from that list maps
            // to the shade the user tapped.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colors3[position]);
            spannableString.setSpan(foregroundColorSpan, 0, 1, 0);
            builder.append(spannableString);
        }
        AddText.mainText.setText(builder, null);
        AddText.mainText.getPaint().setShader(null);
        AddText.mainText.invalidate();
        // Rebinds the shade swatches after the text change.
        colorAdapter2.notifyDataSetChanged();
        recyclerView2.invalidate();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // If the host is not an AddText, the cast fails, the exception is only printed and
            // text_activity stays null. onCreateView then hands null to the animation loader and
            // both adapters.
            text_activity= (AddText) getActivity();

        }catch(ClassCastException e)
        {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.color_fragment,container , false);
        random_color=view.findViewById(R.id.random);
        RecyclerView recyclerView1=view.findViewById(R.id.recyclerView1);
        recyclerView2=view.findViewById(R.id.recyclerView2);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        linearLayoutManager2=new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        // Relies on text_activity from onAttach, which the fragment lifecycle runs before
        // onCreateView.
        bounce = AnimationUtils.loadAnimation(text_activity, R.anim.slide_in_left);
        colors2=getResources().getIntArray(R.array.color);
        colors3=getResources().getIntArray(color_diffrentiate[0]);
        // Both adapters receive this fragment as their callback target together with their color
        // arrays.
        colorAdapter1 = new ColorAdapter1(Color_fragment.this,text_activity,colors2);
        colorAdapter2 = new ColorAdapter2(Color_fragment.this,text_activity ,colors3);
        recyclerView1.setAdapter(colorAdapter1);
        recyclerView2.setAdapter(colorAdapter2);
        {
            random_color.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    // This local animation shadows the bounce field, so the button uses btn_bounce
                    // while swatch clicks keep slide_in_left.
                    Animation bounce = AnimationUtils.loadAnimation(getActivity(),R.anim.btn_bounce);
                    random_color.startAnimation(bounce);
                    random_color_change();
                }
            });
        }
        SeekBar seekBar=view.findViewById(R.id.alpha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The float cast avoids integer division. For example, progress 40 with a max of
                // 100 gives alpha 0.4, where integer math would give 0 for every position below
                // max.
                float alpha=(float)progress/seekBar.getMax();
                AddText.mainText.setAlpha(alpha);
            }

            // Tracking callbacks are required by the listener interface but need no action,
            // because alpha is applied on every progress change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }
}

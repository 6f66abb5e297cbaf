/*
 * An activity where the user types a short caption and styles it. Each edit in the input field is
 * copied into a preview TextView, and a four-tab pager hosts the styling pages. The preview and
 * the input are held in static fields, so they can be reached from outside this activity. Every
 * exit (Next, back or the toolbar home button) first stores a code in click and then calls
 * displayInterstitial. That method reads shared counters on SplashActivity to decide whether a
 * full-screen ad is shown first. Control always ends in passActivity, which reads click to finish
 * with or without a result.
 */
package best.live_wallpapers.photo_audio_album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.photo_audio_album.unified.Openads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the text editor screen and is the click listener for the Next and edit buttons, which are
 * routed through onClick by view id.
 */
public class AddText extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout1;
    /**
     * Static references to views outlive the activity that inflated them. Each onCreate overwrites
     * them with the newest screen's views.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView mainText;
    @SuppressLint("StaticFieldLeak")
    public static EditText change_text;

    /**
     * Exit code read by passActivity. 1 means Next was pressed with text entered, and 901 means
     * back or home. The initial 0 matches neither case, so passActivity does nothing until one of
     * the handlers sets a value.
     */
    private int click;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_);
        findViewById(R.id.back).setOnClickListener(v -> this.finish());

        mainText = findViewById(R.id.maintext);
        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "moon.otf");
        mainText.setTypeface(myFont);

        // Reads the screen height in pixels so the preview area can be sized relative to the
        // display. For example, 2000 px gives a 500 px text_layout.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        change_text = findViewById(R.id.changetext);
        // Focus starts in the input field so typing goes straight into it.
        change_text.requestFocus();
        findViewById(R.id.edit).setOnClickListener(this);

        RelativeLayout text_layout = findViewById(R.id.text_layout);
        text_layout.getLayoutParams().height = (int) (height * 0.25);
        // Tapping the preview area hides the soft keyboard. It uses the window token of whichever
        // view currently has focus.
        text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View focusedView = getCurrentFocus();
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        });

        findViewById(R.id.next).setOnClickListener(this);


        tabLayout1 = findViewById(R.id.tabLayout1);
        final ViewPager viewPager = findViewById(R.id.pager1);
        // The tab code below calls getTabAt(0) through getTabAt(3). TabLayout returns null for a
        // missing index, so the adapter has to supply at least four pages.
        final Pager_text_adapter adapter = new Pager_text_adapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // setupWithViewPager creates one tab per adapter page. This means the custom views can
        // only be attached after this call.
        tabLayout1.setupWithViewPager(viewPager);

        // Initial tab labels are built from the same tabtext layout. The Font tab, shown first,
        // takes its text colour from a colour resource, while the other three use a literal white.
        TextView tabView1 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        tabView1.setText(R.string.Font);
        tabView1.setTextColor(getResources().getColor(R.color.white));
        tabView1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font2, 0, 0);
        tabLayout1.getTabAt(0).setCustomView(tabView1);
        TextView tabView2 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        tabView2.setText(R.string.color);
        tabView2.setTextColor(Color.parseColor("#ffffff"));
        tabView2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color2, 0, 0);
        tabLayout1.getTabAt(1).setCustomView(tabView2);
        TextView tabView3 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        tabView3.setText(R.string.gradient);
        tabView3.setTextColor(Color.parseColor("#ffffff"));
        tabView3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_gradient2, 0, 0);
        tabLayout1.getTabAt(2).setCustomView(tabView3);
        TextView tabView4 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        tabView4.setText(R.string.shadow);
        tabView4.setTextColor(Color.parseColor("#ffffff"));
        tabView4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_shadow2, 0, 0);
        tabLayout1.getTabAt(3).setCustomView(tabView4);

        // Runs after the custom views are attached, so their TextViews get the Alegreya font and
        // lose all caps too.
        setCustomFont();
        // Caps the input at 15 characters. Longer typed or pasted text is cut to that length
        // before the watcher sees it.
        change_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        change_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field rather than only the changed span. This keeps the preview
                // identical to the input after every insert or delete.
                mainText.setText(change_text.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The superclass call moves the ViewPager to the tapped tab, so swiping and tapping stay
        // in step. The override then rebuilds the tab labels.
        tabLayout1.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Each case inflates fresh views for all four tabs. Only the selected position
                // takes its text colour from the colour resource; the rest use the literal white.
                // Positions 0 to 3 are Font, Color, Gradient and Shadow, matching the order set up
                // in onCreate.
                switch (tab.getPosition()) {
                    case 0:
                        TextView textView1 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView1.setText(R.string.Font);
                        textView1.setTextColor(getResources().getColor(R.color.white));
                        textView1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font2, 0, 0);
                        // The old custom view is cleared before the new one is set, so each tab
                        // holds only the freshly inflated label.
                        tabLayout1.getTabAt(0).setCustomView(null);
                        tabLayout1.getTabAt(0).setCustomView(textView1);
                        TextView textView2 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView2.setText(R.string.color);
                        textView2.setTextColor(Color.parseColor("#ffffff"));
                        textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color2, 0, 0);
                        tabLayout1.getTabAt(1).setCustomView(null);
                        tabLayout1.getTabAt(1).setCustomView(textView2);
                        TextView textView4 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView4.setText(R.string.shadow);
                        textView4.setTextColor(Color.parseColor("#ffffff"));
                        textView4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_shadow2, 0, 0);
                        tabLayout1.getTabAt(3).setCustomView(null);
                        tabLayout1.getTabAt(3).setCustomView(textView4);
                        TextView textView3 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView3.setText(R.string.gradient);
                        textView3.setTextColor(Color.parseColor("#ffffff"));
                        textView3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_gradient2, 0, 0);
                        tabLayout1.getTabAt(2).setCustomView(null);
                        tabLayout1.getTabAt(2).setCustomView(textView3);

                        break;
                    case 1:
                        TextView textView11 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView11.setText(R.string.color);
                        textView11.setTextColor(getResources().getColor(R.color.white));
                        textView11.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color2, 0, 0);
                        tabLayout1.getTabAt(1).setCustomView(null);
                        tabLayout1.getTabAt(1).setCustomView(textView11);
                        TextView textView22 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView22.setText(R.string.Font);
                        textView22.setTextColor(Color.parseColor("#ffffff"));
                        textView22.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font2, 0, 0);
                        tabLayout1.getTabAt(0).setCustomView(null);
                        tabLayout1.getTabAt(0).setCustomView(textView22);
                        TextView textView33 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView33.setText(R.string.shadow);
                        textView33.setTextColor(Color.parseColor("#ffffff"));
                        textView33.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_shadow2, 0, 0);
                        tabLayout1.getTabAt(3).setCustomView(null);
                        tabLayout1.getTabAt(3).setCustomView(textView33);
                        TextView textView44 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView44.setText(R.string.gradient);
                        textView44.setTextColor(Color.parseColor("#ffffff"));
                        textView44.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_gradient2, 0, 0);
                        tabLayout1.getTabAt(2).setCustomView(null);
                        tabLayout1.getTabAt(2).setCustomView(textView44);

                        break;
                    case 2:
                        TextView textView111 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView111.setText(R.string.gradient);
                        textView111.setTextColor(getResources().getColor(R.color.white));
                        textView111.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_gradient2, 0, 0);
                        tabLayout1.getTabAt(2).setCustomView(null);
                        tabLayout1.getTabAt(2).setCustomView(textView111);
                        TextView textView222 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView222.setText(R.string.color);
                        textView222.setTextColor(Color.parseColor("#ffffff"));
                        textView222.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color2, 0, 0);
                        tabLayout1.getTabAt(1).setCustomView(null);
                        tabLayout1.getTabAt(1).setCustomView(textView222);
                        TextView textView333 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView333.setText(R.string.Font);
                        textView333.setTextColor(Color.parseColor("#ffffff"));
                        textView333.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font2, 0, 0);
                        tabLayout1.getTabAt(0).setCustomView(null);
                        tabLayout1.getTabAt(0).setCustomView(textView333);
                        TextView textView444 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView444.setText(R.string.shadow);
                        textView444.setTextColor(Color.parseColor("#ffffff"));
                        textView444.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_shadow2, 0, 0);
                        tabLayout1.getTabAt(3).setCustomView(null);
                        tabLayout1.getTabAt(3).setCustomView(textView444);

                        break;
                    case 3:
                        TextView textView99 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView99.setText(R.string.shadow);
                        textView99.setTextColor(getResources().getColor(R.color.white));
                        textView99.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_shadow2, 0, 0);
                        tabLayout1.getTabAt(3).setCustomView(null);
                        tabLayout1.getTabAt(3).setCustomView(textView99);
                        TextView textView999 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView999.setText(R.string.color);
                        textView999.setTextColor(Color.parseColor("#ffffff"));
                        textView999.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color2, 0, 0);
                        tabLayout1.getTabAt(1).setCustomView(null);
                        tabLayout1.getTabAt(1).setCustomView(textView999);
                        TextView textView9999 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView9999.setText(R.string.Font);
                        textView9999.setTextColor(Color.parseColor("#ffffff"));
                        textView9999.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font2, 0, 0);
                        tabLayout1.getTabAt(0).setCustomView(null);
                        tabLayout1.getTabAt(0).setCustomView(textView9999);
                        TextView textView99999 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                        textView99999.setText(R.string.gradient);
                        textView99999.setTextColor(Color.parseColor("#ffffff"));
                        textView99999.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_gradient2, 0, 0);
                        tabLayout1.getTabAt(2).setCustomView(null);
                        tabLayout1.getTabAt(2).setCustomView(textView99999);

                        break;
                }
                // The new custom views get the font and lose all caps as in onCreate.
                setCustomFont();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

        });

    }

    /**
     * Does not call super. Leaving goes through displayInterstitial, which finishes the activity
     * itself via passActivity with code 901.
     */
    @Override
    public void onBackPressed() {
        click = 901;
        displayInterstitial();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // The Next button plays a bounce animation. The text check and the exit only run
                // once it ends, so the animation is seen before the screen closes.
                final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                findViewById(R.id.next).startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Both the preview and the input must be non-empty. Because the watcher
                        // mirrors one into the other, they normally agree. An empty field shows a
                        // toast and the screen stays open.
                        if (!mainText.getText().toString().isEmpty() && !change_text.getText().toString().isEmpty()) {
                            click = 1;
                            displayInterstitial();
                        } else {
                            Toast.makeText(AddText.this, "Please Enter Something", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;

            case R.id.edit:
                // The edit button makes the field focusable again, clears its hint and forces the
                // soft keyboard open.
                change_text.setFocusable(true);
                change_text.setFocusableInTouchMode(true);
                change_text.setHint("");
                change_text.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
        }


    }

    /**
     * The toolbar home action exits the same way as back, with code 901 and the ad check.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            click = 901;
            displayInterstitial();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches the callback whenever an ad is cached, even if the check below decides not to show
     * it. After the callback, either the ad's callback or this method itself leads to
     * passActivity.
     */
    private void displayInterstitial() {
        if (SplashActivity.interstitial != null) {
            SplashActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The flag set before show() is cleared here once the ad is dismissed, and
                    // below when it fails to show.
                    Openads.isShowingAd = false;
                    adClosedOrFail();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Openads.isShowingAd = false;
                    adClosedOrFail();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The shared reference is dropped as soon as the ad appears, so the same ad
                    // object is never shown twice. A new one is requested in adClosedOrFail.
                    SplashActivity.interstitial = null;
                }
            });
        }

        // The ad is shown in two cases. One is when timeCompleted is false and adCount is 0,
        // before any ad has run. The other is when timeCompleted is true and adCount is above 0,
        // once the cooldown timer has finished. For example, right after the first ad closes,
        // adCount is 1 and the timer sets timeCompleted to false, so later exits skip the ad until
        // onFinish sets it back to true.
        if ((!SplashActivity.timeCompleted && SplashActivity.adCount == 0)
                || (SplashActivity.timeCompleted && SplashActivity.adCount > 0)) {

            // isShowingAd is raised before show(). Both callbacks lower it again whether the ad is
            // dismissed or fails to show.
            if (SplashActivity.interstitial != null) {
                Openads.isShowingAd = true;
                SplashActivity.interstitial.show(AddText.this);
            } else {
                // No ad is ready. A load is started for a later exit, and the activity leaves at
                // once without waiting for it.
                loadInterstitial();
                passActivity();
            }
        } else {
            passActivity();
        }

    }

    /**
     * Runs after an ad closes or fails to show. Counting the attempt in adCount moves the gate
     * into its cooldown state.
     */
    private void adClosedOrFail() {
        SplashActivity.adCount++;
        // The timer is built once and kept on SplashActivity. Later calls reuse it, and start()
        // restarts the countdown from timeDuration.
        if (SplashActivity.mCountDownTimer == null) {
            SplashActivity.mCountDownTimer = new CountDownTimer(SplashActivity.timeDuration, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks every 50 ms hold timeCompleted at false for as long as the countdown
                    // runs.
                    SplashActivity.timeCompleted = false;
                }

                @Override
                public void onFinish() {
                    // Re-opens the ad gate once timeDuration milliseconds have passed since the
                    // last start().
                    SplashActivity.timeCompleted = true;
                }
            };
        }
        SplashActivity.mCountDownTimer.start();
        // Requests the next ad before leaving, so one may be cached by the time any screen calls
        // the gate again.
        loadInterstitial();
        passActivity();
    }

    /**
     * Loads asynchronously into the shared SplashActivity.interstitial slot. A successful load
     * replaces whatever was there, and a failed load empties it. The application context is used,
     * so the request does not tie up this activity.
     */
    private void loadInterstitial() {
        SplashActivity.adRequest = new AdRequest
                .Builder()
                .build();

        InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial_id), SplashActivity.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                SplashActivity.interstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                SplashActivity.interstitial = null;
            }
        });
    }

    /**
     * Finishes the activity according to click. Any value other than 1 or 901 leaves it open.
     */
    private void passActivity() {
        switch (click) {
            case 1:
                // Reports only whether text exists, as the boolean extra "text", not the text
                // itself. The caller can still read the text from the static mainText. On the Next
                // path the handler already required a non-empty preview, so this is normally true.
                String text = mainText.getText().toString();
                Intent intent = new Intent();
                if (!text.isEmpty()) {
                    intent.putExtra("text", true);
                } else {
                    intent.putExtra("text", false);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 901:
                finish();
                break;
        }
    }

    /**
     * Walks the TabLayout's view tree. Child 0 is taken to be the tab strip, and each of its
     * children is taken to be a ViewGroup holding the tab's views. Every TextView found gets all
     * caps turned off and the Alegreya typeface. A new Typeface is created from the asset for each
     * TextView on every call. The method is called again after each tab selection because those
     * custom views are newly inflated.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout1.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setAllCaps(false);
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(this.getAssets(), "Alegreya-Regular.ttf"));
                }
            }
        }
    }

}

/*
 * Builds a three-page tabbed gallery screen. onCreate first deletes any leftover MyVideo.mp4 from
 * a fixed folder under Movies. It then fills a ViewPager through the nested adapter with three
 * fragments and their titles, and binds the TabLayout to that pager. Tab icons and the asset font
 * are applied only after setupWithViewPager has created the tabs, so setupTabIcons and
 * setCustomFont must run after that call. The adapter keeps fragments and titles in two parallel
 * lists, both indexed by page position.
 */
package best.live_wallpapers.photo_audio_album;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.photo_audio_album.Fragements.GifFragment;
import best.live_wallpapers.photo_audio_album.Fragements.VideoFragment;
import best.live_wallpapers.photo_audio_album.Fragements.VideoFragment2;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppGallery1 extends AppCompatActivity {

    private TabLayout tabLayout;
    /**
     * Icons are matched to tabs by index, so this order must follow the order of the fragments
     * added in setupViewPager: videos, GIFs, photo-video.
     */
    private final int[] tabIcons = {
            R.drawable.video1,
            R.drawable.gif1,
            R.drawable.ptovid};

    public AppGallery1() {
    }

    private void setupTabIcons() {
        // getTabAt returns null for an index with no tab; requireNonNull turns that into an
        // immediate NullPointerException, which happens if fewer than three pages were added.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(tabIcons[0]);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(tabIcons[1]);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(tabIcons[2]);
    }

    private void setupViewPager(ViewPager viewPager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; neighbouring pages
        // stay at the started state.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoFragment(), "Videos");
        adapter.addFragment(new GifFragment(), "GIFs");
        adapter.addFragment(new VideoFragment2(), "Photo-Video");
        viewPager.setAdapter(adapter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_gallery);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        // Any earlier MyVideo.mp4 under Movies/PhotoAudioAlbum/my_video is deleted each time
        // this screen is created. The result is only printed.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "PhotoAudioAlbum" + File.separator + "my_video" + File.separator + "MyVideo.mp4");
        if (file.exists()) {
            boolean delete = file.delete();
            System.out.println("Delete " + delete);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // This must run after setupViewPager, because setupWithViewPager builds one tab per page
        // from getPageTitle.
        this.tabLayout =  findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(viewPager);
        this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        setupTabIcons();
        setCustomFont();
    }

    public void setCustomFont()
    {
        // Relies on the TabLayout's first child being the strip that holds one view group per tab,
        // with the labels as TextView children; the casts throw ClassCastException if the
        // structure differs.
        ViewGroup vg = (ViewGroup) this.tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView)tabViewChild).setAllCaps(false);
                    ((TextView)tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "Alegreya-Regular.ttf"));
                }
            }
        }
    }

    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: addFragment appends to both, so the same index gives a page's fragment
         * and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        @NonNull
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }
}

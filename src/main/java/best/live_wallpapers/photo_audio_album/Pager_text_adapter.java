/*
 * Supplies the four text-editing tabs of a ViewPager: a title from tabTitles and a new fragment
 * for each page. Positions 0 to 3 map to font, color, gradient and shadow fragments.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package best.live_wallpapers.photo_audio_album;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import best.live_wallpapers.photo_audio_album.Fragements.Color_fragment;
import best.live_wallpapers.photo_audio_album.Fragements.FontFragment;
import best.live_wallpapers.photo_audio_album.Fragements.GradientFragment;
import best.live_wallpapers.photo_audio_album.Fragements.Shadow_fragment;

public class Pager_text_adapter extends FragmentStatePagerAdapter {

    private String[] tabTitles = {"Fonts", "Color", "Gradient", "Shadow"};

    Pager_text_adapter(FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so a new title also needs a matching case in
        // getItem, or its page shows a FontFragment.
        return tabTitles.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            // Any position outside 0 to 3 falls through to case 0 and gets a FontFragment.
            default:
            case 0:
                return new FontFragment();
            case 1:
                return new Color_fragment();
            case 2:
                return new GradientFragment();
            case 3:
                return new Shadow_fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is indexed directly, so a position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }


}

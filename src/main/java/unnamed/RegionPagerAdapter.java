/*
 * Supplies one pager page per region name. Each page is an image slide fragment built from null
 * and the name at that position. The list is kept by reference, so getCount follows whatever the
 * list holds.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.norlalin.htd.android.lib.ImageSlideFragment;

import java.util.ArrayList;

public class RegionPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public ArrayList<String> regionNames;

    public RegionPagerAdapter(FragmentManager fm, ArrayList<String> regionNames) {
        super(fm);
        this.regionNames = regionNames;
    }

    @Override
    public int getCount() {
        return regionNames.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageSlideFragment.newInstance(null, regionNames
                .get(position));
    }


}

/*
 * Creates a WallpaperListFragment whose "type" argument, read in getWallpapers, chooses its filter
 * and order.
 */
package unnamed;

import android.os.Bundle;

public class WallpaperListFactory {

    /** 0 recent, 1 popular, 2 local (downloaded). */
    public static WallpaperListFragment create(int type) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}

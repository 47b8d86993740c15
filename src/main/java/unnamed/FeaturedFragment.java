package unnamed;

import com.mw.nice.entity.Wallpaper;
import com.mw.nice.entity.WallpaperData;

import java.util.ArrayList;

/** Every wallpaper in data order. */
public class FeaturedFragment extends WallpaperListFragment {

    @Override
    protected ArrayList<Wallpaper> getWallpapers() {
        return WallpaperData.wallpapers == null ? new ArrayList<Wallpaper>() : new ArrayList<Wallpaper>(WallpaperData.wallpapers);
    }
}

package unnamed;

/** Every wallpaper in data order: it has no type argument. */
public class FeaturedFragment extends WallpaperListFragment {
}

package unnamed;

public class ImageSizeUtils {

    /** The thumbnail URL for a three-column grid on a screen this wide. */
    public static String computeSize(String url, int widthPixels) {
        // Integer division: a 1080-pixel screen gives "?w=360".
        return url + "?w=" + widthPixels / 3;
    }
}

package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class AppUtils {

    /**
     * Null when config.properties or its local_tab key is missing.
     */
    public static String getLocalTabName(Context context) {
        return ConfigLoader.load(context).localTabName;
    }

    /** The installed package's versionName, or null when it is not installed. */
    public static String getPackageVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares dot-separated numbers: "3.1" equals "3.1.0" and "3.1.10" is above "3.1.9". */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0. A part that is not a number throws NumberFormatException,
            // and a null argument throws NullPointerException.
            int m = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int n = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            // "3.1.7" against "3.1.10" compares 7 with 10 and gives -1, which text order would
            // reverse.
            if (m != n)
                return m < n ? -1 : 1;
        }
        return 0;
    }

    /** The outer URLs serve everywhere but China, where the inner ones are used. */
    public static boolean useOuterUrls(Resources resources) {
        // Only the country is compared, case-insensitively, so zh-rCN gives the inner URLs.
        return !"CN".equalsIgnoreCase(resources.getConfiguration().locale.getCountry());
    }
}

/*
 * Each flag is a boolean read with a default and written by one mark method through apply. The
 * in-memory value changes at once, while the disk write happens later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags kept in the default preferences: which actions were tapped once, and the promotion.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void mark(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isTimerTaskChecked(Context context) {
        // False until the timer action is first tapped; no method here sets it back.
        return prefs(context).getBoolean("timer_task_checked", false);
    }

    public static void markTimerTaskChecked(Context context) {
        mark(context, "timer_task_checked", true);
    }

    public static boolean isAutoDownloadChecked(Context context) {
        // Same rule as the timer flag, for the auto-download action.
        return prefs(context).getBoolean("auto_download_checked", false);
    }

    public static void markAutoDownloadChecked(Context context) {
        mark(context, "auto_download_checked", true);
    }

    public static boolean shouldShowPromotion(Context context) {
        // Defaults to true so a fresh install shows the promotion; markPromotionShown stores
        // false.
        return prefs(context).getBoolean("show_promotion", true);
    }

    public static void markPromotionShown(Context context) {
        mark(context, "show_promotion", false);
    }
}

package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class StatsAgent {

    /** Sends a "startup" event with the fields joined by ",". */
    public static void report(Context context, String... fields) {
        // Fields "a" and "b" are sent as the one value "a,b".
        MobclickAgent.onEvent(context, "startup", TextUtils.join(",", fields));
    }

    public static void stop(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}

// Stand-in for the push SDK, which no registry serves: it only logs that registration was asked for.
package io.wecloud.message;

import android.content.Context;
import android.util.Log;

public class b {

    public static void a(Context context) {
        Log.i("push", "push registration asked for by " + context.getPackageName());
    }
}

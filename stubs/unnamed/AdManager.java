// Stand-in for the ad service: it keeps the application context and loads no ads.
package unnamed;

import android.content.Context;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private Context context;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

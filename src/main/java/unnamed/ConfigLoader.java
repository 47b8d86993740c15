/*
 * Each call reopens the asset and returns a new ConfigHolder, with nothing cached between calls;
 * only the local_tab key is copied into it.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads assets/config.properties; a missing file or key leaves the value null.
 */
public class ConfigLoader {

    public static ConfigHolder load(Context context) {
        ConfigHolder config = new ConfigHolder();
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("config.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        config.localTabName = properties.getProperty("local_tab");
        return config;
    }
}

package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /** The file named by the URL's last path segment in the app's external files folder. */
    public static File findFile(Context context, String path) {
        // Only the last segment counts, so outer/wp1.png and inner/wp1.png share one file.
        return new File(context.getExternalFilesDir(null), Uri.parse(path).getLastPathSegment());
    }

    public static File findLocalFile(Context context, String path) {
        File file = findFile(context, path);
        // Null while the file has not been downloaded.
        return file.exists() ? file : null;
    }

    public static void deleteFile(Context context, String path) {
        findFile(context, path).delete();
    }
}

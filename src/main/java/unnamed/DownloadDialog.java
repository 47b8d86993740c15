/*
 * Fixes the dialog's title and text to the download resources.
 */
package unnamed;

import android.content.Context;

import com.wine.indonesia.R;

public class DownloadDialog extends DialogHandler {

    public DownloadDialog(Context context) {
        super(R.string.download_title, R.string.download_text);
    }
}

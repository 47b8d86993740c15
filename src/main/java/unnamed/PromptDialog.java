/*
 * The shared dialog with caller-chosen title and text resources.
 */
package unnamed;

import android.content.Context;

public class PromptDialog extends DialogHandler {

    public PromptDialog(Context context, int title, int text) {
        super(title, text);
    }
}

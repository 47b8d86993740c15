/*
 * Builds a new AlertDialog on each show from the stored title and text resource ids, with one
 * listener shared by OK and Cancel. The listener reads the callback at click time, so a callback
 * set after show still receives the click.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * An OK/Cancel dialog of a title and a text resource; either button reaches the callback.
 */
public class DialogHandler {

    /**
     * button is the clicked button's which value, BUTTON_POSITIVE or BUTTON_NEGATIVE; text is
     * always null from this class.
     */
    public interface DialogCallback {
        void onResult(DialogHandler dialog, int button, String text);
    }

    private int title;
    private int text;
    private DialogCallback callback;

    public DialogHandler(int title, int text) {
        this.title = title;
        this.text = text;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no callback, a click only dismisses the dialog.
                if (callback != null)
                    callback.onResult(DialogHandler.this, which, null);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}

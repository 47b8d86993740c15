/*
 * Shows an OK/Cancel prompt with the promotion title and text. OK opens the companion package's
 * store page from the application context, which works because MarketUtils adds
 * FLAG_ACTIVITY_NEW_TASK; Cancel only dismisses.
 */
package com.mw.nice.promotion;

import android.app.Activity;
import android.content.DialogInterface;

import com.wine.indonesia.R;

import unnamed.DialogHandler;
import unnamed.MarketUtils;
import unnamed.PromptDialog;

/**
 * Offers the companion app that the timer and the downloads need.
 */
public class Promotion {

    public static void show(final Activity activity) {
        PromptDialog p = new PromptDialog(activity, R.string.promotion_title, R.string.promotion_text);
        p.setCallback(new DialogHandler.DialogCallback() {
            @Override
            public void onResult(DialogHandler dialog, int button, String text) {
                if (button == DialogInterface.BUTTON_POSITIVE)
                    MarketUtils.openMarket(activity.getApplicationContext(), "com.kittyplay.ex");
            }
        });
        p.show(activity);
    }
}

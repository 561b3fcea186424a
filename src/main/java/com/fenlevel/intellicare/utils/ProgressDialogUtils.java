/*
 * Keeps at most one progress dialog, in a static field. Both showDialog overloads go through the
 * three-argument one, which dismisses the old dialog before building the new one, so a second show
 * replaces the first instead of stacking.
 */
package com.fenlevel.intellicare.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time: showing a new one dismisses the one before.
 */
public class ProgressDialogUtils {

    private static ProgressDialog dialog;

    public static void showDialog(String message, Context context) {
        showDialog(message, context, false);
    }

    public static void showDialog(String message, Context context, boolean cancelable) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later dismiss does
        // nothing and no reference to the old Context is kept.
        dialog = null;
    }
}

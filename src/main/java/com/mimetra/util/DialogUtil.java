/*
 * Builds AlertDialogs through AlertDialog.Builder in two shapes: a one-button message dialog and a
 * two-button question. The short message overloads all end in the five-argument createDialog,
 * which is the only place that reads the -1 markers, so a change to those rules belongs there. No
 * method shows or keeps a dialog, and each builder is dropped after create().
 */
package com.mimetra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * Builds the engine's alert dialogs. Each method returns the dialog unshown; callers call show().
 * A title id of -1 means no title, a button id of -1 means the standard OK text.
 */
public class DialogUtil {

    /**
     * Message dialog with one button that closes it.
     * @param context - an activity context
     * @param message - the message text
     * @param titleId - string id of the title, or -1 for none
     * @param buttonId - string id of the button text, or -1 for OK
     */
    public static AlertDialog createDialog(Context context, String message, int titleId, int buttonId) {
        // Passes a null listener, so the button only closes the dialog, because a builder button
        // dismisses its AlertDialog after any tap.
        return createDialog(context, message, titleId, buttonId, null);
    }

    /**
     * Message dialog with one button; the listener, if any, runs when that button is tapped.
     */
    public static AlertDialog createDialog(Context context, String message, int titleId, int buttonId,
                                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // setTitle(int) takes a resource id, so -1 has to be filtered out before that call rather
        // than passed on as an id.
        if (titleId != -1) {
            builder.setTitle(titleId);
        }
        // Example: buttonId -1 gives android.R.string.ok, the platform's OK text; any other value
        // is used as a string id without a check.
        builder.setPositiveButton(buttonId != -1 ? buttonId : android.R.string.ok, listener);

        return builder.create();
    }

    /**
     * Message dialog whose message is a string resource.
     * @param context - an activity context
     * @param messageId - string id of the message
     * @param titleId - string id of the title, or -1 for none
     * @param buttonId - string id of the button text, or -1 for OK
     */
    public static AlertDialog showInfoDialog(Context context, int messageId, int titleId, int buttonId) {
        // The message id is resolved here with getString, so an unknown id throws before any
        // dialog is built; titleId and buttonId keep their -1 meanings through this call.
        return createDialog(context, context.getString(messageId), titleId, buttonId, null);
    }

    /**
     * Question dialog with a positive and a negative button.
     * @param context - an activity context
     * @param icon - title icon, may be null
     * @param message - the message text
     * @param title - the title text, may be null
     * @param positiveId - string id of the positive button
     * @param negativeId - string id of the negative button
     * @param onPositive - runs on the positive button, may be null
     * @param onNegative - runs on the negative button, may be null
     * @param cancelable - whether back or an outside tap closes the dialog
     */
    public static AlertDialog createDialog(Context context, Drawable icon, String message, String title,
                                           int positiveId, int negativeId,
                                           DialogInterface.OnClickListener onPositive,
                                           DialogInterface.OnClickListener onNegative,
                                           boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != null) {
            builder.setIcon(icon);
        }
        // Unlike the message dialogs, this overload marks an absent title with null rather than
        // -1, and its button ids have no -1 fallback.
        if (title != null) {
            builder.setTitle(title);
        }
        // Both buttons are always added, and a null listener only makes that button close the
        // dialog. With cancelable false, back and outside taps are ignored, so only a button can
        // close it.
        builder.setMessage(message)
                .setPositiveButton(positiveId, onPositive)
                .setNegativeButton(negativeId, onNegative)
                .setCancelable(cancelable);

        return builder.create();
    }
}

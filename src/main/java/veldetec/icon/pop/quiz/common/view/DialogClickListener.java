/*
 * Opens a confirmation dialog built from the restore strings, with OK and Cancel buttons, on each
 * click. DialogConfirmListener keeps a reference to this listener and reads its optionDialog and
 * context fields when it fires.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.quiz.StringIds;

import com.mimetra.util.DialogUtil;

class DialogClickListener implements View.OnClickListener {
    final OptionActivityDialog optionDialog;
    final Activity activity;
    final Context context;

    DialogClickListener(OptionActivityDialog optionDialog, Activity activity, Context context) {
        this.optionDialog = optionDialog;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built against the activity, not the context, and each click creates a new
        // DialogConfirmListener.
        DialogUtil.createDialog(activity,
                null, activity.getString(StringIds.restoreMessage),
                activity.getString(StringIds.restoreConfirm), android.R.string.ok, android.R.string.cancel,
                new DialogConfirmListener(this), null,
                false).show();
    }
}

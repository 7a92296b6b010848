package veldetec.icon.pop.quiz.common.view;

import android.content.DialogInterface;

import app.quiz.display.GameConfig;

/**
 * On confirm, resets the game progress in the profile database through the options dialog's
 * processor.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {

    final DialogClickListener parent;

    DialogConfirmListener(DialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.optionDialog.processor.resetProgress(GameConfig.getInstance(parent.context)
                .getProfileStore(parent.context).getDatabase());
    }
}

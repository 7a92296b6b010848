/*
 * Builds a full-window message dialog entirely in its constructor: it sets the configured layout,
 * shows the given text and applies the shared font to the window's views. The close button cancels
 * the dialog, and the cancel listener then dismisses it.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import lib.shared.font.FontManager;

import app.quiz.TextStyleIds;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;

public class MessageDialog extends Dialog {
    public MessageDialog(Activity activity, String message) {
        super(activity, TextStyleIds.dialogTheme);
        Context appContext = activity.getApplicationContext();
        setContentView(GameConfig.getInstance(appContext).getMessageDialogLayout());
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Button skipButton = (Button) findViewById(ViewIds.closeButton);
        ((TextView) findViewById(ViewIds.messageText)).setText(message);
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.this.cancel();
            }
        });
        // Runs for the close button and for a back press, which Dialog turns into a cancel.
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MessageDialog.this.dismiss();
            }
        });
        FontManager.getInstance(appContext).applyFont(getWindow().getDecorView());
    }
}

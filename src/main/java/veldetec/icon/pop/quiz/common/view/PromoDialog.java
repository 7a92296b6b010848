/*
 * Builds a rate-the-app dialog entirely in its constructor from the configured rate layout.
 * Tapping rate plays a sound, opens the app's market page, records the rating through Prefs and
 * dismisses. Skipping cancels, and the cancel listener turns that into a dismiss. If RateUtil
 * already reports a rating, the reward views are swapped for a rated message.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.util.MarketUtil;
import com.mimetra.util.Prefs;
import com.mimetra.util.RateUtil;

import lib.shared.font.FontManager;

import app.quiz.StringIds;
import app.quiz.TextStyleIds;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;
import app.quiz.display.SoundPlayer;

/**
 * Rate-the-app dialog shown when a stage opens. The title format receives the stage number. The
 * message format receives the stage, the coins earned and the coins label as its three
 * arguments. Both strings are parsed as HTML.
 */
public class PromoDialog extends Dialog {
    private final Activity activity;
    /**
     * Used for resources, sound and prefs; the activity itself is used only to open the market
     * page.
     */
    private final Context appContext;

    public PromoDialog(Activity activity, int stage, int coins) {
        super(activity, TextStyleIds.dialogTheme);
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        setContentView(GameConfig.getInstance(this.appContext).getRateDialogLayout());
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Button rateIt = (Button) findViewById(ViewIds.rateButton);
        View skipButton = findViewById(ViewIds.closeButton);
        TextView messageView = (TextView) findViewById(ViewIds.rateMessageText);
        TextView titleView = (TextView) findViewById(ViewIds.rateTitleText);
        String titleFormat = this.appContext.getText(StringIds.rateTitleFormat).toString();
        // The title view is optional in the layout; the message, rate and close views are
        // required.
        if (titleView != null) {
            titleView.setText(Html.fromHtml(String.format(titleFormat, new Object[]{Integer.valueOf(stage)})));
        }
        // Arguments are formatted into the string before HTML parsing, so markup in the format
        // applies and the inserted coins label is parsed as HTML too.
        messageView.setText(Html.fromHtml(String.format(this.appContext.getText(StringIds.rateMessageFormat).toString(), new Object[]{Integer.valueOf(stage), Integer.valueOf(coins), this.appContext.getText(StringIds.coinsLabel)})));
        rateIt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundPlayer.playSecondSound(PromoDialog.this.appContext);
                MarketUtil.openAppPage(PromoDialog.this.activity, 1, PromoDialog.this.appContext.getPackageName());
                // The app is marked as rated right after the page opens; nothing here confirms
                // that a rating was given.
                Prefs.setRated(PromoDialog.this.appContext);
                // Uses dismiss rather than cancel, so the cancel listener does not run on this
                // path.
                PromoDialog.this.dismiss();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PromoDialog.this.cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                PromoDialog.this.dismiss();
            }
        });
        // Runs after all texts are set, so it only changes which views are visible.
        if (RateUtil.isRated(this.appContext)) {
            showAltLayout();
        }
        FontManager.getInstance(this.appContext).applyFont(getWindow().getDecorView());
    }

    /**
     * Hides the reward text and panel, which must exist in the layout. It shows the rated text
     * only if the layout has one.
     */
    private void showAltLayout() {
        findViewById(ViewIds.rateRewardText).setVisibility(View.GONE);
        findViewById(ViewIds.rateRewardPanel).setVisibility(View.GONE);
        TextView ratedView = (TextView) findViewById(ViewIds.ratedText);
        if (ratedView != null) {
            ratedView.setVisibility(View.VISIBLE);
        }
    }
}

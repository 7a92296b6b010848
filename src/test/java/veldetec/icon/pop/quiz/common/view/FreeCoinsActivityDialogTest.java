/*
 * Opens FreeCoinsActivityDialog and drives its last social item and its video row, reading coins
 * and the latest message through helpers from StoreWordActivityDialogTest. For the social item, an
 * offer dialog shows the reward, its positive button starts a view intent for the link, and the
 * reward is paid once, when the activity comes back through a restart. Offline, the same item
 * shows the no-internet message instead. The video row pays the rewarded-video amount.
 */
package veldetec.icon.pop.quiz.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veldetec.icon.pop.quiz.common.view.StoreWordActivityDialogTest.coins;
import static veldetec.icon.pop.quiz.common.view.StoreWordActivityDialogTest.lastMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.quiz.StringIds;
import app.quiz.ViewIds;
import com.mimetra.util.NetworkUtil;
import testsupport.AppReset;

@RunWith(RobolectricTestRunner.class)
public class FreeCoinsActivityDialogTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppReset.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last social item (Twitter) that FreeCoinsHandler appends to the dialog's list. */
    private static View twitterItem(Activity dialog) {
        ViewGroup list = dialog.findViewById(ViewIds.freeCoinsContainer);
        // Takes the container's last child, so adding items after the social ones would change
        // which item the tests tap.
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void socialItemOfflineShowsNoNetworkDialog() throws InterruptedException {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The first check runs on a TaskRunner thread; wait (bounded) for its answer.
        for (int i = 0; i < 500 && NetworkUtil.hasInternet(app); i++) {
            // At most 500 × 10 ms = 5 s of polling.
            Thread.sleep(10);
        }
        // Fails here if the cached state never turned offline, rather than later on a confusing
        // dialog message.
        assertFalse(NetworkUtil.hasInternet(app));
        FreeCoinsActivityDialog dialog = Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup().get();
        twitterItem(dialog).performClick();
        idle();
        assertEquals(app.getString(StringIds.noInternetMessage), lastMessage());
    }

    @Test
    public void socialItemOpensItsLinkAndPaysOnceOnReturn() {
        ActivityController<FreeCoinsActivityDialog> controller = Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup();
        View item = twitterItem(controller.get());
        int before = coins(app);
        item.performClick();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer shows the 100-coin reward before anything is paid.
        assertEquals("100", ((TextView) offer.findViewById(ViewIds.dialogCoins)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://twitter.com/ExampleStudio", link.getDataString());

        // A full stop and restart stands in for returning from the link; the payment happens on
        // that return.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(before + 100, coins(app));
        assertTrue(lastMessage(), lastMessage().startsWith("You have been awarded 100 coins for following us")
                && lastMessage().endsWith("Now you have " + (before + 100) + " coins (originally " + before + " coins)."));
        AlertDialog awarded = ShadowAlertDialog.getLatestAlertDialog();
        // A pause and resume without a stop must neither pay again nor show another dialog, so the
        // latest dialog is still the award.
        controller.pause().resume();
        idle();
        assertSame(awarded, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before + 100, coins(app));
        item.performClick();
        idle();
        // Tapping the item after payment gives the already-claimed message instead of a new offer.
        assertEquals(app.getString(StringIds.alreadyClaimedMessage), lastMessage());
    }

    @Test
    public void videoRowStartsTheRewardVideo() {
        FreeCoinsActivityDialog dialog = Robolectric.buildActivity(FreeCoinsActivityDialog.class).setup().get();
        // Idling lets the rewarded ad load before the row is tapped; without it the not-ready
        // dialog would appear.
        idle();
        int before = coins(app);
        dialog.findViewById(ViewIds.videoOfferRow).performClick();
        idle();
        // The video row pays 10 coins, shown in the "You earned" message.
        assertEquals(before + 10, coins(app));
        assertTrue(lastMessage(), lastMessage().contains("You earned 10 coins"));
    }
}

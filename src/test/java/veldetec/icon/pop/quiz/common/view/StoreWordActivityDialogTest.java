/*
 * Buys coin packs and the bonus pack in StoreWordActivityDialog under Robolectric and checks three
 * things: the coins stored in the profile database, the store's alert message, and the views that
 * depend on ownership. A purchase counts as paid only after BillingHelper.markPurchasePaidForTest
 * has its SKU; without that the store reports a cancel. The static helpers read the coin total
 * through GameProcessor and read the latest alert dialog's message. tap clicks a view, then idles
 * the main looper so posted purchase handling has run before any check. The last test opens the
 * store from another page's coin header and feeds the store's result back to that page, which must
 * then show the new total.
 */
package veldetec.icon.pop.quiz.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.billing.ProductCatalog;
import app.data.db.WordsDb;
import app.quiz.GameProcessor;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzListStage;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzMainPage;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzQuizPage;
import lib.shared.billing.core.BillingHelper;
import testsupport.AppReset;

@RunWith(RobolectricTestRunner.class)
public class StoreWordActivityDialogTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppReset.reset();
    }

    /** The player's coin total as the app keeps it. */
    static int coins(Context c) {
        // Computed from the profile database on each call, so it checks what was stored rather
        // than what a view shows.
        return new GameProcessor(c).generateProgress(GameConfig.getInstance(c).getProfileStore(c).getDatabase()).getCoins();
    }

    static String lastMessage() {
        // Reads whichever alert dialog was shown last, so a check after a tap assumes that tap
        // showed one; otherwise an older dialog's message is read.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, so its dialogs and stored
        // coins are in place before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StoreWordActivityDialog store() {
        return Robolectric.buildActivity(StoreWordActivityDialog.class).setup().get();
    }

    @Test
    public void unpaidPackIsCancelledAndLeavesCoinsAlone() {
        StoreWordActivityDialog store = store();
        int before = coins(app);
        // No SKU was marked paid, so the 200 pack must end in the cancel message.
        tap(store, ViewIds.pack200Button);
        assertEquals(app.getString(StringIds.purchaseCanceledText), lastMessage());
        assertEquals(before, coins(app));
    }

    @Test
    public void eachPaidPackAddsItsCoinsAndShowsOldAndNewTotals() {
        StoreWordActivityDialog store = store();
        int[] buttons = {ViewIds.pack200Button, ViewIds.pack420Button, ViewIds.pack1100Button,
                ViewIds.pack2250Button, ViewIds.pack4600Button};
        // Index i of buttons, packCoins and getPurchasableSkus must name the same pack; if the
        // catalog order changes, the wrong SKU is marked paid and the tap is cancelled.
        int[] packCoins = {200, 420, 1100, 2250, 4600};
        for (int i = 0; i < buttons.length; i++) {
            int before = coins(app);
            BillingHelper.markPurchasePaidForTest(ProductCatalog.getInstance(app).getPurchasableSkus(app)[i]);
            tap(store, buttons[i]);
            assertEquals(before + packCoins[i], coins(app));
            // Only the start and end of the message are checked. With 500 coins before and the 420
            // pack, the message must end "Now you have 920 coins (originally 500 coins)."; the
            // message is also the failure text.
            assertTrue(lastMessage(), lastMessage().startsWith("You have bought " + packCoins[i] + " coins.")
                    && lastMessage().endsWith("Now you have " + (before + packCoins[i]) + " coins (originally " + before + " coins)."));
        }
    }

    @Test
    public void ownedBonusPackHidesItsRowAndTurnsAdsOff() {
        // Kept by its controller so the stage list can be paused and resumed after the purchase.
        ActivityController<ShdQzListStage> stages = Robolectric.buildActivity(ShdQzListStage.class).setup();
        View banner = stages.get().findViewById(ViewIds.adLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        StoreWordActivityDialog store = store();
        assertEquals(View.VISIBLE, store.findViewById(ViewIds.bonusPackRow).getVisibility());

        // The first tap below buys the pack; the row of this same instance is still there to take
        // the second tap.
        BillingHelper.markPurchasePaidForTest(ProductCatalog.getInstance(app).bonusPack.sku);
        tap(store, ViewIds.bonusPackRow);
        tap(store, ViewIds.bonusPackRow); // owned now: a second buy is refused
        assertEquals(app.getString(StringIds.itemOwnedText), lastMessage());
        // A newly built store hides the row of an owned pack; the open instance's row is not
        // checked.
        assertEquals(View.GONE, store().findViewById(ViewIds.bonusPackRow).getVisibility());
        // The banner is checked only after a pause and resume of the stage list; the purchase
        // alone is not asserted to hide it.
        stages.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Opens the store from the opener's coin header, buys a pack, closes it: the header is current. */
    private void buyFromStoreOpenedBy(Activity opener, int headerId) {
        // Idles first so the header has its text before it is compared with the stored total.
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = opener.findViewById(headerId);
        int before = coins(app);
        assertEquals(String.valueOf(before), header.getText().toString());
        tap(opener, headerId);
        // The header must start the store for a result; a plain startActivity leaves this null,
        // and the next line fails.
        ShadowActivity.IntentForResult sent = shadowOf(opener).getNextStartedActivityForResult();
        StoreWordActivityDialog store = Robolectric.buildActivity(StoreWordActivityDialog.class, sent.intent).setup().get();
        BillingHelper.markPurchasePaidForTest(ProductCatalog.getInstance(app).pack420.sku);
        tap(store, ViewIds.pack420Button);
        tap(store, ViewIds.closeButton);
        assertTrue(store.isFinishing());
        // Robolectric does not deliver the store's result, so the test hands its code and intent
        // to the opener against the intent the opener sent.
        shadowOf(opener).receiveResult(sent.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals(String.valueOf(before + 420), header.getText().toString());
    }

    @Test
    public void closingTheStoreRefreshesTheOpenersCoinHeader() {
        buyFromStoreOpenedBy(Robolectric.buildActivity(ShdQzMainPage.class).setup().get(), R.id.coins_text);
        SQLiteDatabase db = GameConfig.getInstance(app).getProfileStore(app).getDatabase();
        // The quiz page needs the extras: position 1 and the puzzle number of stage 1's first
        // enabled word.
        Intent word = new Intent(app, ShdQzQuizPage.class).putExtra("_icon_pos", 1)
                .putExtra("_id", WordsDb.getInstance(app).queryEnabledWordsByStage(db, 1).get(0).puzzleNumber);
        // This call's before already includes the 420 coins from the first call, because coins
        // stay stored between the two calls.
        buyFromStoreOpenedBy(Robolectric.buildActivity(ShdQzQuizPage.class, word).setup().get(), ViewIds.coinsButton);
    }
}

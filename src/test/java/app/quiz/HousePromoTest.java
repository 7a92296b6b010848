/*
 * Robolectric tests of the house promos on the stage grid, the icon grid, and the store and
 * free-coins dialogs. Screens are started through start, which idles the main looper. Promo tiles
 * are found by their title view and matched to a PromoApp by title, and a tap must start a market
 * intent. Installs are simulated with the shadow package manager between stop and restart. The
 * returning screen pays 400 coins for a promo with a bonus reward and 250 otherwise.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import adlib.core.AdViewIds;
import adlib.core.house.promo.PromoAppProvider;
import adlib.core.house.promo.model.PromoApp;
import app.billing.ProductCatalog;
import core.app.manager.AdSettings2;
import lib.shared.billing.core.BillingHelper;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzListIcons;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzListStage;
import testsupport.AppReset;
import veldetec.icon.pop.quiz.common.view.FreeCoinsActivityDialog;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;

/** House promos. */
@RunWith(RobolectricTestRunner.class)
public class HousePromoTest {
    private Context ctx;

    @Before
    public void setUp() {
        AppReset.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setClass is applied to the intent passed in, so callers can pass a bare Intent carrying
        // only extras.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(ctx, type)).setup();
        // Idling runs the work posted during setup before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private PromoApp promoTitled(CharSequence title) {
        for (PromoApp app : PromoAppProvider.getPromoApps(ctx)) {
            // contentEquals accepts any CharSequence, so a TextView's text can be passed as it is.
            if (app.title.contentEquals(title)) {
                return app;
            }
        }
        // A missing title fails the test here instead of returning null.
        throw new AssertionError("no promo titled " + title);
    }

    /** Checks that the grid shows a promo tile at position 2 or 3 only and returns it. */
    private View promoTile(GridView grid, int items) {
        // One adapter item more than the given count means exactly one promo entry was added.
        assertEquals(items + 1, grid.getAdapter().getCount());
        View tile = null;
        // Only the children on screen are scanned; a tile is recognised by holding a view with
        // titleViewId.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.findViewById(AdViewIds.titleViewId) != null) {
                assertNull("one promo tile", tile);
                // A second tile, or a tile at any child index other than 2 or 3, fails at once.
                assertTrue("position " + i, i == 2 || i == 3);
                tile = child;
            }
        }
        assertNotNull(tile);
        return tile;
    }

    private void assertOpensStoreOf(PromoApp app) {
        // getNextStartedActivity returns the oldest activity start not yet read and consumes it,
        // so each tap is checked exactly once.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the promo's package name through the market scheme.
        assertEquals("market://details?id=" + app.packageName, store.getDataString());
    }

    @Test
    public void stageGridShowsPromoOnEveryThirdStartAndTapOpensItsStorePage() {
        ActivityController<ShdQzListStage> c = start(ShdQzListStage.class, new Intent());
        GridView grid = (GridView) c.get().findViewById(ViewIds.stageGrid);
        // Counted on the first start, before any promo appears.
        int stages = grid.getAdapter().getCount();
        // adLayoutType 1: the promo comes with every third start of the screen
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The second start still shows no promo.
        assertEquals(stages, grid.getAdapter().getCount());
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The third start brings the tile.
        View tile = promoTile(grid, stages);
        PromoApp app = promoTitled(((TextView) tile.findViewById(AdViewIds.titleViewId)).getText());
        // The tap goes through the grid's item click handling, as a user's tap on the tile would.
        grid.performItemClick(tile, grid.indexOfChild(tile), 0);
        assertOpensStoreOf(app);

        // installed and back: the header shows the total with the reward at once
        int before = coins(c.get());
        c.pause().stop();
        // The package is installed while the screen is stopped, so the restart is what notices it.
        shadowOf(ctx.getPackageManager()).installPackage(pkg(app.packageName));
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Example: 200 coins before gives 600 for a bonus-reward promo and 450 otherwise.
        String total = String.valueOf(before + (app.hasBonusReward() ? 400 : 250));
        assertEquals(total, ((TextView) c.get().findViewById(ViewIds.stageListCoins)).getText().toString());
    }

    @Test
    public void noPromoTileOnceBonusPackIsOwned() {
        Activity store = start(StoreWordActivityDialog.class, new Intent()).get();
        // The bonus pack is bought before the stage list is ever opened.
        BillingHelper.markPurchasePaidForTest(ProductCatalog.getInstance(store).bonusPack.sku);
        store.findViewById(ViewIds.bonusPackRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<ShdQzListStage> c = start(ShdQzListStage.class, new Intent());
        GridView grid = (GridView) c.get().findViewById(ViewIds.stageGrid);
        int stages = grid.getAdapter().getCount();
        // Three restarts cover a full third-start cycle, and none of them may bring a tile.
        for (int i = 0; i < 3; i++) {
            c.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(stages, grid.getAdapter().getCount());
        }
        ActivityController<ShdQzListIcons> icons = start(ShdQzListIcons.class, new Intent().putExtra("stage", 1));
        int rows = (icons.get().processor.gameDataStore.queryEnabledWordsByStage(
                icons.get().gameData.getProfileStore(ctx).getDatabase(), 1).size() + 2) / 3;
        assertEquals(rows, ((GridView) icons.get().findViewById(ViewIds.iconGrid)).getAdapter().getCount());
    }

    @Test
    public void iconGridShowsPromoWhenEnabledAndTapOpensItsStorePage() {
        ActivityController<ShdQzListIcons> c = start(ShdQzListIcons.class, new Intent().putExtra("stage", 1));
        GridView grid = (GridView) c.get().findViewById(ViewIds.iconGrid);
        int rows = (c.get().processor.gameDataStore.queryEnabledWordsByStage(
                c.get().gameData.getProfileStore(ctx).getDatabase(), 1).size() + 2) / 3;
        // On the icon grid the tile comes with the first start, unlike the stage grid.
        View tile = promoTile(grid, rows);
        PromoApp app = promoTitled(((TextView) tile.findViewById(AdViewIds.titleViewId)).getText());
        TextView info = (TextView) tile.findViewById(ViewIds.nativeAdInfoText);
        // The info text must name the reward this promo pays.
        assertTrue(info.getText().toString().contains(app.hasBonusReward() ? "400" : "250"));
        // Here the tap goes through the tile's button rather than a grid item click.
        tile.findViewById(ViewIds.nativeAdButton).performClick();
        assertOpensStoreOf(app);

        // with promos switched off in the settings no tile shows
        AdSettings2.getDefaults(ctx).promoEnabled = false;
        ActivityController<ShdQzListIcons> off = start(ShdQzListIcons.class, new Intent().putExtra("stage", 1));
        assertEquals(rows, ((GridView) off.get().findViewById(ViewIds.iconGrid)).getAdapter().getCount());
    }

    private void assertPromoRow(Activity dialog, int rowId) {
        View row = dialog.findViewById(rowId);
        // The row must be visible, and its description must be the title of a real promo.
        assertEquals(View.VISIBLE, row.getVisibility());
        PromoApp app = promoTitled(((TextView) row.findViewById(ViewIds.rowDescription)).getText());
        TextView coins = (TextView) row.findViewById(ViewIds.rowCoins);
        assertEquals(View.VISIBLE, coins.getVisibility());
        // The coin text is the reward with a plus sign, such as "+400" for a bonus-reward promo.
        assertEquals("+" + (app.hasBonusReward() ? 400 : 250), coins.getText().toString());
    }

    @Test
    public void storeAndFreeCoinsDialogsShowPromoRowWithItsReward() {
        // promoRewardEnabled is set before the dialogs start, so they build their rows with the
        // reward shown.
        AdSettings2.getDefaults(ctx).promoRewardEnabled = true;
        assertPromoRow(start(StoreWordActivityDialog.class, new Intent()).get(), ViewIds.promoGameRow);
        assertPromoRow(start(FreeCoinsActivityDialog.class, new Intent()).get(), ViewIds.promoAdRow);
    }

    private static int coins(QuizActivityBase a) {
        // Coins are read straight from the profile database of the given screen.
        return a.processor.generateProgress(a.gameData.getProfileStore(a).getDatabase()).getCoins();
    }

    private static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    /** Taps the free coins promo row (the words promo), installs it and comes back; returns the dialog shown. */
    private AlertDialog clickInstallAndReturn(ActivityController<FreeCoinsActivityDialog> c) {
        c.get().findViewById(ViewIds.promoAdRow).performClick();
        // Only the words promo is left uninstalled, so the row offers it and the tap opens its
        // store page.
        assertOpensStoreOf(promoTitled("Example Words"));
        c.pause().stop();
        // The install happens while the dialog is stopped; the restart detects it and pays.
        shadowOf(ctx.getPackageManager()).installPackage(pkg("com.example.promo.words"));
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest alert dialog is the award message shown on return.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void installingClickedPromoPaysOnceAndShowsTotals() {
        // the other two promos are installed already (not clicked), so the words promo is offered
        shadowOf(ctx.getPackageManager()).installPackage(pkg("com.example.promo.blocks"));
        shadowOf(ctx.getPackageManager()).installPackage(pkg("com.example.promo.colors"));
        ActivityController<FreeCoinsActivityDialog> c = start(FreeCoinsActivityDialog.class, new Intent());
        int before = coins(c.get());
        AlertDialog awarded = clickInstallAndReturn(c);
        // The words promo pays 400, the bonus-reward amount.
        assertEquals(before + 400, coins(c.get()));
        assertEquals("You have been awarded 400 coins for installing Example Words. Thank you! \n\nNow you have "
                + (before + 400) + " coins (originally " + before + " coins).", shadowOf(awarded).getMessage());
        // once: coming back again pays nothing more
        c.pause().resume();
        // A plain pause and resume shows no new dialog and leaves the total unchanged, so the
        // reward is paid only once.
        assertSame(awarded, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before + 400, coins(c.get()));

        // removed, clicked and installed again: 5 coins
        shadowOf(ctx.getPackageManager()).removePackage("com.example.promo.words");
        // A new dialog is started for the reinstall; the first controller still reads the same
        // database.
        AlertDialog repeat = clickInstallAndReturn(start(FreeCoinsActivityDialog.class, new Intent()));
        // A reinstall after removal pays only 5 coins, giving before + 400 + 5.
        assertEquals(before + 405, coins(c.get()));
        assertTrue(shadowOf(repeat).getMessage().toString().contains("awarded only 5 coins"));
    }
}

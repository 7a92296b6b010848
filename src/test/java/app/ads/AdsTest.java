/*
 * Robolectric tests of the ad flow on the quiz page. Each test opens ShdQzQuizPage for word 1334
 * and advances the main looper, so network init and the banner check have run. The tests then
 * check the banner placeholder, the interstitial shown on a jump, the load order across networks,
 * and the bonus pack purchase turning ads off. Looper time moves only when idle or idleSecond is
 * called, so posted work runs only at those points.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads.type.AdTypes;
import app.billing.ProductCatalog;
import app.quiz.ViewIds;
import com.facebook.ads.AudienceNetworkAds;
import core.app.manager.AdManager;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzQuizPage;
import lib.ads.core.config.AdConfig;
import lib.shared.billing.core.BillingHelper;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;

/** Banner, interstitial on a jump, and the bonus pack turning both off. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() {
        testsupport.AppReset.reset();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks need idleSecond.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The quiz page as the icon list opens it: stage 1's tile word, first position. */
    private static ActivityController<ShdQzQuizPage> openQuiz() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShdQzQuizPage.class)
                .putExtra("_id", 1334).putExtra("_icon_pos", 1);
        // setup() runs create, start and resume, so the page is fully resumed before the looper is
        // advanced.
        ActivityController<ShdQzQuizPage> quiz = Robolectric.buildActivity(ShdQzQuizPage.class, intent).setup();
        idleSecond(); // banner size check: 250 ms
        return quiz;
    }

    private static void idleSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View jumpNextButton(Activity page) {
        ArrayList<View> found = new ArrayList<View>();
        // Searches the whole window for views whose text contains ">" and takes the first match.
        // An empty result throws IndexOutOfBoundsException instead of failing an assertion.
        page.getWindow().getDecorView().findViewsWithText(found, ">", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void bannerFillsAdContainerAfterNetworksInit() {
        ShdQzQuizPage page = openQuiz().get();
        ArrayList<View> placeholders = new ArrayList<View>();
        // Only placeholders inside adContainer are counted, so exactly one means a single banner
        // was added there.
        page.findViewById(ViewIds.adContainer).findViewsWithText(placeholders, "Ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, placeholders.size());
        assertTrue(placeholders.get(0).isShown());
        // A positive height shows the banner was laid out, not just added.
        assertTrue(placeholders.get(0).getHeight() > 0);
    }

    @Test
    public void jumpShowsLoadedInterstitialOnceThenMonetizationTypeSuppressesIt() {
        ShdQzQuizPage page = openQuiz().get();
        InterstitialAdManager interstitials = AdManager.getInstance(page).getInterstitial();
        // An interstitial must already be loaded for the first jump to show it.
        AdTypes ad = interstitials.getLoadedAd();
        assertNotNull(ad);
        ad.setListener(null); // keeps the closed ad from being reloaded, so its state tells
        View next = jumpNextButton(page);

        next.performClick();
        idle();
        assertEquals(7, ad.getState()); // shown through and closed

        // Loading the ad again proves that the second jump is refused by the page's
        // TYPE_MONETIZATION rule, not by a missing ad.
        interstitials.load(page);
        idle();
        assertTrue(ad.isLoaded());
        next.performClick();
        idle();
        assertTrue(ad.isLoaded()); // the page last showed TYPE_MONETIZATION: not shown again
    }

    private static void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana"; // Audience Network runs only with it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
    }

    @Test
    public void unitsLoadByPriorityAcrossBothNetworks() {
        installFacebook();
        ShdQzQuizPage page = openQuiz().get();
        AdManager manager = AdManager.getInstance(page);
        // Facebook init is checked first, so the order asserted below covers units of both
        // networks.
        assertTrue(manager.getAdControlCenter().isAdSdkInitSuccess(AdConfig.NETWORK_FACEBOOK));
        // admob_1 (25) before fan_1 (21) and the rest; admob_rwva_1 (15) before fan_rwva_1 (13)
        assertEquals("admob_1", manager.getInterstitial().getLoadedAd().getAdTag());
        // The rewarded loader is reached through the page's provider; its tag names the first
        // rewarded unit loaded.
        assertEquals("admob_rwva_1", manager.getAdProvider(page).getLoader(page).getAdTag());
    }

    /** Audience Network started before the app's own init (by another part) still counts. */
    @Test
    public void facebookStartedElsewhereCountsAsInitialised() {
        installFacebook();
        // Audience Network is started directly through its API before the page exists, so the
        // app's own init finds it already running.
        AudienceNetworkAds.buildInitSettings(RuntimeEnvironment.getApplication()).initialize();
        idle();
        ShdQzQuizPage page = openQuiz().get();
        assertTrue(AdManager.getInstance(page).getAdControlCenter().isAdSdkInitSuccess(AdConfig.NETWORK_FACEBOOK));
    }

    @Test
    public void boughtBonusPackTurnsAdsOff() {
        ActivityController<ShdQzQuizPage> quiz = openQuiz();
        ShdQzQuizPage page = quiz.get();
        AdTypes ad = AdManager.getInstance(page).getInterstitial().getLoadedAd();
        ad.setListener(null); // as above: a shown ad would stay closed
        quiz.pause();
        // The store dialog is opened with the quiz page's intent while the page is paused, so the
        // page learns of the purchase only when it resumes.
        Activity store = Robolectric.buildActivity(StoreWordActivityDialog.class, page.getIntent()).setup().get();
        // The bonus pack's sku is marked paid, so the row click below goes through as a purchase.
        BillingHelper.markPurchasePaidForTest(ProductCatalog.getInstance(store).bonusPack.sku);
        store.findViewById(ViewIds.bonusPackRow).performClick();
        idle();

        // On resume the page must check the purchase again and hide its ad layout; a second of
        // looper time lets the posted work finish.
        quiz.resume();
        idleSecond();
        assertEquals(View.GONE, page.findViewById(ViewIds.adLayout).getVisibility());
        jumpNextButton(page).performClick();
        idle();
        assertTrue(ad.isLoaded()); // the loaded interstitial is not shown
        // A screen opened later gets no banner.
        ViewGroup container = openQuiz().get().findViewById(ViewIds.adContainer);
        // Zero children means a newly opened page did not add even a placeholder.
        assertEquals(0, container.getChildCount());
    }
}

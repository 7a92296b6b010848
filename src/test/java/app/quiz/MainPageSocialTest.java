/*
 * Robolectric tests that drive the main page through its own views and check the activity each tap
 * starts. The `tap` helper finds a view by its shown text, clicks it, runs everything queued on
 * the main looper, and returns the next activity the tapped activity started. `setUp` resets app
 * state before building a fully created, started and resumed main page, so sign-in, scores and
 * unlocked words begin empty. The leaderboard test feeds the sign-in hub's result back into the
 * main page and then restarts the page so that it submits its score.
 */
package app.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import adlib.core.house.promo.PromoAppProvider;
import adlib.core.house.promo.model.PromoApp;
import app.quiz.display.GameConfig;
import app.util.DeviceUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.games.LeaderboardActivity;
import com.google.android.gms.games.LeaderboardsClient;
import com.mimetra.ad.view.MoreGamesActivity;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.ShdQzMainPage;

/** The main page's leaderboard and score, share, rate, more games and mail. */
@RunWith(RobolectricTestRunner.class)
public class MainPageSocialTest {
    private Application app;
    /**
     * Kept, not just the activity, so the leaderboard test can cycle the page through pause, stop,
     * restart, start and resume.
     */
    private ActivityController<ShdQzMainPage> controller;
    private ShdQzMainPage main;

    @Before
    public void setUp() {
        // Runs before the activity is built, because the page reads stored state as it is created.
        testsupport.AppReset.reset();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(ShdQzMainPage.class).setup();
        main = controller.get();
    }

    /** Taps the view showing the text on the activity's screen, returns what it started. */
    private static Intent tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The match is case-insensitive and also accepts text that merely contains the search
        // string, so several views can be found.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match in traversal order is clicked; if nothing matches, the index is -1 and
        // the test fails with an exception.
        found.get(found.size() - 1).performClick();
        // Clicks whose work is posted to the main looper would otherwise not have started anything
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void leaderboardSignInAndStartSubmitsUnlockedCount() {
        // With no signed-in account, the first tap only shows a toast and returns the sign-in
        // intent instead of opening the leaderboard.
        Intent signIn = tap(main, "Leaderboard");
        assertEquals(main.getString(StringIds.signInRequired), ShadowToast.getTextOfLatestToast());
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        tap(hub, "Sign in");
        // Hands the hub's result to the main page as the reply to its sign-in request, which is
        // the path a real sign-in takes.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, shadowOf(hub).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LeaderboardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String board = main.getString(StringIds.leaderboardId);
        String account = GoogleSignIn.getLastSignedInAccount(app).getId();
        // -1 means no score is stored, so signing in and opening the leaderboard submit nothing by
        // themselves.
        assertEquals(-1, LeaderboardsClient.getScore(app, board, account));

        // Two enabled stage-1 words are unlocked straight in the profile database, so the page
        // only learns of them when it comes back to the front.
        SQLiteDatabase db = GameConfig.getInstance(app).getProfileStore(app).getDatabase();
        GameProcessor gp = new GameProcessor(app);
        gp.unlockPuzzle(db, gp.gameDataStore.queryEnabledWordsByStage(db, 1).get(0));
        gp.unlockPuzzle(db, gp.gameDataStore.queryEnabledWordsByStage(db, 1).get(1));
        // The restart sequence makes the page submit again, and the stored score is then 2, the
        // number of unlocked words.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, LeaderboardsClient.getScore(app, board, account));
    }

    @Test
    public void shareRateMoreGamesAndMail() throws Exception {
        Intent chooser = tap(main, "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(StringIds.shareText), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading one byte that is not end-of-stream shows the shared picture URI resolves to
        // content that is not empty.
        assertTrue(app.getContentResolver().openInputStream(picture).read() >= 0);

        Intent store = tap(main, "Rate");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The view intent's data ends with this app's package name, so it points to the app's own
        // store page.
        assertTrue(store.getDataString().endsWith(main.getPackageName()));

        Intent more = tap(main, "More");
        assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
        MoreGamesActivity screen = Robolectric.buildActivity(MoreGamesActivity.class, more).setup().get();
        ListView list = screen.findViewById(R.id.more_games_list);
        List<PromoApp> promos = PromoAppProvider.getPromoApps(app);
        assertTrue(promos.size() > 0);
        // The list shows every promo app the provider returns, and building row 0 checks that the
        // first row's name matches the first provider entry.
        assertEquals(promos.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(promos.get(0).getName(),
                ((TextView) row.findViewById(R.id.more_games_name)).getText().toString());

        Intent mail = tap(main, "Mail");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries no recipient extra here; the address travels only in the mailto
        // data URI.
        assertEquals("mailto:" + DeviceUtils.getSupportEmail(app), mail.getDataString());
    }
}

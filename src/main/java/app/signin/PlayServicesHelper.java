/*
 * Handles Google Sign-In and Play Games leaderboards: cached sign-in options with the games
 * scopes, interactive and silent sign-in, sign-in checks, leaderboard display and score
 * submission. A manual sign-out flag is loaded from preferences by each constructor into a static
 * field shared by all instances. It is written back only when it changes. While the flag is set,
 * signInSilently does nothing, and a successful interactive sign-in reported to isSignInSuccess
 * clears it. Leaderboard and score calls do nothing without a last signed-in account.
 */
package app.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.mimetra.util.DebugLog;
import app.quiz.ViewIds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.base.AppStrings;

/**
 * Google Play Games sign-in and leaderboard helper.
 */
public class PlayServicesHelper {
    /**
     * Stored under the "signout_manually" preference. Only KIS_YES makes signInSilently skip.
     */
    private static final int KIS_NO = 0;
    private static final int KIS_YES = 1;

    /**
     * Only SIGN_STATE_SILENTLY_SIGN_IN makes isSigningIn() return true. The state stays
     * SIGN_STATE_DEFAULT until signInSilently gets past the manual sign-out check.
     */
    private static final int SIGN_STATE_DEFAULT = 0;
    /**
     * SUCCESS is set both when the account already holds the scopes and when the silent call
     * succeeds. FAIL is set only after a failed silent call.
     */
    private static final int SIGN_STATE_SILENTLY_SIGN_IN_SUCCESS = 1;
    private static final int SIGN_STATE_SILENTLY_SIGN_IN_FAIL = 2;
    private static final int SIGN_STATE_SILENTLY_SIGN_IN = 3;

    /**
     * Set once in the static block, and null when debug logging is off.
     */
    private static String tag;

    private final boolean debugEnabled = DebugLog.enabled;
    /**
     * Changed only by signInSilently and its completion listener.
     */
    private int signInState = SIGN_STATE_DEFAULT;

    /**
     * Built on first use by buildSignInOptions and reused afterwards, so every check and client on
     * this instance compares against the same scopes.
     */
    private GoogleSignInOptions signInOptions;

    /**
     * 1 when the user signed out manually, so {@link #signInSilently} is skipped;
     * 0 otherwise. Persisted in preferences, see {@link #setSignOutManually(Context, int)}.
     */
    private static int signOutManually;

    static {
        if (DebugLog.enabled) {
            tag = "PGServicesHelper";
        }
    }

    /**
     * Reloads the shared static flag from preferences, replacing whatever value is held in memory.
     */
    public PlayServicesHelper(Context context) {
        signOutManually = ViewIds.getPrefs(context).getInt("signout_manually", KIS_NO);
    }

    /**
     * Builds the Google Sign-In requirements/settings.
     */
    private GoogleSignInOptions buildSignInOptions() {
        // Starts from the default games sign-in options and adds the games scope plus two further
        // scopes.
        if (signInOptions == null) {
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .requestScopes(new Scope("https://www.googleapis.com/auth/games_lite"))
                    .build();
        }

        return signInOptions;
    }

    /**
     * Skips the write when the value is unchanged. apply stores it asynchronously, while the
     * static field updates immediately.
     */
    private void setSignOutManually(Context context, int value) {
        if (value != signOutManually) {
            signOutManually = value;

            ViewIds.getPrefs(context)
                    .edit().putInt("signout_manually", signOutManually).apply();
        }
    }

    /**
     * @return Account ID
     */
    public String getAccountId(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // Returns null when the intent carries no sign-in result or the sign-in failed (no account).
        return result != null && result.getSignInAccount() != null ? result.getSignInAccount().getId() : null;
    }

    /**
     * Expects the data returned from the intent started by launchSignInIntent. A success clears
     * the manual sign-out flag, so later silent sign-ins run again. A failure leaves the flag as
     * it is.
     */
    public boolean isSignInSuccess(Context context, Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        boolean signInSuccess = result != null && result.isSuccess();

        if (debugEnabled) {
            DebugLog.debug(tag, "isSignInSuccess(), signInSuccess [" + signInSuccess + "], signOutManually[" + (signOutManually != KIS_NO ? "YES" : "NO") + "]");
        }

        if (signInSuccess && signOutManually == KIS_YES) {
            setSignOutManually(context, KIS_NO);
        }

        return signInSuccess;
    }

    /**
     * Returns true if the last signed-in account has been granted all scopes of the sign-in options.
     */
    public synchronized boolean isSignedIn(Context context) {
        Context applicationContext = context.getApplicationContext();

        GoogleSignInOptions gso = buildSignInOptions();
        // Counts as signed in only when the last account holds every scope in the options. An
        // account missing one of them reads as false.
        if (GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(applicationContext), gso.E0())) {
            if (debugEnabled) {
                DebugLog.debug(tag, "isSignedIn(), true");
            }
            return true;
        } else {
            if (debugEnabled) {
                DebugLog.debug(tag, "isSignedIn(), false");
            }
            return false;
        }
    }

    /**
     * True from the start of a silent sign-in attempt until its completion listener runs.
     */
    public synchronized boolean isSigningIn() {
        return signInState == SIGN_STATE_SILENTLY_SIGN_IN;
    }

    /**
     * Without a last signed-in account, nothing runs, including both runnables. preRunnable runs
     * synchronously before the intent is requested. runnable runs when the task completes, whether
     * it succeeded or failed.
     */
    public void showLeaderboard(final Activity activity, String leaderboardId, final int requestCode, Runnable preRunnable, Runnable runnable) {
        Context applicationContext = activity.getApplicationContext();
        GoogleSignInAccount currentAccount = GoogleSignIn.getLastSignedInAccount(applicationContext);

        if (currentAccount != null) {
            if (preRunnable != null) {
                preRunnable.run();
            }

            final Task<Intent> leaderboardTask = Games.getLeaderboardsClient(applicationContext, currentAccount).getLeaderboardIntent(leaderboardId);
            leaderboardTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    try {
                        // When no activity handles the intent, the error is logged and a dialog is
                        // shown only while the activity is not finishing. A successful launch
                        // returns its result to onActivityResult under requestCode.
                        activity.startActivityForResult(intent, requestCode);
                    } catch (ActivityNotFoundException ex) {
                        DebugLog.error(tag, ex.getLocalizedMessage());

                        if (!activity.isFinishing()) {
                            String msg = "\n" + activity.getString(AppStrings.errorDialogMessage) + "\n\n" + activity.getString(AppStrings.errorDialogHint);
                            new AlertDialog.Builder(activity)
                                    .setTitle(AppStrings.errorDialogTitle)
                                    .setMessage(msg)
                                    .setNeutralButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                }
            });

            if (runnable != null) {
                leaderboardTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        runnable.run();
                    }
                });
            }
        }
    }

    /**
     * Launches the login intent to request user to login
     */
    public void launchSignInIntent(final Activity activity, final int requestCode) {
        // launch the sign in intent
        GoogleSignInClient client = GoogleSignIn.getClient(activity.getApplicationContext(), buildSignInOptions());

        // The result arrives in onActivityResult under requestCode. Pass its data to
        // isSignInSuccess or getAccountId.
        activity.startActivityForResult(client.getSignInIntent(), requestCode);
    }

    /**
     * 1. if manually sign out, do nothing and return;
     * 2. if already signed in, do nothing and return;
     * 3. silent sign in.
     */
    public void signInSilently(Context context, final Runnable onSuccess, final Runnable onFailure, final String debugTag) {
        // Returns without calling either callback when the manual sign-out flag is set, and also
        // when the account already holds the scopes. The callbacks run only after an actual silent
        // attempt.
        Context applicationContext = context.getApplicationContext();

        if (PlayServicesHelper.signOutManually == KIS_YES) {
            if (debugEnabled) {
                DebugLog.debug(tag, "signInSilently(), debugTag[" + debugTag + "], signOutManually is Yes, do nothing and return...");
            }
            return;
        }

        GoogleSignInOptions gso = buildSignInOptions();
        if (GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(applicationContext), gso.E0())) {
            if (debugEnabled) {
                DebugLog.debug(tag, "signInSilently(), debugTag[" + debugTag + "], already signed in");
            }
            signInState = SIGN_STATE_SILENTLY_SIGN_IN_SUCCESS;
        } else {
            if (debugEnabled) {
                DebugLog.debug(tag, "signInSilently(), debugTag[" + debugTag + "], not signed in, start silent sign in...");
            }

            // Set before the asynchronous call, so isSigningIn reports true until the listener
            // fires.
            signInState = SIGN_STATE_SILENTLY_SIGN_IN;

            // Haven't been signed-in before. Try the silent sign-in first.
            GoogleSignInClient client = GoogleSignIn.getClient(applicationContext, gso);
            Task<GoogleSignInAccount> task = client.silentSignIn();
            // Without an executor argument, the Tasks API runs this listener on the main thread.
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        if (debugEnabled) {
                            DebugLog.debug(tag, "signInSilently(), debugTag[" + debugTag + "], onComplete, silent sign in successfully.");
                        }

                        signInState = SIGN_STATE_SILENTLY_SIGN_IN_SUCCESS;

                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    } else {
                        if (debugEnabled) {
                            // The stack trace and message print only with debug logging on. The
                            // FAIL state and onFailure happen either way.
                            Exception he = task.getException();
                            if (he != null) {
                                he.printStackTrace();
                            }
                            DebugLog.debug(tag, "signInSilently(), debugTag[" + debugTag + "], onComplete, silent sign in failed. Error [" + (he != null ? he.getMessage() : null) + "]");
                        }

                        signInState = SIGN_STATE_SILENTLY_SIGN_IN_FAIL;

                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * The submission's outcome is not observed here, and nothing is submitted without a last
     * signed-in account.
     */
    public void submitScore(Context context, String leadboardId, long score) {
        Context applicationContext = context.getApplicationContext();
        GoogleSignInAccount currentAccount = GoogleSignIn.getLastSignedInAccount(applicationContext);

        if (currentAccount != null) {
            Games.getLeaderboardsClient(applicationContext, currentAccount).submitScore(leadboardId, score);
        }
    }
}

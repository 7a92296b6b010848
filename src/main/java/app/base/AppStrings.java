/*
 * Collects the R.string ids that the engine's helpers use for their messages, the error dialog and
 * the rate prompt, so those helpers name their texts through these constants. Every field is a
 * plain resource id; the texts themselves live in the app's string resources.
 */
package app.base;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Texts of the engine's own helpers (store, mail, links, rate prompt, leaderboard errors).
 */
public class AppStrings {
    public static final int storeNotFound = R.string.store_not_found;
    public static final int mailAppNotFound = R.string.mail_app_not_found;
    public static final int browserNotFound = R.string.browser_not_found;

    public static final int errorDialogTitle = R.string.error_dialog_title;
    public static final int errorDialogMessage = R.string.error_dialog_message;
    public static final int errorDialogHint = R.string.error_dialog_hint;

    public static final int ratePromptTitle = R.string.rate_prompt_title;
    public static final int ratePromptMessage = R.string.rate_prompt_message;
    public static final int ratePromptRate = R.string.rate_prompt_rate;
    public static final int ratePromptLater = R.string.rate_prompt_later;
    public static final int ratePromptNever = R.string.rate_prompt_never;
}

/*
 * Splash activity that, once the base splash completes, opens ShdQzMainPage and then finishes
 * itself, so Back does not return to the splash.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import android.content.Intent;

import core.app.splash.BaseSplashPage;

public class ShdQzSplashPage extends BaseSplashPage
{
    @Override
    protected void onSplashFinished() {
        final Intent intent = new Intent();
        intent.setClass(this, ShdQzMainPage.class);
        this.startActivity(intent);
        this.finish();
    }
}

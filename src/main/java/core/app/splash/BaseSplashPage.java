/*
 * Builds its whole layout in code as one centered TextView showing the app's label, then posts
 * onSplashFinished to the main looper after SPLASH_DELAY. Subclasses supply only onSplashFinished,
 * which decides where the app goes next.
 */
package core.app.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the app's name as a splash, then hands over to onSplashFinished after a short delay.
 */
public abstract class BaseSplashPage extends Activity
{
    /**
     * How long the splash stays on screen, in milliseconds.
     */
    private static final long SPLASH_DELAY = 1000;
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final TextView splashView = new TextView(this);
        // The label comes from the manifest's application entry through the PackageManager, so no
        // layout or string resource is needed.
        splashView.setText(this.getApplicationInfo().loadLabel(this.getPackageManager()));
        splashView.setGravity(Gravity.CENTER);
        splashView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(Color.rgb(20, 24, 40));
        this.setContentView(splashView);
        // Posting to the main looper runs the callback on the UI thread, so onSplashFinished may
        // start activities or touch views directly.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinished();
            }
        }, SPLASH_DELAY);
    }
    
    /**
     * Called on the main thread once the splash has been shown.
     */
    protected abstract void onSplashFinished();
}

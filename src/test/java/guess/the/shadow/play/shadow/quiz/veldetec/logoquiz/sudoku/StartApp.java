/*
 * Runs the splash page and lets five seconds of main-looper time pass so it can request its next
 * screen. The test then builds that screen from the intent it sent and draws its decor view into a
 * bitmap written as a PNG. It asserts nothing, so it fails only on an exception.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, under Robolectric: the splash page, then the screen it
 * leads to. Saves that screen as target/start-screen.png and prints its activity's name.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(ShdQzSplashPage.class).setup();
        // Five seconds of simulated time covers a delay the splash page posts before starting the
        // next screen; if nothing was started, next is null and getComponent throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = shown.getWindow().getDecorView().getRootView();
        // NATIVE graphics mode, set on the class, lets draw render real pixels; the bitmap takes
        // the root view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + shown.getClass().getName() + ", saved to " + png.getAbsolutePath());
    }
}

/*
 * Main screen that returns a new ActivityClassMap as the ScreenClasses MainActivityBase asks for.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import app.quiz.MainActivityBase;
import app.quiz.ScreenClasses;

public class ShdQzMainPage extends MainActivityBase
{
    @Override
    protected ScreenClasses getScreenClasses() {
        return new ActivityClassMap();
    }
}

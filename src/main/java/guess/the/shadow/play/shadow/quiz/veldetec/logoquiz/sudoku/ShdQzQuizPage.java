/*
 * Quiz screen that returns a new ActivityClassMap as the ScreenClasses WordQuizActivityBase asks
 * for.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import app.quiz.WordQuizActivityBase;
import app.quiz.ScreenClasses;

public class ShdQzQuizPage extends WordQuizActivityBase
{
    @Override
    protected ScreenClasses getScreenClasses() {
        return new ActivityClassMap();
    }
}

/*
 * Stage-list screen that returns a new ActivityClassMap as the ScreenClasses StageListActivityBase
 * asks for.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import app.quiz.StageListActivityBase;
import app.quiz.ScreenClasses;

public class ShdQzListStage extends StageListActivityBase
{
    @Override
    protected ScreenClasses getScreenClasses() {
        return new ActivityClassMap();
    }
}

/*
 * Icon-list screen that returns a new ActivityClassMap as the ScreenClasses its
 * IconListActivityBase asks for.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import app.quiz.IconListActivityBase;
import app.quiz.ScreenClasses;

public class ShdQzListIcons extends IconListActivityBase
{
    @Override
    protected ScreenClasses getScreenClasses() {
        return new ActivityClassMap();
    }
}

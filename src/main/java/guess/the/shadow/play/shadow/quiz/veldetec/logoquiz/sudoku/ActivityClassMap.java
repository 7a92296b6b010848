package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import app.quiz.ScreenClasses;

/**
 * Maps the four screen roles to this app's activities: icon list, main page, stage list and quiz
 * page.
 */
class ActivityClassMap extends ScreenClasses
{
    @Override
    public Class getPrimaryClass() {
        return ShdQzListIcons.class;
    }
    
    @Override
    public Class getSecondaryClass() {
        return ShdQzMainPage.class;
    }
    
    @Override
    public Class getTertiaryClass() {
        return ShdQzListStage.class;
    }
    
    @Override
    public Class getQuaternaryClass() {
        return ShdQzQuizPage.class;
    }
}

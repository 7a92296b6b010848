/*
 * Tells the shared quiz framework which activity classes to use for the main page, stage list,
 * icon list and quiz page, so its navigation opens this app's screens.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import app.quiz.ScreenClasses;

class ActivityClassMap extends ScreenClasses
{
    @Override
    public Class getIconListClass() {
        return ShdQzListIcons.class;
    }
    
    @Override
    public Class getMainPageClass() {
        return ShdQzMainPage.class;
    }
    
    @Override
    public Class getStageListClass() {
        return ShdQzListStage.class;
    }
    
    @Override
    public Class getQuizPageClass() {
        return ShdQzQuizPage.class;
    }
}

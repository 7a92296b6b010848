package app.quiz;

/**
 * Supplies the four screen classes: icon list, main page, stage list and quiz page.
 */
public abstract class ScreenClasses
{
    public abstract Class getIconListClass();
    
    public abstract Class getQuizPageClass();
    
    public abstract Class getMainPageClass();
    
    public abstract Class getStageListClass();
    
    public Class getIconListScreen() {
        return this.getIconListClass();
    }
    
    /**
     * This app has one stage screen, so the alternative play screen is the same stage list.
     */
    public Class getAltStageScreen() {
        return this.getStageListClass();
    }
    
    public Class getStageScreen() {
        return this.getStageListClass();
    }
    
    public Class getWordQuizClass() {
        return this.getQuizPageClass();
    }
}

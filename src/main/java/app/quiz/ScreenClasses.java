package app.quiz;

/**
 * Supplies four screen classes. Subclasses decide which screen each one is.
 */
public abstract class ScreenClasses
{
    public abstract Class getPrimaryClass();
    
    public abstract Class getQuaternaryClass();
    
    public abstract Class getSecondaryClass();
    
    public abstract Class getTertiaryClass();
    
    public Class getIconListScreen() {
        return this.getPrimaryClass();
    }
    
    /**
     * This app has one stage screen, so the alternative play screen is the same stage list.
     */
    public Class getAltStageScreen() {
        return this.getTertiaryClass();
    }
    
    public Class getStageScreen() {
        return this.getTertiaryClass();
    }
    
    public Class getWordQuizClass() {
        return this.getQuaternaryClass();
    }
}

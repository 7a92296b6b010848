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
}

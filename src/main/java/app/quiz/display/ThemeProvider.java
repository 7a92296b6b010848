package app.quiz.display;

/**
 * Supplies the game configuration; the AdManager instance is cast to this interface.
 */
public interface ThemeProvider {
    /**
     * Must return the same GameConfig each time, because GameConfig.getInstance calls it on every
     * access.
     */
    GameConfig getGameConfig();
}

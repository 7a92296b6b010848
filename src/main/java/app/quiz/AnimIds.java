/*
 * Exposes animation resource ids from the generated R class as named int constants; each value is
 * fixed at build time and only aliases the matching R.anim entry.
 */
package app.quiz;

import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * Resource ids of animations.
 */
public final class AnimIds {

    public static final int enterAnim = R.anim.enter_anim;
    public static final int fadeOutAnim = R.anim.fade_out_anim;
    public static final int panelEnter = R.anim.panel_enter;
    public static final int slideInAnim = R.anim.slide_in_anim;
    public static final int slideOutAnim = R.anim.slide_out_anim;
    public static final int zoomOutAnim = R.anim.zoom_out_anim;
}

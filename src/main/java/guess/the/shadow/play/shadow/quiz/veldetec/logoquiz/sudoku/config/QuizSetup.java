/*
 * Offers a static setup entry point whose body does nothing with the Context it gets.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.config;

import android.content.Context;

public class QuizSetup {
  public static void setup(Context context) {
  }
}

/*
 * Supplies a table of unlock thresholds indexed by stage and checks stages against it.
 * loadConditions picks the table: one of two built-in arrays when AdSettings2 asks for built-in
 * conditions, with DeviceUtils choosing which, and otherwise the level ids from GameConfig, kept
 * in a static cache after the first non-empty load. The other methods read through loadConditions,
 * so they all see the same table.
 */
package app.puzzle.model;

import android.content.Context;

import app.quiz.display.GameConfig;

import com.mimetra.util.DebugLog;

import core.app.manager.AdSettings2;
import app.util.DeviceUtils;

/**
 * 关的关条件
 */
public class StageCondition {

    public int stage;
    public String label;
    public boolean isUnlocked;
    public int wordCount = 0;
    public int guessedCount = 0;
    public int unlockedWords = 0;
    public int scoreBonus = 0;
    public int coinBonus = 0;

    // 从配置加载的条件缓存
    private static int[] cachedConditions = new int[0];

    public static int[] loadConditions(Context context) {
        if (AdSettings2.getInstance(context).useBuiltInConditions()) {
            if (DeviceUtils.useStagedConditions(context)) {
                return proConditions;
            } else {
                return stageIndices;
            }
        } else {
            // An empty result is not cached, so GameConfig is asked again on the next call.
            if (cachedConditions.length > 0) {
                return cachedConditions;
            } else {
                return cachedConditions = GameConfig.getInstance(context).getLevelIds();
            }
        }
    }

    public static int conditionFor(Context context, int i) {
        // Throws ArrayIndexOutOfBoundsException when i falls outside the table.
        return loadConditions(context)[i];
    }

    /**
     * 根据单词的个数来决定当前单词的关
     */
    public static int stageForWordCount(Context context, int wordsCount) {
        int stage = -1;
        // Scans from index 1 and returns the first index whose threshold equals wordsCount
        // exactly, or -1; with the sequential table a count of 5 gives stage 5 and a count of 41
        // gives -1.
        for (int i = 1; i < loadConditions(context).length; i++) {
            if (DebugLog.enabled) {
                DebugLog.info("Stage", "unlocked words' count=" + wordsCount + ", condition[" + i + "]=" + loadConditions(context)[i]);
            }
            if (loadConditions(context)[i] == wordsCount) {
                stage = i;
                break;
            }
        }
        return stage;
    }

    public boolean isStageLocked(Context context) {
        // stage must be at least 1 because the threshold is the entry before it: with the
        // sequential table, stage 5 needs 4 unlocked words, so 3 leaves it locked.
        int threshold = loadConditions(context)[stage - 1];
        if (unlockedWords < threshold) {
            return true;
        }
        return false;
    }

    /**
     * 每关解锁所需单词数
     */
    private static int[] stageIndices = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40
    };

    /**
     * 每关解锁所需单词数，前面的关不需要条件
     */
    private static int[] proConditions = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            4, 6, 7, 8, 9, 300, 320, 340, 360, 380, 390, 405, 420, 430, 445, 460, 480, 500, 510, 525, 580, 600, 620
    };
}

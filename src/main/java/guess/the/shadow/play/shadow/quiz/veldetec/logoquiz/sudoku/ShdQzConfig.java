/*
 * Game configuration for this quiz. It supplies stage boundaries, level names, drawable and layout
 * resource ids, sound asset paths and flags. It also hands out the two database helpers: a new
 * WordsDbHelper on each call for levels, and a single cached BackupWordsDbHelper for the profile
 * store. Level names live in a static array that stays null until fillItems has run.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import android.content.Context;

import app.data.db.WordsDb;
import app.quiz.display.GameConfig;
import app.store.LibraryDbHelper;

import java.util.ArrayList;

class ShdQzConfig extends GameConfig
{
    /**
     * Created on first use and then reused; later calls with a different version still return this
     * first instance.
     */
    private LibraryDbHelper dbHelper;
    private final int[] letterBackgrounds;
    private final int[] hintButtons;
    /**
     * Static, so it is shared by all instances and filled once per process.
     */
    private static String[] words;
    
    public ShdQzConfig() {
        // Four input box states, in the order normal, error, filled and revealed.
        letterBackgrounds = new int[] { R.drawable.input_box, R.drawable.input_box_error, R.drawable.input_box_fill, R.drawable.input_box_reveal };
        // Only the first two slots hold drawables; the other two are -1.
        hintButtons = new int[] { R.drawable.btn_show_hint, R.drawable.btn_show_hint_used, -1, -1 };
    }
    
    @Override
    public int[] getLevelIds() {
        // Returns a fresh array of 24 ascending values on each call.
        return new int[] { 0, 5, 10, 16, 22, 28, 34, 40, 47, 54, 62, 70, 79, 88, 98, 108, 120, 132, 147, 162, 172, 182, 192, 206 };
    }
    
    @Override
    protected String[] getLevelNames() {
        // Returns null until fillItems has populated the shared array.
        return ShdQzConfig.words;
    }
    
    @Override
    public WordsDb getLevelStore(final Context context) {
        return new WordsDbHelper(context);
    }
    
    @Override
    public void fillItems(final int n, final ArrayList<Object> list) {
        // Once the array exists, later calls return immediately, whatever n they pass.
        if (ShdQzConfig.words != null) {
            return;
        }
        // The array length comes from n, but 24 fixed slots are written, so n must be at least 24;
        // any slots past index 23 stay null.
        ShdQzConfig.words = new String[n];
        ShdQzConfig.words[0] = "1334";
        ShdQzConfig.words[1] = "476";
        ShdQzConfig.words[2] = "901";
        ShdQzConfig.words[3] = "1380";
        ShdQzConfig.words[4] = "733";
        ShdQzConfig.words[5] = "1119";
        ShdQzConfig.words[6] = "219";
        ShdQzConfig.words[7] = "1393";
        ShdQzConfig.words[8] = "644";
        ShdQzConfig.words[9] = "741";
        ShdQzConfig.words[10] = "1113";
        ShdQzConfig.words[11] = "358";
        ShdQzConfig.words[12] = "94";
        ShdQzConfig.words[13] = "89";
        ShdQzConfig.words[14] = "1100";
        ShdQzConfig.words[15] = "1294";
        ShdQzConfig.words[16] = "15";
        ShdQzConfig.words[17] = "584";
        ShdQzConfig.words[18] = "136";
        ShdQzConfig.words[19] = "40";
        ShdQzConfig.words[20] = "1295";
        ShdQzConfig.words[21] = "695";
        ShdQzConfig.words[22] = "647";
        ShdQzConfig.words[23] = "1364";
    }
    
    /**
     * The version argument only matters on the first call, when the helper is built.
     */
    public LibraryDbHelper getDatabase(final Context context, final int n) {
        if (this.dbHelper == null) {
            this.dbHelper = new BackupWordsDbHelper(context, n);
        }
        return this.dbHelper;
    }
    
    @Override
    protected String toDisplayName(final String s) {
        // Prefixes an underscore, so "7" becomes "_7", matching the icon names WordRecord builds.
        return "_" + s;
    }
    
    @Override
    public LibraryDbHelper getProfileStore(final Context context) {
        // Reads the current database version and passes it through to the cached helper.
        return this.getDatabase(context, LibraryDbHelper.getDbVersion(context));
    }
    
    @Override
    public int[] getHintButtonBackgrounds() {
        return this.hintButtons;
    }
    
    @Override
    public int[] getInputBackgrounds() {
        return this.letterBackgrounds;
    }
    
    @Override
    protected int[] getBackgroundResIds() {
        return new int[] { R.drawable.lock_stage_bkground, R.drawable.unlock_stage_bkground };
    }
    
    @Override
    public String[] getSoundFiles() {
        // Five asset paths, all under "sdq_snds/" with the "sdq_" prefix; the first is an mp3 and
        // the rest are ogg.
        return new String[] { "sdq_snds/" + "sdq_" + "alert.mp3", "sdq_snds/" + "sdq_" + "error.ogg", "sdq_snds/" + "sdq_" + "correct.ogg", "sdq_snds/" + "sdq_" + "click_btn.ogg", "sdq_snds/" + "sdq_" + "type.ogg" };
    }
    
    @Override
    public String getImageFolder() {
        // The image folder and the image prefix are both the same "sdq_imgs/" value.
        return this.getFolder();
    }
    
    @Override
    public String getImagePrefix() {
        return this.getFolder();
    }
    
    @Override
    public int getUnlockStageLayout() {
        return R.layout.shdq_unlock_stage;
    }
    
    @Override
    public int getQuizLayout() {
        return R.layout.shdq_quiz_screen;
    }
    
    @Override
    public int getCoinCountViewId() {
        return R.id.coins_text;
    }
    
    @Override
    public int getUnlockCountViewId() {
        return R.id.unlock_word_text;
    }
    
    @Override
    public boolean isHintEnabled() {
        return true;
    }
    
    @Override
    public boolean isSoundEnabled() {
        return false;
    }
    
    @Override
    public boolean isTimed() {
        return true;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public int getCandidateBackground() {
        return R.drawable.letter_background;
    }
    
    @Override
    protected int getBackgroundResId() {
        return R.drawable.stage_lock;
    }
    
    @Override
    public String getFolder() {
        return "sdq_imgs/";
    }
    
    @Override
    public int getFreeCoinsLayout() {
        return R.layout.shdq_free_coins;
    }
    
    @Override
    public int getHeight() {
        return -1;
    }
    
    @Override
    public int getIconItemLayout() {
        return R.layout.shdq_icon_item;
    }
    
    @Override
    public int getIconListLayout() {
        return R.layout.shdq_icon_list;
    }
    
    @Override
    public int getMainLayout() {
        return R.layout.shdq_main;
    }
    
    @Override
    public int getSettingsLayout() {
        return R.layout.shdq_settings;
    }
    
    @Override
    public int getHintDialogLayout() {
        return R.layout.shdq_display_1_hint;
    }
    
    @Override
    public int getStageItemLayout() {
        return R.layout.shadow_stage_item;
    }
    
    @Override
    public int getStageListLayout() {
        return R.layout.shadow_stage_list;
    }
    
    @Override
    public int getStoreDialogLayout() {
        return R.layout.shdq_dialog_store;
    }
    
    @Override
    public int getMessageDialogLayout() {
        return R.layout.shdq_message_dialog;
    }
    
    @Override
    public int getRateDialogLayout() {
        return R.layout.shdq_promo_dialog;
    }
}

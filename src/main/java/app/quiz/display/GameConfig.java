package app.quiz.display;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.db.WordsDb;
import app.puzzle.model.WordPuzzle;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.store.LibraryDbHelper;

import com.mimetra.util.BitmapUtil;

import core.app.manager.AdManager;
import app.util.DeviceUtils;

import java.util.ArrayList;

// Game specific configuration, obtained through the ThemeProvider of AdManager.
public abstract class GameConfig {

    /**
     * Throws ClassCastException unless the AdManager instance implements ThemeProvider, so the
     * config is reached only through that cast.
     */
    public static GameConfig getInstance(Context context) {
        return ((ThemeProvider) AdManager.getInstance(context)).getGameConfig();
    }

    /**
     * Set highlighted item background
     *
     * @param view        parent view
     * @param highlighted true if highlighted or false
     */
    public void setHighlight(View view, boolean highlighted) {
        View circleBackground = view.findViewById(ViewIds.highlightBackground);
        // Index 0 is the highlighted background and index 1 the normal one, so implementations
        // must return at least two ids.
        int[] backgroundIds = getBackgroundResIds();
        if (highlighted) {
            circleBackground.setBackgroundResource(backgroundIds[0]);
        } else {
            circleBackground.setBackgroundResource(backgroundIds[1]);
        }
    }

    public void loadItemImage(Context context, View itemView, WordPuzzle word) {
        String imageName = word.getIconName();
        // On low-memory devices any ".jpg" is stripped from the icon name before the image suffix
        // is appended.
        if (DeviceUtils.isLowMemoryDevice(context)) {
            imageName = imageName.replace(".jpg", "");
        }
        ImageView iconImageView = itemView.findViewById(getImageViewId());
        iconImageView.setImageBitmap(
                BitmapUtil.loadBitmap(context, buildImagePath(getImageFolder(), imageName)));
    }

    /**
     * Bind data for a grid item.
     *
     * @param isFinished  true to use the plain background resource, otherwise the level image is loaded.
     * @param context     current context
     * @param itemView    parent view
     * @param levelNumber item position or level number
     */
    public void bindItemView(boolean isFinished, Context context, View itemView, int levelNumber) {
        View backgroround = itemView.findViewById(ViewIds.itemBackground);
        if (isFinished) {
            backgroround.setBackgroundResource(getBackgroundResId());
        } else {
            // levelNumber is a zero-based index into getLevelNames(), so it must be below that
            // array's length.
            final String imageName = toDisplayName(getLevelNames()[levelNumber]);
            backgroround.setBackgroundDrawable(BitmapUtil.loadDrawable(context,
                    buildImagePath(getFolder(), imageName), true));
        }

        TextView levelTextView = itemView.findViewById(ViewIds.levelText);
        // The label is one-based: index 0 shows the level label followed by " 1".
        levelTextView.setText(context.getText(StringIds.levelLabel) + " " + (levelNumber + 1));
    }

    /**
     * Create image file path from folder, name and image suffix.
     *
     * @param folder image folder
     * @param name   image name
     */
    public String buildImagePath(String folder, String name) {
        // Plain concatenation with no separator added, so folder must end with one: "levels/" +
        // "cat" + ".png" gives "levels/cat.png".
        return folder + name + getImageSuffix();
    }

    /**
     * Get the word database.
     *
     * @param context current context
     * @return WordsDb database
     */
    public abstract WordsDb getLevelStore(Context context);

    /**
     * Get the profile database handler.
     *
     * @param context current context
     * @return {@link LibraryDbHelper} database handler
     */
    public abstract LibraryDbHelper getProfileStore(Context context);

    public abstract int[] getLevelIds();

    protected abstract String[] getLevelNames();

    /**
     * Appended by buildImagePath to every image name; subclasses override it for other formats.
     */
    protected String getImageSuffix() {
        return ".png";
    }

    public abstract int getCandidateBackground();

    public abstract String getImageFolder();

    public abstract String getImagePrefix();

    public abstract String getFolder();

    /**
     * Get extra IDs, none by default.
     */
    public int[] getExtraIds() {
        // A fresh empty array on each call, so callers may keep or change it.
        return new int[0];
    }

    public abstract void fillItems(int folder, ArrayList<Object> words);

    public abstract boolean isHintEnabled();

    public abstract boolean isSoundEnabled();

    public abstract int[] getHintButtonBackgrounds();

    public abstract int getFreeCoinsLayout();

    public abstract int getHeight();

    public abstract int getIconItemLayout();

    public abstract int getIconListLayout();

    public abstract int getMainLayout();

    /**
     * Get background for a finished item.
     */
    protected abstract int getBackgroundResId();

    public abstract int getUnlockStageLayout();

    public abstract int getQuizLayout();

    public abstract int getUnlockCountViewId();

    public abstract int getCoinCountViewId();

    public abstract int getSettingsLayout();

    public abstract int getHintDialogLayout();

    public abstract boolean isEnabled();

    public abstract int getStoreDialogLayout();

    public abstract int getStageListLayout();

    /**
     * Read by setHighlight as {highlighted, normal}.
     */
    protected abstract int[] getBackgroundResIds();

    public abstract boolean isTimed();

    public abstract int getStageItemLayout();

    /**
     * Layout of MessageDialog: messageText and closeButton.
     */
    public abstract int getMessageDialogLayout();

    /**
     * Layout of PromoDialog, the rate dialog shown when a stage opens.
     */
    public abstract int getRateDialogLayout();

    /**
     * Get image view id.
     */
    protected int getImageViewId() {
        // Used by loadItemImage; override when the item layout uses another ImageView id.
        return ViewIds.itemImage;
    }

    public abstract int[] getInputBackgrounds();

    /**
     * Maps a level name to the image file name used by bindItemView for unfinished items.
     */
    protected abstract String toDisplayName(String fileName);

    public abstract String[] getSoundFiles();
}

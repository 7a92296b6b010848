/*
 * Shows one row per entry of a combined list in which a promo app fills the slot at
 * nativeAdPosition and stage conditions fill the rest. Each stage row shows its guessed and total
 * word counts, plus a mission text when the stage is locked or a completion bar when it is not;
 * GameConfig supplies the row layout, binding and highlight. Rows after the ad map to stage
 * indices one lower, so the stage numbering is unbroken by the ad. updateData replaces the list
 * and ad position read by later getView calls.
 */
package app.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.nativeads.NativeAdHelper;
import app.puzzle.model.StageCondition;
import app.quiz.StageListActivityBase;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;

import core.app.manager.AdSettings2;
import adlib.core.house.promo.model.PromoApp;
import adlib.core.style.AdViewStyler;

import java.util.ArrayList;

/**
 * Stage list whose items hold a PromoApp at nativeAdPosition and a StageCondition everywhere else,
 * as combinePromoAppWithDataList builds it. Any other mix fails the casts in getView.
 */
public class StageListAdapter extends BaseAdapter {
    private final Context context;
    private final Activity activity;  
    private ArrayList<Object> items;
    private final LayoutInflater inflater;
    private int nativeAdPosition;

    public StageListAdapter(Activity activity, ArrayList<StageCondition> stageItems, ArrayList<Object> items, int nativeAdPosition) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.items = items;
        this.nativeAdPosition = nativeAdPosition;
        GameConfig gameConfig = GameConfig.getInstance(context);
        inflater = LayoutInflater.from(context);
        // Runs once before the first row is drawn, handing GameConfig the stage count and the
        // combined list the adapter will display.
        gameConfig.fillItems(stageItems.size(), this.items);
    }

    @Override
    public int getCount() {
        // Counts the combined list directly, so the promo entry, when present, is already a row.
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // Read per row, so a change in the setting shows once rows are next bound.
        boolean highlightEnabled = AdSettings2.getInstance(context).isHighlightEnabled();
        
        GameConfig gameConfig = GameConfig.getInstance(context);
        Object item = items.get(position);
        if (position == nativeAdPosition) {
            PromoApp promoApp = (PromoApp)item;
            // A recycled view is kept for the ad slot only when it is not a stage row; otherwise a
            // fresh ad view is built with the layout chosen by the parity of the shared promo
            // counter, style 2 when even.
            if (listItem == null || listItem.findViewById(ViewIds.stageListRow) != null) {
                int viewType = StageListActivityBase.promoShownCount % 2 == 0 ? 2 : 1;
                listItem = NativeAdHelper.createNativeAdListItemView(activity, inflater, viewType, promoApp, "HsAd_StageList_Click");
            
                AdViewStyler.getInstance(context).applyStyle(listItem);
            }
        } else {
            StageCondition stageCondition = (StageCondition)item;
            // Stage rows are rebuilt when nothing can be recycled or when the recycled view is an
            // ad view.
            if (listItem == null || listItem.findViewById(ViewIds.stageListRow) == null) {
                listItem = inflater.inflate(gameConfig.getStageItemLayout(), null);
                AdViewStyler.getInstance(context).applyStyle(listItem);
            }
            // adjust stage position for promo
            int adjustPosition = position; 
            // With the ad at index 3, list row 4 is stage 3; with nativeAdPosition -1 no row
            // shifts.
            if (nativeAdPosition != -1 && position > nativeAdPosition) {
                adjustPosition -= 1;
            }
            TextView stageNumberView = (TextView)listItem.findViewById(ViewIds.stageProgressText);
            TextView missionView = (TextView)listItem.findViewById(ViewIds.stageMissionText);
            if (stageCondition.isStageLocked(context.getApplicationContext())) {
                // For a locked stage bindItemView receives the opposite of highlightEnabled as its
                // first argument, and the row is highlighted either way.
                if (highlightEnabled) {
                    gameConfig.bindItemView(false, context, listItem, adjustPosition);
                } else {
                    gameConfig.bindItemView(true, context, listItem, adjustPosition);
                }

                gameConfig.setHighlight(listItem, true);
            } else {
                // Unlocked stages always bind with false and clear the highlight, undoing any
                // state left on a recycled row.
                gameConfig.bindItemView(false, context, listItem, adjustPosition);
                gameConfig.setHighlight(listItem, false);
            }
            
            // Shown as guessed over total, such as "5 / 12".
            stageNumberView.setText(String.valueOf(stageCondition.guessedCount + " / " + stageCondition.wordCount));
            ProgressBar progressBar = (ProgressBar)listItem.findViewById(ViewIds.stageProgressBar);
            if (stageCondition.isStageLocked(context)) {
                // Locked rows hide the bar and show a mission built from the stored format, the
                // stage's unlock condition for this stage index, and the suffix string.
                progressBar.setVisibility(View.GONE);
                missionView.setText(String.format((context.getText(StringIds.stageLockedFormat).toString()), 
                        StageCondition.conditionFor(context, adjustPosition), context.getText(StringIds.stageLockedSuffix).toString()));
                missionView.setVisibility(View.VISIBLE);
    
            } else {
                // Both views are set on every binding because recycled rows keep whatever
                // visibility the last stage gave them.
                missionView.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                // Rounds the fraction to two decimals, then scales it to a whole percent: 1 guessed
                // of 3 gives 0.33, then 33. A wordCount of 0 gives NaN or Infinity in float
                // division instead of throwing.
                float completion = Math.round((float) stageCondition.guessedCount / stageCondition.wordCount * 100.0F) / 100.0F * 100.0F;
                progressBar.setProgress(Math.round(completion));
            }
        }
        
        return listItem;
    }

    /**
     * Items must keep the layout described above, with a PromoApp exactly at the new
     * nativeAdPosition, or the casts in getView fail.
     */
    public void updateData(ArrayList<Object> items, int nativeAdPosition) {
        this.items = items;
        this.nativeAdPosition = nativeAdPosition;
    }
}

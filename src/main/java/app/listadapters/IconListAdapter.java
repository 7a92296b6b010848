/*
 * Lays out puzzles as grid rows of three icon cells, with one extra native-ad row when a promo app
 * is set. The list asks getCount for the row total, then calls getView per row index: the row at
 * nativeAdPosition becomes an ad view from NativeAdHelper, and every other row maps back to puzzle
 * indices by skipping that ad row, then fills its three cells through bindIconCell. Tapping a cell
 * reuses the hosting activity's intent to open the host's quiz page for that puzzle. updateData
 * swaps the list, ad position and promo that getCount and getView read on their next calls.
 */
package app.listadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.nativeads.NativeAdHelper;
import app.puzzle.model.WordPuzzle;
import app.quiz.IconListActivityBase;
import app.quiz.LayoutIds;
import app.quiz.ScreenClasses;
import app.quiz.ViewIds;
import app.quiz.display.GameConfig;
import app.quiz.display.SoundPlayer;

import adlib.core.house.promo.model.PromoApp;
import adlib.core.style.AdViewStyler;

import java.util.ArrayList;

/** Icon view for 3 items for each row. */
public class IconListAdapter extends BaseAdapter {
    private final Context context;
    private final Activity activity;  
    private final GameConfig cardHelper;
    /**
     * Replaced by updateData and read again inside each cell's click listener, so a tap resolves
     * its puzzle against whatever list is current at that moment.
     */
    private ArrayList<WordPuzzle> items;  
    private final ScreenClasses host;
    private PromoApp promoApp;
    /**
     * Row index of the ad row, or -1 for none; rows after it sit one place further down than their
     * puzzles would put them.
     */
    private int nativeAdPosition;  

    public IconListAdapter(Activity activity, ScreenClasses host, ArrayList<WordPuzzle> puzzles, int nativeAdPosition, PromoApp promoApp) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.host = host;
        this.items = puzzles;
        this.nativeAdPosition = nativeAdPosition;
        this.promoApp = promoApp;
        this.cardHelper = GameConfig.getInstance(context);
    }

    @Override
    public int getCount() {
        // Rows are the puzzle count divided by three, rounded up, plus one for the promo: 7
        // puzzles give 2 full rows, a partial third, and 4 rows with a promo set.
        int itemCount = items.size() / 3;
        if (items.size() % 3 > 0) itemCount += 1;
        if (promoApp != null) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Compares against getCount, so when a promo is set the ad row is included in the count.
     */
    private boolean isLastRow(int idx) {
        return idx == (getCount() - 1);
    }

    /**
     * Fills one column of a row: column 0, 1 or 2 picks the matching cell container, a blank cell
     * is hidden, and a real one gets a freshly inflated card with its image, solved mark and click
     * handler.
     */
    private void bindIconCell(View listItem, WordPuzzle puzzle, final int itemIndex, final int colIndex, boolean blank) {
        // item start from 0, but puzzle starts from 1
        int cellLowId = -1;
        if (colIndex == 0) {
            cellLowId = ViewIds.iconCell1;
        }
        int cellMediumId = -1;
        if (colIndex == 1) {
            cellMediumId = ViewIds.iconCell2;
        }
        int cellHighId = -1;
        if (colIndex == 2) {
            cellHighId = ViewIds.iconCell3;
        }
        
        // For colIndex 0, 1 or 2 exactly one of the three ids is set, so the chain yields that
        // one.
        int cellIndex = (cellLowId == -1 ? (cellMediumId == -1 ? cellHighId : cellMediumId ) : cellLowId);  
            
        ViewGroup cell = (ViewGroup)listItem.findViewById(cellIndex);
        if (blank) {
            // INVISIBLE rather than GONE keeps the empty slot's width, so the filled cells of a
            // short last row stay in their columns.
            cell.setVisibility(View.INVISIBLE);
            return;
        } else {
            cell.setVisibility(View.VISIBLE);
        }
        // Rows are recycled, so the card from an earlier binding is removed before the new one is
        // added; without this the cell would hold two cards.
        cell.removeAllViews();
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View cardView = inflater.inflate(cardHelper.getIconItemLayout(), null);
        AdViewStyler.getInstance(context).applyStyle(cardView);
        cell.addView(cardView);

        cell.setClickable(true);
        cell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SoundPlayer.playSecondSound(context);
                // itemIndex is the 0-based index into items captured when the row was bound.
                WordPuzzle wordPuzzle = items.get(itemIndex);
                // The intent that started the current activity is modified and resent, so any
                // extras it already carries travel to the quiz page alongside the two added here.
                Intent intent = activity.getIntent();
                intent.setClass(activity, host.getQuizPageClass());
                // Sent 1-based: the puzzle at index 0 goes out as position 1.
                intent.putExtra("_icon_pos", itemIndex + 1);
                intent.putExtra("_id", wordPuzzle.puzzleNumber);
             
                activity.startActivityForResult(intent, 101);
            }
        });
        this.cardHelper.loadItemImage(context, cardView, puzzle);
        // Set in both branches because a recycled card may still show the mark from a solved
        // puzzle.
        if (puzzle.isSolved) {
            cardView.findViewById(ViewIds.solvedMark).setVisibility(View.VISIBLE);
        } else {
            cardView.findViewById(ViewIds.solvedMark).setVisibility(View.GONE);
        }
    }
    
    /**
     * Only swaps the three fields; rows change once the list next calls getCount and getView.
     */
    public void updateData(ArrayList<WordPuzzle> data, int nativeAdPosition, PromoApp promoApp) {
        this.items = data;
        this.nativeAdPosition = nativeAdPosition;
        this.promoApp = promoApp;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        int viewType = -1;
        WordPuzzle puzzle = null;

        LayoutInflater inflater = LayoutInflater.from(context);

        if (position == nativeAdPosition) {
            // A recycled view is kept for the ad row only when it is not an icon row, that is,
            // when it is already an ad view.
            if (listItem == null || listItem.findViewById(ViewIds.iconListRow) != null) {
                // Alternates the ad layout on the shared shown counter: an even count picks style
                // 2, an odd count style 1.
                viewType = IconListActivityBase.nativeAdShownCount % 2 == 0 ? 2 : 1;
                listItem = NativeAdHelper.createNativeAdListItemView(activity, inflater, viewType, promoApp, "HsAd_IconList_Click");
                AdViewStyler.getInstance(context).applyStyle(listItem);
            }
        } else {
            // A new row is inflated when nothing can be recycled, when the recycled view is an ad
            // view, or for the last row whenever the puzzle count is not a multiple of three.
            if (listItem == null || listItem.findViewById(ViewIds.iconListRow) == null || 
                    (items.size() % 3 > 0 && isLastRow(position))) {
                listItem = inflater.inflate(LayoutIds.iconListRow, null);
                AdViewStyler.getInstance(context).applyStyle(listItem);
            }
            int adjustedPosition = position;
            // Rows after the ad row step back one to find their puzzles: with the ad at row 1, row
            // 2 maps to row 1 and shows puzzles 3, 4 and 5.
            if (nativeAdPosition != -1 && position > nativeAdPosition) {
                adjustedPosition -= 1;
            }
            // 3 columns
            for (int i = 0; i < 3; i ++) { 
                int puzzleIndex = adjustedPosition * 3 + i;
                // Indices past the end of items become blank cells, as in the last row of 7
                // puzzles where indices 7 and 8 are empty.
                if (puzzleIndex > items.size() - 1) {
                    bindIconCell(listItem, null, puzzleIndex, i, true);
                } else {
                    puzzle = items.get(puzzleIndex);  
                    bindIconCell(listItem, puzzle, puzzleIndex, i, false);
                }
            }
        }
        return listItem;
    }
}

/*
 * Shows the stages of the current icon pack in a grid. It opens the icon list for a stage that is
 * unlocked, or for any stage when the game is purchased. onCreate loads the stage conditions,
 * binds the title and coin views and attaches an adapter. onStart rebuilds stageItems, possibly
 * inserting a PromoApp at a computed position, and hands that same list to the adapter, so a grid
 * position indexes stageItems directly. refreshHeader shows the coin total on every start and
 * every activity result.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;

import java.util.ArrayList;
import java.util.Random;

import core.app.manager.AdSettings2;
import core.app.manager.BaseQuizDefaults;
import adlib.core.house.promo.model.PromoApp;
import app.listadapters.StageListAdapter;
import app.nativeads.NativeAdHelper;
import app.quiz.display.SoundPlayer;
import app.puzzle.model.StageCondition;
import app.puzzle.model.StageProgress;
import app.view.RootViewBinder;

public abstract class StageListActivityBase extends QuizActivityBase {
    /**
     * Set only when debug logging is on and null otherwise; every use sits behind a
     * DebugLog.enabled check.
     */
    static String logTag;
    /**
     * Static, so it counts onStart calls across all instances in the process. It starts at 1 and
     * is incremented before use, so the first start passes 2 to the eligibility check.
     */
    private static int startCount = 1;
    /**
     * Public and static; counts the starts on which a promo was chosen.
     */
    public static int promoShownCount = 0;

    static {
        if (DebugLog.enabled) {
            logTag = "StageListActivityBase";
        }
    }

    TextView titleView;

    TextView coinsView;

    StageListAdapter stageAdapter;

    /**
     * Mixed list of StageCondition and PromoApp items that click positions index; onStart replaces
     * it with the list it gives the adapter.
     */
    ArrayList<Object> stageItems;

    /**
     * Non-null only while the current start placed a promo in the grid.
     */
    PromoApp promoApp;

    @Override
    protected boolean isAdEnabled() {
        // Ads are off while a promo item is in the grid; otherwise the base class decides.
        if(this.promoApp != null){
            return (false);
        }else {
            return super.isAdEnabled();
        }
    }

    /**
     * Returns the index of the last stage in the leading unlocked run, stopping at the first
     * locked one. Flags unlocked, unlocked, unlocked, locked, unlocked give 2. An empty list or a
     * locked first stage gives 0.
     */
    private int lastUnlockedIndex(ArrayList<StageCondition> conditions) {
        int unlockedIndex = 0;
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).isStageLocked(getApplicationContext())) {
                unlockedIndex = i;
            } else {
                break;
            }
        }

        return unlockedIndex;
    }

    protected void bindViews() {
        titleView = (TextView) findViewById(ViewIds.stageListTitle);
        coinsView = (TextView) findViewById( ViewIds.stageListCoins);
    }

    public void back(View v){
        onBackPressed();
    }

    // For debugging purpose
    public static String requestCodeName(int requestCode) {
        String strName = "undefined";

        if (requestCode == RC_Icon_List_SCREEN) {
            strName = "RC_Icon_List_SCREEN";
        }

        return strName;
    }

    private static final int RC_Icon_List_SCREEN = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugLog.enabled) {
            DebugLog.debug(logTag, "onActivityResult, requestCode:" + requestCodeName(requestCode));
        }
        // Every returning screen refreshes the coin header, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);

        refreshHeader();
    }

    @Override
    public void onBackPressed() {
        // Plays the second sound before the normal back handling; back(View) routes here too.
        SoundPlayer.playSecondSound(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews and the stageGrid lookup.
        setContentView(QuizConfig.getStageListLayout());

        bindViews();

        BaseQuizDefaults gameContext = AdSettings2.getDefaults(this);
        // Read once here and captured by the click listener, so a later change is not seen until
        // the screen is recreated.
        final boolean purchased = gameContext.isPurchased();

        Context context = getApplicationContext();

        String iconPackName = QuizConfig.getInstance(this).getIconPackName();
        ArrayList<StageCondition> dataList = QuizUtil.getStageConditions(context, iconPackName);

        // copy original icon list into new array list
        stageItems = new ArrayList<Object>(dataList);

        // Starts with no promo (position -1); onStart supplies the combined list before the screen
        // is shown.
        stageAdapter = new StageListAdapter(this, dataList, stageItems, -1);

        GridView stageGrid = (GridView) findViewById(ViewIds.stageGrid);
        stageGrid.setAdapter(stageAdapter);
        stageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {


                if (DebugLog.enabled) {
                    DebugLog.debug(logTag, "onItemClick, position - " + position);
                }

                final StageListActivityBase dialogContext = StageListActivityBase.this;

                // position indexes stageItems, which matches the adapter's data because onStart
                // passes that same list to updateData.
                Object item = stageItems.get(position);
                if (item instanceof StageCondition) {
                    final StageCondition stageCondition = (StageCondition) item;

                    if (purchased) {
                        Toast.makeText(getApplicationContext(), "isLocked - " + stageCondition.isStageLocked(dialogContext.getApplicationContext()), Toast.LENGTH_LONG).show();
                        stageCondition.isUnlocked = false;
                    }

                    // A locked stage in an unpurchased game shows a dialog instead of opening.
                    if (stageCondition.isStageLocked(dialogContext.getApplicationContext()) && !purchased) {
                        SoundPlayer.playFirstSound(StageListActivityBase.this.getApplicationContext());

                        int[] stageArray = StageCondition.loadConditions(dialogContext);
                        // stage is 1-based, so stage 3 reads stageArray[2]; the value found there
                        // is formatted into the locked message.
                        int level = stageArray[stageCondition.stage-1];

                        DialogUtil.createDialog(dialogContext,
                                String.format(dialogContext.getText(StringIds.stageLockedMessage).toString(), level),
                                StringIds.stageLockedTitle, StringIds.stageLockedButton)
                                .show();
                    } else if (!stageCondition.isStageLocked(StageListActivityBase.this.getApplicationContext()) || purchased) {
                        // This test is the negation of the one above, so a stage takes one of the
                        // two branches as long as isStageLocked gives the same answer both times.
                        SoundPlayer.playSecondSound(StageListActivityBase.this.getApplicationContext());

                        // The intent that started this screen is reused when present, so its
                        // extras travel on to the icon list with the stage number added under
                        // "stage".
                        Intent intent = StageListActivityBase.this.getIntent();
                        if (null == intent) {
                            intent = new Intent();
                        }
                        intent.setClass(dialogContext, getScreenClasses().getIconListScreen());
                        intent.putExtra("stage", stageCondition.stage);

                        // This code leads back to onActivityResult, which refreshes the coins.
                        dialogContext.startActivityForResult(intent, RC_Icon_List_SCREEN);
                    }
                } else if (item instanceof PromoApp){
                    PromoApp promoApp = (PromoApp) item;

                    NativeAdHelper.handleNativeAdClick(dialogContext, promoApp, "HsAd_StageList_Click");
                }
            }
        });

        initScreen();

        View rootView = getWindow().getDecorView();
        RootViewBinder.getInstance(this).bind(rootView);
    }


    @Override
    protected void onStart() {
        super.onStart();

        refreshHeader();

        // Incremented before the eligibility check, so each start passes a new count.
        startCount ++;

        if (NativeAdHelper.isNativeAdEligibleInStageListScreen(getApplicationContext(), startCount)) {
            promoShownCount++;
            promoApp = NativeAdHelper.getPromoApp(this);
        } else {
            promoApp = null;
        }

        if (DebugLog.enabled) {
            DebugLog.debug(logTag, "onStart, isNativeAdEligible - " + NativeAdHelper.isNativeAdEligibleInStageListScreen(getApplicationContext(), startCount) + ", mPromoApp - " + (null != promoApp ? promoApp.getName() : "NULL"));
        }

        ArrayList<StageCondition> dataList = QuizUtil.getStageConditions(getApplicationContext(),
                QuizConfig.getInstance(this).getIconPackName());

        // With a promo, the index from lastUnlockedIndex is used when it is 7 or more; below 7, a
        // random 2 or 3 is used, since nextInt(2) gives 0 or 1. Index 9 puts the promo at 9; index
        // 4 puts it at 2 or 3.
        int nativeAdPos = -1; // -1 means NO native ad at all;
        if (null != promoApp) {
            nativeAdPos = lastUnlockedIndex(dataList);
            if (nativeAdPos < 7) {
                Random r = new Random();
                nativeAdPos = 2 + r.nextInt(2);
            }

        }

        // The combined list replaces stageItems and goes to the adapter with the same position, so
        // clicks and cells stay aligned.
        stageItems = NativeAdHelper.combinePromoAppWithDataList(promoApp, nativeAdPos, dataList);
        stageAdapter.updateData(stageItems, nativeAdPos);
        stageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refreshHeader() {
        // coinsView comes from bindViews, which onCreate runs before any path that reaches this
        // method.
        StageProgress stageProgress = QuizUtil.getStageProgress(QuizConfig.getInstance(this).getIconPackName());
        int coinCount = stageProgress.awardCoins + stageProgress.buyCoins;
        coinsView.setText(String.valueOf(coinCount));
    }
}

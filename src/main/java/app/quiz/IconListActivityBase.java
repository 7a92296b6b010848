/*
 * Shows a grid of the enabled words for one stage, where the stage number comes from the launching
 * intent. onCreate builds the grid and its click listener. Each onStart then refreshes the coin
 * header, decides whether a promo tile is shown, and reloads the adapter data. The static
 * startCount and nativeAdShownCount are shared by every instance: startCount goes up on each start
 * and feeds the eligibility check, and nativeAdShownCount counts the starts that got a promo. Taps
 * are handled here only for the promo cell.
 */
package app.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.listadapters.IconListAdapter;
import app.nativeads.NativeAdHelper;
import app.puzzle.model.StageProgress;
import app.quiz.display.TransitionUtils;
import com.mimetra.util.DebugLog;
import adlib.core.house.promo.model.PromoApp;
import common.style.ViewStyler;

import java.util.Random;

public abstract class IconListActivityBase extends QuizActivityBase
{
    /**
     * Set only when debug logging is on, and read only inside debug-logging branches.
     */
    static String logTag;
    public static int nativeAdShownCount;
    IconListAdapter adapter;
    Bundle extras;
    private TextView headerCoinsText;
    private TextView headerStageText;
    /**
     * Grid index of the promo tile, or -1 when no promo is shown.
     */
    int promoPosition = -1;
    PromoApp promoApp;
    int stage;
    /**
     * Starts at 1 and is increased before the check, so the first start passes 2.
     */
    private static int startCount;
    
    static {
        if (DebugLog.enabled) {
            IconListActivityBase.logTag = "IconListActivityBase";
        }
        IconListActivityBase.nativeAdShownCount = 0;
        IconListActivityBase.startCount = 1;
    }
    
    /**
     * Needs the content view to be set first, because both lookups use findViewById.
     */
    protected void bindViews() {
        this.headerCoinsText = (TextView)this.findViewById(ViewIds.coinsText);
        this.headerStageText = (TextView)this.findViewById(ViewIds.stageText);
    }
    
    public void back(final View view) {
        this.onBackPressed();
    }
    
    /**
     * Banner ads are turned off while a promo tile is on screen; otherwise the parent's bonus-pack
     * rule applies.
     */
    @Override
    protected boolean isAdEnabled() {
        boolean adNeeded;
        if (this.promoApp != null) {
            adNeeded = false;
        }
        else {
            adNeeded = super.isAdEnabled();
        }
        return adNeeded;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (DebugLog.enabled) {
            DebugLog.debug(IconListActivityBase.logTag, "onActivityResult, requestCode:" + getRequestCodeName(requestCode) + ", resultCode:" + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onBackPressed() {
        TransitionUtils.playBackTransition(this);
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(this.gameData.getIconListLayout());
        this.bindViews();
        this.extras = this.getIntent().getExtras();
        // The launching intent must carry extras; Bundle.getInt returns 0 when "stage" is absent.
        this.stage = this.extras.getInt("stage");
        // The adapter starts with no promo (position -1, app null); onStart supplies the real
        // promo state before the screen is shown.
        this.adapter = new IconListAdapter(this, this.getScreenClasses(), this.processor.gameDataStore.queryEnabledWordsByStage(this.gameData.getProfileStore(this).getDatabase(), this.stage), -1, null);
        final GridView gridView = (GridView)this.findViewById(ViewIds.iconGrid);
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Only the promo cell is handled here; taps on other cells do nothing in this
                // listener.
                if (position == promoPosition) {
                    NativeAdHelper.handleNativeAdClick(IconListActivityBase.this, promoApp, "HsAd_IconList_Click");
                }
            }
        });
        this.initAds();
        ViewStyler.getInstance(this).applyStyle(this.getWindow().getDecorView());
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        this.refreshHeader();
        ++IconListActivityBase.startCount;
        if (NativeAdHelper.isNativeAdEligibleInIconListScreen(this.getApplicationContext(), IconListActivityBase.startCount)) {
            ++IconListActivityBase.nativeAdShownCount;
            this.promoApp = NativeAdHelper.getPromoApp(this);
        }
        else {
            this.promoApp = null;
        }
        if (DebugLog.enabled) {
            final String logTag = IconListActivityBase.logTag;
            final StringBuilder append = new StringBuilder().append("onStart, isNativeAdEligible - ");
            // The log calls the eligibility check a second time with the same start count.
            final boolean nativeAdEligibleInIconListScreen = NativeAdHelper.isNativeAdEligibleInIconListScreen(this.getApplicationContext(), IconListActivityBase.startCount);
            final StringBuilder append2 = new StringBuilder().append(", mPromoApp - ");
            String promoName;
            if (this.promoApp != null) {
                promoName = this.promoApp.getName();
            }
            else {
                promoName = "NULL";
            }
            DebugLog.debug(logTag, append.append(nativeAdEligibleInIconListScreen).append(append2.append(promoName).toString()).toString());
        }
        // The promo tile goes into the third or fourth grid cell.
        if (this.promoApp != null) {
            this.promoPosition = new Random().nextInt(2) + 2;
        }
        else {
            this.promoPosition = -1;
        }
        // The words are queried again on each start, so changes made while this screen was stopped
        // appear, together with the new promo position.
        this.adapter.updateData(this.processor.gameDataStore.queryEnabledWordsByStage(this.gameData.getProfileStore(this).getDatabase(), this.stage), this.promoPosition, this.promoApp);
        this.adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void refreshHeader() {
        this.headerStageText.setText(String.valueOf(this.stage));
        // Reads progress fresh from the profile database; this also replaces the processor's
        // cached snapshot.
        final StageProgress generateProgress = this.processor.generateProgress(this.gameData.getProfileStore(this).getDatabase());
        // Coins shown are awardCoins plus buyCoins.
        this.headerCoinsText.setText(String.valueOf(generateProgress.awardCoins + generateProgress.buyCoins));
    }
    
    /**
     * Gives a readable name for log output; only code 101 is known, and every other code maps to
     * "undefined".
     */
    public static String getRequestCodeName(final int requestCode) {
        String string;
        if (requestCode == 101) {
            string = "RC_Quiz_Icon_SCREEN";
        }
        else {
            string = "undefined";
        }
        return string;
    }
}

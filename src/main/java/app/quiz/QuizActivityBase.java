/*
 * Base class for quiz screens built on the ad activity. In onCreate it creates the GameProcessor
 * and loads the shared GameConfig, which subclasses use after calling super.onCreate. Ads stay on
 * until the bonus pack is owned, and banner visibility is set again on each start. It pays coins
 * for promo installs and refreshes the header after free-coin awards. Subclasses supply the header
 * refresh and the set of screen classes.
 */
package app.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.billing.BillingProcessorImpl;
import app.billing.ProductCatalog;
import app.data.db.GameDataDb;
import app.quiz.display.FreeCoinsHandler;
import app.quiz.display.GameConfig;
import app.quiz.display.QuizStyle;
import com.mimetra.util.DialogUtil;
import app.base.manager.AdActivity;

public abstract class QuizActivityBase extends AdActivity
{
    /**
     * Application context set in onCreate; it is used for database, billing and style lookups.
     */
    private Context context;
    protected GameConfig gameData;
    public GameProcessor processor;
    
    @Override
    protected void onPromoAppInstalled(final boolean firstInstall, final String appName, final boolean largeReward) {
        // Recreates the coin store if it is missing, so the award write below has a target.
        if (this.processor.gameDataHandler == null) {
            this.processor.gameDataHandler = new GameDataDb(this.context);
        }
        // This must be read before addAwardCoins so that it holds the balance from before the
        // reward.
        final int coins = this.processor.generateProgress(this.gameData.getProfileStore(this.context).getDatabase()).getCoins();
        int baseReward;
        if (largeReward) {
            baseReward = 400;
        }
        else {
            baseReward = 250;
        }
        // A repeat install only earns a token reward.
        final int reward = firstInstall ? baseReward : 5;
        this.processor.gameDataHandler.addAwardCoins(this.gameData.getProfileStore(this.context).getDatabase(), reward);
        if (firstInstall) {
            DialogUtil.createDialog(this, "You have been awarded " + reward + " coins for installing " + appName + ". Thank you! \n\nNow you have " + (coins + reward) + " coins (originally " + coins + " coins).", StringIds.dialogTitle, StringIds.dialogOkButton).show();
            return;
        }
        DialogUtil.createDialog(this, "You have been awarded only " + reward + " coins, since it's not the first time installing " + appName + ". Thank you! \n\nNow you have " + (coins + reward) + " coins (originally " + coins + " coins).", StringIds.dialogTitle, StringIds.dialogOkButton).show();
    }
    
    @Override
    protected boolean isAdEnabled() {
        // Ads stay on until the billing check reports the bonus-pack SKU as owned.
        return !BillingProcessorImpl.isEntitled(this.context, ProductCatalog.getInstance(this.context).bonusPack.sku);
    }
    
    @Override
    protected int getAdLayoutId() {
        return ViewIds.adLayout;
    }
    
    @Override
    protected int getAdContainerId() {
        return ViewIds.adContainer;
    }
    
    @Override
    protected boolean isBannerEnabled() {
        return true;
    }
    
    @Override
    protected boolean isInterstitialEnabled() {
        return false;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.context = this.getApplicationContext();
        this.processor = new GameProcessor(this.context);
        this.gameData = GameConfig.getInstance(this.getApplicationContext());
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the banner follows the current style set.
        this.updateBannerVisibility();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    public abstract void refreshHeader();
    
    protected abstract ScreenClasses getScreenClasses();
    
    public void tryUnlockReward() {
        // The header is refreshed only when the free-coins handler reports an award.
        if (FreeCoinsHandler.getInstance(this.getApplicationContext()).checkAndAward(this, this.gameData, this.processor)) {
            this.refreshHeader();
        }
    }
    
    protected void updateBannerVisibility() {
        // Screens without a banner view are left as they are; the banner is visible only for the
        // alt set and hidden otherwise.
        final View viewById = this.findViewById(ViewIds.banner);
        if (viewById != null) {
            if (QuizStyle.isAltSet(this.context)) {
                viewById.setVisibility(View.VISIBLE);
                return;
            }
            viewById.setVisibility(View.GONE);
        }
    }
}

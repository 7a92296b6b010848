/*
 * Ad and startup wiring for the quiz app. loadAds builds every AdConfig first, including the
 * Facebook ones only when that network is supported on the device. The bar, interstitial and
 * rewarded getters then assemble ordered arrays from those fields, so calling them before loadAds
 * yields null entries. The game config and ad strategy are created lazily, once per instance.
 */
package guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku;

import android.content.Context;

import app.ads.QueueTask;
import app.ads.facebook.FacebookAdapter;
import app.quiz.display.FontLoader;
import app.quiz.display.GameConfig;
import app.quiz.display.SoundPlayer;
import app.quiz.display.ThemeProvider;
import ads.adapter.AdFactory;
import ads.adapter.AdFactoryV2;
import ads.adapter.PreloadAdFactory;
import ads.adapter.admob.AdmobAdapter;
import lib.ads.core.config.AdConfig;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import core.app.manager.BaseQuizDefaults;
import core.app.manager.config.values.AdOption;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.config.QuizDefaults;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.config.QuizSetup;

import java.util.ArrayList;

public class AppMetaContext extends AdManager implements ThemeProvider {
	private AdConfig admobPrimary;
	private AdConfig admobSecondary;
	private AdConfig admobTertiary;
	private AdConfig admobRewardVideo;
	private AdConfig fanPrimary;
	private AdConfig fanRewardVideo;
	private ShdQzConfig appConfig;
	private BaseQuizDefaults adStrategy;
	private AdConfig admobBar1;
	private AdConfig admobBar2;
	private AdConfig admobBar3;
	private AdConfig fanBar1;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * Returns one task that loads fonts and then sounds, using the context captured from this
	 * call.
	 */
	@Override
	public Runnable[] getStartupTasks(final Context context) {
		return new Runnable[]{new Runnable() {
			@Override
			public void run() {
				FontLoader.loadFonts(context);
				SoundPlayer.loadSounds(context);
			}
		}};
	}


	@Override
	protected void applyQuizSetup(Context context) {
		QuizSetup.setup(context);
	}

	/**
	 * One ShdQzConfig is kept per instance, so the database helper it caches is reused across
	 * calls.
	 */
	@Override
	public GameConfig getGameConfig() {
		if(appConfig == null) {
			appConfig = new ShdQzConfig();
		}
		return appConfig;
	}

	/**
	 * The priority values given here are stored on each config; the three fan_* configs stay null
	 * unless the Facebook factory exists and reports support for this context.
	 */
	@Override
	protected void loadAds(Context ctx) {
		admobPrimary = AdConfig.create(ctx, "admob_1", true).withPriority(25);
		admobSecondary = AdConfig.create(ctx, "admob_2", true).withPriority(15);
		admobTertiary = AdConfig.create(ctx, "admob_3", false).withPriority(9);
		admobRewardVideo = AdConfig.createById(ctx, "admob_rwva_1").withPriority(15);

		admobBar1 = AdConfig.create(ctx, "admob_bar_1", true).withPriority(23);
		admobBar2 = AdConfig.create(ctx, "admob_bar_2", true).withPriority(13);
		admobBar3 = AdConfig.create(ctx, "admob_bar_3", false).withPriority(3);

		if(getFacebookFactory() != null && getFacebookFactory().isSupported(ctx)) {
			fanPrimary = AdConfig.createById(ctx, "fan_1").withPriority(21);
			fanBar1 = AdConfig.createById(ctx, "fan_bar_1").withPriority(8);
			fanRewardVideo = AdConfig.createById(ctx, "fan_rwva_1").withPriority(13);
		}

	}

	/**
	 * Facebook's bar comes first when supported, followed by the three AdMob bars when an AdMob
	 * factory exists, so up to four items are added; the initial capacity of 2 only sizes the
	 * list.
	 */
	@Override
	protected AdConfig[] getBarAds(Context ctx) {
		ArrayList<AdConfig> list = new ArrayList<AdConfig>(2);
		if(getFacebookFactory() != null && getFacebookFactory().isSupported(ctx)) {
			list.add(fanBar1);
		}
		if(getAdmobFactory() != null) {
			list.add(admobBar1);
			list.add(admobBar2);
			list.add(admobBar3);
		}
		return list.toArray(new AdConfig[list.size()]);
	}

	@Override
	protected AdConfig[] getInterstitialAds(Context ctx) {
		// The three AdMob interstitials are always added, in fixed order, without checking for an
		// AdMob factory; the Facebook one is appended last only when supported.
		ArrayList<AdConfig> list = new ArrayList<AdConfig>(5);
		list.add(admobPrimary);
		list.add(admobSecondary);
		list.add(admobTertiary);

		if(getFacebookFactory() != null && getFacebookFactory().isSupported(ctx)) {
			list.add(fanPrimary);
		}
		return list.toArray(new AdConfig[list.size()]);
	}

	@Override
	protected AdConfig[] getRewardedAds(Context ctx) {
		ArrayList<AdConfig> list = new ArrayList<AdConfig>(2);

		if(getAdmobFactory() != null) {
			list.add(admobRewardVideo);
		}
		if(getFacebookFactory() != null && getFacebookFactory().isSupported(ctx)) {
			list.add(fanRewardVideo);
		}
		return list.toArray(new AdConfig[list.size()]);
	}


	@Override
	public AdFactory getAdmobFactory() {
		return AdmobAdapter.getInstance();
	}

	/**
	 * Lists every config field in a fixed order; any Facebook entry that loadAds did not create is
	 * null here.
	 */
	@Override
	protected AdConfig[] getAllAds() {
		return new AdConfig[]{admobPrimary, admobSecondary, admobTertiary,
				fanPrimary, admobRewardVideo, fanRewardVideo, admobBar1, admobBar2, admobBar3, fanBar1};
	}

	@Override
	public AdFactoryV2 getFacebookFactory() {
		return FacebookAdapter.getInstance();
	}

	/**
	 * Maps the stored enabled flag to 1 when on and 0 when off.
	 */
	@Override
	public AdOption getAdSettings(Context ctx) {
		AdOption mValues;
		mValues = new AdOption();
		if(AdSettings2.getInstance(ctx).enabled) {
			mValues.value = 1;
		}
		else {
			mValues.value = 0;
		}

		return mValues;
	}

	/**
	 * Lazily creates a single QuizDefaults that is reused on later calls.
	 */
	@Override
	public BaseQuizDefaults getAdStrategy() {
		if(adStrategy == null)
			adStrategy = new QuizDefaults();
		return adStrategy;
	}

	@Override
	public QueueTask createQueueTask(Context context) {
		return null;
	}

	@Override
	public PreloadAdFactory createPreloadFactory(Context context) {
		return null;
	}

}

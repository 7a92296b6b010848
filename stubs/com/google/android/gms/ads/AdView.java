// Stand-in for Google Mobile Ads' banner AdView: loadAd fills it, on the main looper, with a
// placeholder saying "Ad" of the set AdSize and calls the listener's onAdLoaded; a click on the
// placeholder calls onAdClicked, onAdOpened and then onAdClosed. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // No request is made and no failure is reported: once size and unit ID are set, every load
        // ends in onAdLoaded with the placeholder, unlike the real AdView, which can call
        // onAdFailedToLoad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                addView(createPlaceholder(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    private View createPlaceholder() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(255, 224, 130));
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener == null) {
                    return;
                }
                // A click only fires the callbacks: unlike a real ad click, nothing is opened, and
                // onAdClosed follows on the next looper turn.
                adListener.onAdClicked();
                adListener.onAdOpened();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
            }
        });
        return placeholder;
    }

    /** The view takes the size of its AdSize. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize != null) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(adSize.getWidthInPixels(getContext()), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(adSize.getHeightInPixels(getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Destroys the ad view; a pending load no longer fills it. */
    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }

    /** Pauses the ad view. */
    public void pause() {
    }

    /** Resumes the ad view. */
    public void resume() {
    }
}

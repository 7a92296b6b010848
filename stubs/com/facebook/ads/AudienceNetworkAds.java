// Stand-in for Audience Network's AudienceNetworkAds: buildInitSettings(...).withInitListener(...)
// .initialize() completes on the main looper with a successful result (no network); isInitialized
// tells whether it has.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean initialized = false;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /**
     * The context is ignored here; Audience Network uses it to start the SDK.
     */
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener initListener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public void initialize() {
            final InitListener listener = initListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    if (listener != null) {
                        listener.onInitialized(new InitResult() {
                            @Override
                            public boolean isSuccess() {
                                return true;
                            }

                            @Override
                            public String getMessage() {
                                return "Initialized (stand-in SDK)";
                            }
                        });
                    }
                }
            });
        }
    }
}

// Stand-in for Google Mobile Ads' MobileAds: initialize completes on the main looper with one
// ready adapter (no network); getRequestConfiguration and setRequestConfiguration get and set the
// request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration(0);

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final Map<String, AdapterStatus> statusMap = new HashMap<String, AdapterStatus>();
        // The map's only entry is keyed by MobileAds' own class name, not by the mediation
        // adapters that the real SDK reports.
        statusMap.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY, "Stand-in SDK ready"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus(statusMap));
                }
            }
        });
    }

    /** The request configuration in force. */
    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Sets the request configuration. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}

/*
 * Shows the promo apps from PromoAppProvider in a ListView, with an empty view as fallback. Rows
 * are filled by an inline ArrayAdapter that inflates its own layout. A tap passes 1 to
 * PromoAppTracker.recordEvent, then passes 2 to PromoAppLauncher.launch with the same app, and the
 * close button finishes the screen.
 */
package com.mimetra.ad.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimetra.util.DebugLog;
import com.mimetra.util.PromoAppLauncher;

import java.util.List;

import adlib.core.house.promo.AdImageLoader;
import adlib.core.house.promo.PromoAppProvider;
import adlib.core.house.promo.PromoAppTracker;
import adlib.core.house.promo.model.PromoApp;
import guess.the.shadow.play.shadow.quiz.veldetec.logoquiz.sudoku.R;

/**
 * More games screen: lists the house promo apps. A tap records the promo click, as every promo
 * click does, and opens the app's store page; close returns to the screen that opened this one.
 */
public class MoreGamesActivity extends Activity {
    private static final String TAG = "MoreGamesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shdq_more_games);

        // The list is read once; the adapter and the click listener both use this same list, so a
        // row's position always names the same app.
        final List<PromoApp> promoApps = PromoAppProvider.getPromoApps(getApplicationContext());
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "onCreate(), promo apps: " + promoApps.size());
        }

        ListView listView = findViewById(R.id.more_games_list);
        // The empty view takes the list's place when the provider returns no apps.
        listView.setEmptyView(findViewById(R.id.more_games_empty));
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // adapter's.
        listView.setAdapter(new ArrayAdapter<PromoApp>(this, 0, promoApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are; the icon, name and description are all set
                // again below, so no stale content stays from an earlier app.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.shdq_more_games_item, parent, false);
                PromoApp promoApp = getItem(position);
                ((ImageView) row.findViewById(R.id.more_games_icon)).setImageBitmap(
                        AdImageLoader.getInstance().loadIconBitmap(getContext(), promoApp, TAG));
                ((TextView) row.findViewById(R.id.more_games_name)).setText(promoApp.getName());
                ((TextView) row.findViewById(R.id.more_games_description)).setText(promoApp.description);
                return row;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the original list, which the adapter shows in the same
                // order, so the tapped row and the recorded app match.
                PromoApp promoApp = promoApps.get(position);
                // The click is recorded before the launch call.
                PromoAppTracker.recordEvent(getApplicationContext(), promoApp, 1);
                PromoAppLauncher.launch(MoreGamesActivity.this, 2, promoApp);
            }
        });

        findViewById(R.id.more_games_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to whichever screen started this one; nothing is passed back.
                finish();
            }
        });
    }
}

/*
 * Debug screen for ad configuration. Turning on a switch enables debug mode: it asks the presenter
 * to load site configs and reveals four site rows, whose text the presenter later fills through
 * showSiteSuccess and showSiteFailure. Tapping a row opens AdDebugFragment over the screen with
 * that row's config, and back removes the fragment before it leaves the activity. A horizontal
 * list picks a single network whose id is stored through AdConf, and two buttons open the TopOn
 * debugger or the Google ad inspector. The rows map to keys 1, 5, 15 and 667 of
 * presenter.siteConfigs, a map shared with the presenter.
 */
package com.evveza.sea.ad.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.ATSDK;
import com.anythink.debug.api.ATDebuggerUITest;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.evveza.common.toast.YYToast;
import com.evveza.common.ui.mvp.YLBaseActivity;
import com.evveza.common.ui.recycle.YLRecycleAdapter;
import com.evveza.data.conf.AdConf;
import com.evveza.sea.ad.R;

public class AdDebugActivity extends YLBaseActivity<AdDebugPresenter> implements View.OnClickListener {

    /**
     * Set by onClick when a row with a usable config is tapped; onBackPressed checks it to decide
     * whether back closes the fragment or the activity.
     */
    AdDebugFragment debugFragment;

    /**
     * Uses presenter.networks as its data, so selection flags changed on that list appear once
     * notifyDataSetChange runs.
     */
    public YLRecycleAdapter<ToponAdData> toponAdapter;
    RecyclerView toponRecycler;
    TextView splashText;
    TextView bannerText;
    TextView screenText;
    TextView rewardText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AdDebugActivity.class));
    }

    @Override
    public void initView(View view) {
        Switch aSwitch = findViewById(R.id.switch_debug_mode);
        // Checking the switch runs onDebugModeChanged, which loads configs and shows the site
        // rows; unchecking it hides them again.
        aSwitch.setOnCheckedChangeListener(this::onDebugModeChanged);
        splashText = findViewById(R.id.text_splash);
        bannerText = findViewById(R.id.text_banner);
        screenText = findViewById(R.id.text_screen);
        rewardText = findViewById(R.id.text_reward);
        findViewById(R.id.rl_splash).setOnClickListener(this);
        findViewById(R.id.rl_banner).setOnClickListener(this);
        findViewById(R.id.rl_screen).setOnClickListener(this);
        findViewById(R.id.rl_reward).setOnClickListener(this);

        findViewById(R.id.ad_test_tool_topon).setOnClickListener(this::onToponTestClick);
        findViewById(R.id.ad_test_tool_admob).setOnClickListener(this::onAdmobTestClick);
        // When debug mode was already on, the switch is checked after 300 ms. That programmatic
        // check fires the same listener, so configs load and rows show as if the user had toggled
        // it.
        if (AdDebugManager.isDebugOn()) {
            aSwitch.postDelayed(() -> {
                aSwitch.setChecked(true);
            }, 300);
        }
        toponRecycler = findViewById(R.id.recycler_topon_select);
        toponRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toponAdapter = new YLRecycleAdapter<ToponAdData>().itemCreator((context, parent, viewType) -> new ToponItemHolder(context))
                .setDataList(presenter.networks)
                .clickListener(this::onToponItemSelected);
        toponRecycler.setAdapter(toponAdapter);
        findViewById(R.id.top_test_cancel).setOnClickListener(this::onToponCancelClick);
    }

    /**
     * Requests start only when the switch turns on. The flag in AdDebugManager and the row
     * visibility follow the switch both ways.
     */
    private void onDebugModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            presenter.requestAll();
        }
        AdDebugManager.setDebugOn(isChecked);
        findViewById(R.id.rl_splash).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_banner).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_screen).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_reward).setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void onToponTestClick(View view) {
        initAtSdk();
    }

    private void onAdmobTestClick(View view) {
        openAdInspector();
    }

    /**
     * Single choice: every entry's flag is rewritten so only the tapped position stays selected.
     * For example, tapping position 2 clears all others. The tapped network's id becomes the test
     * network id.
     */
    private void onToponItemSelected(View view, int position, ToponAdData toponData) {
        for (int i = 0; i < presenter.networks.size(); i++) {
           presenter.networks.get(i).selected = position == i;
        }
        toponAdapter.notifyDataSetChange();
        AdConf.setTestNetworkId(toponData.networkId);
    }

    /**
     * Clears every selection and stores 0 as the test network id.
     */
    private void onToponCancelClick(View view) {
        for (ToponAdData networkDatum : presenter.networks) {
            networkDatum.selected =false;
        }
        toponAdapter.notifyDataSetChange();
        AdConf.setTestNetworkId(0);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.ad_activity_debug, null);
    }

    /**
     * If the site fragment is attached, back only removes it and leaves this screen open;
     * otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (debugFragment != null && debugFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(debugFragment).commitAllowingStateLoss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each row reads its config from presenter.siteConfigs under a fixed key. A toast shows
     * instead of the fragment when that entry is missing (as before loading finishes) or when its
     * networkMap is null or empty.
     */
    @Override
    public void onClick(View v) {
        SiteAdConfig adContentWrapper = null;
        if (v.getId() == R.id.rl_splash) {
            adContentWrapper = presenter.siteConfigs.get(1);
        } else if (v.getId() == R.id.rl_banner) {
            adContentWrapper = presenter.siteConfigs.get(5);
        } else if (v.getId() == R.id.rl_screen) {
            adContentWrapper = presenter.siteConfigs.get(15);
        } else if (v.getId() == R.id.rl_reward) {
            adContentWrapper = presenter.siteConfigs.get(667);
        }
        if (adContentWrapper == null || adContentWrapper.networkMap == null || adContentWrapper.networkMap.isEmpty()) {
            YYToast.showToast(this, "配置为空", 1, false);
        } else {
            // The new fragment replaces whatever is in the container. setSiteConfig runs before
            // the transaction, so the fragment's groups exist when its view is created.
            debugFragment = new AdDebugFragment();
            debugFragment.setSiteConfig(adContentWrapper);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, debugFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Colours the row for the given key dark and shows the message the presenter stored under that
     * key; keys other than 1, 5, 15 and 667 change nothing.
     */
    public void showSiteSuccess(int site) {
        if (site == 1) {
            splashText.setTextColor(getResources().getColor(R.color.yyad_color_black_222));
            splashText.setText(presenter.siteConfigs.get(site).message);
        } else if (site == 5) {
            bannerText.setTextColor(getResources().getColor(R.color.yyad_color_black_222));
            bannerText.setText(presenter.siteConfigs.get(site).message);
        } else if (site == 15) {
            screenText.setTextColor(getResources().getColor(R.color.yyad_color_black_222));
            screenText.setText(presenter.siteConfigs.get(site).message);
        } else if (site == 667) {
            rewardText.setTextColor(getResources().getColor(R.color.yyad_color_black_222));
            rewardText.setText(presenter.siteConfigs.get(site).message);
        }
    }

    /**
     * Same key-to-row mapping as showSiteSuccess but in red, used after a failed request.
     */
    public void showSiteFailure(int site) {
        if (site == 1) {
            splashText.setTextColor(Color.RED);
            splashText.setText(presenter.siteConfigs.get(site).message);
        } else if (site == 5) {
            bannerText.setTextColor(Color.RED);
            bannerText.setText(presenter.siteConfigs.get(site).message);
        } else if (site == 15) {
            screenText.setTextColor(Color.RED);
            screenText.setText(presenter.siteConfigs.get(site).message);
        } else if (site == 667) {
            rewardText.setTextColor(Color.RED);
            rewardText.setText(presenter.siteConfigs.get(site).message);
        }
    }

    private void openAdInspector() {
        // Opens the Google Mobile Ads ad inspector over this activity; its closed callback takes
        // no action.
        MobileAds.openAdInspector(this, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {

            }
        });
    }

    /**
     * Topon sdk 初始化，调试工具中选择平台时才初始化
     */
    private void initAtSdk() {
        ATSDK.init(getApplication(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        // The debugger UI opens 500 ms after init; splashText serves only as a view on which to
        // post the delay.
        splashText.postDelayed(this::showDebuggerUi, 500);
    }

    private void showDebuggerUi() {
        ATDebuggerUITest.showDebuggerUI(this);
    }
}

/*
 * Keeps the debug screen's state: the list of selectable networks and a map from row key to
 * SiteAdConfig. Model results arrive here. Failures go straight to the UI thread, while successes
 * are grouped on the IO dispatcher, stored in siteConfigs and then shown through doUI. Site 666 is
 * split by adType into two entries, keys 5 and 15, and other sites are stored under their own id.
 */
package com.evveza.sea.ad.test;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.context.CoroutineExecutor;
import com.evveza.common.ui.mvp.YLPresenter;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.data.bean.AdSiteConfigResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdDebugPresenter extends YLPresenter<AdDebugActivity, AdDebugModel> {
    /**
     * Written from the IO dispatcher and the UI thread and read by the activity, so it is a
     * concurrent map; each put replaces the whole entry for that key.
     */
    Map<Integer, SiteAdConfig> siteConfigs = new ConcurrentHashMap<>();
    /**
     * Shared with the activity's adapter, which toggles selected on these objects.
     */
    List<ToponAdData> networks = new ArrayList<>();

    /**
     * The order here is the order of positions the activity's click handler receives, and these
     * network ids are what AdConf stores.
     */
    @Override
    protected void initData() {
        super.initData();
        networks.add(new ToponAdData(1, "FaceBook", R.mipmap.ad_debug_network_icon_1));
        networks.add(new ToponAdData(2,"Admob", R.mipmap.ad_debug_network_icon_admob));
        networks.add(new ToponAdData(5,"Applovin", R.mipmap.ad_debug_network_icon_5));
        networks.add(new ToponAdData(101364,"Max", R.mipmap.ad_debug_network_icon_5));
        networks.add(new ToponAdData(6,"Mintegral", R.mipmap.ad_debug_network_icon_6));
        networks.add(new ToponAdData(13,"Liftoff", R.mipmap.ad_debug_network_icon_13));
        networks.add(new ToponAdData(50,"Pangle", R.mipmap.ad_debug_network_icon_15));
    }

    public void requestAll() {
        model.loadAllSites();
    }

    public void onRequestFailed(int siteId) {
        doUI(() -> showNoConfig(siteId));
    }

    public void onRequestSuccess(int siteId, AdSiteConfigResponse response) {
        // Grouping runs off the UI thread; the view is touched only later, through doUI.
        CoroutineExecutor.execute(Dispatcher.IO, () -> handleResponse(siteId, response));
    }

    /**
     * Stores a failure entry with no networkMap, so a later tap on that row shows the empty-config
     * toast.
     */
    private void showNoConfig(int siteId) {
        SiteAdConfig adContentWrapper = new SiteAdConfig();
        adContentWrapper.message = "没有配置或配置加载失败";
        siteConfigs.put(siteId, adContentWrapper);
        ui.showSiteFailure(siteId);
    }

    private void handleResponse(int siteId, AdSiteConfigResponse response) {
        // Site 666 feeds two rows: content with adType 16 goes to key 5, and everything else goes
        // to key 15. Each row gets its own message when its map is empty.
        if (siteId == 666) {
            SiteAdConfig adContentWrapper = new SiteAdConfig();
            Map<String, List<AdContent2>> map = buildBannerMap(response);
            adContentWrapper.networkMap = map;
            // A response with no contents gives null, and one whose contents all fall on the other
            // side gives an empty map; both cases get the empty message.
            if (map == null || map.isEmpty()) {
                adContentWrapper.message = "没有横幅广告配置";
            } else {
                adContentWrapper.message = "配置id：" + response.configId;
            }
            siteConfigs.put(5, adContentWrapper);
            doUI(() -> showBannerSite());

            SiteAdConfig adContentWrapper2 = new SiteAdConfig();
            Map<String, List<AdContent2>> map2 = buildScreenMap(response);
            adContentWrapper2.networkMap = map2;
            if (map2 == null || map2.isEmpty()) {
                adContentWrapper2.message = "没有插屏广告配置";
            } else {
                adContentWrapper2.message = "配置id：" + response.configId;
            }
            siteConfigs.put(15, adContentWrapper2);
            doUI(() -> showScreenSite());
        }else {
            // There is no emptiness check here. The message carries the config id even when
            // buildAllMap returns null, and a tap on the row then shows the empty-config toast.
            SiteAdConfig adContentWrapper = new SiteAdConfig();
            adContentWrapper.message = "配置id：" + response.configId;
            adContentWrapper.networkMap = buildAllMap(response);
            siteConfigs.put(siteId, adContentWrapper);
            doUI(() -> showSite(siteId));
        }
    }

    private void showBannerSite() {
        ui.showSiteSuccess(5);
    }

    private void showScreenSite() {
        ui.showSiteSuccess(15);
    }

    private void showSite(int site) {
        ui.showSiteSuccess(site);
    }

    /**
     * Joins contents and extraContents, then groups them by cp, keeping order within each group.
     * For example, entries with cp A, B, A give {A:[1st, 3rd], B:[2nd]}. Returns null when both
     * lists are null or empty.
     */
    private Map<String, List<AdContent2>> buildAllMap(AdSiteConfigResponse response) {
        List<AdContent2> list = new ArrayList<>();
        if (response.contents != null) {
            list.addAll(response.contents);
        }
        if (response.extraContents != null) {
            list.addAll(response.extraContents);
        }
        if (!list.isEmpty()) {
            Map<String, List<AdContent2>> networks = new HashMap<>();
            for (AdContent2 content : list) {
                if (networks.get(content.cp) == null) {
                    networks.put(content.cp, new ArrayList<>());
                }
                networks.get(content.cp).add(content);
            }
            return networks;
        }
        return null;
    }

    /**
     * Same grouping as buildAllMap but keeps only adType 16; it returns an empty map when contents
     * exist but none match.
     */
    private Map<String, List<AdContent2>> buildBannerMap(AdSiteConfigResponse response) {
        List<AdContent2> list = new ArrayList<>();
        if (response.contents != null) {
            list.addAll(response.contents);
        }
        if (response.extraContents != null) {
            list.addAll(response.extraContents);
        }
        if (!list.isEmpty()) {
            Map<String, List<AdContent2>> networks = new HashMap<>();
            for (AdContent2 content : list) {
                if (content.adType != 16) continue;
                if (networks.get(content.cp) == null) {
                    networks.put(content.cp, new ArrayList<>());
                }
                networks.get(content.cp).add(content);
            }
            return networks;
        }
        return null;
    }

    /**
     * Complement of buildBannerMap: keeps every entry except adType 16, so each item of a 666
     * response lands in exactly one of the two maps.
     */
    private Map<String, List<AdContent2>> buildScreenMap(AdSiteConfigResponse response) {
        List<AdContent2> list = new ArrayList<>();
        if (response.contents != null) {
            list.addAll(response.contents);
        }
        if (response.extraContents != null) {
            list.addAll(response.extraContents);
        }
        if (!list.isEmpty()) {
            Map<String, List<AdContent2>> networks = new HashMap<>();
            for (AdContent2 content : list) {
                if (content.adType == 16) continue;
                if (networks.get(content.cp) == null) {
                    networks.put(content.cp, new ArrayList<>());
                }
                networks.get(content.cp).add(content);
            }
            return networks;
        }
        return null;
    }
}

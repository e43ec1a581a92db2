/*
 * Keeps one initialized AdSdkAdapter per network key and ranks ad configs by priority for each
 * network. getOrCreateSdk maps a platform through mapToSdkKey and returns the cached adapter if
 * there is one. Otherwise it builds the class from sdkClassMap by reflection, initializes it with
 * AdManager's context, user and debug flag, and caches it only if that succeeds. filterAndSortAds
 * drops unusable entries and stores each network's distinct priorities, highest first, into
 * poolAdIds for site 15 or siteAdIds for site 5.
 */
package com.evveza.sea.ad.sdk;

import android.util.Log;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.data.bean.AdConfigBean;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.sdk.admob.AdmobAdapter;
import com.evveza.sea.ad.applovin.AppLovinAdapter;
import com.evveza.sea.ad.base.AdSdkAdapter;
import com.evveza.sea.ad.sdk.liftoff.LiftoffAdapter;
import com.evveza.sea.ad.sdk.mintegral.MintegralAdapter;
import com.evveza.sea.ad.sdk.newapi.AdSdkAdapterBase;
import com.evveza.sea.ad.sdk.pangle.PangleAdapter;
import com.evveza.sea.ad.ek.topon.TopOnController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ad.sdk.core.AppConfig;

public class AdSdkManager {

    /**
     * Keyed by the mapped key, so all new-API platforms share one adapter.
     */
    HashMap<String, AdSdkAdapter> sdkInstances = new HashMap<>();


    public HashMap<String, List<Integer>> poolAdIds = new HashMap<>();
    public HashMap<String, List<Integer>> siteAdIds = new HashMap<>();

    /**
     * 平台标识与 AdSdkAdapter 子类的映射表
     */
    final HashMap<String, Class<? extends AdSdkAdapter>> sdkClassMap = new HashMap<String, Class<? extends AdSdkAdapter>>() {{
        // Networks with no entry here, such as FACEBOOK or APPLOVIN, make getOrCreateSdk return
        // null; MAX is served by AppLovinAdapter.
        put(AdNetworkNames.NEW_API_KEY, AdSdkAdapterBase.class);
        put(AdNetworkNames.ADMOB, AdmobAdapter.class);
        put(AdNetworkNames.PANGLE, PangleAdapter.class);
        put(AdNetworkNames.TOPON, TopOnController.class);
        put(AdNetworkNames.MINTEGRAL, MintegralAdapter.class);
        put(AdNetworkNames.LIFTOFF, LiftoffAdapter.class);
        put(AdNetworkNames.MAX, AppLovinAdapter.class);
    }};


    /**
     * 将原始平台标识映射为缓存使用的 key，新 API 平台统一映射为 NEW_API_KEY。
     *
     * @param cp 原始平台标识
     * @return 映射后的 key
     */
    private String mapToSdkKey(String cp) {
        if (AppConfig.getInstance().isNewApiPlatform(cp)) {
            return AdNetworkNames.NEW_API_KEY;
        }
        return cp;
    }

    /**
     * 广告配置筛选排序，按平台分组收集广告id并降序排列
     */
    public void filterAndSortAds(int siteId, AdConfigBean adContentList, boolean fromPool) {
        if (null == adContentList) {
            return;
        }
        // Rejected entries are removed through the iterator from the list that getAdContents
        // returned.
        List<AdContent2> ads = adContentList.getAdContents();
        if (ads.size() <= 0) {
            return;
        }
        //1.筛选
        for (Iterator<AdContent2> iterator = ads.iterator(); iterator.hasNext(); ) {
            AdContent2 ad = iterator.next();
            // An entry is removed if its weight or price is 0, if it is adType 10 from a platform
            // not marked as new API, or, for site 15 from the pool, if it is adType 67.
            if (0 == ad.weight || 0 == ad.price) {
                iterator.remove();
            } else {
                if (10 == ad.adType && !AppConfig.getInstance().isNewApiPlatform(ad.cp)) {
                    iterator.remove();
                } else if (15 == siteId && fromPool && 67 == ad.adType) {
                    iterator.remove();
                }
            }
        }
        // Despite the names, each list holds the distinct priority values of that platform's
        // remaining ads, not ad ids.
        Map<String, List<Integer>> id = new HashMap<>();
        for (AdContent2 ad : ads) {
            List<Integer> adIds = id.get(ad.cp);
            if (adIds == null) {
                adIds = new ArrayList<>();
            }
            if (!adIds.contains(ad.priority)) {
                adIds.add(ad.priority);
                id.put(ad.cp, adIds);
            }
        }
        for (Map.Entry<String, List<Integer>> entry : id.entrySet()) {
            Collections.sort(entry.getValue(), new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    // The reversed arguments sort in descending order: priorities [3, 10, 5]
                    // become [10, 5, 3].
                    return Float.compare(o2, o1);
                }
            });
        }
        // Other site ids still filter the list but leave both maps untouched.
        if (siteId == 15) {
            poolAdIds.clear();
            poolAdIds.putAll(id);
        } else if (siteId == 5) {
            siteAdIds.clear();
            siteAdIds.putAll(id);
        }
    }

    /**
     * 获取或创建对应广告平台的 AdSdkAdapter，线程安全（加 synchronized）。
     * <p>
     * 缓存中没有时按 sdkClassMap 反射创建实例并初始化，初始化成功后放入缓存。
     * </p>
     *
     * @param cp     广告平台标识
     * @param appKey 当前广告平台对应的 SDK 应用 ID
     * @return 对应平台的实例；无法创建时为 null
     */
    public synchronized AdSdkAdapter getOrCreateSdk(String cp, String appKey) {
        if (!AdManager.isFirstVip()) {
            return null;
        }
        // 1. 映射原始平台标识到缓存 key
        String key = mapToSdkKey(cp);
        // 2. 优先从缓存中查找已初始化的实例
        AdSdkAdapter instance = sdkInstances.get(key);
        // A cached adapter is returned as it is, so appKey only matters on the first call for each
        // key.
        if (instance != null) {
            return instance;
        }
        AdSdkAdapter sdk = null;
        try {
            // 3. 根据 key 找到对应的 SDK 实现类
            Class<? extends AdSdkAdapter> clazz = sdkClassMap.get(key);
            if (clazz == null) {
                return null;
            }
            // 4. 利用反射创建一个新的 SDK 实例
            sdk = clazz.newInstance();

            // 5. 初始化 SDK
            sdk.initialize(
                    AdManager.getContext(),
                    AdManager.getUserId(),
                    appKey,
                    AdManager.Env.debug
            );
            if (AdManager.Env.debug) {
                Log.d("CheckInitInfo", "广告商SDK初始化 广告商: " + cp + " 应用ID: " + appKey);
            }

            // 6. 将初始化成功的实例放入缓存
            sdkInstances.put(key, sdk);
            return sdk;
        } catch (Exception e) {
            e.printStackTrace();
            // If initialize threw, the new adapter is returned without being cached, so the next
            // call builds and initializes another one.
            return sdk;
        }
    }
}

package com.evveza.sea.ad.config.remote;

import android.content.Context;

import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.dispatch.cache.AdCacheManager;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.ed.callback.AdController;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether a site has ads configured and may show them now. A site's config is known once its
 * pool or the config cache holds it; asking about an unknown site fetches its config for the
 * next time.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    private final Set<Integer> fetching = new HashSet<>();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The site has a config with ad sources.
     */
    public boolean hasConfig(int siteId) {
        for (AdPoolManager<? extends AdController> pool : AdPoolRegistry.getInstance().getPools()) {
            if (pool.siteId == siteId && pool.hasValidConfig()) {
                return true;
            }
        }
        Context context = AdManager.getAppContext();
        AdConfigItem cached = AdCacheManager.getInstance().getCache(context, siteId);
        if (cached != null && cached.adList != null && !cached.adList.isEmpty()) {
            return true;
        }
        fetch(siteId);
        return false;
    }

    public boolean containsSite(int siteId) {
        return hasConfig(siteId);
    }

    public boolean isAdEnabled(int siteId) {
        return hasConfig(siteId);
    }

    /**
     * The site's ads may be shown to this user now (no VIP; outside the ad-free window except
     * for the reward video that grants it, site 14).
     */
    public boolean canShow(int siteId) {
        if (!AdManager.isFirstVip()) {
            return false;
        }
        return siteId == 14 || !AdManager.isCacheValid();
    }

    public boolean isSiteEnabled(int siteId) {
        return hasConfig(siteId) && canShow(siteId);
    }

    public boolean isSwitchOn(int siteId) {
        return isSiteEnabled(siteId);
    }

    private void fetch(int siteId) {
        synchronized (fetching) {
            if (!fetching.add(siteId)) {
                return;
            }
        }
        AdConfigApi.fetchAdConfig(siteId, 0, 0, 0, new NewApiListener<AdConfigItem>() {
            @Override
            public void onSuccess(AdConfigItem response) {
                AdCacheManager.getInstance().saveCache(AdManager.getAppContext(), siteId, response);
                synchronized (fetching) {
                    fetching.remove(siteId);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                synchronized (fetching) {
                    fetching.remove(siteId);
                }
            }
        });
    }
}

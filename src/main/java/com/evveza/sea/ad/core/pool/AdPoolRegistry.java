package com.evveza.sea.ad.core.pool;

import com.evveza.sea.ad.biz.loader.impl.CachedAdLoader;
import com.evveza.sea.ad.biz.loader.impl.DefaultAdLoader;
import com.evveza.sea.ad.callback.SplashAdPool;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.popup.load.tag.AppPopAdLoadTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One pool per site: created on first use with the class the caller names (or the site's own
 * class: 1 splash, 666 reader, 667 shared reward cache, 51 app-enter popup) and reused after.
 */
public class AdPoolRegistry {
    private static volatile AdPoolRegistry instance;
    private final Map<Integer, AdPoolManager<? extends AdController>> pools = new HashMap<>();

    public static AdPoolRegistry getInstance() {
        if (instance == null) {
            synchronized (AdPoolRegistry.class) {
                if (instance == null) {
                    instance = new AdPoolRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The site's pool of the given class; a pool of another class for the site is replaced.
     */
    @SuppressWarnings("unchecked")
    public synchronized <P extends AdPoolManager<? extends AdController>> P createAdLoader(int siteId, Class<P> type) {
        AdPoolManager<? extends AdController> pool = pools.get(siteId);
        if (type.isInstance(pool)) {
            return (P) pool;
        }
        P created;
        try {
            created = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create pool " + type.getName(), e);
        }
        created.setSiteId(siteId);
        created.poolType = siteId;
        pools.put(siteId, created);
        return created;
    }

    public <P extends AdPoolManager<? extends AdController>> P getSource(int siteId, Class<P> type) {
        return createAdLoader(siteId, type);
    }

    /**
     * The site's pool, created with the site's own class when there is none yet.
     */
    public synchronized AdPoolManager<? extends AdController> getPoolManager(int siteId) {
        AdPoolManager<? extends AdController> pool = pools.get(siteId);
        if (pool != null) {
            return pool;
        }
        return createAdLoader(siteId, defaultType(siteId));
    }

    public AdPoolManager<? extends AdController> getAdPool(int siteId) {
        return getPoolManager(siteId);
    }

    public synchronized List<AdPoolManager<? extends AdController>> getPools() {
        return new ArrayList<>(pools.values());
    }

    /**
     * Drops every pool, e.g. when the user becomes VIP.
     */
    public synchronized void clearAll() {
        for (AdPoolManager<? extends AdController> pool : pools.values()) {
            pool.release();
        }
        pools.clear();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Class<? extends AdPoolManager<? extends AdController>> defaultType(int siteId) {
        Class type;
        switch (siteId) {
            case 1:
                type = SplashAdPool.class;
                break;
            case 51:
                type = AppPopAdLoadTag.class;
                break;
            case 665:
            case 666:
                type = com.evveza.sea.ad.pool.manager.AdPoolManager.class;
                break;
            case 667:
                type = CachedAdLoader.class;
                break;
            default:
                type = DefaultAdLoader.class;
                break;
        }
        return type;
    }
}

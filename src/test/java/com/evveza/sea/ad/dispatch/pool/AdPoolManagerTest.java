package com.evveza.sea.ad.dispatch.pool;

import static org.junit.Assert.assertEquals;

import com.evveza.sea.ad.biz.loader.impl.DefaultAdLoader;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The config's mode picks how a pool asks its sources: the layers of one round. */
@RunWith(RobolectricTestRunner.class)
public class AdPoolManagerTest {

    static AdContent2 source(String cp, int level, int priority, int mode) {
        AdContent2 c = new AdContent2();
        c.cp = cp;
        c.placeId = cp + "-unit";
        c.adType = 60;
        c.level = level;
        c.priority = priority;
        c.mode = mode;
        c.weight = 100;
        c.price = 100;
        return c;
    }

    /** A pool of the site on a config of the mode; its adapter type and the layers of rounds. */
    static String layers(int site, int mode, int firstLoad, int rounds, int[] type) {
        AdConfigItem item = new AdConfigItem();
        item.mode = mode;
        item.firstLoad = firstLoad;
        item.adList = new ArrayList<>(Arrays.asList(source("A", 1, 1, 0), source("B", 1, 2, 0),
                source("C", 2, 3, 1), source("D", 2, 1, 0)));
        DefaultAdLoader pool = new DefaultAdLoader();
        pool.setSiteId(site);
        pool.setConfig(item);
        type[0] = pool.getAdapterType();
        StringBuilder out = new StringBuilder();
        pool.applyAdapter();
        for (int r = 0; r < rounds; r++) {
            if (r > 0) {
                // A new round on the same adapter (no caller waits, so nothing is requested).
                pool.loadAds();
            }
            List<AdContent> layer;
            while (!(layer = pool.getAdsByOrigin(site)).isEmpty()) {
                out.append('[');
                for (AdContent c : layer) {
                    out.append(c.info.cp);
                }
                out.append(']');
            }
            out.append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void configModeChoosesTheAdaptersLayers() {
        int[] type = new int[1];
        // 1 rotation: a layer per tier, the tier's sources take turns at going first.
        assertEquals("[BA][CD] [AB][DC]", layers(15, 1, 0, 2, type));
        assertEquals(1, type[0]);
        // 2 priority: one source per layer, highest priority first.
        assertEquals("[C][B][A][D]", layers(15, 2, 0, 1, type));
        assertEquals(2, type[0]);
        // 3 bidding: the bidding sources with the first tier, then the other tiers.
        assertEquals("[CBA][D]", layers(15, 3, 0, 1, type));
        assertEquals(3, type[0]);
        // 4 throttled: the cache count (1 without a cache config) of sources per layer.
        assertEquals("[B][A][C][D]", layers(15, 4, 0, 1, type));
        assertEquals(4, type[0]);
        // Any other mode rotates.
        assertEquals("[BA][CD]", layers(15, 9, 0, 1, type));
        assertEquals(1, type[0]);
        // The first splash after install, when the config allows it: the first source alone.
        assertEquals("[B]", layers(1, 2, 1, 1, type));
        assertEquals(101, type[0]);
    }
}

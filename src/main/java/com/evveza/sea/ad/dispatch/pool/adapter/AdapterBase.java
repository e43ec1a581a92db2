package com.evveza.sea.ad.dispatch.pool.adapter;

import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.ed.callback.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a config's ad sources into the layers a pool requests one after another. A round
 * starts with {@link #start()}; each {@link #getAdsForOrigin} hands out the next layer.
 */
public abstract class AdapterBase {

    /**
     * Counts the requests and fills of a round for the reports.
     */
    public static class Recorder {
        public boolean reportEnabled = true;
        public int requested;
        public int received;

        public void setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
        }

        void reset() {
            requested = 0;
            received = 0;
        }
    }

    public final int siteId;
    protected final List<AdContent2> adList;
    protected final AdConfigItem.Settings settings;
    public final Recorder recorder = new Recorder();
    protected List<List<AdContent2>> layers = new ArrayList<>();
    protected int cursor;
    protected boolean reachedLowerLimit;

    public AdapterBase(int siteId, List<AdContent2> adList, AdConfigItem.Settings settings) {
        this.siteId = siteId;
        this.adList = adList == null ? new ArrayList<>() : new ArrayList<>(adList);
        this.settings = settings == null ? new AdConfigItem.Settings() : settings;
    }

    /**
     * The layers of one round, in request order.
     */
    protected abstract List<List<AdContent2>> buildLayers();

    /**
     * Starts a new round from the first layer.
     */
    public void start() {
        layers = buildLayers();
        cursor = 0;
        reachedLowerLimit = false;
        recorder.reset();
    }

    /**
     * The next layer's sources as requests for the site that asks (originId), or an empty list
     * when the round has no layer left.
     */
    public List<AdContent> getAdsForOrigin(int originId, int siteId) {
        List<AdContent> result = new ArrayList<>();
        if (isReady()) {
            return result;
        }
        List<AdContent2> layer = layers.get(cursor++);
        for (AdContent2 content : layer) {
            AdContent2 copy = copyFor(content, originId == 0 ? siteId : originId);
            result.add(new AdContent(copy));
        }
        recorder.requested += result.size();
        return result;
    }

    /**
     * True once the round has handed out every layer (or stopped early).
     */
    public boolean isReady() {
        return reachedLowerLimit && stopsAtLowerLimit() || layers == null || cursor >= layers.size();
    }

    /**
     * True when the layer handed out last is the round's last.
     */
    public boolean isLastLayer() {
        return layers == null || cursor >= layers.size();
    }

    public void onLayerEnd() {
    }

    public void setReachedLowerLimit(boolean reached) {
        this.reachedLowerLimit = reached;
    }

    public void onAdReceived(AdController ad) {
        recorder.received++;
    }

    /**
     * Whether the round ends once the pool reached its lower limit.
     */
    protected boolean stopsAtLowerLimit() {
        return false;
    }

    public int getLayerCount() {
        return layers == null ? 0 : layers.size();
    }

    /**
     * The sources grouped by tier (level), tiers ascending, higher priority first in a tier.
     */
    protected List<List<AdContent2>> groupByTier(List<AdContent2> sources) {
        List<AdContent2> sorted = new ArrayList<>(sources);
        sorted.sort((a, b) -> a.level != b.level ? Integer.compare(a.level, b.level) : Integer.compare(b.priority, a.priority));
        List<List<AdContent2>> result = new ArrayList<>();
        List<AdContent2> current = null;
        int level = Integer.MIN_VALUE;
        for (AdContent2 c : sorted) {
            if (current == null || c.level != level) {
                current = new ArrayList<>();
                result.add(current);
                level = c.level;
            }
            current.add(c);
        }
        return result;
    }

    private static AdContent2 copyFor(AdContent2 source, int site) {
        AdContent2 copy = com.evveza.common.util.Util.Gson.fromJson(
                com.evveza.common.util.Util.Gson.toJson(source), AdContent2.class);
        if (copy == null) {
            copy = source;
        }
        copy.normalize();
        copy.setSite(site);
        return copy;
    }
}

package com.evveza.sea.ad.config.read;

import com.evveza.sea.ad.reward.SiteAdRule;

/**
 * From which chapters the reader's end-of-chapter recommendation and banner show ads; the same
 * rule as {@link SiteAdRule}.
 */
public class ReadEndRecomCfg extends SiteAdRule {
}

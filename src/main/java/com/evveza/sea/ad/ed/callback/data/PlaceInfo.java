package com.evveza.sea.ad.ed.callback.data;

/**
 * Where an ad was requested: the slot and the position code (unit id) of its source.
 */
public class PlaceInfo {
    public final SlotInfo slotInfo = new SlotInfo();

    public static class SlotInfo {
        public int siteId;
        public final Position position = new Position();
    }

    public static class Position {
        public String positionCode = "";
    }

    public PlaceInfo(int siteId, String positionCode) {
        slotInfo.siteId = siteId;
        slotInfo.position.positionCode = positionCode == null ? "" : positionCode;
    }
}

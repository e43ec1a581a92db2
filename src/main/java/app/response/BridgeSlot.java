package app.response;

/**
 * Per-slot bidding settings read by BaseAdResponse. ecpmPercent scales the bid, percent and
 * windPercent shape the settle price, and bivalence turns that calculation on. type and adType
 * both hold the kind of slot the loader asked its factory for (1 standard/banner, 2 bidding or
 * native, 7 aggregate); the request bodies read them.
 */
public class BridgeSlot {

    public int type;

    public int adType;

    public float percent;

    public float ecpmPercent;

    public float windPercent;

    public int reqTimes;

    public int place;

    public boolean bivalence;

    public static class Builder {
        public int type;

        public int adType;

        public float percent;

        public float ecpmPercent;

        public float windPercent;

        public int reqTimes;

        public int place;

        public boolean bivalence;

        /**
         * Copies the builder's current values. Setter calls made after this do not change slots
         * already built, and unset numbers stay 0.
         */
        public BridgeSlot build() {
            BridgeSlot slot = new BridgeSlot();
            slot.type = type;
            slot.adType = adType;
            slot.percent = percent;
            slot.ecpmPercent = ecpmPercent;
            slot.windPercent = windPercent;
            slot.reqTimes = reqTimes;
            slot.place = place;
            slot.bivalence = bivalence;
            return slot;
        }

        /**
         * The loaders build their slot under these names too (create, createBridgeSlot,
         * getBridgeSlot); each is build().
         */
        public BridgeSlot create() {
            return build();
        }

        public BridgeSlot createBridgeSlot() {
            return build();
        }

        public BridgeSlot getBridgeSlot() {
            return build();
        }

        /**
         * Sets both type and adType.
         */
        public Builder setType(int type) {
            this.type = type;
            this.adType = type;
            return this;
        }

        public Builder setEcpmPercent(float ecpmPercent) {
            this.ecpmPercent = ecpmPercent;
            return this;
        }

        public Builder setBivalence(boolean bivalence) {
            this.bivalence = bivalence;
            return this;
        }

        public Builder setPercent(float percent) {
            this.percent = percent;
            return this;
        }

        public Builder setPlace(int place) {
            this.place = place;
            return this;
        }

        public Builder setReqTimes(int reqTimes) {
            this.reqTimes = reqTimes;
            return this;
        }

        public Builder setWindPercent(float windPercent) {
            this.windPercent = windPercent;
            return this;
        }
    }
}

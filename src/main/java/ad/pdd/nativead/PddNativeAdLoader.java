/*
 * Turns a decoded BidResponse into the single bid the ad layer shows, and maps nbr to the success
 * flag, the response code and the error text.
 */
package ad.pdd.nativead;

import app.response.AdBase;

import java.util.ArrayList;
import java.util.List;

public class PddNativeAdLoader extends AdBase<BidResponse, BidResponse.SeatBid.Bid> {

    // Only the first bid of the first seat is used
    @Override
    public List<BidResponse.SeatBid.Bid> getBids() {
        // Returns null rather than an empty list when there are no seats, when the first seat is
        // null or has no bids, or when its first bid is null.
        List<BidResponse.SeatBid> seatBids = response.getSeatBids();
        if (seatBids == null || response.getSeatBids().size() <= 0) {
            return null;
        }
        BidResponse.SeatBid seatBid = response.getSeatBids().get(0);
        if (seatBid == null || seatBid.getBids() == null || seatBid.getBids().size() == 0 || seatBid.getBids().get(0) == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(seatBid.getBids().get(0));
        return arrayList;
    }

    @Override
    public int getResponseCode() {
        return this.response.getNbr();
    }

    @Override
    public boolean isSuccess() {
        // A missing nbr decodes to 0, so a response without it counts as success.
        return this.response.getNbr() == 0;
    }

    @Override
    public String describeError() {
        return ((BidResponse) this.response).describeNbr(((BidResponse) this.response).getNbr());
    }

    @Override
    protected Class<BidResponse> getAdClass() {
        return BidResponse.class;
    }
}

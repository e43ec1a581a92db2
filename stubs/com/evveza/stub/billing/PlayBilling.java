// Stand-in for Google Play Billing (not served / not rebuilt): a store the app's GooglePay talks
// to. It has no payment method, so every purchase flow ends as cancelled by the user (unpaid);
// only a test's own call to approveNextPurchase lets the next purchase of that product go
// through. Bought products stay owned until consumed. Results are posted on the main Looper.
package com.evveza.stub.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class PlayBilling {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;

    /** One bought product: accountTag is what the app attached to the purchase (its order id). */
    public static final class Purchase {
        public final String productId;
        public final String purchaseToken;
        public final String accountTag;
        public final long purchaseTime;

        Purchase(String productId, String accountTag) {
            this.productId = productId;
            this.accountTag = accountTag;
            this.purchaseToken = UUID.randomUUID().toString();
            this.purchaseTime = System.currentTimeMillis();
        }
    }

    public interface PurchaseListener {
        void onPurchaseResult(int code, Purchase purchase);
    }

    private static final PlayBilling INSTANCE = new PlayBilling();
    private static final Set<String> approved = new HashSet<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();

    public static PlayBilling getInstance() {
        return INSTANCE;
    }

    private PlayBilling() {
    }

    /** Test only: the next purchase of productId is paid. */
    public static synchronized void approveNextPurchase(String productId) {
        approved.add(productId);
    }

    private static synchronized boolean takeApproval(String productId) {
        return approved.remove(productId);
    }

    public void startConnection(Runnable onReady) {
        main.post(onReady);
    }

    public void launchPurchase(Activity activity, String productId, String type, String accountTag,
                               PurchaseListener listener) {
        main.post(() -> {
            if (activity == null || productId == null || productId.isEmpty()) {
                listener.onPurchaseResult(ERROR, null);
                return;
            }
            if (!takeApproval(productId)) {
                listener.onPurchaseResult(USER_CANCELED, null);
                return;
            }
            Purchase purchase = new Purchase(productId, accountTag);
            synchronized (owned) {
                owned.add(purchase);
            }
            listener.onPurchaseResult(OK, purchase);
        });
    }

    /** The products bought and not consumed yet. */
    public List<Purchase> queryPurchases(String type) {
        synchronized (owned) {
            return new ArrayList<>(owned);
        }
    }

    public void consume(String purchaseToken) {
        synchronized (owned) {
            owned.removeIf(p -> p.purchaseToken.equals(purchaseToken));
        }
    }
}

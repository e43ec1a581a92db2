/*
 * Shows a small dialog over the reader that offers a coin amount and, on tap, plays a rewarded ad
 * for that packet. showPacketTip builds the dialog, attaches the CloseListener and shows it.
 * Tapping the button container runs openAd, which builds a fresh RewardHandle through createAd and
 * shows it on the hosting Activity. The ad's close callback records whether a reward was earned,
 * dismisses the dialog only in that case, and reports the outcome to the listener. Statistics
 * events are logged on show, on the open click, on reward and on a non-rewarded dismiss, each
 * built with the same trace.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.AdUtils;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.core.callback.listener.AdCallbacks;
import com.evveza.sea.ad.core.callback.listener.AdEventListener;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.reward.handle.RewardHandle;

import java.util.HashMap;

public class PacketTipDialog extends Dialog {
    Context context;
    int coinAmount;
    int packetId;
    int bookId;
    int chapterId;
    String trace;
    CloseListener listener;
    protected RewardHandle adLoader;
    /**
     * Set from the ad's close callback. Once it is true, dismiss() skips the close event, so a
     * rewarded exit is not also counted as a close.
     */
    boolean rewarded = false;

    public PacketTipDialog(@NonNull Context context, int packetId, int coinAmount, int bookId,int chapterId, String trace) {
        super(context, R.style.dialog);
        this.context = context;
        this.packetId = packetId;
        this.coinAmount = coinAmount;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.trace = trace;
        // The back button can close the dialog, but a tap outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_read_packet_tip);
        initViews();

        HashMap<String, String> moreParams = new HashMap<>();
        // listener is still null at this point, because showPacketTip assigns it only after
        // construction.
        StatisticsManager.getInstance().onEvent("12-36-2", "show", StatisticsManager.getInstance().buildParams(0, trace, moreParams));
    }

    public interface CloseListener {
        void onClosed(boolean isRewarded);
    }

    private RewardHandle createAd() {
        String adKey = AdUtils.buildAdKey(
                bookId,
                chapterId,
                packetId,
                16,
                0
        );
        // Each call replaces adLoader with a new handle, so a second tap on the open button
        // requests a new ad instead of reusing the first one.
        adLoader = new RewardHandle(44, bookId, chapterId, adKey);
        adLoader.setAdListener(new AdEventListener() {

            @Override
            public void onReward(Context context, AdRequest2 slot) {
                HashMap<String, String> moreParams = new HashMap<>();
                StatisticsManager.getInstance().onEvent("12-36-4", "show", StatisticsManager.getInstance().buildParams(0, trace, moreParams));
            }

            @Override
            public void onAdClose(boolean isRewarded, boolean force) {
                AdCallbacks.onAdClose(this, isRewarded, force);
                // rewarded must be set before the dismiss() below so that dismiss skips the close
                // event. A close without a reward leaves the dialog showing, and its buttons stay
                // active.
                rewarded = isRewarded;
                if (isRewarded) {
                    PacketTipDialog.this.dismiss();
                }
                // The listener hears about every ad close, rewarded or not. Closing the dialog
                // with its own close icon never calls it.
                if (listener != null) {
                    listener.onClosed(isRewarded);
                }
            }

            @Override
            public void onAdShow() {
                AdCallbacks.onAdShow(this);
            }

            @Override
            public void onAdClick() {
                AdCallbacks.onAdClick(this);
            }

            @Override
            public void onError(int errCode, String msg) {
            }

            @Override
            public void onAdReady(AdController controller) {
                AdCallbacks.onAdReady(this, controller);
            }
        });
        return adLoader;
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    private void onOpenClick(View view) {
        openAd();
    }

    private void openAd() {
        // showAd needs an Activity. With any other Context the tap does nothing, and not even the
        // click event is logged.
        if (context instanceof Activity) {
            HashMap<String, String> moreParams = new HashMap<>();
            StatisticsManager.getInstance().onEvent("12-36-2", "click", StatisticsManager.getInstance().buildParams(0, trace, moreParams));

            adLoader = createAd();
            adLoader.showAd((Activity) context);
        }
    }

    public static void showPacketTip(Context context, int packetId, int coinAmount, int bookId,int chapterId, String trace, CloseListener listener){
        PacketTipDialog dialog = new PacketTipDialog(context, packetId, coinAmount, bookId,chapterId, trace);
        // The listener is set before show(), so it is in place before any tap can start an ad.
        dialog.listener = listener;
        dialog.show();
    }

    @Override
    public void dismiss() {
        // The close icon, a back-press cancel (which ends in dismiss()) and the rewarded path all
        // come through here. Only the rewarded path skips this event.
        if (!rewarded) {
            HashMap<String, String> moreParams = new HashMap<>();
            StatisticsManager.getInstance().onEvent("12-36-3", "click", StatisticsManager.getInstance().buildParams(0, trace, moreParams));
        }
        // Any exception from the base dismiss is caught and printed, so callers such as the ad
        // close callback never see it.
        try {
            super.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected boolean isNightMode(){
        ReadSettingInfo settingInfo = ReadConfig.getInstance().getReadSettingInfo();
        // Missing reader settings count as day mode.
        return settingInfo != null && settingInfo.isNight();
    }

    @SuppressLint("SetTextI18n")
    public void initViews(){

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.btn_container).setOnClickListener(this::onOpenClick);

        TextView tvCoin = findViewById(R.id.tv_coin_desc);
        // The coin count is formatted into the add_coin string resource.
        tvCoin.setText(Util.Str.getSafeStr(R.string.add_coin, coinAmount));

        if (isNightMode()) {
            findViewById(R.id.view_night_cover).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_night_cover).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the transparent background and the fixed 260 x 270 dp size
        // are applied again each time the dialog is shown.
        if (getWindow() != null) {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.dpToPxInt(getContext(), 260);
            layoutParams.height = ScreenUtils.dpToPxInt(getContext(), 270);
            window.setAttributes(layoutParams);
        }
    }
}

package com.evveza.adreader.ui.read;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.event.RelieveReadTimeEvent;
import com.evveza.sea.ad.store.AdPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers ad-free reading time for coins (the exchange config of the user's read config). The
 * outcome goes out as a {@link RelieveReadTimeEvent}: 1 exchanged, 2 failed, 3 closed.
 */
public class CoinExcDialog extends DialogFragment {
    private UserReadCfg.ExchangeFreeAdsBean offer;
    private String src = "";

    public static CoinExcDialog newInstance(UserReadCfg.CoinExchangeBean data, String src) {
        CoinExcDialog dialog = new CoinExcDialog();
        dialog.offer = data != null ? data.getExchangeFreeAds() : null;
        dialog.src = src;
        Bundle args = new Bundle();
        args.putInt("coins", dialog.offer != null ? dialog.offer.getCoins() : 0);
        args.putInt("minutes", dialog.offer != null ? dialog.offer.getMinutes() : 0);
        args.putInt("left", dialog.offer != null ? dialog.offer.getUserDailyExchangeCnt() : 0);
        args.putString("src", src);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            src = args.getString("src", src);
        }
        int coins = offer != null ? offer.getCoins() : args != null ? args.getInt("coins") : 0;
        int minutes = offer != null ? offer.getMinutes() : args != null ? args.getInt("minutes") : 0;
        int left = offer != null ? offer.getUserDailyExchangeCnt() : args != null ? args.getInt("left") : 0;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.coin_exchange_title)
                .setMessage(getString(R.string.coin_exchange_content, coins, minutes, left))
                .setPositiveButton(R.string.coin_exchange_ok, (d, which) -> exchange(coins, minutes))
                .setNegativeButton(R.string.cancel, (d, which) ->
                        EventBus.getDefault().post(new RelieveReadTimeEvent(3, "")))
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new RelieveReadTimeEvent(3, ""));
    }

    private void exchange(int coins, int minutes) {
        if (getActivity() == null) {
            return;
        }
        new CoinExchangeTask(new CoinExchangeTask.CoinExchangeCallback() {
            @Override
            public void onExchangeSuccess(@NonNull String result, int amount) {
                int granted = amount > 0 ? amount : minutes;
                long end = Math.max(System.currentTimeMillis(), AdPrefs.getRewardVideoViewTime()) + granted * 60000L;
                AdPrefs.putRewardVideoViewTime(end);
                EventBus.getDefault().post(new RelieveReadTimeEvent(1, result));
            }

            @Override
            public void onExchangeFailed(@NonNull String msg) {
                EventBus.getDefault().post(new RelieveReadTimeEvent(2, msg));
            }
        }).exchange(getActivity(), "", src, coins, 1);
    }
}

/*
 * Shows a transparent-styled bottom sheet inflated from fragment_bottom_fullscreen_ad, carrying a
 * gold count and tip text passed in through its arguments bundle. The hosting context must
 * implement FullScreenAdListener. onAttach casts and stores it, dismissDialog notifies it before
 * the base dismissal, and onDetach clears it. When the dialog is created, the host window's
 * navigation bar colour is set from the current reading settings.
 */
package com.evveza.adreader.ui.read.fullscreenad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.common.base.YYBottomSheetDialogFragment;

public class FullScreenAdDialog extends YYBottomSheetDialogFragment {

    /**
     * Read from the arguments in onCreate. It stays 0, and tips stays null, when no arguments were
     * set.
     */
    private int goldNum;
    private String tips;
    /**
     * Package-visible keys, used both to write the arguments in newInstance and to read them back
     * in onCreate.
     */
    static final String KEY_GOLD_NUM = "key_g_n";
    static final String KEY_TIPS = "key_tips";


    /**
     * Set in onAttach and nulled in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    FullScreenAdListener listener;

    public interface FullScreenAdListener {
        void onDismissed();

        void onAdClosed(int showTime);

        void onRewardClaimed(int showTime);
    }


    /**
     * The values travel in the arguments Bundle rather than in fields, because the framework
     * restores the arguments when it recreates the fragment through its no-arg constructor.
     */
    public static FullScreenAdDialog newInstance(int goldNum, String tips) {

        FullScreenAdDialog fragment = new FullScreenAdDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_GOLD_NUM, goldNum);
        args.putString(KEY_TIPS, tips);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismissDialog() {
        // The listener is told before the base dismissal runs. After detach the listener is null,
        // so only the base dismissal happens.
        if (listener != null) {
            listener.onDismissed();
        }

        super.dismissDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException, instead of leaving listener null.
        if (context instanceof FullScreenAdListener) {
            listener = (FullScreenAdListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FullScreenAdListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before the dialog is built, which is why it runs in onCreate
        // ahead of onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle);
        if (getArguments() != null) {
            goldNum = getArguments().getInt(KEY_GOLD_NUM);
            tips = getArguments().getString(KEY_TIPS);
        }
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        //noinspection ConstantConditions
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        try {
            ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
            // Branches are checked in order. Night mode wins; otherwise the bar background colour
            // is compared against one exact value; any other setting falls through to white. The
            // bar colour is only changed on API 23 and above.
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    //noinspection ConstantConditions
                    getActivity().getWindow()
                            .setNavigationBarColor(0xFF262423);
                }
            } else if (readSettingInfo.getBarBgColor() == 0xFF494441) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    //noinspection ConstantConditions
                    getActivity().getWindow()
                            .setNavigationBarColor(0xFF55514E);
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    //noinspection ConstantConditions
                    getActivity().getWindow()
                            .setNavigationBarColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
            // Any exception from reading the settings or touching the activity window is printed
            // and swallowed. The dialog is still returned, with whatever bar colour was already
            // set.
            e.printStackTrace();
        }
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_fullscreen_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }




    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps callbacks from reaching an activity the fragment is no
        // longer attached to.
        listener = null;
    }
}

/*
 * Shows a bottom-sheet dialog listing eight TTS voice tones. onAttach requires the host context to
 * implement SpeechToneListener. onViewCreated reads the saved tone name and fills a non-scrolling
 * RecyclerView with the tone strings. It also passes itself to the adapter as the
 * SpeechToneSelector that rows query to mark the tone in use. Tapping a row reports its name and
 * position to the host and dismisses the sheet. The ReadConfig night flag and skin choose the mask
 * and the system-bar colours.
 */
package com.evveza.adreader.speechtone.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.module.speechtone.contract.SpeechToneSelector;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.quit.CustomLinearLayoutManager;
import com.evveza.common.adapter.RecyclerAdapter;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.util.Util;

import java.util.Arrays;
import java.util.HashMap;

public class SpeechToneDialogFragment extends YYBottomSheetDialogFragment implements SpeechToneSelector {
    public static final String speechToneTag="speech_tone_tag";
    /**
     * The order of this array defines tone indices 0–7. getSelectedToneIndex and the row positions
     * both depend on it. Strings are resolved once, when the fragment is constructed.
     */
    private String[] tones = {Util.Str.getSafeStr(R.string.tone_swordsman),Util.Str.getSafeStr(R.string.tone_emotion_woman),Util.Str.getSafeStr(R.string.tone_standard_man),
    Util.Str.getSafeStr(R.string.tone_sweet_woman),Util.Str.getSafeStr(R.string.tone_verstand_woman),Util.Str.getSafeStr(R.string.tone_standard_woman),
            Util.Str.getSafeStr(R.string.tone_soft_woman),Util.Str.getSafeStr( R.string.tone_young_woman)};
    /**
     * The host set in onAttach, cleared in onDetach.
     */
    SpeechToneListener listener;

    /**
     * The saved tone name, loaded in onViewCreated. It is matched by string equality against the
     * tone resources.
     */
    private String selectedTone;

    public SpeechToneDialogFragment() {
    }

    public static SpeechToneDialogFragment newInstance() {
        SpeechToneDialogFragment dialogFragment=new SpeechToneDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Reports the choice with volumeChanged set to false.
     */
    private void notifyToneResult(String tone, int index) {
        if (listener != null)
            listener.toneResult(tone, index, false);
    }

    /**
     * Routed to the base class's dismissDialog.
     */
    @Override
    public void dismiss() {
        dismissDialog();
    }

    @Override
    public int getToneCount() {
        return tones.length;
    }

    /**
     * Maps the saved name back to its position in tones. The swordsman tone, an unknown name or
     * null all give 0. Example: a saved sweet-woman name gives 3, so row 3 shows as in use.
     */
    @Override
    public int getSelectedToneIndex() {
        if (Util.Str.getSafeStr(R.string.tone_emotion_woman).equals(selectedTone)){
            return 1;
        }else if (Util.Str.getSafeStr(R.string.tone_standard_man).equals(selectedTone)) {
            return 2;
        }else if (Util.Str.getSafeStr(R.string.tone_sweet_woman).equals(selectedTone)){
            return 3;
        }else if (Util.Str.getSafeStr(R.string.tone_verstand_woman).equals(selectedTone)){
            return 4;
        }else if (Util.Str.getSafeStr(R.string.tone_standard_woman).equals(selectedTone)){
            return 5;
        }else if (Util.Str.getSafeStr(R.string.tone_soft_woman).equals(selectedTone)){
            return 6;
        }else if (Util.Str.getSafeStr(R.string.tone_young_woman).equals(selectedTone)){
            return 7;
        }
        return 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive tone results. Without this check, the
        // cast below would throw a ClassCastException instead.
        if (!(context instanceof SpeechToneListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement SpeechToneListener"
            );
        }
        listener= (SpeechToneListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.YYDialog2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(getDialog()!=null){
            getDialog().setOnShowListener(dialog -> {
                //可以在这里面进行你想要的宽高改变
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // Once the dialog is shown, the sheet has been measured. Setting the peek height
                // to its full height makes it open completely rather than at the default peek.
                bottomSheetBehavior.setPeekHeight(bottomSheet.getHeight());
                coordinatorLayout.getParent().requestLayout();
            });
        }
        // Inflated with a null root, so the layout is not attached to a container here.
        return  View.inflate(getContext(), R.layout.fragment_bottom_sheet_speech_tone, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps arriving after detach do not call into a stale host.
        listener=null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // In onStart the dialog and its sheet view exist, so the night mask can be toggled and the
        // sheet container's background cleared.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            View view = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (view != null && getActivity() != null) {
                // Errors from ReadConfig, or a missing mask view, are caught and printed. The
                // background is still made transparent afterwards.
                try {
                    ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
                    if (readSettingInfo != null && readSettingInfo.isNight()) {
                        view.findViewById(R.id.speech_tone_mask).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.speech_tone_mask).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A detached fragment has no activity for ImmersionBar or the layout manager, so it
        // dismisses instead.
        if (getActivity() == null || getContext() == null) {
            dismiss();
            return;
        }

        try {
            ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
            // Night mode uses the night navigation colour and light status text. Skin 5 uses
            // brown. Anything else uses white with dark status text.
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                ImmersionBar.with(this).statusBarDarkFont( false).navigationBarColor(R.color.color_night).init();

            } else if (readSettingInfo != null && readSettingInfo.getSkin() ==5) {
                ImmersionBar.with(this).statusBarDarkFont( false).navigationBarColor(R.color.color_brown).init();

            } else {
                ImmersionBar.with(this).statusBarDarkFont( true).navigationBarColor(R.color.color_white).init();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be read before the adapter is filled, because binding each row calls
        // getSelectedToneIndex.
        selectedTone= AppSettingsCache.getTtsToneName();
        RecyclerView recycleView = view.findViewById(R.id.speech_tone_recyc);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setScrollEnabled(false);
        recycleView.setLayoutManager(layoutManager);
        RecyclerAdapter adapter = new SpeechToneAdapter(getActivity(), this);
        recycleView.setAdapter(adapter);
        adapter.replace(Arrays.asList(tones));
        adapter.setListener(new RecyclerAdapter.AdapterListener<String>() {
            @Override
            public void onItemClick(RecyclerAdapter.ViewHolder holder, String s, int pos) {
                notifyToneResult(s,pos);
                dismiss();
            }

            @Override
            public void onItemLongClick(RecyclerAdapter.ViewHolder holder, String s) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        StatisticsManager.getInstance().reportEvent("12-54-16", "show",map);
    }

    /**
     * The host Activity implements this interface; onAttach enforces it.
     */
    public interface SpeechToneListener {
        /**
         * 发音人选择结果
         * @param tone：选取的发音人
         * @param index：选取的发音人下标
         */
        void toneResult(String tone, int index, boolean volumeChanged);
    }
}

/*
 * Shows one ranking channel as a column of radio buttons on the left and, on the right, the list
 * fragment for the selected button. The owner hands in items through setRankData. onCreateView
 * builds one button per item already present, and the lazy load builds one child fragment per item
 * a single time, then commits the item marked with choice 1. Button clicks and scrolling share
 * selectedIndex and scrollOffset to swap the child in fl_container and to move the red indicator
 * line. Show and click events go out under the pageSource trace built from the creation arguments,
 * while a loading dialog and a no-network layout cover the time before items exist.
 */
package com.evveza.adreader.ui.main.rankList.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.fragment.bookVault.BookVaultPageClassifyFragment;
import com.evveza.adreader.ui.main.rankList.bean.RankConfig;
import com.evveza.adreader.ui.main.rankList.bean.RankListBean;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own left scroll view so the indicator line follows the buttons as they scroll.
 */
public class RankChannelFragment extends BasePageFragment implements NestedScrollView.OnScrollChangeListener {

    /**
     * Taken from the "classifyID" argument; stays -1 until onCreate reads the arguments, and is
     * restored from saved state in onViewStateRestored.
     */
    private int channelId = -1;
    /**
     * Set in onAttach and used for resources, dp conversion, button creation and dialogs, so
     * addRadioButton adds nothing while it is null.
     */
    private BaseActivity hostActivity;
    private View rootView;

    private NestedScrollView scrollView;

    private LoadingDialog progressDialog = null;
    /**
     * Keeps showProgressDialog from opening a second dialog; closeProgressDlg resets it.
     */
    private boolean dialogShowing = false;
    private boolean loadingFlag = false;
    /**
     * Set on each button click: false when the button text contains the classify string, true
     * otherwise.
     */
    private boolean isRankTab = false;

    private FrameLayout fragmentContainer;//fragment容器

    /**
     * Built once by setFragmentListInfo in the same order as rankListBeans and the radio buttons,
     * so one index addresses all three.
     */
    private List<BasePageFragment> childFragments = new ArrayList<>();//显示列表子列表
    
    RadioGroup leftRadioGroup;//左边的radio
    
    private List<RadioButton> radioButtons = new ArrayList<>();//左边的radiobutton
    
    /**
     * Null before setRankData; showProgressDialog opens a dialog only while it is null, and
     * closeProgressDlg shows the no-network layout only when it is empty.
     */
    private List<RankConfig.ChannelGroup.RankItemBean> rankListBeans;

    /**
     * Index of the child now shown; read by the scroll listener and by refreshPageItemFragment.
     */
    private int selectedIndex = 0;
    /**
     * Last vertical scroll of the left column in pixels, subtracted after the dp conversion so the
     * indicator stays beside its button.
     */
    private int scrollOffset = 0;

    private TextView actionIntroView;

    private RankListBean rankListObject;

    private TextView noNetErrorView;

    private RelativeLayout noNetLayout;

    private int classifyId;

    private String pageSource;

    /**
     * Set after the first build so later lazy loads do not add a second set of children.
     */
    private boolean fragmentsInitialized;

    private View redLine;

    /**
     * Set by setSelectedState; show events are reported only while it is true.
     */
    private boolean isPageSelected = false;

    /**
     * 选中不同的显示列表fragment
     */
    private int changeSelectedFragment(int position) {
        int rankId = 0;
        // With no child at this position nothing is committed and 0 is returned.
        if (childFragments == null || childFragments.size() <= position) {
            return rankId;
        }
        BasePageFragment selectedFragment = childFragments.get(position);
        FragmentTransaction fragmentTransaction = getChildFragmentManager()
                .beginTransaction();
        //简单的替换
        fragmentTransaction.replace(R.id.fl_container, selectedFragment, "TAG" + position);
        fragmentTransaction.commit();
        // Recorded after the commit so the scroll listener and refreshPageItemFragment work on the
        // new child.
        selectedIndex = position;
        // Rank children supply their rank id; any other child is read as a classify page and
        // supplies its classify id.
        if (selectedFragment instanceof BookVaultRankListFragment) {
        	rankId = ((BookVaultRankListFragment)selectedFragment).getRankId();
        } else {
            rankId = ((BookVaultPageClassifyFragment)selectedFragment).getClassifyId();
        }
    	return rankId;
    }

    /**
     * Packs the values read back in onCreate: channelId under "classifyID", tabType under
     * "tap_type" and pageId under "sourceId".
     */
    public static RankChannelFragment newInstance(int channelId , String pageId, int tabType) {
        RankChannelFragment fragment = new RankChannelFragment();
        Bundle args = new Bundle();
        args.putInt("classifyID", channelId);
        args.putInt("tap_type", tabType);
        args.putString("sourceId", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dismisses the dialog if one exists but leaves dialogShowing untouched.
     */
    private void requestFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //设置fragment列表信息
    private void setFragmentListInfo() {
        // Returns until onCreateView has found the views, so a lazy load before that builds
        // nothing and a later call can still build.
        if(noNetLayout == null)
            return;
        if (this.rankListBeans != null) {
            scrollView.setVisibility(View.VISIBLE);
            if (rankListBeans != null && rankListBeans.size() > 0) {
                redLine.setVisibility(View.VISIBLE);
                // Local index of the item marked choice 1 that is committed below; with no marked
                // item the first is shown, and with choices 0,1,1 the last one, index 2, wins.
                int selectedIndex = 0;
                for (int i = 0; i < rankListBeans.size(); i++) {
                    // Show events are sent on every call, also after the children exist, but only
                    // while the page is selected and a trace exists.
                    if (isPageSelected && !TextUtils.isEmpty(pageSource)) {
                        Map<String, String> extra = StatisticsManager.getInstance()
                                .buildParams(rankListBeans.get(i).entryId, pageSource, "");
                        StatisticsManager.getInstance().reportEvent("44-1-4", "show", extra);
                    }
                    if (!fragmentsInitialized) {
                        // Each child gets the trace and its own item's entryId, and all children
                        // share the same rankListObject.
                        BookVaultRankListFragment fragment = BookVaultRankListFragment.newInstance(pageSource, rankListBeans.get(i).entryId);
                        fragment.setRankInfo(rankListObject);
                        childFragments.add(fragment);
                        if (rankListBeans.get(i).choice == 1) {
                            changeSelectedFragment(i);
                            setRadioButtonStyle(i);
                            // radioButtons can hold fewer entries than items, for example none
                            // when the buttons were built before setRankData, and get then throws.
                            try {
                                radioButtons.get(i).setChecked(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            selectedIndex = i;
                        }
                    }
                }
                if (!fragmentsInitialized) {
                    //初始化父容器
                    fragmentContainer = rootView.findViewById(R.id.fl_container);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    // Commits the chosen child even when no item is marked, so the first item is
                    // the default.
                    fragmentTransaction.replace(R.id.fl_container, childFragments.get(selectedIndex), "TAG" + 0);
                    fragmentTransaction.commit();
                }
                fragmentsInitialized = true;
            }
        }
    }
    
    /**
     * 设置左边RadioButton的属性
     */
    private void setRadioBtnAttribute(final RadioButton button, String btnContent, final int position) {
            if (button == null) {
                return;
            }
            // The first button starts bold and the rest normal, matching addRadioButton checking
            // the first button; text appearance is set only on API 23 and up.
            if (position == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    button.setTextAppearance(R.style.txt_bold);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    button.setTextAppearance(R.style.txt_normal);
            }

            //设置按钮背景
            button.setBackgroundResource(R.drawable.radio_group_selector);
            //设置按钮文本颜色
            button.setTextColor(hostActivity.getResources().getColorStateList(R.color.color_radiobutton));
            //去除按钮图片
            button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置ID
            button.setId(position);
            //设置按钮文本
            button.setText(btnContent);
            button.setGravity(Gravity.CENTER);
            // The click finds its item by the shown, truncated name, so when two names share their
            // first five characters the first of them is selected.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks whether the tapped button is a classify entry, judged by its label
                    // text.
                    isRankTab = !button.getText().toString().contains(Util.Str.getSafeStr(R.string.classify));
                    int rank = position;
                    String btnName = button.getText().toString();
                    List<String> nameList = getRadioGroupList();
                    if (nameList != null && nameList.size() > 0) {
                        for (int i = 0; i < nameList.size(); i++) {
                            if (nameList.get(i).equals(btnName)) {
                                // The id returned by the child is replaced by the item's entryId
                                // whenever the item list reaches that index.
                                rank = changeSelectedFragment(i);
                                if (rankListBeans != null && rankListBeans.size() > i) {
                                    rank = rankListBeans.get(i).entryId;
                                }
                                setRadioButtonStyle(i);
                                break;
                            }
                        }
                    }
                    // A rank of -1 is reported as 0; if no name matched, the button position
                    // itself is reported.
                    Map<String, String> extra = StatisticsManager.getInstance().buildParams(rank == -1 ? 0 : rank, pageSource, "");
                    StatisticsManager.getInstance().reportEvent("44-1-4", "click", extra);
                }
            });
            //设置RadioButton的宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    AdUtils.dp2px(hostActivity, 80), AdUtils.dp2px(hostActivity, 59));
            // The 59dp height is the step used to place the indicator line beside each button.
            button.setLayoutParams(params);
    }

    /**
     * 设置RadioButton的样式
     */
    private void setRadioButtonStyle(int position) {
        // A position without a button leaves styles and indicator unchanged.
        if(radioButtons == null || radioButtons.size() <= position) {
            return;
        }
        for (int i = 0; i < radioButtons.size(); i++) {
            if (i == position) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    radioButtons.get(i).setTextAppearance(R.style.txt_bold);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    radioButtons.get(i).setTextAppearance(R.style.txt_normal);
            }
        }

        //设置红线
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AdUtils.dp2px(hostActivity,2), AdUtils.dp2px(hostActivity,24));
        //设置上边距
        layoutParams.setMargins(0, AdUtils.dp2px(hostActivity, (9 + 59 * position + 10)) - scrollOffset,0,0);
        // Top margin is 9 + 59 * position + 10 dp minus the scroll in pixels; position 2 with no
        // scroll gives dp2px(137).
        redLine.setLayoutParams(layoutParams);
    }

    /**
     * Button ids and list indexes follow item order; before setRankData the name list is empty and
     * no button is added.
     */
    public void addRadioButton(RadioGroup radioGroup) {
        List<String> nameList = getRadioGroupList();
        if (hostActivity == null || nameList == null) {
            return;
        }
        radioGroup.clearCheck();
        radioButtons.clear();
        int i = 0;
        for (String name : nameList) {
            RadioButton radioButton = new RadioButton(hostActivity);
            setRadioBtnAttribute(radioButton, name, i);
            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    AdUtils.dp2px(hostActivity, 80), AdUtils.dp2px(hostActivity, 59));
            radioButton.setLayoutParams(params);
            // The first button is checked here whatever item is marked choice 1;
            // setFragmentListInfo checks that item later.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            i++;
            radioButtons.add(radioButton);
        }
    }

    /**
     * When offline with an empty but non-null item list, the no-network message is shown; errors
     * in that check are printed and ignored.
     */
    public void closeProgressDlg() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            if (!Util.Network.isConnected()) {
                if (rankListBeans != null && rankListBeans.size() == 0) {
                    noNetErrorView.setText(R.string.error_no_network);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets showProgressDialog open a new dialog again.
        dialogShowing = false;
    }

    /**
     * With items present it only dismisses the dialog; offline it shows the no-network layout
     * after 200 ms; online with no items it does nothing.
     */
    public void getBookVaultData() {
        if (this.rankListBeans != null && rankListBeans.size() > 0) {
            requestFinish();
            return;
        }
        if (!Util.Network.isConnected()) {
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // thread with a looper, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noNetLayout.setVisibility(View.VISIBLE);
                    requestFinish();
                }
            }, 200);
        }
    }

    public int getChannelId() {
        return channelId;
    }

    public void getChannelInfo() {
    	getBookVaultData();
    }

    /**
     * Labels are item names cut to five characters, so a seven-character name keeps its first
     * five; with no items the list is empty, not null.
     */
    public List<String> getRadioGroupList() {
        List<String> nameList = new ArrayList<>();
        if (rankListBeans != null && rankListBeans.size() > 0){
            for (int i = 0; i < rankListBeans.size(); i++) {
            	String name = rankListBeans.get(i).name;
            	if (name.length() > 5) {
            		name = name.substring(0, 5);
            	}
            	nameList.add(name);
       		 }
        }
        return nameList;
    }

    public int currentChannelId() {
        return this.channelId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // hostActivity is set only when the context is an Activity.
        if (context instanceof Activity) {
            hostActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.channelId = bundle.getInt("classifyID");
            final int tapType = bundle.getInt("tap_type");
            String preId = bundle.getString("sourceId");
            // Carries the tab type as the trace's "type" value.
            HashMap<String, String> map = new HashMap<String, String>() {{
                put("type", tapType + "");
            }};
            // pageSource chains this page to the sourceId trace and is passed to every show and
            // click event and to each child.
            pageSource = StatisticsManager.getInstance()
                    .createTrace(preId, "44-1-3", this.channelId + "", map);
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A cached root view is detached from its old parent and returned, so buttons, listeners
        // and children built earlier are kept.
        if (rootView != null) {
        	ViewGroup parent = (ViewGroup) rootView.getParent();
        	if (parent != null) {
        		parent.removeView(rootView);
        	}
            return rootView;
        }
        rootView = inflater.inflate(R.layout.rank_list_fragment_item, null);
        
        scrollView = rootView.findViewById(R.id.scroll_left);

        scrollView.setOnScrollChangeListener(this);

        leftRadioGroup = rootView.findViewById(R.id.rg_left);
        
        // Buttons come from the items already set; before setRankData none are added.
        addRadioButton(leftRadioGroup);

        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetErrorView = rootView.findViewById(R.id.view_no_net_error);
        actionIntroView = rootView.findViewById(R.id.tv_action_intro);
        redLine = rootView.findViewById(R.id.red_line);

        // Retry hides the message, shows a dialog and reruns getChannelInfo; online with no items
        // that call does nothing, so the dialog is closed at once.
        noNetLayout.setOnClickListener((v) -> {
            noNetLayout.setVisibility(View.GONE);
            progressDialog = new LoadingDialog(hostActivity, 0);
            progressDialog.showLoading();
            getChannelInfo();
            if (Util.Network.isConnected() && (rankListBeans == null || rankListBeans.size() == 0)) {
                requestFinish();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onLazyLoad() {
        try {
            // Builds the children on the base page's lazy load; any exception is printed and
            // swallowed.
            setFragmentListInfo();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewStateRestored, where a missing key gives 0.
        outState.putInt("channelId", channelId);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Offset here is 29 + 59 * selectedIndex dp minus the scroll; selectedIndex 1 with no
        // scroll gives dp2px(88).
        scrollOffset = scrollY;
        //设置红线
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AdUtils.dp2px(hostActivity,2), AdUtils.dp2px(hostActivity,24));
        //设置上边距
        layoutParams.setMargins(0, AdUtils.dp2px(hostActivity, (9 + 59 * selectedIndex + 10 + 10)) - scrollOffset,0,0);
        redLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        this.channelId = savedInstanceState.getInt("channelId", 0);
    }

    /**
     * Reports one show event per item when the page becomes selected with a trace; deselecting
     * only clears the flag.
     */
    public void setSelectedState(boolean isSelected) {
        isPageSelected = isSelected;
        if (rankListBeans != null) {
            for (RankConfig.ChannelGroup.RankItemBean bean : rankListBeans) {
                if (isPageSelected && !TextUtils.isEmpty(pageSource)) {
                    Map<String, String> extra = StatisticsManager.getInstance()
                            .buildParams(bean.entryId, pageSource, "");
                    StatisticsManager.getInstance().reportEvent("44-1-4", "show", extra);
                }
            }
        }
    }

    /**
     * Only stores the data; buttons are built from it in onCreateView and children in onLazyLoad,
     * so it must come before both.
     */
    public void setRankData(List<RankConfig.ChannelGroup.RankItemBean> rankListBeans, int classifyId, RankListBean rankListObject) {
        this.rankListBeans = rankListBeans;
        this.classifyId = classifyId;
        this.rankListObject = rankListObject;
    }

    public void refreshPageItemFragment() {
        // Only the child at selectedIndex is refreshed, and only if it exists.
        if (childFragments != null && childFragments.size() > selectedIndex) {
            childFragments.get(selectedIndex).refreshPage();
        }
    }

    public void selectedPageFragment() {
        getChannelInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void showProgressDialog() {
        //防闪退
        if (getActivity() == null) {
            return;
        }
        try {
            // A dialog opens only while no items are set and none is already open.
            if (rankListBeans == null) {
                if (!dialogShowing) {
                    dialogShowing = true;
                    progressDialog = new LoadingDialog(getActivity(), 0);
                    progressDialog.showLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

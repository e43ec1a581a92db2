/*
 * Hosts a reading history page and, unless the tabIsHide extra is true, a cloud bookshelf page,
 * both in a ViewPager with a MagicIndicator tab strip above it. The fragments report back through
 * the ShelfEditListener methods. onEditClick and the right title text form an edit flow shared by
 * both pages: editing, editMode and the per-tab editStates map decide what the text shows and
 * which select action the current page's fragment gets. init reads the intent, creates the
 * collections and calls setupTabs. The back key and the back button leave edit mode first and
 * close the activity only when not editing.
 */
package com.evveza.adreader.ui.readhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.ui.main.rankList.widget.tab.ScalePagerTitleView;
import com.evveza.adreader.ui.readhistory.cloudy.CloudyBookShelfFragment;
import com.evveza.adreader.ui.readhistory.cloudy.ReadHistoryReadFragment;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.indicator.IndicatorPagerBinder;
import com.evveza.common.ClickUtil;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadHistoryActivity extends YYBaseActivity implements ReadHistoryListeners.ShelfEditListener,
        View.OnClickListener {
    /**
     * Values for editMode and for the mode passed to the fragments' select calls: normal, select
     * all and cancel select all.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_SELECT_ALL = 2;
    public static final int STATE_CANCEL_ALL = 3;
    private String traceId = "51";
    /**
     * Tab titles by position: 0 is the read history page and 1 the cloud shelf page. Its length
     * also sizes titleViews and the tab count when both tabs show.
     */
    private final String[] tabNames = new String[]{
            Util.Str.getSafeStr(R.string.read_history),
            Util.Str.getSafeStr(R.string.cloudy_book_shelf)
    };
    private MagicIndicator tabIndicator;
    private CommonNavigatorAdapter navigatorAdapter = null;
    /**
     * Filled by getTitleView at each tab index, so highlightTab can restyle a title later.
     */
    private SimplePagerTitleView[] titleViews;
    private AutoViewPager viewPager;
    /**
     * Holds, per tab position, the last checked value reported through onCheckChanged; the right
     * text is updated with the negated value. setupTabs and getItem reset an entry to false.
     */
    private Map<Integer, Boolean> editStates;
    private List<YYBasePageFragment> fragments;
    /**
     * Stays -1 until onPageSelected first runs, and every branch that picks a fragment treats -1
     * like tab 0.
     */
    int selectedPosition = -1;
    /**
     * Stays null when the tab is hidden. It is only reached on tab 1 paths or behind null checks.
     */
    private CloudyBookShelfFragment bookFragment;
    private ReadHistoryReadFragment readFragment;
    private boolean editing = false;
    private int editMode = ReadHistoryActivity.STATE_NORMAL; //标记成员点击全选或取消按钮的状态, 1: 初始  2: 全选  3: 取消全选
    public boolean tabHidden;

    /**
     * Detaches the navigator and the pager adapter. The null checks cover views that were never
     * assigned.
     */
    private void releaseViews() {
        if (tabIndicator != null)
            tabIndicator.setNavigator(null);
        if (viewPager != null)
            viewPager.setAdapter(null);
    }

    /**
     * Returns the fragment of the given type that the fragment manager restored, or null.
     */
    private <T extends Fragment> T findRestored(Class<T> type) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f))
                return type.cast(f);
        }
        return null;
    }

    /**
     * Makes the title at position bold. It needs setupTabs to have built the adapter and
     * titleViews to hold that index.
     */
    private void highlightTab(int position) {
        if (navigatorAdapter != null)
            titleViews[position].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Returns to the non-edit state: the right text goes back to manager, editMode to
     * STATE_NORMAL, editing to false, and the current tab's fragment is told to leave edit mode.
     * Callers re-enable paging and restore the title themselves.
     */
    private void exitEditMode() {
        setRightText(Util.Str.getSafeStr(R.string.manager));
        onCountChanged(ReadHistoryActivity.STATE_NORMAL);
        editing = false;
        if (selectedPosition == -1 || selectedPosition == 0) {
            readFragment.setEditing(false);
        } else {
            bookFragment.exitEditMode(false);
        }
    }

    @Override
    public void showLoading(boolean isEdit) {
        editing = isEdit;
        if (!isEdit) {
            viewPager.setScrollable(true);
            if (tabHidden) {
                setTitleText(Util.Str.getSafeStr(R.string.read_history));
            } else {
                setTitleText(Util.Str.getSafeStr(R.string.read_book_history));
            }
        }
    }

    @Override    //点击了编辑按钮
    public void onEditClick() {
        viewPager.setScrollable(false); //禁止viewPagerScroll
        setTitleText(Util.Str.getSafeStr(R.string.manager));
        if (!editing) { //如果非编辑状态
            editing = true;
            setRightText(getResources().getString(R.string.select_all));
            onCountChanged(ReadHistoryActivity.STATE_SELECT_ALL);

            BiEventReporter.reportBookshelfButton(this, "manager", "click", 0, "");

            if (selectedPosition == -1 || selectedPosition == 0) {
                readFragment.updateEditState(editing, ReadHistoryActivity.STATE_NORMAL);
            } else {
                bookFragment.onSelectAction(editing, ReadHistoryActivity.STATE_NORMAL);
            }
        } else { //如果已经为编辑状态
            if (editMode == ReadHistoryActivity.STATE_SELECT_ALL) { //点击的全选按钮
                setRightText(getResources().getString(R.string.cancel_select_all));
                onCountChanged(ReadHistoryActivity.STATE_CANCEL_ALL);

                BiEventReporter.reportBookshelfButton(this, "selected", "click", 0, "");

                if (selectedPosition == -1 || selectedPosition == 0) {
                    readFragment.updateEditState(editing, ReadHistoryActivity.STATE_SELECT_ALL);
                } else {
                    bookFragment.onSelectAction(editing, ReadHistoryActivity.STATE_SELECT_ALL);
                }
            } else if (editMode == ReadHistoryActivity.STATE_CANCEL_ALL) { //点击的取消全选按钮
                setRightText(getResources().getString(R.string.select_all));
                onCountChanged(ReadHistoryActivity.STATE_SELECT_ALL);

                BiEventReporter.reportBookshelfButton(this, "reSelected", "click", 0, "");

                if (selectedPosition == -1 || selectedPosition == 0) {
                    readFragment.updateEditState(editing, ReadHistoryActivity.STATE_CANCEL_ALL);
                } else {
                    bookFragment.onSelectAction(editing, ReadHistoryActivity.STATE_CANCEL_ALL);
                }
            }
        }
    }

    @Override
    public void onCheckChanged(int index, boolean isChecked) {
        editStates.put(index, isChecked);
        if (selectedPosition == -1) {
            boolean isCancel;
            if (editStates != null && editStates.containsKey(0)) {
                isCancel = !editStates.get(0);
                updateRightButton(isCancel);
            }
        } else {
            boolean isCancel;
            if (editStates != null && editStates.containsKey(selectedPosition)) {
                isCancel = !editStates.get(selectedPosition);
                updateRightButton(isCancel);
            }
        }
    }

    /**
     * Builds the pages, then the tab strip, then the pager, and relies on init having found the
     * views and created editStates and fragments. Tab 0 always holds the read history fragment;
     * tab 1 holds the cloud shelf fragment only when tabs show. Each page gets an editStates entry
     * of false.
     */
    public void setupTabs() {
        readFragment = findRestored(ReadHistoryReadFragment.class);
        if (readFragment == null)
            readFragment = ReadHistoryReadFragment.newInstance(traceId);
        fragments.add(readFragment);
        editStates.put(0, false);
        if (tabHidden) {
            tabIndicator.setVisibility(View.GONE);
            setTitleText(Util.Str.getSafeStr(R.string.read_history));
            StatisticsManager.getInstance().onEvent("51-2-2", "show", new HashMap<>());
        } else {
            tabIndicator.setVisibility(View.VISIBLE);
            bookFragment = findRestored(CloudyBookShelfFragment.class);
            if (bookFragment == null)
                bookFragment = CloudyBookShelfFragment.newInstance(traceId);
            fragments.add(bookFragment);
            editStates.put(1, false);
            setTitleText(Util.Str.getSafeStr(R.string.read_book_history));
        }
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One tab when hidden, otherwise one for each name in tabNames.
                return tabHidden ? 1 : tabNames.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Reads the library's private fields named eo and el by reflection, as the line's
                // RectF and its Paint. The gradient's two stops are both color_theme_dark, so the
                // line is drawn as one solid theme color with rounded corners. A null field falls
                // back to the default drawing. Reflection errors are printed, and drawing still
                // ends with the super call below.
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @SuppressLint("DrawAllocation")
                    @Override
                    protected void onDraw(Canvas canvas) {
                        try {
                            Field field = LinePagerIndicator.class.getDeclaredField("eo");
                            field.setAccessible(true);
                            Field field1 = LinePagerIndicator.class.getDeclaredField("el");
                            field1.setAccessible(true);
                            RectF rectF = (RectF) field.get(this);
                            Paint mPaint = (Paint) field1.get(this);
                            if (rectF != null && mPaint != null) {
                                mPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                                        new int[]{getResources().getColor(R.color.color_theme_dark), getResources().getColor(R.color.color_theme_dark)}, null, Shader.TileMode.CLAMP));
                                canvas.drawRoundRect(rectF, getRoundRadius(), getRoundRadius(), mPaint);
                            } else {
                                super.onDraw(canvas);
                            }
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        super.onDraw(canvas);
                    }
                };
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil2.dp2px(20));
                indicator.setLineHeight(DensityUtil2.dp2px(3));
                indicator.setRoundRadius(DensityUtil2.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                ScalePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context, 0.9f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_222222));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_theme_dark));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setText(tabNames[i]);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                // Taps are ignored when they come too fast, target the current tab or happen while
                // editing. A page in edit mode therefore cannot be left by tapping a tab.
                simplePagerTitleView.setOnClickListener(view -> {
                    if (!ClickUtil.isFastDoubleClick() && i != selectedPosition && !editing) {
                        viewPager.setCurrentItem(i);
                    }
                });
                titleViews[i] = simplePagerTitleView;
                return simplePagerTitleView;
            }
        };
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        tabIndicator.setNavigator(navigator);
        HistoryPagerAdapter viewPagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                if (editStates != null && editStates.containsKey(position)) {
                    updateRightButton(!editStates.get(position));
                }
                highlightTab(position);

                HashMap<String, String> map = new HashMap<>();
                map.put("type", "" + (position + 1));
                StatisticsManager.getInstance().onEvent("51-1-2", "click", StatisticsManager.getInstance().buildParams(0, "", map));
                StatisticsManager.getInstance().onEvent("51-1-3", "show", StatisticsManager.getInstance().buildParams(0, "", map));

                if (selectedPosition == 1) {
                    if (bookFragment != null)
                        bookFragment.loadFirstPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        IndicatorPagerBinder.bind(tabIndicator, viewPager);
        highlightTab(0);
        // The pager already shows item 0, so this call does not fire onPageSelected, and
        // selectedPosition can stay -1 until the user changes tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onTitleChanged(String currentTitle) {
        showToast(currentTitle);
    }

    @Override
    public void onCountChanged(int state) {
        // Fragments can call this too, and the stored value picks the branch taken by the next
        // onEditClick.
        editMode = state;
    }

    @Override
    public void onMessage(String message) {
        setRightText(message);
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public void setEditState(boolean canScroll) {
        viewPager.setScrollable(canScroll);
    }

    @Override
    public void onError(String currentTitle) {
        setTitleText(currentTitle);
    }


    @Override
    public String getTitleName() {
        return Util.Str.getSafeStr(R.string.read_book_history);
    }

    @Override
    public void init() {
        // initBaseView runs first. The extras are read before setupTabs because tabHidden and
        // traceId shape the pages it builds.
        initBaseView();
        tabHidden = getIntent().getBooleanExtra("tabIsHide", false);
        String trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(trace)) {
            // A non-empty trace extra is combined with the default "51" through buildTraceId.
            traceId = StatisticsManager.getInstance().buildTraceId(trace, traceId, "");
        }
        tabIndicator = findViewById(R.id.mc_top);
        viewPager = findViewById(R.id.vp_page);
        titleViews = new SimplePagerTitleView[tabNames.length];
        editStates = new HashMap<>();
        fragments = new ArrayList<>();

        findViewById(R.id.iv_back).setOnClickListener(this);
        setupTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // While editing, back leaves edit mode, re-enables paging and restores the title;
        // otherwise it closes the activity.
        if (v.getId() == R.id.iv_back) {
            if (editing) {
                viewPager.setScrollable(true);
                exitEditMode();
                if (tabHidden) {
                    setTitleText(Util.Str.getSafeStr(R.string.read_history));
                } else {
                    setTitleText(Util.Str.getSafeStr(R.string.read_book_history));
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    @Override
    public int getContentResId() {
        return R.layout.activity_read_history_avtivity;
    }

    /**
     * Serves the fragments built in setupTabs by position. FragmentPagerAdapter calls getItem only
     * when it has no fragment for that position yet, and each such call resets that tab's
     * editStates entry to false.
     */
    class HistoryPagerAdapter extends FragmentPagerAdapter {

        public HistoryPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabHidden ? 1 : tabNames.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            editStates.put(position, false);
            return fragments.get(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventResult(BusBooleanEvent msg) {
        if (msg.code == 1001) {
            reloadPage();
        } else if (msg.code == 1101 || msg.code == 1102) {
            super.onEventResult(msg);
        } else if (msg.success) {
            if (msg.code == 102
                    || msg.code == 100
                    || msg.code == 104
                    || msg.code == 105) {
                if (bookFragment != null)
                    bookFragment.refreshData(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editing) {
                viewPager.setScrollable(true);
                exitEditMode();
                if (tabHidden) {
                    setTitleText(Util.Str.getSafeStr(R.string.read_history));
                } else {
                    setTitleText(Util.Str.getSafeStr(R.string.read_book_history));
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        // On every resume, including the first after creation, both pages reload. The cloud shelf
        // reload is skipped when its tab is hidden.
        super.onResume();
        if (bookFragment != null)
            bookFragment.refreshWithLoading();
        if (readFragment != null)
            readFragment.reloadHistory();
    }


}

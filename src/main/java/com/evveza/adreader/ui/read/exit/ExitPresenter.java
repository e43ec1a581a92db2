/*
 * Decides whether the reader's exit pop-up may appear and which books it shows. loadConfig fetches
 * the config asynchronously and restores the saved daily and total show counts; until a response
 * arrives, hasConfig and canShow return false. getBeans finds the time window matching the current
 * read time and sets the style from the entry at the cursor. pickBeans then takes entries from the
 * cursor onward, applies the per-book exposure limit and raises the counters, and removeShownBeans
 * afterwards drops the last picked books from every window. The cursor listIndex is shared across
 * all windows.
 */
package com.evveza.adreader.ui.read.exit;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lrz.multi.MultiStore;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.tracker.BookTracker;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.conf.ExposeConf;
import com.evveza.data.conf.IgnoreExposeConf;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExitPresenter implements ExitContract.Presenter {

    private NewUserExitCfg exitCfg;                       // 退出弹窗配置
    private final ExitContract.View2 view;

    /**
     * The single and triple styles take one entry per pick; the double style takes three.
     */
    private final int styleSingle = 1;                  //单书样式
    private final int styleDouble = 2;
    private final int styleTriple = 3;                  //三合一样式
    private int styleType;                              //当前显示弹窗样式
    /**
     * Kept only in memory, while the daily and total counts are saved per config id through
     * AppSettingsCache.
     */
    private int shownCount;                             //累积展示次数
    private int dayShownCount;                          //当天已展示次数
    private int minReaderWords;                         //最小累积阅读字数
    private int maxReaderWords;                         //最大累积读字数
    private int listIndex = 0;                          //列表当前序列
    /**
     * pickBeans returns this same list object, so its contents are replaced on the next pick.
     */
    private final List<NewUserExitCfg.ListBeanX.ListBean> selectedBeans = new ArrayList<>();   //可展示实体列表
    /**
     * Keys are the ids of the last picked books. Values are always 0; only the keys are read, by
     * removeShownBeans.
     */
    private final Map<Integer, Integer> bookIdCounts = new HashMap<>();  //可展示书籍id列表
    private int totalShownCount;                        //累积展示总次数

    public ExitPresenter(ExitContract.View2 view) {
        this.view = view;
    }

    /**
     * 校验当前序列合理性
     */
    private void clampIndex(List<NewUserExitCfg.ListBeanX.ListBean> list) {
        // Wraps the cursor back to the start once it runs past the end; for example, index 3 on a
        // three-entry list becomes 0.
        if (listIndex >= list.size()) {
            listIndex = 0;
        }
    }

    /**
     * 获取当前弹窗样式
     */
    private void updateStyle(NewUserExitCfg.ListBeanX.ListBean listBean) {
        // Type 2 forces the triple style. Otherwise style 1 or 2 sets single or double, and any
        // other style leaves the previous styleType unchanged.
        if (listBean.getType() == 2) {
            styleType = styleTriple;
        } else {
            if (listBean.getStyle() == 1) {
                styleType = styleSingle;
            } else if (listBean.getStyle() == 2) {
                styleType = styleDouble;
            }
        }
    }

    /**
     * 根据曝光次数限制筛选可展示的实体类
     */
    private List<NewUserExitCfg.ListBeanX.ListBean> pickBeans(List<NewUserExitCfg.ListBeanX.ListBean> list) {
        // Returns null when there are no entries; otherwise returns the shared selectedBeans list.
        if (list == null || list.isEmpty()) {
            return null;
        }
        selectedBeans.clear();
        bookIdCounts.clear();

        clampIndex(list);

        // If styleType is still 0 because no style was ever set, neither branch runs: nothing is
        // picked and no counter changes.
        if (styleType == styleSingle || styleType == styleTriple) {
            selectedBeans.add(list.get(listIndex));
            bookIdCounts.put(list.get(listIndex).getBookId(), 0);
            BookTracker.ReportTracker.getPage("5005").addExposeBook("" + list.get(listIndex).getBookId());
            listIndex++;
        } else if (styleType == styleDouble) {
            // Takes three consecutive entries and wraps after each step, so starting at cursor 0,
            // a two-entry list yields entries 0, 1 and 0.
            for (int i = 0; i < 3; i++) {
                selectedBeans.add(list.get(listIndex));
                bookIdCounts.put(list.get(listIndex).getBookId(), 0);
                BookTracker.ReportTracker.getPage("5005")
                        .addExposeBook("" + list.get(listIndex).getBookId());
                listIndex++;
                clampIndex(list);
            }
        }

        if (!selectedBeans.isEmpty()) {
            ExposeConf exposeConf = MultiStore.INSTANCE.get(ExposeConf.class);
            int exposeLimit = exposeConf.getExposeLimit();

            // Only the first picked book's exposure count is read and raised; the count is stored
            // as a string keyed by book id.
            String bookId = String.valueOf(selectedBeans.get(0).getBookId());
            String countStr = exposeConf.getExposeCounts().get(bookId);

            // A missing or unparsable count is treated as 0, so the book is then recorded as "1".
            int count = 0;
            if (!TextUtils.isEmpty(countStr)) {
                try {
                    count = Integer.parseInt(countStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With a limit of 3, stored counts of 1 or 2 are raised by one, while a stored 3
            // removes the picked books and picks again.
            if (count < 1) {
                exposeConf.getExposeCounts().put(bookId, "1");
            } else {
                // 超过曝光上限的书籍从列表移除后重新筛选
                if (count >= exposeLimit) {
                    // The over-limit books are removed and the cursor moved back by their number,
                    // not below 0, before picking again; each retry shrinks the list until it is
                    // empty and null is returned.
                    list.removeAll(selectedBeans);
                    listIndex = Math.max(0, listIndex - selectedBeans.size());
                    selectedBeans.clear();
                    return pickBeans(list);
                } else {
                    exposeConf.getExposeCounts().put(bookId, String.valueOf(count + 1));
                }
            }
        }

        // Each non-empty pick raises all three counters and saves the daily and total ones under
        // the config id.
        if (selectedBeans.size() > 0) {
            shownCount++;
            dayShownCount++;
            AppSettingsCache.saveReadQuitDailyTimes(exitCfg.getId(), dayShownCount);
            totalShownCount++;
            AppSettingsCache.saveReadQuitMaxTimes(exitCfg.getId(), totalShownCount);
        }

        return selectedBeans;
    }

    @Override
    public boolean canShow() {
        // A value of -1 from getCounts, getSingleDayCounts or getTotalCounts switches that limit
        // off.
        if (view == null) return false;
        if (!hasConfig()) {
            return false;
        }
        int words = view.getReadCumulativeWords();
        // A maxReaderWords of 0 turns off the word-range check; otherwise the word count must lie
        // between min and max inclusive.
        if (maxReaderWords != 0 && (words < minReaderWords || words > maxReaderWords))
            return false;
        if (shownCount >= exitCfg.getCounts() && exitCfg.getCounts() != -1) {
            return false;
        }
        if (dayShownCount >= exitCfg.getSingleDayCounts() && exitCfg.getSingleDayCounts() != -1) {
            return false;
        }

        if (totalShownCount >= exitCfg.getTotalCounts() && exitCfg.getTotalCounts() != -1) {
            return false;
        }
        return true;
    }

    @Override
    public int getStyle() {
        return styleType;
    }

    @Override
    public List<NewUserExitCfg.ListBeanX.ListBean> getBeans(int thisReadTime) {
        if (!canShow()) return null;
        // Windows are scanned in order, and the first whose bounds, multiplied by 60, contain
        // thisReadTime wins; for example, startMin 5 and endMin 10 accept 300 to 600 inclusive.
        for (int i = 0; i < exitCfg.getList().size(); i++) {
            if (thisReadTime < exitCfg.getList().get(i).getStartMin() * 60
                    || thisReadTime > exitCfg.getList().get(i).getEndMin() * 60) {
                continue;
            }

            // A matching window with no entries ends the search with null instead of trying later
            // windows.
            if (exitCfg.getList().get(i).getList() == null || exitCfg.getList().get(i).getList().size() == 0)
                return null;

            clampIndex(exitCfg.getList().get(i).getList());
            updateStyle(exitCfg.getList().get(i).getList().get(listIndex));
            // Sets manExposeCnt on the loaded config object to 2 before each pick.
            exitCfg.setManExposeCnt(2);
            return pickBeans(exitCfg.getList().get(i).getList());
        }
        return null;
    }

    @Override
    public void loadConfig(int bookId) {
        Map<String, String> params = new HashMap<>();
        // Along with the current book, the request sends shelf book ids, tracking data, and book
        // ids to leave out of exposure.
        String ids = AdUtils.getShelfBookIds();
        params.put("readerBookId", "" + bookId);
        params.put("shelfBookIds", ids);
        params.put("position", "" + 1);
        params.put("data", BookTracker.ReportTracker.getTrackData());
        params.put("ignoreExposeBids", IgnoreExposeConf.getIgnoreBookIds());
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 49, params);

        // The tag is this presenter's string form, so cancelRequest can cancel the same call.
        ApiEngine.postFormASyncWithTag(String.valueOf(this), url, params, new ApiListener() {

            @Override
            public void onResponse(ApiResponse response) {
                // A null response or a nonzero code leaves any earlier config in place; failures
                // are ignored as well.
                if (response == null || response.getCode() != 0) {
                    return;
                }
                Type type = new TypeToken<NewUserExitCfg>() {
                }.getType();
                // If parsing yields null, exitCfg becomes null and hasConfig turns false.
                exitCfg = (NewUserExitCfg) DensityUtil2.parseJson(response.getData(), type);
                if (exitCfg != null) {
                    MultiStore.INSTANCE.get(ExposeConf.class).setManExposeCnt(exitCfg.getManExposeCnt());
                }
                if (exitCfg != null) {
                    dayShownCount = AppSettingsCache.getReadQuitDailyTimes(exitCfg.getId());
                    totalShownCount = AppSettingsCache.getReadQuitMaxTimes(exitCfg.getId());
                    // Word bounds arrive in units of 10,000, so a start of 2 and an end of 5 give
                    // 20,000 to 50,000 words.
                    minReaderWords = exitCfg.getStartReaderWords() * 10000;
                    maxReaderWords = exitCfg.getEndReaderWords() * 10000;
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }, true);
    }

    @Override
    public boolean hasConfig() {
        // Requires both a loaded config and its window list.
        return exitCfg != null && exitCfg.getList() != null;
    }

    @Override
    public void removeShownBeans() {
        if (!hasConfig()) {
            return;
        }
        // Removes the last picked book ids from every window, stepping the shared cursor back one
        // per removal but never below 0.
        for (int i = 0; i < exitCfg.getList().size(); i++) {
            List<NewUserExitCfg.ListBeanX.ListBean> beans = exitCfg.getList().get(i).getList();
            if (beans == null) {
                continue;
            }
            Iterator<NewUserExitCfg.ListBeanX.ListBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                NewUserExitCfg.ListBeanX.ListBean bean = iterator.next();
                if (bookIdCounts.containsKey(bean.getBookId())) {
                    iterator.remove();
                    if (listIndex > 0) {
                        listIndex--;
                    }
                }
            }
        }
    }

    public int getConfigStyle() {
        // Returns 0 before any config has loaded; getConfigId also returns 0 when the window list
        // is missing.
        if (exitCfg == null) {
            return 0;
        }
        return exitCfg.getStyle();
    }

    public int getConfigId() {
        return hasConfig() ? exitCfg.getId() : 0;
    }

    public void cancelRequest() {
        // Cancels any request still running under the tag that loadConfig uses.
        HttpEngine.getInstance().cancel(String.valueOf(this));
    }

}

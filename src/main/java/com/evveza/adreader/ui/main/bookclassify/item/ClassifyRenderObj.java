/*
 * Plain data holder handed to the classify-page view holders; each holder reads the fields it
 * needs, such as title, tag, classify or banners.
 */
package com.evveza.adreader.ui.main.bookclassify.item;

import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.viewHolder.base.BaseRenderObj;

import java.util.List;

public class ClassifyRenderObj extends BaseRenderObj {
    public int pageIndex = 0;
    /**
     * The banner holder reads this flag and clears it.
     */
    public boolean needsReset = false;
    public int selectedIndex = -1;
    public String title = "";
    public String subtitle;
    public String trace = "";
    public int position;
    public boolean highlight = false;
    public BookClassifyBean.ClassifyBean classify;
    public BookClassifyBean.ModuleBean.ModuleTagBean tag;
    public List<BookClassifyBean.AdsBean.BannerItem> banners;
}

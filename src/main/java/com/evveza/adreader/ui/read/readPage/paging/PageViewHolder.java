package com.evveza.adreader.ui.read.readPage.paging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The reader's views that the page controller drives: the page view itself, the views laid
 * over it for the non-text pages (cover, detail, screen ad, paying, recommend), the header and
 * tail strips of the scroll mode, and the ad containers.
 */
public class PageViewHolder {
    public PageView pageView;
    public ViewGroup readLayout;
    public View coverView;
    public View detailView;
    public ImageView headerImage;
    public ImageView tailImage;
    public ViewGroup screenAdView;
    public View payingView;
    public View recomView;
    public View overlayView;
    public ViewGroup bannerLayout;
    public ViewGroup adContainer;
}

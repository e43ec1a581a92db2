/*
 * Binds the activity_read layout, whose root is a ContainerView, to 41 typed fields. They hold the
 * PageView, ReadMenu, catalog, ad, coin, load-error, banner and tips views. The inflate overloads
 * build the tree and call bind. bind runs 40 id lookups in a fixed order and reuses the root
 * itself as readDlSlide instead of looking it up. A missing id stops the sequence and is reported
 * by name through a NullPointerException, so a returned binding has every field set. rootView and
 * readDlSlide always refer to the same object.
 */
package com.evveza.adreader.layoutbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.readPage.AdFloatCoinView;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.ContainerView;
import com.evveza.adreader.view.ReadCopySelectView;
import com.evveza.adreader.view.ViewPager.YYViewPager;

public final class ActivityReadBinding implements ViewBinding {
    /**
     * Same object as readDlSlide. getRoot returns it typed as ContainerView, so callers need no
     * cast to reach its own methods.
     */
    @NonNull
    private final ContainerView rootView;

    /**
     * Declared with the ScreenAdView type, so the element under ad_container must be that class or
     * a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final ScreenAdView adContainer;

    /**
     * There are two coin views of different classes: AdFloatCoinView under ad_float_coin_view and
     * FloatCoinView under coins_view. bind requires both.
     */
    @NonNull
    public final AdFloatCoinView adFloatCoinView;

    @NonNull
    public final AppCompatImageView addedMarkIv;

    @NonNull
    public final CoverView bookCover;

    @NonNull
    public final BookDetailView bookDetail;

    /**
     * catalogLayout and catalogRoot are separate lookups of a LinearLayout and a
     * CatalogGestureLayout, and both must be present for bind to succeed.
     */
    @NonNull
    public final LinearLayout catalogLayout;

    @NonNull
    public final CatalogGestureLayout catalogRoot;

    @NonNull
    public final RecomView chapterEndRecommend;

    @NonNull
    public final PayingView chapterPaying;

    @NonNull
    public final AppCompatTextView chapterTab;

    /**
     * Typed as YYViewPager, so any view under chapter_view_pager that is not a YYViewPager fails
     * the cast in bind.
     */
    @NonNull
    public final YYViewPager chapterViewPager;

    @NonNull
    public final AppCompatTextView coinsPrompt;

    @NonNull
    public final FloatCoinView coinsView;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final FrameLayout flLoadErrorContainer;

    @NonNull
    public final LinearLayout footerBgV;

    @NonNull
    public final ImageView headerBg;

    /**
     * ignoreAdWidgetBg, screenMask and viewChapterHolder are typed as plain View. They only need
     * to exist, because bind checks no class for them.
     */
    @NonNull
    public final View ignoreAdWidgetBg;

    @NonNull
    public final ImageView imageBack;

    @NonNull
    public final ImageView imageSign;

    @NonNull
    public final ImageView ivIgnoreAdClose;

    @NonNull
    public final ImageView ivLoadErrorBack;

    @NonNull
    public final LinearLayout llMenu;

    @NonNull
    public final ImageView loadingImg;

    @NonNull
    public final AppCompatTextView markTab;

    @NonNull
    public final FrameLayout readContainer;

    /**
     * Not looked up. bind fills it with the root view, so it never refers to a child of the layout
     * and always equals rootView.
     */
    @NonNull
    public final ContainerView readDlSlide;

    @NonNull
    public final GuideView readGuide;

    @NonNull
    public final ReadMenu readMenu;

    /**
     * readView, readContainer and readDlSlide are easy to confuse. They are the PageView under
     * read_view, the FrameLayout under read_container, and the root itself.
     */
    @NonNull
    public final PageView readView;

    @NonNull
    public final View screenMask;

    @NonNull
    public final ImageView tailBg;

    @NonNull
    public final ConstraintLayout tipsLayout;

    @NonNull
    public final AppCompatTextView tvIgnoreAdWidgetContent;

    @NonNull
    public final AppCompatTextView tvIgnoreAdWidgetTitle;

    @NonNull
    public final AppCompatTextView tvLoadError;

    @NonNull
    public final AppCompatTextView tvMenuIcon;

    /**
     * AutoPageView, ReadCopySelectView, GuideView and ReadMenu come from the app's own packages.
     * bind only checks that each id exists with a matching class.
     */
    @NonNull
    public final AutoPageView viewAutoPage;

    @NonNull
    public final FrameLayout viewBanner;

    @NonNull
    public final View viewChapterHolder;

    @NonNull
    public final ReadCopySelectView viewReadCopySelect;

    /**
     * Private, so a binding can only come from bind. That keeps every field non-null and lets the
     * arguments follow the field order exactly.
     */
    private ActivityReadBinding(@NonNull ContainerView rootView, @NonNull ScreenAdView adContainer,
            @NonNull AdFloatCoinView adFloatCoinView, @NonNull AppCompatImageView addedMarkIv,
            @NonNull CoverView bookCover, @NonNull BookDetailView bookDetail, @NonNull LinearLayout catalogLayout,
            @NonNull CatalogGestureLayout catalogRoot, @NonNull RecomView chapterEndRecommend,
            @NonNull PayingView chapterPaying, @NonNull AppCompatTextView chapterTab,
            @NonNull YYViewPager chapterViewPager, @NonNull AppCompatTextView coinsPrompt,
            @NonNull FloatCoinView coinsView, @NonNull RelativeLayout contentLayout,
            @NonNull FrameLayout flLoadErrorContainer, @NonNull LinearLayout footerBgV, @NonNull ImageView headerBg,
            @NonNull View ignoreAdWidgetBg, @NonNull ImageView imageBack, @NonNull ImageView imageSign,
            @NonNull ImageView ivIgnoreAdClose, @NonNull ImageView ivLoadErrorBack, @NonNull LinearLayout llMenu,
            @NonNull ImageView loadingImg, @NonNull AppCompatTextView markTab, @NonNull FrameLayout readContainer,
            @NonNull ContainerView readDlSlide, @NonNull GuideView readGuide, @NonNull ReadMenu readMenu,
            @NonNull PageView readView, @NonNull View screenMask, @NonNull ImageView tailBg,
            @NonNull ConstraintLayout tipsLayout, @NonNull AppCompatTextView tvIgnoreAdWidgetContent,
            @NonNull AppCompatTextView tvIgnoreAdWidgetTitle, @NonNull AppCompatTextView tvLoadError,
            @NonNull AppCompatTextView tvMenuIcon, @NonNull AutoPageView viewAutoPage, @NonNull FrameLayout viewBanner,
            @NonNull View viewChapterHolder, @NonNull ReadCopySelectView viewReadCopySelect) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adFloatCoinView = adFloatCoinView;
        this.addedMarkIv = addedMarkIv;
        this.bookCover = bookCover;
        this.bookDetail = bookDetail;
        this.catalogLayout = catalogLayout;
        this.catalogRoot = catalogRoot;
        this.chapterEndRecommend = chapterEndRecommend;
        this.chapterPaying = chapterPaying;
        this.chapterTab = chapterTab;
        this.chapterViewPager = chapterViewPager;
        this.coinsPrompt = coinsPrompt;
        this.coinsView = coinsView;
        this.contentLayout = contentLayout;
        this.flLoadErrorContainer = flLoadErrorContainer;
        this.footerBgV = footerBgV;
        this.headerBg = headerBg;
        this.ignoreAdWidgetBg = ignoreAdWidgetBg;
        this.imageBack = imageBack;
        this.imageSign = imageSign;
        this.ivIgnoreAdClose = ivIgnoreAdClose;
        this.ivLoadErrorBack = ivLoadErrorBack;
        this.llMenu = llMenu;
        this.loadingImg = loadingImg;
        this.markTab = markTab;
        this.readContainer = readContainer;
        this.readDlSlide = readDlSlide;
        this.readGuide = readGuide;
        this.readMenu = readMenu;
        this.readView = readView;
        this.screenMask = screenMask;
        this.tailBg = tailBg;
        this.tipsLayout = tipsLayout;
        this.tvIgnoreAdWidgetContent = tvIgnoreAdWidgetContent;
        this.tvIgnoreAdWidgetTitle = tvIgnoreAdWidgetTitle;
        this.tvLoadError = tvLoadError;
        this.tvMenuIcon = tvMenuIcon;
        this.viewAutoPage = viewAutoPage;
        this.viewBanner = viewBanner;
        this.viewChapterHolder = viewChapterHolder;
        this.viewReadCopySelect = viewReadCopySelect;
    }

    @Override
    @NonNull
    public ContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. The returned root therefore has no parent
        // and no layout params taken from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the returned View is the layout's root rather than the
        // parent. Attaching happens below only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.activity_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReadBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found.
        int id;
        // In this labelled block, every failed check uses break to jump past the return, carrying
        // the id of the view that was missing.
        missingId: {
            // This is the first lookup. If the tree lacks ad_container, the method throws at once
            // without checking the other 39 ids.
            id = R.id.ad_container;
            // The generic findViewById casts to ScreenAdView here; a different class under this id
            // throws ClassCastException, which bind does not catch.
            ScreenAdView adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.ad_float_coin_view;
            AdFloatCoinView adFloatCoinView = rootView.findViewById(id);
            if (adFloatCoinView == null) {
                break missingId;
            }

            id = R.id.added_mark_iv;
            AppCompatImageView addedMarkIv = rootView.findViewById(id);
            if (addedMarkIv == null) {
                break missingId;
            }

            id = R.id.book_cover;
            CoverView bookCover = rootView.findViewById(id);
            if (bookCover == null) {
                break missingId;
            }

            id = R.id.book_detail;
            BookDetailView bookDetail = rootView.findViewById(id);
            if (bookDetail == null) {
                break missingId;
            }

            id = R.id.catalog_layout;
            LinearLayout catalogLayout = rootView.findViewById(id);
            if (catalogLayout == null) {
                break missingId;
            }

            id = R.id.catalog_root;
            CatalogGestureLayout catalogRoot = rootView.findViewById(id);
            if (catalogRoot == null) {
                break missingId;
            }

            id = R.id.chapter_end_recommend;
            RecomView chapterEndRecommend = rootView.findViewById(id);
            if (chapterEndRecommend == null) {
                break missingId;
            }

            id = R.id.chapter_paying;
            PayingView chapterPaying = rootView.findViewById(id);
            if (chapterPaying == null) {
                break missingId;
            }

            id = R.id.chapter_tab;
            AppCompatTextView chapterTab = rootView.findViewById(id);
            if (chapterTab == null) {
                break missingId;
            }

            id = R.id.chapter_view_pager;
            YYViewPager chapterViewPager = rootView.findViewById(id);
            if (chapterViewPager == null) {
                break missingId;
            }

            id = R.id.coins_prompt;
            AppCompatTextView coinsPrompt = rootView.findViewById(id);
            if (coinsPrompt == null) {
                break missingId;
            }

            id = R.id.coins_view;
            FloatCoinView coinsView = rootView.findViewById(id);
            if (coinsView == null) {
                break missingId;
            }

            // contentLayout must be a RelativeLayout. Changing the element's class in the layout
            // also needs this declared type changed, or the cast fails.
            id = R.id.content_layout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.fl_load_error_container;
            FrameLayout flLoadErrorContainer = rootView.findViewById(id);
            if (flLoadErrorContainer == null) {
                break missingId;
            }

            id = R.id.footer_bg_v;
            LinearLayout footerBgV = rootView.findViewById(id);
            if (footerBgV == null) {
                break missingId;
            }

            id = R.id.header_bg;
            ImageView headerBg = rootView.findViewById(id);
            if (headerBg == null) {
                break missingId;
            }

            id = R.id.ignore_ad_widget_bg;
            View ignoreAdWidgetBg = rootView.findViewById(id);
            if (ignoreAdWidgetBg == null) {
                break missingId;
            }

            id = R.id.image_back;
            ImageView imageBack = rootView.findViewById(id);
            if (imageBack == null) {
                break missingId;
            }

            id = R.id.image_sign;
            ImageView imageSign = rootView.findViewById(id);
            if (imageSign == null) {
                break missingId;
            }

            id = R.id.iv_ignore_ad_close;
            ImageView ivIgnoreAdClose = rootView.findViewById(id);
            if (ivIgnoreAdClose == null) {
                break missingId;
            }

            id = R.id.iv_load_error_back;
            ImageView ivLoadErrorBack = rootView.findViewById(id);
            if (ivLoadErrorBack == null) {
                break missingId;
            }

            id = R.id.ll_menu;
            LinearLayout llMenu = rootView.findViewById(id);
            if (llMenu == null) {
                break missingId;
            }

            // Same id name as the loading image in the message-list layout. Each layout resolves
            // it within its own tree, because findViewById searches only from rootView downward.
            id = R.id.loading_img;
            ImageView loadingImg = rootView.findViewById(id);
            if (loadingImg == null) {
                break missingId;
            }

            id = R.id.mark_tab;
            AppCompatTextView markTab = rootView.findViewById(id);
            if (markTab == null) {
                break missingId;
            }

            id = R.id.read_container;
            FrameLayout readContainer = rootView.findViewById(id);
            if (readContainer == null) {
                break missingId;
            }

            // The root view itself is the read_dl_slide container.
            ContainerView readDlSlide = (ContainerView) rootView;

            // The root cast just above runs after 26 successful lookups. So a root that is not a
            // ContainerView raises ClassCastException only once those views are found, and before
            // read_guide is checked.
            id = R.id.read_guide;
            GuideView readGuide = rootView.findViewById(id);
            if (readGuide == null) {
                break missingId;
            }

            id = R.id.read_menu;
            ReadMenu readMenu = rootView.findViewById(id);
            if (readMenu == null) {
                break missingId;
            }

            id = R.id.read_view;
            // A view under read_view whose class is not PageView throws ClassCastException here.
            // The caller then sees that exception rather than the missing-id message.
            PageView readView = rootView.findViewById(id);
            if (readView == null) {
                break missingId;
            }

            id = R.id.screen_mask;
            View screenMask = rootView.findViewById(id);
            if (screenMask == null) {
                break missingId;
            }

            id = R.id.tail_bg;
            ImageView tailBg = rootView.findViewById(id);
            if (tailBg == null) {
                break missingId;
            }

            // tipsLayout is a ConstraintLayout that bind itself looks up; the root is a
            // ContainerView.
            id = R.id.tips_layout;
            ConstraintLayout tipsLayout = rootView.findViewById(id);
            if (tipsLayout == null) {
                break missingId;
            }

            id = R.id.tv_ignore_ad_widget_content;
            AppCompatTextView tvIgnoreAdWidgetContent = rootView.findViewById(id);
            if (tvIgnoreAdWidgetContent == null) {
                break missingId;
            }

            id = R.id.tv_ignore_ad_widget_title;
            AppCompatTextView tvIgnoreAdWidgetTitle = rootView.findViewById(id);
            if (tvIgnoreAdWidgetTitle == null) {
                break missingId;
            }

            id = R.id.tv_load_error;
            AppCompatTextView tvLoadError = rootView.findViewById(id);
            if (tvLoadError == null) {
                break missingId;
            }

            id = R.id.tv_menu_icon;
            AppCompatTextView tvMenuIcon = rootView.findViewById(id);
            if (tvMenuIcon == null) {
                break missingId;
            }

            id = R.id.view_auto_page;
            AutoPageView viewAutoPage = rootView.findViewById(id);
            if (viewAutoPage == null) {
                break missingId;
            }

            id = R.id.view_banner;
            FrameLayout viewBanner = rootView.findViewById(id);
            if (viewBanner == null) {
                break missingId;
            }

            id = R.id.view_chapter_holder;
            View viewChapterHolder = rootView.findViewById(id);
            if (viewChapterHolder == null) {
                break missingId;
            }

            id = R.id.view_read_copy_select;
            // This is the last lookup. Reaching the return means all 40 ids resolved.
            ReadCopySelectView viewReadCopySelect = rootView.findViewById(id);
            if (viewReadCopySelect == null) {
                break missingId;
            }

            // This second cast of rootView repeats the one for readDlSlide, so the first argument
            // and readDlSlide are the same reference.
            return new ActivityReadBinding((ContainerView) rootView, adContainer, adFloatCoinView, addedMarkIv,
                    bookCover, bookDetail, catalogLayout, catalogRoot, chapterEndRecommend, chapterPaying, chapterTab,
                    chapterViewPager, coinsPrompt, coinsView, contentLayout, flLoadErrorContainer, footerBgV, headerBg,
                    ignoreAdWidgetBg, imageBack, imageSign, ivIgnoreAdClose, ivLoadErrorBack, llMenu, loadingImg,
                    markTab, readContainer, readDlSlide, readGuide, readMenu, readView, screenMask, tailBg, tipsLayout,
                    tvIgnoreAdWidgetContent, tvIgnoreAdWidgetTitle, tvLoadError, tvMenuIcon, viewAutoPage, viewBanner,
                    viewChapterHolder, viewReadCopySelect);
        }
        // id still holds the last id assigned before the break. For a tree missing only
        // view_banner, that is R.id.view_banner, and the text becomes the prefix followed by a
        // name of the form package:id/view_banner.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is returned; the views already found are dropped together with the
        // local variables.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

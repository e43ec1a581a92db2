/*
 * Holds typed references to ten views of the activity_rank_list layout under its RelativeLayout
 * root. These include a ListView, a SmartRefreshLayout, title and no_net texts, several images and
 * two plain views. The inflate overloads build the tree and pass its root to bind. bind looks up
 * the ten ids in a fixed order, and the first missing id ends the search with a
 * NullPointerException that names it. A binding therefore exists only once every field is
 * non-null, and because the fields are final they keep these view objects for the binding's whole
 * life.
 */
package com.evveza.adreader.layoutbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evveza.adreader.R;

public final class ActivityRankListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivNotNet;

    @NonNull
    public final ImageView ivSlideToTop;

    /**
     * listMask and viewTemp are typed as plain View, so bind accepts any view class under those
     * ids.
     */
    @NonNull
    public final View listMask;

    @NonNull
    public final ListView lvRankList;

    /**
     * Typed as the SmartRefreshLayout class from the imported refresh library. The layout must
     * place that class, or a subclass, under rank_list_refreshLayout, or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final SmartRefreshLayout rankListRefreshLayout;

    @NonNull
    public final RelativeLayout rlNoNet;

    @NonNull
    public final AppCompatTextView tvNoNet;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final View viewTemp;

    private ActivityRankListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
            @NonNull ImageView ivNotNet, @NonNull ImageView ivSlideToTop, @NonNull View listMask,
            @NonNull ListView lvRankList, @NonNull SmartRefreshLayout rankListRefreshLayout,
            @NonNull RelativeLayout rlNoNet, @NonNull AppCompatTextView tvNoNet, @NonNull AppCompatTextView tvTitle,
            @NonNull View viewTemp) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivNotNet = ivNotNet;
        this.ivSlideToTop = ivSlideToTop;
        this.listMask = listMask;
        this.lvRankList = lvRankList;
        this.rankListRefreshLayout = rankListRefreshLayout;
        this.rlNoNet = rlNoNet;
        this.tvNoNet = tvNoNet;
        this.tvTitle = tvTitle;
        this.viewTemp = viewTemp;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRankListBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false gives a detached root with no parent layout params, which the
        // caller is left to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; the addView below runs only when
        // attachToParent is true, and it then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_rank_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRankListBinding bind(@NonNull View rootView) {
        // id holds the first required view that could not be found.
        int id;
        // The lookups run in field order. So if both iv_back and tv_title are absent, id is left
        // at R.id.iv_back and only that name is reported.
        missingId: {
            id = R.id.iv_back;
            // findViewById is generic, so each assignment casts to the declared type. A view of
            // another class under the id throws ClassCastException instead of the
            // NullPointerException below.
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_not_net;
            ImageView ivNotNet = rootView.findViewById(id);
            if (ivNotNet == null) {
                break missingId;
            }

            id = R.id.iv_slide_to_top;
            ImageView ivSlideToTop = rootView.findViewById(id);
            if (ivSlideToTop == null) {
                break missingId;
            }

            id = R.id.list_mask;
            View listMask = rootView.findViewById(id);
            if (listMask == null) {
                break missingId;
            }

            id = R.id.lv_rank_list;
            ListView lvRankList = rootView.findViewById(id);
            if (lvRankList == null) {
                break missingId;
            }

            id = R.id.rank_list_refreshLayout;
            SmartRefreshLayout rankListRefreshLayout = rootView.findViewById(id);
            if (rankListRefreshLayout == null) {
                break missingId;
            }

            id = R.id.rl_no_net;
            RelativeLayout rlNoNet = rootView.findViewById(id);
            if (rlNoNet == null) {
                break missingId;
            }

            id = R.id.tv_no_net;
            AppCompatTextView tvNoNet = rootView.findViewById(id);
            if (tvNoNet == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_temp;
            View viewTemp = rootView.findViewById(id);
            if (viewTemp == null) {
                break missingId;
            }

            // The root is cast last, so a root that is not a RelativeLayout shows up only after
            // all ten views are found.
            return new ActivityRankListBinding((RelativeLayout) rootView, ivBack, ivNotNet, ivSlideToTop, listMask,
                    lvRankList, rankListRefreshLayout, rlNoNet, tvNoNet, tvTitle, viewTemp);
        }
        // getResourceName turns the numeric id back into a name of the form package:id/entry. It
        // throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package com.evveza.adreader.ui.main.rankList.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.RankPageListener;
import com.evveza.adreader.ui.main.rankList.BookRankListFragment;
import com.evveza.adreader.ui.main.rankList.RankListKeys;
import com.evveza.adreader.ui.main.rankList.fragment.TopTabFragment;

/**
 * The rank tab of the main screen: a thin host around the rank page (BookRankListFragment, whose
 * name the main screen tags it with). It keeps the page's arguments so that selectRank can show
 * the page again at another classify and rank, and reaches into the page's visible tab for
 * scrollToTop. The nav type and id stay in the arguments only: the rank page asks for its config
 * by classify and rank.
 */
public class RankFragment extends Fragment {
    /**
     * Set by the main screen when the app was opened from the rank shortcut; the next rank page
     * built reports "shortcut" as its source, then the flag is cleared.
     */
    public static boolean openFromShortcut = false;

    private static final String KEY_SUPPORT_BACK = "SUPPORT_BACK";
    private static final String SHORTCUT_SOURCE = "shortcut";

    private boolean supportBack;
    private int classifyId;
    private int rankId;
    private String sourceId = "";
    private RankPageListener listener;

    public static RankFragment newInstance(boolean supportBack, int classifyId, int rankId, int navType, int navId,
                                           String sourceId) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SUPPORT_BACK, supportBack);
        args.putInt(RankListKeys.KEY_CLASSIFY_ID, classifyId);
        args.putInt(RankListKeys.KEY_RANK_ID, rankId);
        args.putInt(RankListKeys.KEY_NAV_TYPE, navType);
        args.putInt(RankListKeys.KEY_NAV_ID, navId);
        args.putString(RankListKeys.KEY_SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(RankPageListener listener) {
        this.listener = listener;
        BookRankListFragment page = getRankPage();
        if (page != null) {
            page.setListener(listener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            supportBack = args.getBoolean(KEY_SUPPORT_BACK);
            classifyId = args.getInt(RankListKeys.KEY_CLASSIFY_ID);
            rankId = args.getInt(RankListKeys.KEY_RANK_ID);
            String source = args.getString(RankListKeys.KEY_SOURCE_ID);
            sourceId = source == null ? "" : source;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.rank_fragment_container);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BookRankListFragment page = getRankPage();
        if (page == null) {
            showRankPage();
        } else {
            // Restored by the fragment manager: only the listener has to be given again.
            page.setListener(listener);
        }
    }

    /**
     * Shows the rank page at the given classify (top tab) and rank, building it again when the
     * view exists; otherwise the ids are kept for the page built with the view.
     */
    public void selectRank(int classifyId, int rankId) {
        this.classifyId = classifyId;
        this.rankId = rankId;
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(RankListKeys.KEY_CLASSIFY_ID, classifyId);
            args.putInt(RankListKeys.KEY_RANK_ID, rankId);
        }
        if (isAdded() && getView() != null) {
            showRankPage();
        }
    }

    /**
     * Moves the visible rank list back to its top and loads it again.
     */
    public void scrollToTop() {
        BookRankListFragment page = getRankPage();
        if (page == null || !page.isAdded()) {
            return;
        }
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof TopTabFragment && child.isAdded() && child.getUserVisibleHint() && !child.isHidden()) {
                ((TopTabFragment) child).refreshCurrentPage();
                return;
            }
        }
    }

    /**
     * The rank page has no filter panel of its own; the main screen hides its mask itself, so
     * there is nothing to close here.
     */
    public void closeFilter() {
    }

    private void showRankPage() {
        String source = sourceId;
        if (openFromShortcut) {
            openFromShortcut = false;
            source = TextUtils.isEmpty(sourceId) ? SHORTCUT_SOURCE : sourceId;
        }
        BookRankListFragment page = BookRankListFragment.newInstance(supportBack, classifyId, rankId, source);
        page.setListener(listener);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rank_fragment_container, page, BookRankListFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Nullable
    private BookRankListFragment getRankPage() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.rank_fragment_container);
        return fragment instanceof BookRankListFragment ? (BookRankListFragment) fragment : null;
    }
}

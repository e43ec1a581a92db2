package com.evveza.adreader.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Looping banner: a RecyclerView that shows one page at a time (snapping), wraps around from the
 * last page to the first, and with auto play turns to the next page every delay milliseconds.
 * Pages come from a BannerPagerAdapter; adapter positions are mapped back to page positions with
 * getBannerPosition. Auto play pauses while the user touches the banner or it is off screen.
 */
public class BannerPager extends RecyclerView {
    /**
     * Each page is repeated this many times in the adapter, so the banner can be scrolled in
     * either direction from the middle for a long time before reaching an end.
     */
    private static final int LOOP = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private BannerPagerAdapter<?> bannerAdapter;
    private final LoopAdapter loopAdapter = new LoopAdapter();
    private long delayTime = 3000;
    private boolean autoRun;
    private boolean touching;
    private int currentPosition = -1;
    private OnPageSelectedListener pageSelectedListener;
    private OnBannerShowListener bannerShowListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!autoRun || touching || bannerAdapter == null || bannerAdapter.getItemCount() <= 1) {
                return;
            }
            int next = currentAdapterPosition() + 1;
            smoothScrollToPosition(next);
            handler.postDelayed(this, delayTime);
        }
    };

    public BannerPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerPager(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerPager(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }
        });
    }

    public void setBannerAdapter(BannerPagerAdapter<?> adapter) {
        this.bannerAdapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
        }
        currentPosition = -1;
        setAdapter(loopAdapter);
        loopAdapter.notifyDataSetChanged();
        scrollToStart(0);
    }

    /**
     * Reloads the pages from the adapter and goes back to the first one.
     */
    public void refresh() {
        currentPosition = -1;
        loopAdapter.notifyDataSetChanged();
        scrollToStart(0);
        if (autoRun) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, delayTime);
        }
    }

    public void setCurrentItem(int position) {
        scrollToStart(position);
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = Math.max(500, delayTime);
    }

    /**
     * Turns auto play on or off.
     */
    public void setAutoRun(boolean autoRun) {
        if (autoRun) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void startAutoPlay() {
        autoRun = true;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, delayTime);
    }

    public void stopAutoPlay() {
        autoRun = false;
        handler.removeCallbacks(turnPage);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setOnBannerShowListener(OnBannerShowListener listener) {
        this.bannerShowListener = listener;
    }

    private int realCount() {
        return bannerAdapter == null ? 0 : bannerAdapter.getItemCount();
    }

    private void scrollToStart(int page) {
        int count = realCount();
        if (count == 0) {
            return;
        }
        int start = count > 1 ? count * (LOOP / 2) + page % count : page % count;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(start, 0);
        } else {
            scrollToPosition(start);
        }
        post(this::onPageSettled);
    }

    private int currentAdapterPosition() {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return 0;
        }
        View snap = snapHelper.findSnapView(lm);
        if (snap != null) {
            return getChildAdapterPosition(snap);
        }
        if (lm instanceof LinearLayoutManager) {
            return Math.max(0, ((LinearLayoutManager) lm).findFirstVisibleItemPosition());
        }
        return 0;
    }

    private void onPageSettled() {
        if (bannerAdapter == null || realCount() == 0) {
            return;
        }
        int page = bannerAdapter.getBannerPosition(currentAdapterPosition());
        if (page == currentPosition) {
            return;
        }
        currentPosition = page;
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(page);
        }
        if (bannerShowListener != null) {
            bannerShowListener.onBannerShow(page);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            handler.removeCallbacks(turnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (autoRun) {
                handler.removeCallbacks(turnPage);
                handler.postDelayed(turnPage, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRun) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    /**
     * Adapter the RecyclerView sees: the banner's pages repeated LOOP times.
     */
    private class LoopAdapter extends Adapter<BannerViewHolder> {
        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return bannerAdapter.createView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            bannerAdapter.bindView(holder, bannerAdapter.getBannerPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return bannerAdapter.getItemViewType(bannerAdapter.getBannerPosition(position));
        }

        @Override
        public int getItemCount() {
            int count = realCount();
            return count > 1 ? count * LOOP : count;
        }
    }

    /**
     * Pages of a BannerPager. Positions passed to onBindViewHolder are page positions (0 to
     * getItemCount() - 1).
     */
    public abstract static class BannerPagerAdapter<VH extends BannerViewHolder> {
        BannerPager pager;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Page position of an adapter position of the pager.
         */
        public int getBannerPosition(int adapterPosition) {
            int count = getItemCount();
            if (count == 0 || adapterPosition < 0) {
                return 0;
            }
            return adapterPosition % count;
        }

        public void notifyDataSetChanged() {
            if (pager != null) {
                pager.refresh();
            }
        }

        BannerViewHolder createView(ViewGroup parent, int viewType) {
            return onCreateView(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        void bindView(BannerViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    /**
     * A page of a BannerPager; getView finds (and caches) a view inside it.
     */
    public static class BannerViewHolder extends ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }

    /**
     * A page that keeps the item it shows as its view's tag.
     */
    public static class BannerItemHolder extends BannerViewHolder {

        public BannerItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindData(Object data) {
            itemView.setTag(data);
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnBannerShowListener {
        void onBannerShow(int bannerPosition);
    }
}

/*
 * A reader-page panel that shows a book's detail card (cover, name, author, category, rank, score,
 * reader count, popularity, word count, tags, recommendation and intro) in the current reading
 * skin. The host calls setBookItem to build the request query and init to pick the skin and page
 * mode; making the view visible while the book name is still empty starts a load through
 * BookDetailPresenter. The presenter reports back through loadDetailSuccess or loadErrorPage, and
 * a successful result is bound on the UI thread by bindBookDetail. Clicks on rank, "more" and the
 * listen button are passed to the host through BookDetailCallback, and a Handler hides the listen
 * button three seconds after bringToFront or scheduleHide until release is called.
 */
package com.evveza.adreader.ui.read.readPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailContract;
import com.evveza.adreader.ui.bookdetail.BookDetailPresenter;
import com.evveza.adreader.ui.bookdetail.model.BookRank;
import com.evveza.adreader.util.DensityUtil;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.EllipsizeTextView;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.mode.ReadModeManager;

import java.text.DecimalFormat;
import java.util.HashMap;

public class BookDetailView extends RelativeLayout implements BookDetailContract.DetailView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;
    private static final String TAG = "BookCoverForReader";
    /**
     * Time of the last load started by setVisibility, used to allow at most one automatic load per
     * 500 ms.
     */
    private long lastShowTime = 0;
    /**
     * Request string built by setBookItem and passed unchanged to presenter.loadBookDetail, so
     * setBookItem has to run before loadDetail.
     */
    private String query;
    /**
     * Statistics trace given to setBookItem; it seeds every buildTrace and buildParams call here
     * and is the trace used when binding.
     */
    private String trace;
    private BookShelfItem bookItem;
    /**
     * Last successful result, kept so the "more" button can hand it to detailMoreClick.
     */
    private BookDetailFull bookDetail;

    private BookDetailContract.Presenter presenter;
    private BookDetailCallback detailCallback;
    TextView tipsText;
    private View bottomShadow;
    private ConstraintLayout rootLayout;
    private ImageView loadingView;
    private int pageMode;
    /**
     * tipsTimerStarted stops tipsTimer from starting twice; loading blocks overlapping requests
     * and is cleared by success, error and cancelLoad; moreShown makes the "more" button show and
     * its show event fire once per instance.
     */
    boolean tipsTimerStarted, loading, moreShown;

    private int textColor;
    private int skinTheme;
    /**
     * Set on the first applyTheme pass so later calls return at once; init clears it so a new skin
     * is applied.
     */
    private boolean themeApplied;

    /**
     * Counts down five seconds with one-second ticks that do nothing, then hides the tips bubble.
     */
    private CountDownTimer tipsTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            findViewById(R.id.tv_tips).setVisibility(GONE);
        }
    };

    /**
     * Looked up in init rather than the constructor, so it stays null until init has run.
     */
    private ImageView ttsButton;
    private AppCompatImageView logoTop;
    private AppCompatImageView logoMiddle;
    private AppCompatImageView logoBottom;
    /**
     * Makes showTipsText take effect only once; it is set only when the tips were hidden at the
     * time of the call.
     */
    private boolean navMarginApplied;
    /**
     * Makes the 12-19-1 "show" event fire once per instance, however often bringToFront is called.
     */
    private boolean shown;

    /**
     * Handles message 0 by hiding the listen button; bringToFront and scheduleHide post it with a
     * 3000 ms delay, and release removes anything still queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (ttsButton != null) {
                    ttsButton.setVisibility(GONE);
                }
            }
        }
    };
    /**
     * Set by release; after that bringToFront stops scheduling the hide, though scheduleHide still
     * does.
     */
    private boolean released;

    public BookDetailView(final Context context) {
        this(context, null);
    }

    /**
     * Inflates the reader detail layout into this view and caches the views used on every bind and
     * theme pass.
     */
    public BookDetailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_read_book_detail, this);
        tipsText = findViewById(R.id.tv_tips);
        bottomShadow = findViewById(R.id.iv_bottom_shadow);
        rootLayout = findViewById(R.id.read_detail_root);
        loadingView = findViewById(R.id.loading_view);
        logoTop = findViewById(R.id.iv_top);
        logoMiddle = findViewById(R.id.iv_middle);
        logoBottom = findViewById(R.id.iv_bottom);
    }

    /**
     * Starts the five-second countdown only when the tips bubble is showing and the timer has not
     * been started before in this instance.
     */
    private void startTipsTimer() {
        if (findViewById(R.id.tv_tips).getVisibility() == GONE) return;
        if (!tipsTimerStarted) {
            tipsTimer.start();
            tipsTimerStarted = true;
        }
    }

    /**
     * Picks the colors and drawables for skinTheme and applies them to every part of the card, in
     * one pass per init. Skins 2 and 7 share the parchment set, 4 and 8 share the pink set, and 1,
     * 3, 5 and 6 have their own. Any other value leaves every local at 0, so the background
     * becomes transparent and the image ids of 0 clear their views.
     */
    private void applyTheme() {
        try {
            // The flag is set before any styling, so a pass that throws part way is not retried
            // until init clears the flag again.
            if (themeApplied) return;
            themeApplied = true;
            // Both overlays start hidden; only the brown (5) and night (6) skins turn the book
            // shadow back on below.
            findViewById(R.id.mask_cover).setVisibility(GONE);
            findViewById(R.id.iv_book_shadow).setVisibility(GONE);
            // 更新皮肤
            int regionColor = 0;
            int authorLineColor = 0;
            int dimTextColor = 0;
            int rankArrowIcon = 0;
            int rankIconBgIcon = 0;
            int lineColor = 0;
            int moreButtonIcon = 0;
            int recommendIcon = 0;
            int recommendTextColor = 0;
            int introTextColor = 0;
            int tipsTextColor = 0;
            int ttsIconColor = 0;
            int loadingIcon = 0;

            if (skinTheme == 2 || skinTheme == 7) {
                setBackgroundResource(R.drawable.parchment);
                regionColor = 0xFFF3E5C4;
                textColor = 0xFF462E0C;
                authorLineColor = 0xFFB9A685;
                dimTextColor = 0xFFB9A685;
                rankIconBgIcon = R.drawable.vector_rank_icon_parchment;
                rankArrowIcon = R.drawable.vector_read_detail_rank_arrow_parchment;
                lineColor = 0xFFE9DBB9;
                moreButtonIcon = R.mipmap.moren_btn_bg_parchment;
                recommendIcon = R.drawable.vector_read_detail_recommend_bg_parchment;
                recommendTextColor = 0xFF9B6F4E;
                introTextColor = 0xFF716145;
                tipsTextColor = 0xFFFFFFFF;
                ttsIconColor = R.drawable.vector_tts_icon_parchment;
                loadingIcon = R.drawable.vector_read_loading_yellow;
            } else if (skinTheme == 3) {
                regionColor = 0xFFF6F6F6;
                textColor = 0xFF222222;
                authorLineColor = 0xFF9F9F9F;
                dimTextColor = 0xFF8B8B8B;
                rankArrowIcon = R.drawable.vector_read_detail_rank_arrow_gray;
                rankIconBgIcon = R.drawable.vector_rank_icon_gray;
                lineColor = 0xFFE5E5E5;
                moreButtonIcon = R.mipmap.moren_btn_bg_gray;
                recommendIcon = R.drawable.vector_read_detail_recommend_bg_gray;
                recommendTextColor = 0xFF2D3744;
                introTextColor = 0xFF666666;
                tipsTextColor = 0xFFFFFFFF;
                ttsIconColor = R.drawable.vector_tts_icon_gray;
                loadingIcon = R.drawable.vector_read_loading_gray;
            } else if (skinTheme == 1) {
                regionColor = 0xFFD7E3CB;
                textColor = 0xFF262C1F;
                authorLineColor = 0xFF80867A;
                dimTextColor = 0xFF929F85;
                rankArrowIcon = R.drawable.vector_read_detail_rank_arrow_green;
                rankIconBgIcon = R.drawable.vector_rank_icon_green;
                lineColor = 0xFFC7D8B6;
                moreButtonIcon = R.mipmap.moren_btn_bg_green;
                recommendIcon = R.drawable.vector_read_detail_recommend_bg_green;
                recommendTextColor = 0xFF5D7743;
                introTextColor = 0xFF4E5744;
                tipsTextColor = 0xFFFFFFFF;
                ttsIconColor = R.drawable.vector_tts_icon_green;
                loadingIcon = R.drawable.vector_read_loading_grenn;
            } else if (skinTheme == 4 || skinTheme == 8) {
                regionColor = 0xFFFDE4E1;
                textColor = 0xFF4D1A23;
                authorLineColor = 0xFFBF948E;
                dimTextColor = 0xFFD6A49C;
                rankArrowIcon = R.drawable.vector_read_detail_rank_arrow_pink;
                rankIconBgIcon = R.drawable.vector_rank_icon_pink;
                lineColor = 0xFFF8D7D3;
                moreButtonIcon = R.mipmap.moren_btn_bg_prink;
                recommendIcon = R.drawable.vector_read_detail_recommend_bg_pink;
                recommendTextColor = 0xFFC8685C;
                introTextColor = 0xFF9F5F57;
                tipsTextColor = 0xFFFFFFFF;
                ttsIconColor = R.drawable.vector_tts_icon_pink;
                loadingIcon = R.drawable.vector_read_loading_red;
            }else if(skinTheme == 5){
                regionColor = 0xFF2E2620;
                textColor = 0xFFB4A79F;
                authorLineColor = 0xFF68605B;
                dimTextColor = 0xFF7D7068;
                rankArrowIcon = R.drawable.vector_read_detail_rank_arrow_brown;
                rankIconBgIcon = R.drawable.vector_rank_icon_brown;
                lineColor = 0xFF433E3B;
                moreButtonIcon = R.mipmap.more_btn_bg_brown;
                recommendIcon = R.drawable.vector_read_detail_recommend_bg_brown;
                recommendTextColor = 0xFFD2C8AA;
                introTextColor = 0xFF988D88;
                tipsTextColor = 0xFF666666;
                ttsIconColor = R.drawable.vector_tts_icon_brown;
                loadingIcon = R.drawable.vector_read_loading_black;
                findViewById(R.id.iv_book_shadow).setVisibility(VISIBLE);
            } else if(skinTheme == 6){
                regionColor = 0xFF161616;
                textColor = 0xFF707070;
                authorLineColor = 0xFF3A3A3A;
                dimTextColor = 0xFF3A3A3A;
                rankArrowIcon = R.drawable.vector_read_detail_rank_arrow_night;
                rankIconBgIcon = R.drawable.vector_rank_icon_night;
                lineColor = 0xFF232323;
                moreButtonIcon = R.mipmap.moren_btn_bg_night;
                recommendIcon = R.drawable.vector_read_detail_recommend_bg_night;
                recommendTextColor = 0xFF6F6F6F;
                introTextColor = 0xFF565656;
                tipsTextColor = 0xFF666666;
                ttsIconColor = R.drawable.vector_tts_icon_night;
                loadingIcon = R.drawable.vector_read_loading_night;
                findViewById(R.id.iv_book_shadow).setVisibility(VISIBLE);
            }

            // the parchment skins use a drawable background instead of a color
            if (skinTheme != 2 && skinTheme != 7) {
                setBackgroundColor(regionColor);
            }
            // An unknown skin leaves loadingIcon at 0, so the spinner keeps the image from the
            // layout.
            if (loadingIcon != 0) {
                this.loadingView.setImageResource(loadingIcon);
            }
            // Sets the flip hint text and arrow for the current mode; that call also runs
            // applyLogos, which is run again at the end of this pass.
            updateFlipHint(pageMode, skinTheme);
            // 更新皮肤的操作
            this.tipsText.setTextColor(tipsTextColor);
            // Needs ttsButton from init; if it is still null the exception is caught below and the
            // remaining styling is skipped.
            this.ttsButton.setImageResource(ttsIconColor);
            ((GradientDrawable) findViewById(R.id.v_cover_bg).getBackground())
                    .setStroke(DensityUtil2.dip2px(this.getContext(),1), lineColor);
            ((GradientDrawable) findViewById(R.id.cl_rank).getBackground())
                    .setColor(lineColor);
            ((ImageView)findViewById(R.id.iv_rank_arrow)).setImageResource(rankArrowIcon);
            ((TextView) findViewById(R.id.tv_bookname)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_author)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_classify)).setTextColor(textColor);
            findViewById(R.id.author_line).setBackgroundColor(authorLineColor);
            TextView ivLike = findViewById(R.id.iv_rank_icon_text);
            ivLike.setBackgroundResource(rankIconBgIcon);
            // The rank number is drawn in the page's region color on top of the skin's badge
            // drawable.
            ivLike.setTextColor(regionColor);
            ((TextView) findViewById(R.id.tv_rank_text)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_score)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_score_end_mark)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_reader_num)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_reader_num_end_mark)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_popularity_num)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_popularity_num_end_mark)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_words_num)).setTextColor(textColor);
            ((TextView) findViewById(R.id.tv_words_num_end_mark)).setTextColor(textColor);
            findViewById(R.id.score_line1).setBackgroundColor(lineColor);
            findViewById(R.id.score_line2).setBackgroundColor(lineColor);
            findViewById(R.id.score_line3).setBackgroundColor(lineColor);
            findViewById(R.id.mark_top_line).setBackgroundColor(lineColor);
            ((TextView) findViewById(R.id.tv_score_mark)).setTextColor(dimTextColor);
            ((TextView) findViewById(R.id.tv_reader_num_mark)).setTextColor(dimTextColor);
            ((TextView) findViewById(R.id.tv_popularity_unit)).setTextColor(dimTextColor);
            ((TextView) findViewById(R.id.tv_book_state)).setTextColor(dimTextColor);
            ((TextView)findViewById(R.id.tv_detail_mark)).setTextColor(textColor);
            TextView tv_mark1 = findViewById(R.id.tv_mark1);
            ((GradientDrawable) tv_mark1.getBackground()).setColor(lineColor);
            tv_mark1.setTextColor(textColor);
            TextView tv_mark2 = findViewById(R.id.tv_mark2);
            ((GradientDrawable) tv_mark2.getBackground()).setColor(lineColor);
            tv_mark2.setTextColor(textColor);
            TextView tv_mark3 = findViewById(R.id.tv_mark3);
            ((GradientDrawable) tv_mark3.getBackground()).setColor(lineColor);
            tv_mark3.setTextColor(textColor);
            TextView tv_recommend = findViewById(R.id.tv_recommend);
            tv_recommend.setBackgroundResource(recommendIcon);
            tv_recommend.setTextColor(recommendTextColor);
            ((EllipsizeTextView) findViewById(R.id.tv_intro)).setTextColor(introTextColor);
            TextView tv_more = findViewById(R.id.tv_more);
            tv_more.setTextColor(textColor);
            tv_more.setBackgroundResource(moreButtonIcon);
            ((TextView)findViewById(R.id.tv_bottom_tips)).setTextColor(authorLineColor);
            ((GradientDrawable) tipsText.getBackground()).setColor(0xCC000000);
            applyLogos(pageMode, this.skinTheme);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Switches between spinner and content through YYHandler's runOnUi; bindBookDetail and
     * loadErrorPage both go through here.
     */
    private void setLoadingState(boolean show) {
        YYHandler.getInstance().runOnUi(() -> {
            showLoading(show);
        });
    }

    /**
     * Fills every card view from one loaded detail. The spinner is turned off first, so the
     * content area shows even when this returns early for a destroyed Activity or a missing Book.
     */
    @SuppressLint("SetTextI18n")
    private void bindBookDetail(BookDetailFull bookDetail, String trance) {
        setLoadingState(false);

        // Glide.with throws for a destroyed Activity, so binding stops here once the host Activity
        // has been destroyed.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed())
                return;
        }
        Book book = bookDetail.getBook();
        if (book == null)
            return;

        ImageView coverImgView = findViewById(R.id.iv_cover);
        // Crops the cover to fill the view, then rounds its corners by 2 dp; a failed load shows
        // default_cover.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(2.0F)))
                .error(R.drawable.default_cover);
        // Names ending in ".gif" decode as ARGB_8888; every other cover, including a null URL,
        // uses RGB_565, which takes 2 bytes per pixel instead of 4.
        Glide.with(getContext())
                .load(book.getBookPic())
                .format(book.getBookPic() == null || !book.getBookPic().endsWith(".gif") ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    // Returning false leaves failure handling to Glide, which then shows the error
                    // drawable.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // The bottom shadow appears only after a cover has loaded; returning false
                    // lets Glide still set the image with its cross-fade.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        bottomShadow.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(coverImgView);


        TextView name = findViewById(R.id.tv_bookname);
        name.setText(book.getBookName());
        TextView authorName = findViewById(R.id.tv_author);
        authorName.setText(book.getAuthorName());
        TextView classify = findViewById(R.id.tv_classify);
        classify.setText(book.getClassifySecondName());

        View clRank = findViewById(R.id.cl_rank);
        BookRank bookRank = bookDetail.bookRank;
        // The rank row is hidden when there is no rank or no description, and in read modes 2 and
        // 3.
        if (bookRank == null || TextUtils.isEmpty(bookRank.rankDesc) ||
                ReadModeManager.getReadMode() == 2 || ReadModeManager.getReadMode() == 3) {
            clRank.setVisibility(GONE);
        } else {
            clRank.setVisibility(VISIBLE);

            //榜单栏位
            String traceback;
            // Ranks with a nonzero type and a title report as 12-26-5, all others as 12-26-3;
            // onRankClick makes the same choice so show and click events match.
            if (bookRank.rankType != 0 && !TextUtils.isEmpty(bookRank.rankTitle)) {
                traceback = StatisticsManager.getInstance().buildTrace(trace, "12-26-5", String.valueOf(book.getId()));
                StatisticsManager.getInstance().track("12-26-5", "show", StatisticsManager.getInstance().buildParams(book.getId(), traceback, ""));
            } else {
                traceback = StatisticsManager.getInstance().buildTrace(trace, "12-26-3", String.valueOf(book.getId()));
                StatisticsManager.getInstance().track("12-26-3", "show", StatisticsManager.getInstance().buildParams(book.getId(), traceback, ""));
            }
            TextView textRankHint = findViewById(R.id.tv_rank_text);
            String rankDescription = bookRank.rankDesc;
            if (!TextUtils.isEmpty(rankDescription)) {
                // Takes the text between the first "第" and the first "名", for example "12" from
                // "…第12名", and puts it into detail_view_rank_desc; if either mark is missing or
                // "名" comes first, the label is left as it is.
                int pos0 = rankDescription.indexOf("第");
                int pos1 = rankDescription.indexOf("名");
                if (pos0 >= 0 && pos1 >= 0 && pos1 > pos0) {
                    String rankNum = rankDescription.substring(pos0 + 1, pos1);
                    textRankHint.setText(getResources().getString(R.string.detail_view_rank_desc, rankNum));
                }
            }
            // The listener holds this bind's book, rank and detail, and a later bind replaces it.
            clRank.setOnClickListener(v -> onRankClick(book, bookRank, bookDetail, v));
            TextView tvRankNum = findViewById(R.id.iv_rank_icon_text);
            // The badge shows rankNum as a plain number, separate from the parsed description.
            tvRankNum.setText(String.valueOf(bookRank.rankNum));
        }
        TextView score = findViewById(R.id.tv_score);
        score.setText(String.valueOf(bookDetail.score));
        TextView readerNum = findViewById(R.id.tv_reader_num);

        TextView readerEndMarkTv = findViewById(R.id.tv_reader_num_end_mark);
        // A "万" count is ten thousands, shown in K as the prefix times ten: "123万" gives "1230K",
        // an integer prefix of 9999 or more is capped at "99990K" with the "more" suffix, and a
        // decimal such as "1.5万" goes through str2Double and "#.#" to give "15K". Text without "万"
        // is shown as is with the plain people suffix.
        String reader = book.getReaderDesc();
        if (!TextUtils.isEmpty(reader) && reader.contains("万")) {
            String readerConver = reader.substring(0, reader.indexOf("万"));
            if (TextUtils.isDigitsOnly(readerConver)) {
                if (Integer.parseInt(readerConver) < 9999) {
                    readerEndMarkTv.setText(getResources().getString(R.string.thousand_people));
                    readerNum.setText(readerConver + "0K");
                } else {
                    readerNum.setText("99990K");
                    readerEndMarkTv.setText(getResources().getString(R.string.thousand_people_more));
                }
            } else {
                readerEndMarkTv.setText(getResources().getString(R.string.thousand_people));
                DecimalFormat df = new DecimalFormat("#.#");
                readerNum.setText(df.format(Util.Format.str2Double(readerConver) * 10) + "K");
            }
        } else {
            readerNum.setText(reader);
            readerEndMarkTv.setText(getResources().getString(R.string.people));
        }
        TextView wordsNum = findViewById(R.id.tv_words_num);
        // The word count is formatted through Util.Format.formatToK.
        wordsNum.setText(Util.Format.formatToK(book.words));

        TextView popularityView = findViewById(R.id.tv_popularity_num);
        String popularity = book.getPopularityDesc();
        // The popularity block, its divider and unit are made visible only when a value exists,
        // and the value goes through the same "万" to K conversion as the reader count, e.g. "8万"
        // gives "80K".
        if (!TextUtils.isEmpty(popularity)) {
            findViewById(R.id.cl_popularity).setVisibility(View.VISIBLE);
            findViewById(R.id.score_line3).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_popularity_unit).setVisibility(View.VISIBLE);
            if (popularity.contains("万")) {
                String popularityConver = popularity.substring(0, popularity.indexOf("万"));
                if (TextUtils.isDigitsOnly(popularityConver)) {
                    if (Integer.parseInt(popularityConver) < 9999) {
                        popularityView.setText(popularityConver + "0K");
                    } else {
                        popularityView.setText("99990K");
                    }
                } else {
                    DecimalFormat df = new DecimalFormat("#.#");
                    popularityView.setText(df.format(Util.Format.str2Double(popularityConver) * 10) + "K");
                }
            } else {
                popularityView.setText(popularity);
            }
        }

        // Tags are comma-separated, and at most the first three are shown: "a,b,c,d" fills three
        // labels, while "a," splits to one element because String.split drops trailing empty
        // strings. Labels beyond the tag count are left as they were.
        String tag = bookDetail.getBook().tag;
        if (!TextUtils.isEmpty(tag)) {
            String[] splitTag = tag.split(",");
            TextView tv_mark1 = findViewById(R.id.tv_mark1);
            TextView tv_mark2 = findViewById(R.id.tv_mark2);
            TextView tv_mark3 = findViewById(R.id.tv_mark3);
            if (splitTag.length > 2) {
                tv_mark1.setVisibility(VISIBLE);
                tv_mark1.setText(splitTag[0]);
                tv_mark2.setVisibility(VISIBLE);
                tv_mark2.setText(splitTag[1]);
                tv_mark3.setVisibility(VISIBLE);
                tv_mark3.setText(splitTag[2]);
            } else if (splitTag.length == 2) {
                tv_mark1.setVisibility(VISIBLE);
                tv_mark1.setText(splitTag[0]);
                tv_mark2.setVisibility(VISIBLE);
                tv_mark2.setText(splitTag[1]);
            } else if (splitTag.length == 1) {
                tv_mark1.setVisibility(VISIBLE);
                tv_mark1.setText(splitTag[0]);
            }

        }

        TextView tvRecommend = findViewById(R.id.tv_recommend);
        String recommend = book.getRecommend();
        // The recommendation row is hidden when empty and otherwise shows the book's text.
        if (TextUtils.isEmpty(recommend)) {
            tvRecommend.setVisibility(GONE);
        } else {
            tvRecommend.setVisibility(VISIBLE);
            tvRecommend.setText(book.getRecommend());
        }

        if (bookDetail.getBook() == null) {
            return;
        }

        // The intro is trimmed before setDetail, and an empty intro leaves the intro and "more"
        // views untouched.
        String desc = book.getIntro();
        if (!TextUtils.isEmpty(desc)) {
            setDetail(desc.trim());

        }
    }

    /**
     * True while the current time is still before the TTS video time stored in AppSettingsCache.
     */
    private boolean isTimeLimitActive() {
        long time = AppSettingsCache.getTtsVideoViewTime();
        return System.currentTimeMillis() < time;
    }

    /**
     * Debounced through ClickUtil. Without a callback nothing happens, and no click is tracked.
     * The trace passed to rankClick is the one built for whichever event id the rank qualifies
     * for.
     */
    private void onRankClick(Book book, BookRank bookRank, BookDetailFull bookDetail, View view) {
        if (ClickUtil.isFastDoubleClick())
            return;
        if (detailCallback != null) {
            String traceback = StatisticsManager.getInstance().buildTrace(trace, "12-26-3", String.valueOf(book.getId()));

            String traceback_1;
            if (bookRank.rankType != 0 && !TextUtils.isEmpty(bookRank.rankTitle)) {
                traceback_1 = StatisticsManager.getInstance().buildTrace(trace, "12-26-5", String.valueOf(book.getId()));
                StatisticsManager.getInstance().track("12-26-5", "click", StatisticsManager.getInstance().buildParams(book.getId(), traceback_1, ""));
            } else {
                traceback_1 = traceback;
                StatisticsManager.getInstance().track("12-26-3", "click", StatisticsManager.getInstance().buildParams(book.getId(), traceback_1, ""));
            }

            detailCallback.rankClick(bookDetail, traceback_1);
        }
    }

    /**
     * Besides raising the view, tracks the listen-entry show event once and queues the delayed
     * hide of the listen button. Each call queues another message, which is harmless because
     * hiding an already hidden button changes nothing.
     */
    @Override
    public void bringToFront() {
        super.bringToFront();

        if (!shown) {
            StatisticsManager.getInstance().track("12-19-1","show",new HashMap<>());
            shown = true;
        }
        if(released){
            return;
        }
        hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Shows the tips bubble once; on devices where ImmersionBar reports a navigation bar it also
     * raises the bubble with a 220 dp bottom margin.
     */
    public void showTipsText() {
        if (!navMarginApplied) {
            if (tipsText != null && tipsText.getVisibility() == GONE) {
                tipsText.setVisibility(VISIBLE);
                navMarginApplied = true;
                if (getContext() instanceof Activity &&
                        ImmersionBar.hasNavigationBar((Activity) getContext())) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tipsText.getLayoutParams();
                    lp.bottomMargin = Util.Size.dp2px(220);
                    tipsText.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Debounced; the 12-19-1 click event is tracked even when no callback is set.
     */
    private void onTtsClick(View view) {
        if (ClickUtil.isFastDoubleClick())
            return;
        if(detailCallback != null){
            detailCallback.clickBookDetailListenButton();
        }

        StatisticsManager.getInstance().track("12-19-1","click",new HashMap<>());
    }

    /**
     * Hides the listen button whatever timeLimitActive holds.
     */
    public void resetTtsButton(boolean timeLimitActive) {
        if (ttsButton != null) {
            ttsButton.setVisibility(GONE);
        }
    }

    /**
     * Drops every pending hide message and stops bringToFront from queueing new ones.
     */
    public void release() {
        released=true;
        if(hideHandler!=null){
            hideHandler.removeCallbacksAndMessages(null);
        }
    }


    public void hideTipsText() {
        if (tipsText != null && tipsText.getVisibility() == VISIBLE) {
            tipsText.setVisibility(GONE);
        }
    }

    /**
     * Needs init to have run, since ttsButton is looked up only there.
     */
    public void hideTtsIcon() {
        ttsButton.setVisibility(GONE);
    }

    /**
     * Stores skin and page mode, clears themeApplied so the new skin is applied, and wires the
     * listen button before applyTheme, which styles that button.
     */
    public void init(int skin,int scrollMode) {
        this.skinTheme = skin;
        this.pageMode = scrollMode;
        this.themeApplied=false;
        ttsButton = findViewById(R.id.iv_tts);
        ttsButton.setVisibility(GONE);
        ttsButton.setOnClickListener(this::onTtsClick);
        applyTheme();
    }

    public boolean isDetailVisible() {
        return getVisibility()==VISIBLE;
    }

    /**
     * Host hooks: listen button click, the chapter count from a successful load, the "more" button
     * with the current skin, and rank clicks with their statistics trace.
     */
    public interface BookDetailCallback {
        void clickBookDetailListenButton();

        void setChapterCount(int chapterCount);

        void loadBookDetailError();

        void detailMoreClick(BookDetailFull bookDetail, int skinTheme);

        void rankClick(BookDetailFull bookDetail, String trace);
    }

    /**
     * Ignores calls while a request is pending; the presenter is created lazily with this view as
     * its target, the spinner is shown, and the query from setBookItem is sent.
     */
    public void loadDetail() {
        if (loading) return;
        if (presenter == null)
            presenter = new BookDetailPresenter(this);
        setLoadingState(true);
        loading = true;
        presenter.loadBookDetail(query, false, false);
    }

    /**
     * Clears the loading flag so a later loadDetail can start again, and stops the tips countdown
     * and the presenter's work.
     */
    public void cancelLoad() {
        loading = false;
        if (tipsTimer != null)
            tipsTimer.cancel();
        if (presenter != null)
            presenter.cancel();
    }

    /**
     * Queues the same 3000 ms hide as bringToFront, without checking released.
     */
    public void scheduleHide() {
        if (hideHandler != null)
            hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Shows either the content or the spinner, never both; callers reach it through
     * setLoadingState.
     */
    private void showLoading(boolean isLoading) {

        if (isLoading) {
            rootLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The query has the form bookIdParam=<id>&traceParam=<encoded trace>; for book id 42 it begins
     * with the id name and "=42&". The raw trace is kept separately for statistics, and bookItem
     * supplies the id for the "more" events.
     */
    public void setBookItem(BookShelfItem book, String trace) {
        this.trace = trace;
        this.query = BookDetailActivity.bookIdParamName + "=" + book.getBookId() + "&"
                + BookDetailActivity.traceParamName + "=" + DensityUtil2.urlEncode(trace);

        this.bookItem = book;
    }

    /**
     * Page mode 4 gets the "scroll up" text with an up arrow sized 10 by 12 dp (from 1 to 13 dp
     * down); every other mode gets the "scroll left" text with a 10 by 10 dp left arrow. Skins 5
     * and 6 use the gray arrows. Bounds must be set because setCompoundDrawables uses them as
     * given, and the logos are refreshed so they follow a mode change.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateFlipHint(int pageMode, int skin) {
        try {
            this.pageMode = pageMode;
            if (pageMode == 4) {
                tipsText.setText(getResources().getString(R.string.scroll_up_to_start_reading));
                int icon = skin==6 || skin==5?R.drawable.vector_up_filp_arrow_gray:R.drawable.vector_up_filp_arrow;
                Drawable drawable=getResources().getDrawable(icon);
                drawable.setBounds(0, ScreenUtils.dpToPxInt(getContext(), 1), ScreenUtils.dpToPxInt(getContext(), 10), ScreenUtils.dpToPxInt(getContext(), 13));
                tipsText.setCompoundDrawables(drawable, null, null, null);
            } else {
                int icon = skin==6 || skin==5?R.drawable.vector_left_flip_arrow_gray:R.drawable.vector_left_flip_arrow;
                tipsText.setText(getResources().getString(R.string.scroll_left_to_start_reading));
                Drawable drawable=getResources().getDrawable(icon);
                drawable.setBounds(0, ScreenUtils.dpToPxInt(getContext(), 1), ScreenUtils.dpToPxInt(getContext(), 10), ScreenUtils.dpToPxInt(getContext(), 11));
                tipsText.setCompoundDrawables(drawable, null, null, null);
            }
            applyLogos(pageMode,skin);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The loading flag is cleared before any checks, so a rejected result still allows a retry.
     * The chapter count goes to the host before binding, "</b>" tags are stripped from the intro,
     * and the 12-26-1 show event uses the trace the presenter passed in. Binding is posted to the
     * UI thread only when the context is an Activity that is not destroyed.
     */
    @Override
    public void loadDetailSuccess(BookDetailFull detail, String trace) {
        loading = false;
        if (getContext() == null) return;
        if (detail == null || detail.getBook() == null)
            return;
        if (detailCallback != null)
            detailCallback.setChapterCount(detail.getBook().getChapterCount());
        bookDetail = detail;
        if(bookDetail!=null && bookDetail.getBook()!=null){
            bookDetail.getBook().setIntro(bookDetail.getBook().getIntro().replaceAll("</b>",""));
        }
        StatisticsManager.getInstance().track("12-26-1","show",StatisticsManager.getInstance().buildParams(detail.getBook().getId(), trace, ""));
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isDestroyed())
                return;

            YYHandler.getInstance().runOnUi(() -> {
                bindDetailOnUi(detail);
            });
        }
    }

    /**
     * Binds with the trace field from setBookItem, not the trace given to loadDetailSuccess.
     */
    private void bindDetailOnUi(BookDetailFull detail) {
        bindBookDetail(detail, trace);
    }

    /**
     * Only restores the content view and clears loading, so the next visibility change or
     * loadDetail call can try again.
     */
    @Override
    public void loadErrorPage(int errorCode, String bookinfo) {
        setLoadingState(false );
        loading = false;
    }

    public void setDetailInterface(BookDetailCallback detailInterface) {
        this.detailCallback = detailInterface;
    }

    /**
     * Becoming visible while the book name is empty, meaning nothing has been bound yet, starts a
     * load at most once per 500 ms: shown at 1000 ms it loads, at 1300 ms it is skipped, and at
     * 1600 ms it loads again unless a request is still pending.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        TextView tvBookName = findViewById(R.id.tv_bookname);
        if (visibility == VISIBLE) {
            if ((tvBookName != null
                    && TextUtils.isEmpty(tvBookName.getText()))) {
                long time = System.currentTimeMillis();
                if ((time - lastShowTime) > 500) {
                    lastShowTime = time;
                    loadDetail();
                }
            }
        }
    }

    /**
     * 设置详情展开，显示，隐藏
     *
     * @param detail 详情介绍
     */
    private void setDetail(String detail) {
        // Listeners are set again on each bind and replace earlier ones, then the text and an
        // empty ellipsis suffix are given to the intro view.
        if (TextUtils.isEmpty(detail))
            return;
        String temp = "";
        EllipsizeTextView tv_intro = findViewById(R.id.tv_intro);
        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setOnClickListener(v -> onMoreClick(v));
        tv_intro.setEllipsizeCallBack((line,extra)->{
            onEllipsizeChanged(tv_more,line,extra);
        });
        tv_intro.setText(detail);
        tv_intro.setEllipsizeSuffix(temp, 0);
    }

    /**
     * Needs bookItem from setBookItem for the event's book id; without a callback neither the
     * event nor the click goes through.
     */
    private void onMoreClick(View v) {
        if(detailCallback!=null){
            StatisticsManager.getInstance().track("12-26-4", "click", StatisticsManager.getInstance().buildParams(bookItem.getBookId(), trace, ""));
            detailCallback.detailMoreClick(bookDetail,skinTheme);
        }
    }

    /**
     * A positive extra from the intro view becomes the "more" button's bottom margin in pixels,
     * then the button is made visible and its show event is tracked once per instance.
     */
    private void onEllipsizeChanged(TextView tv_more, int line,int extra) {
        if(extra > 0){
            ViewGroup.LayoutParams params = tv_more.getLayoutParams();
            if(params!=null && params  instanceof ConstraintLayout.LayoutParams){
                ConstraintLayout.LayoutParams clParam = (ConstraintLayout.LayoutParams) params;
                if(clParam.bottomMargin!=extra){
                    clParam.bottomMargin = extra;
                }
                tv_more.setLayoutParams(clParam);
            }
        }
        if(!moreShown){
            tv_more.setVisibility(View.VISIBLE);
            moreShown=true;
            StatisticsManager.getInstance().track("12-26-4", "show", StatisticsManager.getInstance().buildParams(bookItem.getBookId(), trace, ""));
        }
    }

    /**
     * Only skins 7 and 8 have logos. The top and bottom logos are hidden in page mode 4, while the
     * middle one shows in every mode. Views without a logo are cleared and set to GONE, so
     * switching skin or mode leaves no old image behind.
     */
    private void applyLogos(int pageMode, int skin) {
        int top=0,middle=0,bottom=0;
        if(skin==7){
            top = R.mipmap.skin_angle_read_left_top_logo;
            middle = R.mipmap.skin_angle_read_middle_logo;
            bottom = R.mipmap.skin_angle_read_bottom_logo;
        } else if(skin==8){
            top = R.mipmap.skin_plum_blossom_read_left_top_logo;
            middle = R.mipmap.skin_plum_blossom_read_middle_logo;
            bottom = R.mipmap.skin_plum_blossom_read_bottom_logo;
        }
        if(top>0 && pageMode!=4){
            logoTop.setImageResource(top);
            logoTop.setVisibility(VISIBLE);
        } else {
            logoTop.setImageBitmap(null);
            logoTop.setVisibility(GONE);
        }
        if(middle>0){
            logoMiddle.setImageResource(middle);
            logoMiddle.setVisibility(VISIBLE);
        } else{
            logoMiddle.setImageBitmap(null);
            logoMiddle.setVisibility(GONE);
        }
        if(bottom>0 && pageMode!=4){
            logoBottom.setImageResource(bottom);
            logoBottom.setVisibility(VISIBLE);
        } else {
            logoBottom.setImageBitmap(null);
            logoBottom.setVisibility(GONE);
        }
    }

}

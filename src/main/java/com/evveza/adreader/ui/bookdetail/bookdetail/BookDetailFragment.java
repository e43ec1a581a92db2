/*
 * Shows the body of a book detail page: reader, word and popularity figures, an intro that can be
 * expanded and collapsed, the chapter update time, a chapter preview with a read-next button, and
 * a three-column grid of recommended books. Data arrives through setBookDetail, which runs each
 * bind method in turn. It must be called after onCreateView, because the bind methods write into
 * views found there. The host activity must implement DetailCallBack, and onAttach throws
 * otherwise. Opening chapters, starting activities, session ids and action reports all go through
 * that callback. Recommendation impressions are reported when scrolling stops, and the "change"
 * button requests a new batch that excludes ids already shown.
 */
package com.evveza.adreader.ui.bookdetail.bookdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookChapterInfo;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageUtil;
import com.evveza.adreader.util.tracker.BookTracker;
import com.evveza.adreader.view.EllipsizeTextView;
import com.evveza.adreader.view.ObservableScrollView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BookDetailFragment extends Fragment {

	private final static String TAG = "BookDetailFragment";
	private TextView scoreView;
	private TextView readerNumView;
	private TextView readerNumEndMarkView;
	private TextView wordsNumView;
	TextView wordsNumEndMarkView;
	private ConstraintLayout popularityLayout;
	private TextView popularityNumView;
	private View scoreLine3View;
	private TextView popularityStateView;
	private TextView popularityNumEndMarkView;
	private TextView recommendTextView;
	private EllipsizeTextView introView;
	private View expandBgView;
	private ImageView expandIconView;
	private TextView chapterUpdateView;
	private TextView chapterTitleView;
	private EllipsizeTextView chapterDescView;
	private TextView readNextView;
	private RecyclerView recommendRecyclerView;
	private TextView changeRecommendButton;
	private TextView tipContentView;
	private ObservableScrollView scrollView;
	private View updateGroupView;

	/**
	 * expandState starts at MODE_DEFAULT and becomes MODE_EXPANDED only once showExpandView runs.
	 * After that, each click on the expand icon flips it between MODE_EXPANDED and MODE_CONTINUE.
	 */
	private final static int MODE_DEFAULT = 0x00;
	private final static int MODE_EXPANDED = 0x01;
	private final static int MODE_CONTINUE = 0x02;
	private static float DESC_TEXT_SIZE = 14;

	private static float DESC_LINE_SPACING = 1.1f;
	private static float DESC_LINE_SPACING_EXTRA = 1.3f;
	/**
	 * -1 means no next chapter is known, and onReadNextClick then opens nothing.
	 */
	private int nextChapterId = -1;
	/**
	 * Stays -1 until setBookDetail copies the book's template id. requestRecommendList sends it as
	 * a string.
	 */
	private int templateId = -1;
	BookDetailFull bookDetail;
	/**
	 * Guards onEllipsize so the expand controls are scheduled to appear at most once.
	 */
	boolean hasEllipsized = false;

	int expandState = MODE_DEFAULT;
	/**
	 * False until the first read-next click. That click only lengthens the preview; later clicks
	 * open the next chapter.
	 */
	boolean isContinueReading = false;
	/**
	 * Comma-separated ids of recommended books already shown, plus shelf ids once seeded. The
	 * recommend request sends it so the server can leave those books out.
	 */
	private String shownBookIds;

	private BookRecommendAdapter recommendAdapter;
	GridLayoutManager recommendLayoutManager;
	/**
	 * Reused on every scroll stop to receive the grid's visible area, so no new Rect is allocated
	 * each time.
	 */
	Rect visibleRect = new Rect();
	/**
	 * reportedBookIds holds the ids counted at the previous scroll stop. pendingReportIds holds
	 * the ids counted at the latest stop, and onResume re-sends those.
	 */
	List<String> reportedBookIds = new ArrayList<>();
	List<String> pendingReportIds = new ArrayList<>();

	/**
	 * Gives the expand background an 8dp bottom margin in MODE_EXPANDED and 0 otherwise. It does
	 * nothing unless the view sits in a ConstraintLayout. The params are set back so the new
	 * margin triggers a layout pass.
	 */
	private void updateExpandMargin () {
		ViewGroup.LayoutParams params = expandBgView.getLayoutParams();
		if (params == null || !(params instanceof ConstraintLayout.LayoutParams)) {
			return;
		}
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) params;
		if (expandState == MODE_EXPANDED) {
			lp.bottomMargin = DensityUtil2.dip2px(8.0F);
		} else {
			lp.bottomMargin = 0;
		}
		expandBgView.setLayoutParams(lp);
	}

	private void onExpandClick (View v) {
		// Ignores rapid repeat taps so one double tap does not toggle twice.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}

		// The line count is chosen from the state before it flips. In MODE_EXPANDED the intro
		// widens to 20 lines and the state becomes MODE_CONTINUE; from MODE_CONTINUE it returns to
		// 3 lines and MODE_EXPANDED.
		introView.setMaxLines(expandState == MODE_EXPANDED ? 20 : 3);
		if (expandState == MODE_EXPANDED) {
			expandState = MODE_CONTINUE;
		} else {
			expandState = MODE_EXPANDED;
		}
		// Posted to the view's queue so the margin is applied after this click handler returns,
		// reading the state that was just set.
		expandBgView.postDelayed(this::updateExpandMargin, 10);
		expandIconView.setImageResource(expandState == MODE_EXPANDED
				? R.drawable.vector_expand : R.drawable.vector_expand_close);
	}
	private void onChangeRecommendClick(View v) {
		refreshRecommendList();
	}

	/**
	 * Stores the book id in the arguments under the activity's parameter key. reportRecommendBook
	 * and requestRecommendList read it back later.
	 */
	public static BookDetailFragment newInstance(String bookId) {
		Bundle bundle = new Bundle();
		bundle.putString(BookDetailActivity.bookIdParamName, bookId);
		BookDetailFragment fragment = new BookDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Fills the chapter preview and reveals the read-next button. Without chapter info it returns
	 * early, and the button keeps its layout visibility.
	 */
	private void bindChapterInfo () {
		BookChapterInfo chapterInfo = bookDetail.getBook().getChapterInfo();
		if(chapterInfo == null) return;

		if (!TextUtils.isEmpty(chapterInfo.getName())) {
			String chapterName = chapterInfo.getName();
			//章节名过长时截取
			if (chapterName.length() > 14) {
				chapterName = chapterName.substring(0, 13) + "...";
			}
			chapterTitleView.setText(chapterName);
		}

		// The leading spaces indent the first paragraph. A null content yields an empty preview
		// instead of a null text.
		String content = chapterInfo.getContent() != null
				? "        " + chapterInfo.getContent() : "";

		// Normalizes every line break into a newline followed by indentation. Any carriage return
		// left alone is removed last.
		content = content.replaceAll("\r\n", "\n    ").replaceAll("\n+", "\n    ")
				.replaceAll("\n ", "\n    ").replaceAll("\r", "");
		chapterDescView.setText(content);
		chapterDescView.setEllipsizeText("", 0);
		// Read-next appears only when the book has chapter info, so onReadNextClick can only run
		// in that case.
		readNextView.setVisibility(View.VISIBLE);
		readNextView.setOnClickListener(this::onReadNextClick);
	}


	/**
	 * Binds the editorial recommendation line and the intro. The recommendation is made visible
	 * only when non-empty; otherwise it keeps its layout visibility.
	 */
	private void bindIntro () {
		Book book = bookDetail.getBook();
		if (!TextUtils.isEmpty(book.getRecommend())) {
			recommendTextView.setText(book.getRecommend());
			recommendTextView.setVisibility(View.VISIBLE);
		}

		// The ellipsize callback is registered before setText, so truncation found when the text
		// is laid out reaches onEllipsize.
		introView.setEllipsizeCallBack(this::onEllipsize);
		expandIconView.setOnClickListener(this::onExpandClick);
		String content = book.getIntro() == null ? "" : book.getIntro();
		// Collapses runs of newlines and folds CR/LF pairs in either order into a single newline,
		// so blank lines do not use up the few visible intro lines.
		content = content.replaceAll("\n+", "\n").replaceAll("\r\n", "\n")
				.replaceAll("\n\r", "\n").replaceAll("\n\r+", "\n");
		introView.setText(content);
		introView.setEllipsizeText("", 0);
	}

	/**
	 * Turns the server's reader and popularity descriptions into compact "K" figures. A value
	 * counted in 万 (ten thousand) is multiplied by ten to give thousands.
	 */
	private void bindPopularity() {
		Book book = bookDetail.getBook();
		scoreView.setText(String.valueOf(bookDetail.score));
		String readerNum = book.getReaderDesc();
		// "12万" gives digits "12", under 9999, so "120K" with the thousand-people mark. "1.5万" is
		// not all digits, so 1.5×10 is formatted as "15K". 9999 or more is capped as "99990K" with
		// the "more" mark. Text without 万 is shown raw with the plain people mark.
		if (!TextUtils.isEmpty(readerNum) && readerNum.contains("万")) {
			String readerNumString = readerNum.substring(0,readerNum.indexOf("万"));
			if (TextUtils.isDigitsOnly(readerNumString)){
				if (Integer.parseInt(readerNumString) < 9999 ){
					readerNumEndMarkView.setText(getString(R.string.thousand_people));
					readerNumView.setText(readerNumString + "0K");
				}else {
					readerNumView.setText("99990" + "K");
					readerNumEndMarkView.setText(getString(R.string.thousand_people_more));
				}
			}else {
				readerNumEndMarkView.setText(getString(R.string.thousand_people));
				readerNumView.setText(new DecimalFormat("#.#").format(com.evveza.common.util.Util.Format.str2Double(readerNumString)*10)+ "K");
			}
		}else {
			readerNumView.setText(readerNum);
			readerNumEndMarkView.setText(getString(R.string.people));
		}

		int wordNum = book.getWords();
		wordsNumView.setText(com.evveza.common.util.Util.Format.formatToK(wordNum));

		// Uses the same scheme as the reader count, with the 万 unit read from a string resource
		// and a cap of "99999+K". The popularity row, divider and state label become visible only
		// when a description exists. Text without the unit hides the end mark.
		String nputunumdesc = book.getPopularityDesc() ;
		if (!TextUtils.isEmpty(nputunumdesc)){
			popularityLayout.setVisibility(View.VISIBLE);
			scoreLine3View.setVisibility(View.VISIBLE);
			popularityStateView.setVisibility(View.VISIBLE);
			if (nputunumdesc.contains(getString(R.string.ten_thousand))){
				popularityNumEndMarkView.setVisibility(View.VISIBLE);
				String dropnumdesc = nputunumdesc.substring(0,nputunumdesc.indexOf(getString(R.string.ten_thousand)));
				if (TextUtils.isDigitsOnly(dropnumdesc)){
					if (Integer.parseInt(dropnumdesc) < 9999 ){
						popularityNumEndMarkView.setText(getString(R.string.thousand));
						popularityNumView.setText(dropnumdesc + "0K");
					}else {
						popularityNumView.setText("99999" + "+K");
						popularityNumEndMarkView.setText(getString(R.string.thousand_more));
					}
				}else {
					popularityNumEndMarkView.setText(getString(R.string.thousand));
					popularityNumView.setText(new DecimalFormat("#.#").format(com.evveza.common.util.Util.Format.str2Double(dropnumdesc)*10)+ "K");

				}
			}else {
				popularityNumView.setText(nputunumdesc);
				popularityNumEndMarkView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits a fixed spacing between grid cells so each column gets the same total inset. With 3
	 * columns and spacing 30 and edges included, the left/right offsets are 30/10, 20/20 and
	 * 10/30. That gives 30 between neighbours and 30 at each outer edge.
	 */
	private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
				@NonNull RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f /    spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				// With edges, only the first row gets top spacing and every item gets bottom
				// spacing. Without edges, every row except the first gets top spacing, which forms
				// the gaps between rows.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {

				outRect.left = column * spacing / spanCount; // column * ((1f /    spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
				if (position >= spanCount) {
					outRect.top = spacing;
				}
			}
		}

	}
	/**
	 * Builds a fresh 3-column grid and adapter from the book's recommend list each time it is
	 * called, replacing any earlier adapter. recommendAdapter and recommendLayoutManager are kept
	 * for the scroll-stop impression logic.
	 */
	private void bindRecommendList(){
		if (bookDetail==null || bookDetail.getBook()==null){
			return;
		}
		List<Book> bookRecommendList =bookDetail.getBook().getRecommendList();
		// 本书推荐区域
		int gridCount = 3;
		recommendLayoutManager = new GridLayoutManager(getContext(), gridCount, RecyclerView.VERTICAL, false);
		recommendRecyclerView.setLayoutManager(recommendLayoutManager);
		recommendRecyclerView.setHasFixedSize(true);

		recommendAdapter = new BookRecommendAdapter(bookRecommendList, new RecommendItemCallback() {
			@Override
			public void onBookClick(int position, Book recommend) {
				if (getArguments()==null || recommend==null){
					return;
				}
				// The click is reported first, because the returned trace id is passed on to the
				// next detail page.
				String refId = reportRecommendBook(recommend.getId() + "", true);
				boolean isExist = BookCacheChecker.checkChapter(getContext(), recommend.getId(), recommend.getId() + 1);
				if (!com.evveza.common.util.Util.Network.isConnected() && isExist){
					ToastUtil.showToast(getContext(), com.evveza.common.util.Util.getApp().getResources().getString(R.string.no_network_current) ,0);
					return;
				}
				//开启详情页
				Intent intent = new Intent(getContext(), BookDetailActivity.class);
				// The extra is a query-style string of the book id and the encoded trace, which
				// the detail activity receives under its info key.
				intent.putExtra(BookDetailActivity.bookInfoExtraKey, BookDetailActivity.bookIdParamName + "=" + recommend.getId() + "&" + BookDetailActivity.traceParamName + "=" + DensityUtil2.encode(refId));
				// Navigation goes through the host, so nothing opens while the fragment is
				// detached and callBack is null.
				if (callBack != null) {
					callBack.startActivity2(intent);
				}
			}

			@Override
			public void addBiRec(int biRecBookId, boolean isClick) {
				// Forwards show and click reports raised by the adapter to the same reporting path
				// as clicks here.
				reportRecommendBook("" + biRecBookId, isClick);
			}
		});
		recommendRecyclerView.setAdapter(recommendAdapter);
		changeRecommendButton.setOnClickListener(this::onChangeRecommendClick);
		tipContentView.setText(getString(R.string.book_detail_tip_content));
	}

	/**
	 * A finished book (fullFlag 1) shows its chapter count. Otherwise the update time is compared
	 * with the midnights of today, yesterday and the day before.
	 */
	private void bindUpdateTime() {
		chapterUpdateView.setVisibility(View.VISIBLE);
		Book book = bookDetail.getBook();
		int fullFlag = book.getFullFlag();
		String updateTimeStr = book.getUpdateTime();
		int serialCount = book.getChapterCount();
		if(fullFlag != 1) {
			SimpleDateFormat yyyyMMDDHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				Calendar today = Calendar.getInstance();
				Calendar todayCalendar = Calendar.getInstance();
				todayCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
				todayCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
				todayCalendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
				todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
				todayCalendar.set(Calendar.MINUTE, 0);
				todayCalendar.set(Calendar.SECOND, 0);

				Calendar yesterdayCalendar = Calendar.getInstance();
				yesterdayCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
				yesterdayCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
				// Calendar is lenient by default, so subtracting from the day of month rolls into
				// the previous month. On the 1st, day 0 becomes the last day of the previous
				// month.
				yesterdayCalendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
				yesterdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
				yesterdayCalendar.set(Calendar.MINUTE, 0);
				yesterdayCalendar.set(Calendar.SECOND, 0);

				Calendar dayBeforeYesterday = Calendar.getInstance();
				dayBeforeYesterday.set(Calendar.YEAR, today.get(Calendar.YEAR));
				dayBeforeYesterday.set(Calendar.MONTH, today.get(Calendar.MONTH));
				dayBeforeYesterday.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 2);
				dayBeforeYesterday.set(Calendar.HOUR_OF_DAY, 0);
				dayBeforeYesterday.set(Calendar.MINUTE, 0);
				dayBeforeYesterday.set(Calendar.SECOND, 0);
				Calendar updateTime = Calendar.getInstance();
				// A null or malformed time makes parse throw. The catch below then leaves the
				// label with whatever text it already had.
				updateTime.setTime(yyyyMMDDHHmmss.parse(updateTimeStr));
				// If today is the 10th and the update was on the 9th at 08:05, it falls between
				// yesterday's and today's midnight, so the "yesterday" string gets "08:05".
				// Anything before the 8th's midnight gets a string with no time.
				if (updateTime.before(dayBeforeYesterday)){
					chapterUpdateView.setText(R.string.book_detail_chapter_update_time_lla);
				}else{
					int hours = updateTime.get(Calendar.HOUR_OF_DAY);
					String hoursStr = hours < 10? "0" + hours: "" + hours;

					int min = updateTime.get(Calendar.MINUTE);
					String minStr = min < 10? "0" + min: "" + min;
					String time = hoursStr + ":" + minStr;
					if (updateTime.after(dayBeforeYesterday)
							&& updateTime.before(yesterdayCalendar)){
						chapterUpdateView.setText(getString(R.string.book_detail_chapter_update_time_dby, time));
					}else if (updateTime.after(yesterdayCalendar)
							&& updateTime.before(todayCalendar)){
						chapterUpdateView.setText(getString(R.string.book_detail_chapter_update_time_y, time));
					}else {
						chapterUpdateView.setText(getString(R.string.book_detail_chapter_update_time_t, time));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			chapterUpdateView.setText(getString(R.string.book_detail_chapter_count_finish, String.valueOf(serialCount)));
		}
	}

	/**
	 * The first click lengthens the preview and relabels the button. Each later click moves the
	 * shelf record to nextChapterId and opens it. Both paths report a click through the host at
	 * the end. Preview clicks use ACTION_READ_NEXT and chapter-opening clicks use
	 * ACTION_CONTINUE_READ.
	 */
	private void onReadNextClick(View view) {
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		int action;
		if (isContinueReading) {
			action = BookDetailActivity.ACTION_CONTINUE_READ;
			//阅读下一章
			if (nextChapterId != -1) {
				try {
					BookShelfItem temp = BookShelfManager.getInstance().getShelfItem(bookDetail.getBook().getId());
					// The shelf record is moved only when it points at a different chapter. Its
					// offsets are zeroed so the reader starts at the top of the new chapter.
					if (temp != null && nextChapterId != temp.getChapterIndex())
					{
						temp.setChapterIndex(nextChapterId);
						temp.setDataOffset(0);
						temp.setDisplayOffset(0);
					}
					if (callBack != null){
						callBack.openChapter(buildBookInfo(), nextChapterId, false, true, "11-1-5", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			action = BookDetailActivity.ACTION_READ_NEXT;
			// Set before the host is told, so the click that follows is counted as the
			// continue-reading action.
			isContinueReading = true;
			//这里可对列表项增加数量,设置得较大,使之自己截取末尾超出部分
			chapterDescView.setMaxLines(200);
			readNextView.setText(getString(R.string.continue_read_next_chapter));
			if (callBack != null) {
				callBack.onAction(BookDetailActivity.ACTION_CONTINUE_READ,
						BookDetailActivity.EVENT_SHOW);
			}
		}
		if (callBack != null) {
			callBack.onAction(action, BookDetailActivity.EVENT_CLICK);
		}
	}

	/**
	 * Shows the no-network toast and returns false when offline. refreshRecommendList stops there.
	 */
	private boolean checkNetwork () {
		if (!com.evveza.common.util.Util.Network.isConnected()) {
			ToastUtil.showToastRes(getContext(), R.string.app_no_network, 0);
			return false;
		}
		return true;
	}

	private BookInfo buildBookInfo () {
		if (bookDetail == null || bookDetail.getBook() == null) {
			return null;
		}
		Book book = bookDetail.getBook();
		BookInfo bookInfo = new BookInfo();
		bookInfo.setName(book.getBookName());
		bookInfo.setSiteBookID(book.getId());
		bookInfo.setAuthor(book.getAuthorName());
		bookInfo.setImageUrl(book.getBookPic());
		bookInfo.setFinished(book.getFullFlag() == 1);
		bookInfo.setChapterCount(book.getChapterCount());
		bookInfo.setCopyrightName(book.getCopyrightName() == null ? "" : book.getCopyrightName());
		bookInfo.setSource(book.getSource() != null ? book.getSource() : "");
		return bookInfo;
	}


	/**
	 * Sends a show or click event for one recommended book, adding the detail book id when
	 * present. It reads callBack for the session id, so it needs the fragment to be attached.
	 * Errors inside reporting are swallowed. A click returns a trace id for the next page; a show
	 * returns an empty string.
	 */
	private String reportRecommendBook (String recommendBookId, boolean bookClick) {
		String sessionId = callBack.getSessionId();
		String refId = StatisticsManager.getInstance().getTrace(sessionId,
				"11-1-1", "0");
		try {
			HashMap<String,String> ext = new HashMap<>();
			String bookId = getArguments().getString(BookDetailActivity.bookIdParamName);
			if (!TextUtils.isEmpty(bookId)) {
				ext.put("detailId", bookId);
			}
			StatisticsManager.getInstance().reportEvent("11-2-1",
					bookClick ? "click" : "show",
					StatisticsManager.getInstance().buildParams(YYUtils.str2Int(recommendBookId),
							refId, ext));
			if (bookClick){
				BookTracker.ReportTracker.getTracker("3001").reportClick(recommendBookId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookClick ? StatisticsManager.getInstance().getTrace(sessionId,"11-2-1", recommendBookId) : "";
	}

	/**
	 * Re-indents text line by line. Each line loses all whitespace and gets an eight-space prefix,
	 * and lines are rejoined with newlines. "a b\n c" becomes eight spaces + "ab", a newline, then
	 * eight spaces + "c".
	 */
	private String formatContent (String content) {
		StringBuilder sb = new StringBuilder();
		String[] split = content.split("\n");
		for (int i = 0, len = split.length; i < len; i++) {
			sb.append("        ");
			sb.append(split[i].replaceAll(" +", " ").replaceAll("\r\n", "\n")
					.replaceAll("\n+", "\n").replaceAll("\n ", "\n")
					.replaceAll("\r", "").replaceAll("\n", "")
					.replaceAll("\\s*", "").trim());
			if (i != len - 1) {
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * The parameter shadows the field of the same name. That is why the response handler uses
	 * BookDetailFragment.this to append to the field.
	 */
	private void requestRecommendList(String shownBookIds) {
		if (getArguments() == null) {
			return;
		}
		String bookId = getArguments().getString(BookDetailActivity.bookIdParamName);
		if (shownBookIds==null || bookId ==null){
			shownBookIds = "";
		}
		BookApi.instance().getBookRecommendList(getActivity(),bookId,  String.valueOf(templateId),shownBookIds,"3001", new ApiListener() {
			@Override
			public void onResponse(ApiResponse apiResponse) {
				// A non-zero code drops the response. Failures in onFailure are ignored too, so
				// the current list stays on screen.
				if (apiResponse != null && apiResponse.getCode() != 0) {
					return;
				}

				List<Book> recommendBooks = null;
				try {
					Type type = new TypeToken<List<Book>>() {}.getType();
					recommendBooks = (List<Book>) DensityUtil2
							.fromJson(apiResponse.getData(), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (getActivity() != null) {
					if (recommendBooks!=null){
						//记录已展示推荐书籍ID
						for (int i = 0; i < recommendBooks.size(); i++) {
							if (!TextUtils.isEmpty(BookDetailFragment.this.shownBookIds)){
								BookDetailFragment.this.shownBookIds=BookDetailFragment.this.shownBookIds+",";
							}
							BookDetailFragment.this.shownBookIds=BookDetailFragment.this.shownBookIds+String.valueOf(recommendBooks.get(i).getId());
						}
					}
				} else {
					return;
				}

				if (getActivity() == null) {
					return;
				}
				List<Book> finalRecommendBooks = recommendBooks;
				// The adapter is changed on the UI thread, since the callback may arrive on
				// another thread.
				YYHandler.getInstance().runOnUi(() -> {
					refreshAdapter(finalRecommendBooks);

				});
			}

			@Override
			public void onFailure(int i, String s) {
			}

			// setRecommends replaces the list and caps it at six items. A full
			// notifyDataSetChanged follows because every item may differ.
			private void refreshAdapter (List<Book> recommendBooks) {
				BookRecommendAdapter adapter = (BookRecommendAdapter) recommendRecyclerView.getAdapter();
				if (adapter != null && recommendBooks != null) {
					adapter.setRecommends(recommendBooks);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Reveals the expand controls and enters MODE_EXPANDED, so the first click on the icon widens
	 * the intro.
	 */
	private void showExpandView () {
		expandBgView.setVisibility(View.VISIBLE);
		expandIconView.setVisibility(View.VISIBLE);
		expandState = MODE_EXPANDED;
	}

	/**
	 * Runs when the intro is truncated. The reveal is posted instead of run inline, which keeps
	 * view changes out of the text view's own layout pass.
	 */
	private void onEllipsize (int start, int count) {
		if (!hasEllipsized) {
			if (expandBgView.getVisibility() != View.VISIBLE) {
				expandBgView.postDelayed(this::showExpandView, 20);
			}
			hasEllipsized = true;
		}
	}

	/**
	 * Dims the change button while pressed or dragged and restores it on any other action.
	 * Returning false lets the normal click still fire.
	 */
	private boolean onRecommendTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			changeRecommendButton.setAlpha(0.7f);
		} else {
			changeRecommendButton.setAlpha(1);
		}

		return false;
	}

	public void setNextChapterId(int nextChapterId) {
		this.nextChapterId = nextChapterId;
	}

	/**
	 * The detail is stored even when empty, but nothing is bound without a book. templateId is
	 * copied first so a later recommendation request uses it.
	 */
	public void setBookDetail(BookDetailFull bookDetail) {
		this.bookDetail = bookDetail;
		if (bookDetail == null || bookDetail.getBook() == null) {
			return;
		}
		templateId=bookDetail.getBook().getTemplateId();
		bindPopularity();
		bindIntro();
		bindUpdateTime();
		bindChapterInfo();
		bindRecommendList();
	}

	/**
	 * Implemented by the hosting activity. The fragment uses it for every action that leaves the
	 * fragment and for the session id used in reporting.
	 */
	public interface DetailCallBack {
		void onUpdateGroupClick();
		String getSessionId();
		void openChapter(BookInfo bookInfo, int chapterId,
				boolean refreshBookRecord, boolean isDirect
				, String refPageId, boolean isFlush);
		void onAction(int actionId, String eventType);

		void startActivity2(Intent intent);
	}
	DetailCallBack callBack;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement DetailCallBack fails at once instead of at
		// the first callback use.
		if (context != null && context instanceof DetailCallBack) {
			callBack = (DetailCallBack) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement DetailCallBack");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_detail, container, false);
		scoreView = view.findViewById(R.id.tv_score);
		readerNumView = view.findViewById(R.id.tv_reader_num);
		readerNumEndMarkView = view.findViewById(R.id.tv_reader_num_end_mark);
		wordsNumView = view.findViewById(R.id.tv_words_num);
		wordsNumEndMarkView= view.findViewById(R.id.tv_words_num_end_mark);
		recommendTextView = view.findViewById(R.id.tv_recommend);
		introView = view.findViewById(R.id.tv_intro);
		expandBgView = view.findViewById(R.id.v_expand_bg);
		expandIconView = view.findViewById(R.id.iv_expand);
		chapterUpdateView = view.findViewById(R.id.tv_chapter_update);
		chapterTitleView = view.findViewById(R.id.tv_chapter_title);
		chapterDescView = view.findViewById(R.id.tv_chapter_desc);
		readNextView = view.findViewById(R.id.tv_read_next);
		recommendRecyclerView = view.findViewById(R.id.recommend_recycler_view);
		changeRecommendButton = view.findViewById(R.id.btn_change_recommend_list);
		tipContentView = view.findViewById(R.id.tv_tip_content);
		scrollView = view.findViewById(R.id.nested_scroll_view);
		updateGroupView = view.findViewById(R.id.cl_update_group);
		popularityLayout = view.findViewById(R.id.cl_popularity);
		popularityNumView = view.findViewById(R.id.tv_popularity_num);
		scoreLine3View = view.findViewById(R.id.score_line3);
		popularityStateView = view.findViewById(R.id.tv_popularity_state);
		popularityNumEndMarkView = view.findViewById(R.id.tv_popularity_num_end_mark);

		changeRecommendButton.setOnTouchListener(this::onRecommendTouch);
		// Debounced. The host both handles the update-group tap and records it as a click action.
		updateGroupView.setOnClickListener(v -> {
			if(!ClickUtil.isFastDoubleClick()) {
				if (callBack != null) {
					callBack.onUpdateGroupClick();
					callBack.onAction(BookDetailActivity.ACTION_UPDATE_GROUP, BookDetailActivity.EVENT_CLICK);
				}
			}
		});
		scrollView.setOnScrollStatusListener(new ObservableScrollView.ScrollStatusListener() {
			@Override
			public void onScrolling() {

			}

			// Reports impressions for recommended books visible when scrolling ends. Ids seen at
			// the previous stop become reportedBookIds and are not reported again, so only newly
			// visible books are counted.
			@Override
			public void onScrollStop() {
				if (recommendAdapter == null || YYUtils.isEmptyOrNull(recommendAdapter.recommends)) {
					return;
				}
				reportedBookIds.clear();
				reportedBookIds.addAll(pendingReportIds);
				pendingReportIds.clear();

				int bottom = recommendRecyclerView.getHeight();
				boolean localVisibleRect = recommendRecyclerView.getLocalVisibleRect(visibleRect);
				// With 3 columns and a 600px grid, a visible bottom at 400px exceeds half the
				// height. Six items are then treated as seen; otherwise only the first row of
				// three. If none of the grid is visible, pendingReportIds stays empty, so every
				// book is reported again at the next visible stop.
				if (localVisibleRect && visibleRect.bottom <= bottom) {
					List<Book> recommends = recommendAdapter.recommends;
					int spanCount = recommendLayoutManager.getSpanCount();
					if (visibleRect.bottom > bottom / 2) {
						spanCount *= 2;
					}
					int count = Math.min(recommends.size(), spanCount);
					for (int i = 0; i < count; i++) {
						String id = recommends.get(i).getId() + "";
						pendingReportIds.add(id);
						if (!reportedBookIds.contains(id)) {
							reportRecommendBook(id, false);
							BookTracker.ReportTracker.getTracker("3001").reportShow(id + "");
						}
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the host reference here is why the other callback uses check for null first.
		if (callBack != null) {
			callBack = null;
		}
	}

	/**
	 * Holds the cover and title views of one recommendation cell so binding does not search the
	 * item view again.
	 */
	private static class BookRecommendViewHolder extends RecyclerView.ViewHolder {

		ImageView bookPicView;
		TextView bookNameView;

		BookRecommendViewHolder(@NonNull View itemView) {
			super(itemView);
			bookPicView = itemView.findViewById(R.id.iv_book_pic);
			bookNameView = itemView.findViewById(R.id.tv_book_name);
		}
	}

	public interface RecommendItemCallback {
		void onBookClick(int position, Book recommend);
		void addBiRec(int biRecBookId, boolean isClick);
	}

	/**
	 * Shows at most six recommended books in a grid. One click listener is shared by all cells and
	 * finds its book through the position stored as each cell's tag.
	 */
	public static class BookRecommendAdapter extends RecyclerView.Adapter<BookRecommendViewHolder> {

		public List<Book> recommends;
		private RecommendItemCallback itemCallback;
		private List<String> recommendIds;
		private int itemCount;

		public BookRecommendAdapter (@NonNull List<Book> recommends, @NonNull RecommendItemCallback callback) {
			this.itemCallback = callback;
			setRecommends(recommends);
		}

		/**
		 * Joins the ids of the displayed books with commas, e.g. ids 3 and 8 give "3,8". It
		 * returns null when nothing is displayed.
		 */
		public String getRecommendIdsString () {
			if (itemCount == 0) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < itemCount; i++) {
				sb.append(recommends.get(i).getId());
				if (i != itemCount - 1) {
					sb.append(",");
				}
			}
			return sb.toString();
		}

		private View.OnClickListener itemClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the position written by onBindViewHolder, so it matches the cell's
				// current binding.
				int pos = (int) v.getTag();
				//打开详情页
				Book reco = recommends.get(pos);
				itemCallback.onBookClick(pos, reco);
			}
		};

		@Override
		public void onBindViewHolder(@NonNull BookRecommendViewHolder holder, int position) {
			Book book = recommends.get(position);
			ImageUtil.ImageLoader.loadImage(holder.bookPicView, book.getBookPic(), 4);
			holder.bookNameView.setText(book.getBookName());
			holder.itemView.setTag(position);
			holder.itemView.setOnClickListener(itemClickListener);
		}

		@NonNull
		@Override
		public BookRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.book_detail_recommend_item, parent, false);
			return new BookRecommendViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return this.itemCount;
		}

		/**
		 * A null list is ignored and the previous list stays. Otherwise the full list is kept, but
		 * itemCount is capped at six, so onBindViewHolder never reads past the sixth book.
		 */
		public void setRecommends(List<Book> bookRecommendList){
			if (bookRecommendList==null){
				return;
			}
			this.recommends = bookRecommendList;
			itemCount = bookRecommendList.size();
			Random random = new Random();
			recommendIds = new ArrayList<>(itemCount);
			if (itemCount > 6) {
				itemCount = 6;
			}
			for (int i = 0; i < itemCount; i++) {
				recommendIds.add("9" + random.nextInt(10) + "." + random.nextInt(10));
			}

		}
	}

	/**
	 * Re-sends show reports for the books counted at the last scroll stop, so returning to the
	 * page counts them again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(pendingReportIds!=null && pendingReportIds.size()!=0) {
			BookTracker.ReportTracker.getTracker("3001").reportShow(pendingReportIds.toArray(new String[]{}));
		}
	}

	/**
	 * 刷新推荐列表显示
	 */
	public void refreshRecommendList(){
		// Debounced and requires a network connection. On the first refresh, shownBookIds is
		// seeded with the displayed ids plus the shelf's book ids, so neither comes back in the
		// new batch. The host is told of the click even if no adapter exists.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		if (!checkNetwork()){
			return;
		}
		BookRecommendAdapter adapter = (BookRecommendAdapter) recommendRecyclerView.getAdapter();
		if (adapter != null) {
			if (TextUtils.isEmpty(shownBookIds)) {
				shownBookIds = recommendAdapter.getRecommendIdsString();
				shownBookIds += "," + BookShelfManager.getInstance().getShelfBookIds();
			}
			requestRecommendList(shownBookIds);
		}
		if (callBack != null) {
			callBack.onAction(BookDetailActivity.ACTION_CHANGE_RECOMMEND, BookDetailActivity.EVENT_CLICK);
		}
	}
}

/*
 * Binds one book row of a search result list. instantiateUI looks up the row's views once, and
 * renderView needs them; renderView then fills them from this.viewRenderObject, which it reads
 * after the superclass call and casts to SearchRenderObject. renderView reports an exposure
 * through the root YYRelativeLayout and show events through StatisticsManager. It also reshapes
 * the RelativeLayout rules around an optional original book name. On the row at position 0, when
 * isMatchAll is 1, it shows an add-to-shelf button that adds the book through BookShelfManager and
 * restyles itself. Clicks on the whole row go to the ViewHolderListener passed in.
 */
package com.evveza.adreader.viewHolder.search;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.search.ew.SearchResult;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYUtils;
import com.evveza.common.util.GradientDrawableBuilder;
import com.evveza.common.util.Util;

import java.util.HashMap;

public class SearchResultViewHolder extends BaseViewHolder {

    /**
     * Small badge beside the title; renderView shows it with the author label for tipsStyle 1 or
     * the role label for tipsStyle 2, and hides it otherwise.
     */
    private TextView bookOrAuthor;
    private ImageView coverView;
    private TextView bookName;
    private TextView bookDes;
    private TextView authName;
    private TextView readerNum;
    private TextView bookTag;
    private TextView bookOriName;
    private LinearLayout bottomContainer;
    private LinearLayout bottomBtnRoot;
    private TextView bottomBtnAddShelf;
    private TextView bottomBtnRead;



    public SearchResultViewHolder(@NonNull View itemView, Activity mActivity) {
        super(itemView, mActivity);
    }

    @Override
    public void instantiateUI(View parentView, Activity mActivity) {
        super.instantiateUI(parentView, mActivity);
        bookOrAuthor = rootView.findViewById(R.id.tv_book_author_name);
        coverView = rootView.findViewById(R.id.vh_search_result_cover);
        bookName = rootView.findViewById(R.id.vh_search_result_title);
        bookDes = rootView.findViewById(R.id.vh_search_result_des);
        authName = rootView.findViewById(R.id.vh_search_result_auth_name);
        readerNum = rootView.findViewById(R.id.vh_search_result_num);
        bookTag = rootView.findViewById(R.id.vh_search_result_tag);
        bookOriName = rootView.findViewById(R.id.vh_search__book_ori_name);
        bottomContainer = rootView.findViewById(R.id.vh_search_bottom_container);
        bottomBtnRoot = rootView.findViewById(R.id.vh_search_bottom_btn_root);
        bottomBtnAddShelf = rootView.findViewById(R.id.vh_search_bottom_btn_addBookShelf);
        bottomBtnRead = rootView.findViewById(R.id.vh_search_bottom_btn_gotoRead);
    }

    @Override
    public void renderView(Object renderData, ViewHolderListener eventListener) {
        super.renderView(renderData, eventListener);
        // The render data comes from the field read after super.renderView; any type other than
        // SearchRenderObject throws ClassCastException here.
        SearchRenderObject viewRenderObject = (SearchRenderObject) this.viewRenderObject;
        SearchResult.ResultBook listBean = viewRenderObject.listBean;
        // Exposure parameters: pos is the result index as text and source is always sent, while
        // cfgId and id are added only when source is 1.
        HashMap<String, String> tmp = new HashMap<>();
        tmp.put("sortValue", viewRenderObject.sortValue);
        tmp.put("pos", viewRenderObject.resultIndex + "");
        tmp.put("type", "book");
        tmp.put("source",String.valueOf(viewRenderObject.source));
        if(viewRenderObject.source==1){
            tmp.put("cfgId",viewRenderObject.preCfgId);
            tmp.put("id",viewRenderObject.preId);
        }
        ((YYRelativeLayout) rootView).reportExposure("40-4-11",listBean.id,viewRenderObject.trace,
                tmp);

        ImageLoader.display(coverView,listBean.bookPic,
                2);
        bookName.setText(Html.fromHtml(listBean.bookName));
        authName.setText(Html.fromHtml(listBean.authorName));
        readerNum.setText(Util.Format.formatToK(listBean.words));

        // A non-empty recommend text wins over intro; recommend must not be null, since equals is
        // called on it.
        if(listBean.recommend.equals(""))
            bookDes.setText(Html.fromHtml(DensityUtil2.formatText(listBean.intro)));
        else bookDes.setText(Html.fromHtml(DensityUtil2.formatText(listBean.recommend)));

        // Only the first comma-separated tag is shown, e.g. "a,b" gives "a"; an empty tag, or one
        // starting with a comma, yields an empty first part and hides the view.
        String tagText = listBean.tag.split(",")[0];
        if (TextUtils.isEmpty(tagText)) {
            bookTag.setVisibility(View.GONE);
        } else {
            bookTag.setVisibility(View.VISIBLE);
            bookTag.setText(Html.fromHtml(tagText));
            // Tag text carrying an inline color attribute gets a different background from plain
            // tag text.
            if (tagText.contains("color=#"))
                bookTag.setBackgroundResource(R.drawable.bg_fd454a_line_button_15);
            else bookTag.setBackgroundResource(R.drawable.book_store_view_holder_tag1);
        }

        HashMap<String, String> tmpParams = new HashMap<>();
        tmpParams.put("tipsStyle", String.valueOf(listBean.tipsStyle));
        tmpParams.put("bookId", String.valueOf(listBean.id));
        tmpParams.put("source", String.valueOf(listBean.source));
        // ori is "1" when there is no original book name and "2" when there is one.
        tmpParams.put("ori", TextUtils.isEmpty(listBean.getOriginBookName()) ? "1" : "2");
        StatisticsManager.getInstance().recordEvent("15-4-1", "show",
                StatisticsManager.getInstance().buildParams(0, viewRenderObject.trace, tmpParams)
        );

        // One builder with a 2dp corner radius serves both badge styles; only its solid color
        // differs.
        GradientDrawableBuilder gdBuilder =  GradientDrawableBuilder.newBuilder()
                .cornerRadius(Util.Size.dp2px(2));

        if (listBean.tipsStyle == 1){
            bookOrAuthor.setVisibility(View.VISIBLE);
            bookOrAuthor.setText(Util.Str.getSafeStr(R.string.author));
            bookOrAuthor.setBackground(gdBuilder.solidColor(ContextCompat.getColor(bookOrAuthor.getContext(), R.color.color_EF826D)).build());
        } else if (listBean.tipsStyle == 2) {
            bookOrAuthor.setVisibility(View.VISIBLE);
            bookOrAuthor.setText(Util.Str.getSafeStr(R.string.role));
            bookOrAuthor.setBackground(gdBuilder.solidColor(ContextCompat.getColor(bookOrAuthor.getContext(), R.color.color_B7875D)).build());
        }else {
            bookOrAuthor.setVisibility(View.GONE);
        }
        // Each branch below removes the rule the other branch adds and sets every margin it
        // touches, so the layout does not depend on what an earlier render did to these params.
        boolean isHadOriBookName = !TextUtils.isEmpty(listBean.getOriginBookName());
        RelativeLayout.LayoutParams desLayoutParams = (RelativeLayout.LayoutParams) bookDes.getLayoutParams();
        RelativeLayout.LayoutParams bottomContainerLp = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        // With an original name, the description sits 6dp below that line, and the bottom row
        // follows the description with 13dp beneath it.
        if (isHadOriBookName){
            bookOriName.setText(Util.Str.getSafeStr(R.string.ori_book_name, listBean.getOriginBookName()));
            bookOriName.setVisibility(View.VISIBLE);
            desLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            desLayoutParams.addRule(RelativeLayout.BELOW, R.id.vh_search__book_ori_name);
            desLayoutParams.topMargin = Util.Size.dp2px(6);

            bottomContainerLp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            bottomContainerLp.addRule(RelativeLayout.BELOW, R.id.vh_search_result_des);
            bottomContainerLp.topMargin = Util.Size.dp2px(6);
            bottomContainerLp.bottomMargin = Util.Size.dp2px(13);
        }else {
            bookOriName.setVisibility(View.GONE);
            desLayoutParams.removeRule(RelativeLayout.BELOW);
            desLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            desLayoutParams.topMargin = Util.Size.dp2px(40);

            bottomContainerLp.removeRule(RelativeLayout.BELOW);
            bottomContainerLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vh_search_result_cover);
            bottomContainerLp.topMargin = 0;
            bottomContainerLp.bottomMargin = 0;
        }
        // The button row appears only for the row at layout position 0 whose isMatchAll is 1.
        boolean isShow = listBean.isMatchAll == 1 && getLayoutPosition() == 0;
        if(isShow){
            bottomBtnRoot.setVisibility(View.VISIBLE);
            HashMap<String,String> pageParam = new HashMap<>();
            String btnText;
            int textColor;
            // Shelf state picks the label, the text color and the reported type: 2 when the book
            // is already on the shelf, 1 when it is not.
            if(BookShelfManager.getInstance().isOnShelf(listBean.id)){
                btnText = Util.Str.getSafeStr(R.string.already_add_book_shelf);
                textColor = ContextCompat.getColor(bottomBtnAddShelf.getContext(),R.color.color_B3B3B3);
                pageParam.put("type","2");
            }else{
                btnText = Util.Str.getSafeStr(R.string.add_book_shelf);
                textColor = ContextCompat.getColor(bottomBtnAddShelf.getContext(),R.color.color_222222);
                bottomBtnAddShelf.setTextColor(textColor);
                pageParam.put("type","1");
            }
            StatisticsManager.getInstance().recordEvent("40-4-12", "show",
                    StatisticsManager.getInstance().buildParams(listBean.id,viewRenderObject.trace,pageParam));
            StatisticsManager.getInstance().recordEvent("40-4-13", "show", new HashMap<>());

            bottomBtnAddShelf.setText(btnText);
            bottomBtnAddShelf.setTextColor(textColor);

            // The background is cast to GradientDrawable so that its 0.5dp stroke can take the
            // same color as the text.
            GradientDrawable drawable = ((GradientDrawable)bottomBtnAddShelf.getBackground());
            drawable.setStroke(YYUtils.dip2px(bottomBtnAddShelf.getContext(), .5f), textColor);

            bottomBtnAddShelf.setOnClickListener(v->{
                HashMap<String, String> params = new HashMap<>();
                // The action is chosen from the button's current label, not from BookShelfManager,
                // so once this click relabels the button, later clicks only report type 2.
                if(Util.Str.getSafeStr(R.string.add_book_shelf).equals(bottomBtnAddShelf.getText().toString())){
                    //添加到书架
                    String bookName = !TextUtils.isEmpty(listBean.getOriginBookName()) ? listBean.getOriginBookName()
                            : (!TextUtils.isEmpty(listBean.bookName) ? listBean.bookName.startsWith("<") ? Html.fromHtml(listBean.bookName).toString() : listBean.bookName
                            : "");
                    // The entry gets the original name when present, else bookName stripped of
                    // HTML when it starts with "<", else an empty string; it also gets the cover,
                    // author, tipsStyle and a finished flag set when fullFlag is 1.
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.setSiteBookID(listBean.id);
                    bookInfo.setName(bookName);
                    bookInfo.setImageUrl(listBean.bookPic);
                    bookInfo.setFinished(listBean.fullFlag == 1);
                    bookInfo.setAuthor(listBean.authorName);
                    bookInfo.setTips(listBean.tipsStyle + "");
                    int bookId = listBean.id + 1;

                    BookShelfManager.getInstance().addToShelf(bookInfo, bookId, true, false,true);
                    // After adding, the button is restyled to the on-shelf look in place, without
                    // a new render.
                    ToastUtil.showToast(bottomBtnAddShelf.getContext(),Util.Str.getSafeStr(R.string.already_add_book_shelf),Toast.LENGTH_SHORT);
                    bottomBtnAddShelf.setText(R.string.already_add_book_shelf);
                    bottomBtnAddShelf.setTextColor(ContextCompat.getColor(bottomBtnAddShelf.getContext(),R.color.color_B3B3B3));

                    GradientDrawable gradientDrawable = ((GradientDrawable)bottomBtnAddShelf.getBackground());
                    gradientDrawable.setStroke(YYUtils.dip2px(bottomBtnAddShelf.getContext(), .5f), ContextCompat.getColor(bottomBtnAddShelf.getContext(),R.color.color_B3B3B3));
                    params.put("type","1");
                }else{
                    params.put("type","2");
                }

                // A click is reported with type 1 when it added the book and type 2 otherwise.
                StatisticsManager.getInstance().recordEvent("40-4-12", "click",
                        StatisticsManager.getInstance().buildParams(listBean.id,viewRenderObject.trace, params));
            });
        }else{
            bottomBtnRoot.setVisibility(View.GONE);
        }

        // Set on every render, even when the button row is hidden. It reports a click, builds a
        // jump trace from the row's trace and the book id, and opens jumpUrl with the button's
        // context cast to Activity.
        bottomBtnRead.setOnClickListener(v->{
            StatisticsManager.getInstance().recordEvent("40-4-13", "click", new HashMap<>());
            String trace = StatisticsManager.getInstance().buildJumpParams(viewRenderObject.trace,"44-2-4",listBean.id+"");
            DensityUtil2.openPage((Activity) bottomBtnRead.getContext(),listBean.jumpUrl,"",trace);
        });

        ((YYRelativeLayout)rootView).setOnClickListener((view, extraProperty) ->
                eventListener.onClickListener(renderData,extraProperty,listBean.id,Html.fromHtml(listBean.bookName).toString())
        );
    }
}

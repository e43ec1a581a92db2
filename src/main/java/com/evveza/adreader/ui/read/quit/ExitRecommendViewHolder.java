/*
 * Renders one recommended book in an exit list: cover, title, intro, up to two classification
 * tags, and an action button that either opens the book or adds it to the shelf. onBind casts the
 * adapter listener to ExitRecommendListener and reads from it the button's starting label. It
 * wires clicks to onActionClick and subscribes to a per-book DataChangeBus channel, so a shelf
 * change elsewhere flips the label to read. It reports a show event on each bind and a click event
 * when a book is added, picking the event id by isNewStyle.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.databus.DataChangeBus;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;
import com.evveza.common.util.Util;

import java.util.HashMap;

public class ExitRecommendViewHolder extends RecyclerAdapter.ViewHolder<NewUserExitCfg.ListBeanX.ListBean> {

    private ImageView coverImage;
    private TextView titleText;
    private TextView introText;
    private TextView classifyText;
    private TextView tagText1;
    private TextView tagText2;
    private TextView actionButton;


    public ExitRecommendViewHolder(View itemView) {
        super(itemView);

        coverImage = itemView.findViewById(R.id.item_quit_img);
        titleText = itemView.findViewById(R.id.item_quit_title);
        introText = itemView.findViewById(R.id.item_quit_content);
        classifyText = itemView.findViewById(R.id.item_quit_classify);
        tagText1 = itemView.findViewById(R.id.item_quit_mark1);
        tagText2 = itemView.findViewById(R.id.item_quit_mark2);
        actionButton = itemView.findViewById(R.id.item_quit_btn);
    }

    private void onActionClick(ExitRecommendListener presenter, NewUserExitCfg.ListBeanX.ListBean listBean, View view) {
        // The current button label decides the action, so the label doubles as state. Once it
        // shows the read string, clicks open the book instead of adding it again.
        if (Util.Str.getSafeStr(R.string.read).equals(actionButton.getText())) {  //立即阅读
            presenter.jumpToBook(listBean.getBookId(), listBean.getJumpUrl(), listBean.getSource());
        } else { //加入书架
            // The label is switched first, which routes any later tap on this button to
            // jumpToBook.
            actionButton.setText(Util.Str.getSafeStr(R.string.read));
            presenter.addBookInShelf(listBean);

            // Report parameters are the recommend id, style name and source from the listener,
            // plus the book id converted to a string.
            HashMap<String, String> map = new HashMap<>();
            map.put("id", presenter.getRecommendId());
            map.put("style", presenter.getStyleName());
            map.put("source", presenter.getSource());
            map.put("bookId", listBean.getBookId() + "");

            if (presenter.isNewStyle()) {
                StatisticsManager
                        .getInstance()
                        .report("30-8-4",
                                "click", StatisticsManager.getInstance().buildParams(presenter.getPosition(), presenter.getTrace(), map));
            } else {
                StatisticsManager
                        .getInstance()
                        .report("12-34-6",
                                "click", StatisticsManager.getInstance().buildParams(presenter.getPosition(), presenter.getTrace(), map));
            }


        }
    }

    private void onBookStatusChanged(NewUserExitCfg.ListBeanX.ListBean listBean, Object o) {
        // The bus payload is cast straight to int, so publishers on this channel must send an
        // Integer. It is compared with the bound book's id so that only a matching payload changes
        // the label.
        int bookId = (int) o;
        if (bookId == listBean.getBookId()) {
            actionButton.setText(Util.Str.getSafeStr(R.string.read));
        }
    }

    @Override
    protected void onBind(NewUserExitCfg.ListBeanX.ListBean listBean, int position, Context mContext, IBaseListener presenter) {
        // Nothing is bound without both a book and a listener; the views keep whatever a previous
        // bind left.
        if (listBean == null || presenter == null) {
            return;
        }

        ExitRecommendListener listener = (ExitRecommendListener) presenter;


        ImageLoader.loadImage(coverImage, listBean.getImageUrl(), 6);
        titleText.setText(listBean.getBookName());
        introText.setText(listBean.getBookIntro());
        // Both tags are hidden first so a recycled holder does not show its previous book's tags.
        // Each branch below only re-shows what it fills.
        tagText1.setVisibility(View.GONE);
        tagText2.setVisibility(View.GONE);
        // 分类标签以逗号分隔，最多显示前两个
        if (!TextUtils.isEmpty(listBean.getClassifyTag())) {
            // For example, "Romance,Urban,Fantasy" shows Romance and Urban, and ",Urban" puts only
            // Urban in the first tag. "Romance," splits to a single element because String.split
            // drops trailing empty strings, so it takes the length-1 branch.
            String[] split = listBean.getClassifyTag().split(",");
            if (split.length > 1) {

                if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {

                    tagText1.setVisibility(View.VISIBLE);
                    tagText1.setText(split[0]);
                    tagText2.setVisibility(View.VISIBLE);
                    tagText2.setText(split[1]);
                } else if (!TextUtils.isEmpty(split[0])) {
                    tagText1.setVisibility(View.VISIBLE);
                    tagText1.setText(split[0]);
                } else if (!TextUtils.isEmpty(split[1])) {
                    tagText1.setVisibility(View.VISIBLE);
                    tagText1.setText(split[1]);
                }
            } else if (split.length == 1) {
                if (!TextUtils.isEmpty(split[0])) {
                    tagText1.setVisibility(View.VISIBLE);
                    tagText1.setText(split[0]);
                }
            }
        }

        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        // Night mode or a skin value of 5 switches the text colours, the tag backgrounds and the
        // button styling to the dark set.
        if (readSettingInfo != null && (readSettingInfo.isNight() || readSettingInfo.getSkin() == 5)) {
            titleText.setTextColor(mContext.getResources().getColor(R.color.color_white));
            introText.setTextColor(mContext.getResources().getColor(R.color.color_C0C0C0));
            tagText1.setTextColor(mContext.getResources().getColor(R.color.color_d9d9d9));
            tagText2.setTextColor(mContext.getResources().getColor(R.color.color_d9d9d9));
            tagText1.setBackgroundResource(R.drawable.bg_bs_ts_pink_gradient_rect_30);
            tagText2.setBackgroundResource(R.drawable.bg_bs_ts_blue_gradient_rect_30);
            actionButton.setTextColor(mContext.getResources().getColor(R.color.color_FF5C5C));
            actionButton.setBackgroundResource(R.drawable.shape_strok_ff5c5c_12);


        }

        // A book already in the shelf forces the read label. Otherwise the shelf state picks the
        // label, and any state other than 1 or 2 keeps the text already on the button.
        if (listener.isInShelf()) {
            actionButton.setText(Util.Str.getSafeStr(R.string.read));
        } else {
            if (listener.getShelfState() == 1) {//立即加入书架

                actionButton.setText(Util.Str.getSafeStr(R.string.add_book_shelf));
            } else if (listener.getShelfState() == 2) { //立即阅读
                actionButton.setText(Util.Str.getSafeStr(R.string.read));
            }

        }


        actionButton.setOnClickListener(v -> onActionClick(listener, listBean, v));
        // The channel name is a fixed prefix plus the book id, so only events for this book reach
        // onBookStatusChanged.
        DataChangeBus.getInstance().subscribe("read_new_quit_item" + listBean.getBookId(), data -> onBookStatusChanged(listBean, data));


        HashMap<String, String> map = new HashMap<>();
        map.put("id", listener.getRecommendId());
        map.put("style", listener.getStyleName());
        map.put("source", listener.getSource());
        map.put("bookId", listBean.getBookId() + "");

        // Every call to onBind reports a show event, so an item that is bound again is reported
        // again.
        if (listener.isNewStyle()) {
            StatisticsManager
                    .getInstance()
                    .report("30-8-5",
                            "show", StatisticsManager.getInstance().buildParams(listener.getPosition(), listener.getTrace(), map));
        } else {
            StatisticsManager
                    .getInstance()
                    .report("12-34-5",
                            "show", StatisticsManager.getInstance().buildParams(listener.getPosition(), listener.getTrace(), map));
        }


    }
}

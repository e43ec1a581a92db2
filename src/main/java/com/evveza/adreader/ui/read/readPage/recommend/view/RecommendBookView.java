/*
 * Inflates the recommendation card layout into itself, and its host then drives it with three
 * calls. bindBook fills the text, cover and shelf state; applyTheme recolors every part for a
 * reader skin; setBookRecommendListener supplies the RecommendListener that receives the change
 * and add clicks. The add button's text also serves as the shelf state: bindBook and
 * showOnShelfState write it, and onAddClick and applyTheme read it back to decide whether to act
 * and which color to use. bindBook changes that text without recoloring it, so applyTheme has to
 * run after a bind for the add button's color to match.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evveza.adreader.R;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.read.readPage.recommend.bean.RecommendBook;
import com.evveza.adreader.util.DensityUtil;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.reader.view.RecommendListener;

/**
 * Card for one recommended book: cover, intro, name, up to two tag labels, and "change" and "add
 * to shelf" buttons. Views are found in the two-argument constructor, which the other one calls.
 */
public class RecommendBookView extends FrameLayout {
    ConstraintLayout container;
    ImageView coverImage;
    ImageView coverMask;
    TextView introText;
    TextView nameText;
    Group labelGroup;
    TextView label1Text;
    TextView label2Text;
    Group classifyGroup;
    TextView classify1Text;
    TextView classify2Text;
    View classifyLine;
    TextView changeButton;
    TextView addButton;

    View divider;

    /**
     * Palette filled by applyTheme. Each value starts at 0, which as an ARGB color is fully
     * transparent. A later theme number that matches no branch leaves the last applied palette in
     * place.
     */
    int bgColor = 0;
    int introColor = 0;
    int nameTextColor = 0;
    int labelTextColor = 0;
    int labelBgColor = 0;
    int classifyTextColor = 0;
    int changeTextColor = 0;
    int strokeColor = 0;
    int lineColor = 0;
    int addNightColor = 0;

    /**
     * The last arguments passed to applyTheme.
     */
    int skinTheme;
    int textColor;
    boolean isNight;

    /**
     * May be null. The buttons then do nothing beyond the shelf check.
     */
    RecommendListener listener;

    public RecommendBookView(Context context) {
        this(context, null);
    }

    public RecommendBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's views directly under this
        // FrameLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.read_recommend_book, this);

        container = findViewById(R.id.read_recommend_book_contianer);
        coverImage = findViewById(R.id.read_recommend_book_cover);
        coverMask = findViewById(R.id.read_recommend_book_cover_mask);
        introText = findViewById(R.id.read_recommend_book_intro);
        nameText = findViewById(R.id.read_recommend_book_name);
        labelGroup = findViewById(R.id.read_recommend_book_label_root);
        label1Text = findViewById(R.id.read_recommend_book_label1);
        label2Text = findViewById(R.id.read_recommend_book_label2);
        classifyGroup = findViewById(R.id.read_recommend_book_classify_root);
        classify1Text = findViewById(R.id.read_recommend_book_classify1);
        classify2Text = findViewById(R.id.read_recommend_book_classify2);
        classifyLine = findViewById(R.id.read_recommend_book_classify_line);
        changeButton = findViewById(R.id.read_recommend_book_change);
        addButton = findViewById(R.id.read_recommend_book_add);
        divider = findViewById(R.id.read_recommend_book_line);

        changeButton.setOnClickListener(this::onChangeClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void onChangeClick(View view){
        if (listener != null) {
            listener.onChange();
        }
    }

    private void onAddClick(View view){
        // A card that shows the on-shelf text ignores the tap, so onAdd is not sent again for a
        // book that is already added. The check compares the visible text with the on_the_shelf
        // string.
        if (Util.Str.getSafeStr(R.string.on_the_shelf).equals(addButton.getText())) {
            return;
        }
        if (listener != null) {
            listener.onAdd();
        }
    }

    public void showOnShelfState() {
        if (addButton == null) {
            return;
        }
        // Once the text changes, later taps on the add button do nothing.
        addButton.setText(Util.Str.getSafeStr(R.string.on_the_shelf));
        // The next applyTheme call replaces this color with addNightColor, because the text then
        // matches on_the_shelf.
        addButton.setTextColor(nameTextColor);
    }

    public void applyTheme(int theme,int textColor, boolean isNight) {
        this.skinTheme = theme;
        this.textColor = textColor;
        this.isNight = isNight;
        try {
            // The mask is hidden first, and only the theme 6 branch shows it again, so switching
            // away from theme 6 removes it.
            coverMask.setVisibility(View.GONE);
            int readSkin = theme;

            // Some palettes are shared: 2 and 7 give the same colors, as do 4 and 8. A number with
            // no branch, such as 0, changes no field, so the colors from the previous call (all 0
            // on the first call) are applied below.
            if (readSkin == 2 || readSkin == 7) {
                bgColor= 0xffECDEBE;
                labelBgColor= 0xffD5C6A8;
                strokeColor= 0xffC9B999;
                introColor= 0xff462E0C;
                labelTextColor= 0xff462E0C;
                changeTextColor= 0xff462E0C;
                nameTextColor= 0xff716145;
                classifyTextColor= 0xff716145;
                lineColor= 0xffE1D2B2;
                addNightColor=0xff9A855F;
            }

            if (readSkin == 3) {
                bgColor = 0xffE5E5E5;
                labelBgColor = 0xffDADADA;
                strokeColor = 0xffCBCBCB;
                introColor = 0xff222222;
                labelTextColor = 0xff222222;
                changeTextColor = 0xff222222;
                nameTextColor = 0xff666666;
                classifyTextColor = 0xff666666;
                lineColor = 0xffD9D9D9;
                addNightColor=0xff838383;
            }

            if (readSkin == 1) {
                bgColor = 0xffCBDABD;
                labelBgColor = 0xffB7C7A7;
                strokeColor = 0xffB7C7A7;
                introColor = 0xff262C1F;
                labelTextColor = 0xff262C1F;
                changeTextColor = 0xff262C1F;
                nameTextColor = 0xff4E5744;
                classifyTextColor = 0xff4E5744;
                lineColor = 0xffBFD0AE;
                addNightColor=0xff77826D;
            }

            if (readSkin == 4 || readSkin == 8) {
                bgColor = 0xffFBD9D5;
                labelBgColor = 0xffF0CBC7;
                strokeColor = 0xffEEC1BB;
                introColor = 0xff4D1A23;
                labelTextColor = 0xff4D1A23;
                changeTextColor = 0xff4D1A23;
                nameTextColor = 0xff9F5F57;
                classifyTextColor = 0xff9F5F57;
                lineColor = 0xffF5CFCA;
                addNightColor=0xffA7777B;
            }

            if (readSkin == 5) {
                bgColor = 0xff48413D;
                labelBgColor = 0xff5C534B;
                strokeColor = 0xff625C58;
                introColor = 0xffB4A79F;
                labelTextColor = 0xffB4A79F;
                changeTextColor = 0xffB4A79F;
                nameTextColor = 0xff988D88;
                classifyTextColor = 0xff988D88;
                lineColor = 0xff534B46;
                addNightColor=0xff7E736D;
            }

            if (readSkin == 6) {
                bgColor = 0xff202020;
                labelBgColor = 0xff2F2F2F;
                strokeColor = 0xff444444;
                introColor = 0xff707070;
                labelTextColor = 0xff707070;
                changeTextColor = 0xff707070;
                nameTextColor = 0xff565656;
                classifyTextColor = 0xff565656;
                lineColor = 0xff303030;
                addNightColor=0xff474747;
                coverMask.setVisibility(View.VISIBLE);
            }

            // Text and line colors are set before the background casts below, so they still take
            // effect if a cast fails.
            introText.setTextColor(introColor);
            label1Text.setTextColor(labelTextColor);
            label2Text.setTextColor(labelTextColor);
            changeButton.setTextColor(changeTextColor);
            nameText.setTextColor(nameTextColor);
            classify1Text.setTextColor(classifyTextColor);
            classify2Text.setTextColor(classifyTextColor);
            divider.setBackgroundColor(lineColor);
            classifyLine.setBackgroundColor(lineColor);
            // The add button is colored by its current text. The on-shelf text gets addNightColor;
            // any other text gets the same color as the change button.
            if (Util.Str.getSafeStr(R.string.on_the_shelf).equals(addButton.getText())) {
                addButton.setTextColor(addNightColor);
            } else {
                addButton.setTextColor(changeTextColor);
            }

            ((GradientDrawable)container.getBackground()).setColor(bgColor);
            ((GradientDrawable)label1Text.getBackground()).setColor(labelBgColor);
            ((GradientDrawable)label2Text.getBackground()).setColor(labelBgColor);
            ((GradientDrawable)changeButton.getBackground()).setStroke(DensityUtil.dpToPx(getContext(), 0.5f), strokeColor);
            ((GradientDrawable)addButton.getBackground()).setStroke(DensityUtil.dpToPx(getContext(), 0.5f), strokeColor);
        } catch (Exception ex) {
            // The background casts above need each background to be a GradientDrawable. If one is
            // not, the exception is caught and printed here, and everything set before that point
            // stays in place.
            ex.printStackTrace();
        }
    }

    /**
     * Fills the card from one book. A null book leaves the card unchanged. A book with an empty
     * tag string shows no labels.
     */
    public void bindBook(RecommendBook mBook){
        if (mBook == null || getContext() == null) {
            return;
        }
        ImageLoader.loadImage(coverImage, mBook.coverUrl, 2);
        introText.setText(mBook.intro);
        // The name is wrapped in 《 》 title marks, so a book named X shows as 《X》, and a null name
        // would show as 《null》.
        nameText.setText("《"+mBook.name+"》");
        // The group's visibility is set from the tags on every bind, which also brings back a
        // group that a previous tagless book hid.
        labelGroup.setVisibility(TextUtils.isEmpty(mBook.tags) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(mBook.tags)) {
            String[] labels = mBook.tags.split(",");
            // Exactly two tags fill both labels. Any other count shows only the first, so "a,b,c"
            // shows just "a". label2Text is hidden here; showing the group at the next bind shows it
            // again.
            if (labels.length == 2) {
                label1Text.setText(labels[0]);
                label2Text.setText(labels[1]);
            } else {
                label1Text.setText(labels[0]);
                label2Text.setVisibility(GONE);
            }
        }

        // Shelf status is read again on each bind, so a card bound to a new book never keeps the
        // previous book's on-shelf text.
        if (BookShelfManager.getInstance().isOnShelf(mBook.bookId)) {
            addButton.setText(Util.Str.getSafeStr(R.string.on_the_shelf));
        } else {
            addButton.setText(Util.Str.getSafeStr(R.string.add_shelf_and_wait_see));
        }

        // Each bind hides both classify texts and their separator while leaving the group itself
        // visible, and nothing in this class shows them again.
        classifyGroup.setVisibility(VISIBLE);
        classify1Text.setVisibility(GONE);
        classify2Text.setVisibility(GONE);
        classifyLine.setVisibility(GONE);
    }

    /**
     * Replaces any earlier listener. Passing null makes the change and add buttons do nothing.
     */
    public void setBookRecommendListener(RecommendListener listener){
        this.listener = listener;
    }
}

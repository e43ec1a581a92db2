/*
 * Breaks a chapter's title and paragraphs into pages of PageLine rows and draws them, with a
 * header, progress, battery and clock frame, onto bitmaps the caller supplies. Paging reads the
 * sizes set by setPageSize, setScaledTextSize and updateSpacing, and returns null pages until the
 * content area has a size. paginateChapterWithOffset pages up to a character offset, re-packs that
 * text bottom-up with reflowPages and then pages the rest, so a page break falls at the offset.
 * drawPage writes each line's screen bounds into its PageLine, and the selection methods hit-test
 * those bounds while sharing the selStart and selEnd coordinates.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.ReadDescBean;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.animation.PageBitmap;
import com.evveza.adreader.util.AppConstants;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.util.time.DateHelper;
import com.evveza.common.StringUtils;
import com.evveza.common.YYUtils;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.mode.ReadModeManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TXT 阅读页渲染引擎。
 * - 输入：章节内容、配置（字号/行距/边距/主题）、绘制目标 Bitmap。
 * - 输出：在 Canvas 上绘制文本、页眉页脚、背景和电池等。
 * - 管理章节级布局与静态页面绘制。
 */
public class TxtEngine {
    private static final int DEFAULT_MARGIN_WIDTH = 18;
    private static final int DEFAULT_MARGIN_HEIGHT = 50;
    private static final String TAG = "TxtEngine";

    private static final float BASE_SPACING = 5 - 1f;
    /**
     * Header and accent paints start at this size in initPaints; setHeaderTextSize later replaces
     * the header paint's size.
     */
    private static final int HEADER_TEXT_SP = 12;
    /**
     * Titles are this many sp larger than body text; both setTextSizeInternal and
     * setScaledTextSize add it to the body size.
     */
    private static final int TITLE_EXTRA_SP = 6;
    private static final String[] BOTTOM_TIPS = {Util.Str.getSafeStr(R.string.read_page_bottom_tip1),
            Util.Str.getSafeStr(R.string.read_page_bottom_tip2), Util.Str.getSafeStr(R.string.read_page_bottom_tip3),
            Util.Str.getSafeStr(R.string.read_page_bottom_tip4), Util.Str.getSafeStr(R.string.read_page_bottom_tip5),
            Util.Str.getSafeStr(R.string.read_page_bottom_tip6), Util.Str.getSafeStr(R.string.read_page_bottom_tip7),
            Util.Str.getSafeStr(R.string.read_page_bottom_tip8), Util.Str.getSafeStr(R.string.read_page_bottom_tip9)};

    /**
     * 段落样式配置与测量工具
     */
    private int lineSpacing;
    /**
     * Gap added above a line that starts a paragraph; updateSpacing derives it as the 5 sp base
     * plus 1.6 times lineSpacing.
     */
    private int paragraphSpacing;
    /**
     * Gap between title lines; updateSpacing sets it equal to lineSpacing.
     */
    private int titleSpacing;
    /**
     * Used as a vertical gap, not a horizontal indent: paging and drawing put it above the first
     * title line and again below the last title line. updateSpacing sets it to 85% of
     * paragraphSpacing.
     */
    private int indentWidth;
    /**
     * Raw spacing setting, kept so setScaledTextSize can rerun updateSpacing with the new
     * fontScale; while it is zero that rerun is skipped.
     */
    private int textSizeSetting;
    /**
     * Ratio of the chosen text size to a density-dependent reference size, set in
     * setScaledTextSize; it scales lineSpacing in updateSpacing and stays 0 until the first size
     * is set.
     */
    private float fontScale;
    /**
     * Wraps the content, title and header paints and supplies the line heights and cached
     * character widths that paging, drawing and hit-testing all share.
     */
    private TextMeasurer textMeasurer;

    /**
     * Width and height of the text area, derived only in setPageSize from the view size minus
     * margins and the status bar space.
     */
    private int contentWidth;
    private int contentHeight;
    private int marginWidth;
    private int marginHeight;
    /**
     * Space reserved above the top margin, taken from AppConstants.retryLimit in initSizes; it
     * moves the first baseline down and shrinks contentHeight.
     */
    private int statusBarHeight;
    private int viewWidth;
    private int viewHeight;
    private int textColor;
    private int textSize;
    private int titleSize;
    /**
     * When set, the frame is painted from backgroundBitmap instead of a flat color, and in the
     * scroll mode page bitmaps are cleared to transparent.
     */
    private boolean parchmentMode;
    private boolean nightMode;
    private int barBgColor;
    private int backgroundColor;
    private Bitmap backgroundBitmap;
    private Paint contentPaint;
    private Paint headerPaint;
    private Paint accentPaint;
    private Paint titlePaint;
    private Paint batteryPaint;
    private Paint pageBgPaint;
    private int lineColor;
    private Paint highlightPaint;
    private Paint selectionPaint;
    private Paint handlePaint;
    /**
     * Selection endpoints in page-bitmap coordinates; after snapping in updateHandlePosition the
     * start sits at a line's top and the end at a line's bottom.
     */
    private float selStartX;
    private float selStartY;
    private float selEndX;
    private float selEndY;
    /**
     * Handle sizes in pixels; setScaledTextSize recomputes the knob radius and height from the
     * text size, which at size 24 gives these same 10 dp and 12 dp.
     */
    private float handleWidth = Util.Size.dp2px(2.0f);
    private float handleRadius = Util.Size.dp2px(10.0f);
    private float handleHeight = Util.Size.dp2px(12.0f);
    /**
     * Battery charge from setBatteryLevel, read as a percentage when drawPageFrame sizes the fill.
     */
    private int progressLevel;
    /**
     * Skin decorations decoded in setTheme; a null field means that corner or the center is left
     * undrawn.
     */
    private Bitmap leftTopLogo;
    private Bitmap middleLogo;
    private Bitmap bottomLogo;
    /**
     * Color resources for the selection band and its handles; initPaints uses these initial values
     * and setTheme replaces them per skin.
     */
    private int selectionColorRes = R.color.color_F1DAA7;
    private int handleColorRes = R.color.color_FCA746;
    private Context context;

    /**
     * initSizes runs before initPaints, and both read the context stored first. The paints start
     * with zero colors and zero text sizes, so setTheme and setScaledTextSize must run before
     * anything readable is drawn.
     */
    public TxtEngine(Context context) {
        this.context = context;
        initSizes();
        initPaints();
        // The skin image is decoded mutable in RGB_565, two bytes per pixel; setPageSize later
        // replaces it with a copy stretched to the view and recycles this one.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;
        backgroundBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.yy_read_skin, options);
    }

    /**
     * 将图片缩放到指定宽高，并回收原图。
     */
    private Bitmap scaleBitmap(Bitmap origin, int width, int height) {
        // A missing bitmap or a zero or negative size returns null, and setPageSize stores that
        // null as the background.
        if (origin == null || width <= 0 || height <= 0) {
            return null;
        }
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Matrix matrix = new Matrix();
        // Separate X and Y factors stretch the image to exactly width by height with no aspect
        // ratio kept; a 720x1280 source at 1080x2340 scales by 1.5 and about 1.83.
        matrix.preScale((float) width / originWidth, (float) height / originHeight);
        Bitmap bitmap = Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, false);
        // The source is recycled, so callers keep only the returned bitmap, as setPageSize does by
        // assigning it back to backgroundBitmap.
        origin.recycle();
        return bitmap;
    }

    public void recycleBackground() {
        // Clearing the field after recycling makes a second call do nothing.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Denominator of formatProgress; while it is 0 the progress text is 0.0%.
     */
    private int totalChapterCount;

    /**
     * 设置章节总数，用于书籍阅读百分比计算。
     */
    public void setChapterCount(int totalChapterCount) {
        this.totalChapterCount = totalChapterCount;
    }

    /**
     * Stores the palette and mode flags, recolors every paint, then picks selection colors and
     * skin logos from the skin in ReadConfig's reading settings.
     */
    public void setTheme(int barBgColor, int backgroundColor, int textColor, boolean isNight, boolean isParchment) {
        this.nightMode = isNight;
        this.parchmentMode = isParchment;

        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.barBgColor = barBgColor;

        // setColor replaces the whole ARGB value, so the 51% alpha (255 * 0.51 = 130) has to be
        // applied after it, for both the header and the battery paint.
        headerPaint.setColor(textColor);
        headerPaint.setAlpha((int) (255 * 0.51f));
        titlePaint.setColor(this.textColor);
        contentPaint.setColor(this.textColor);
        batteryPaint.setColor(this.textColor);
        batteryPaint.setAlpha((int) (255 * 0.51f));
        pageBgPaint.setColor(backgroundColor);

        // lineColor feeds highlightPaint, which draws the read-aloud underline in drawPage; night
        // mode uses a darker red line and a grey accent.
        if (isNight) {
            lineColor = 0xff830004;
            accentPaint.setColor(Color.parseColor("#999999"));
        } else {
            lineColor = 0xfffd454a;
            accentPaint.setColor(Color.parseColor("#FD454A"));
        }

        highlightPaint.setColor(lineColor);

        int readBookTheme = ReadConfig.getInstance().getReadSettingInfo().getSkin();
        ReadSettingInfo settingInfo = ReadConfig.getInstance().getReadSettingInfo();
        int topLeftLogo = 0;
        int middleLogoRes = 0;
        int bottomLogoRes = 0;

        // Each skin picks a selection band and handle color; only skins 7 and 8 also pick logos,
        // with separate corner and bottom images when the flip mode is 4. Any other value gets the
        // grey default.
        switch (readBookTheme) {
            case 6:
                selectionColorRes = R.color.color_252525;
                handleColorRes = R.color.color_666666;
                break;
            case 7:
                selectionColorRes = R.color.color_F1DAA7;
                handleColorRes = R.color.color_FCA746;
                if (settingInfo.getFlipPageMode() == 4) {
                    topLeftLogo = R.mipmap.skin_angle_read_left_top_logo_scroll;
                    bottomLogoRes = R.mipmap.skin_angle_read_bottom_logo_scroll;
                } else {
                    topLeftLogo = R.mipmap.skin_angle_read_left_top_logo;
                    bottomLogoRes = R.mipmap.skin_angle_read_bottom_logo;

                }
                middleLogoRes = R.mipmap.skin_angle_read_middle_logo;
                break;
            case 8: //梅花
                selectionColorRes = R.color.color_F7CAC5;
                handleColorRes = R.color.color_DB786C;
                if (settingInfo.getFlipPageMode() == 4) {
                    topLeftLogo = R.mipmap.skin_plum_blossom_read_left_top_logo_scroll;
                    bottomLogoRes = R.mipmap.skin_plum_blossom_read_bottom_logo_scroll;
                } else {
                    topLeftLogo = R.mipmap.skin_plum_blossom_read_left_top_logo;
                    bottomLogoRes = R.mipmap.skin_plum_blossom_read_bottom_logo;
                }
                middleLogoRes = R.mipmap.skin_plum_blossom_read_middle_logo;
                break;
            case 1:
                selectionColorRes = R.color.color_C0D6AB;
                handleColorRes = R.color.color_7EB04D;
                break;
            case 5:
                selectionColorRes = R.color.color_4A4543;
                handleColorRes = R.color.color_C69B4E;
                break;
            case 3:
                selectionColorRes = R.color.color_DBDBDB;
                handleColorRes = R.color.color_666666;
                break;
            case 4:
                selectionColorRes = R.color.color_F7CAC5;
                handleColorRes = R.color.color_DB786C;
                break;
            default:
                selectionColorRes = R.color.color_DBDBDB;
                handleColorRes = R.color.color_666666;
                break;
        }
        // Without a context the paints keep their previous colors and the logo fields are left as
        // they were.
        if (context != null) {
            selectionPaint.setColor(context.getResources().getColor(selectionColorRes));
            handlePaint.setColor(context.getResources().getColor(handleColorRes));

            // A skin with no resource for a logo recycles and clears the old bitmap, so the null
            // checks in drawPageFrame skip it.
            if (topLeftLogo > 0) {
                leftTopLogo = BitmapFactory.decodeResource(context.getResources(), topLeftLogo);
            } else {
                if (leftTopLogo != null) {
                    leftTopLogo.recycle();
                }
                leftTopLogo = null;
            }

            if (middleLogoRes > 0) {
                middleLogo = BitmapFactory.decodeResource(context.getResources(), middleLogoRes);
            } else {
                if (middleLogo != null) {
                    middleLogo.recycle();
                }
                middleLogo = null;
            }

            if (bottomLogoRes > 0) {
                bottomLogo = BitmapFactory.decodeResource(context.getResources(), bottomLogoRes);
            } else {
                if (bottomLogo != null) {
                    bottomLogo.recycle();
                }
                bottomLogo = null;
            }
        }
    }

    /**
     * 设置用户字体（文件为空时回退到默认字体）。
     */
    public void setFont(File file) {
        // A null file falls back to Typeface.DEFAULT, not to the Lusitana asset font that
        // initPaints installs; the title paint keeps its fake-bold flag either way.
        if (file != null) {
            Typeface newFont = Typeface.createFromFile(file);
            contentPaint.setTypeface(newFont);
            titlePaint.setTypeface(newFont);
        } else {
            contentPaint.setTypeface(Typeface.DEFAULT);
            titlePaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 按起始偏移量重新计算章节分页，定位到目标页码。
     */
    public PagingResult paginateChapterWithOffset(ChapterPayInfoHolder chapter, int startOffset) {
        boolean isOutFile = false;
        // A negative offset pages from the chapter start and, at the end of this method, selects
        // the last page.
        if (startOffset < 0) {
            startOffset = 0;
            isOutFile = true;
        }

        // First pass lays out title plus body and stops once the running offset reaches
        // startOffset, so result.pages holds only the text before that point and result.pageIndex
        // counts the pages filled so far, plus one if lines were pending.
        PagingResult result = paginateChapter(chapter.getTitle(), chapter.getContent(), true, true, startOffset, 0);
        // Pages are null only when the content area has no size yet; the caller gets that result
        // unchanged.
        if (result.pages == null) {
            return result;
        }

        if (result.reachedOffset) {
            // 偏移量之前的内容自下而上重排，偏移量之后的内容重新分页
            List<ChapterPage> leftPage = reflowPages(result.pages);

            // The first pass counted the title's characters and one more for its paragraph break
            // before the body, so this turns a chapter offset into an index into the body. With
            // the title "Ch1" and startOffset 10 the body is cut at 10 - 3 - 1 = 6; an offset
            // inside the title clamps to 0.
            int pageTextLength = startOffset - chapter.getTitle().length() - 1;
            if (pageTextLength < 0) {
                pageTextLength = 0;
            }
            String content = chapter.getContent().substring(pageTextLength);
            // Second pass: no title, no stop offset, and offsets starting at startOffset so line
            // offsets stay chapter-wide. startsParagraph carries whether the cut fell between
            // paragraphs, so a mid-paragraph continuation is not marked as a paragraph head.
            PagingResult rightPageRst = paginateChapter(chapter.getTitle(), content, false, result.startsParagraph, 0, startOffset);

            String leftText = "";
            String rightText = "";
            for (int i = 0; i < result.pages.size(); i++) {
                ChapterPage page1 =  result.pages.get(i);
                for (int j = 0; j < page1.lines.size(); j++) {
                    leftText += page1.lines.get(j).text + "\n";
                }
                leftText += "\n";
            }
            for (int i = 0; i < leftPage.size(); i++) {
                ChapterPage page2 =  leftPage.get(i);
                for (int j = 0; j < page2.lines.size(); j++) {
                    rightText += page2.lines.get(j).text + "\n";
                }
                rightText += "\n";
            }
            // Pages before the offset come first, followed by the pages from the offset on.
            if (rightPageRst.pages != null) {
                leftPage.addAll(rightPageRst.pages);
            }
            result.pages = leftPage;

            // After the two lists are merged, each page's startOffset/endOffset is set to its
            // index in the list. lineStart/lineEnd are recomputed from the first and last line.
            // getSelectedText depends on startOffset being the page's list index.
            for (int i = 0; i < result.pages.size(); i++) {
                ChapterPage page2 =  result.pages.get(i);
                page2.endOffset = i;
                page2.startOffset = i;
                if (page2.lines.size() > 0) {
                    page2.lineStart = page2.lines.get(0).offset;
                    PageLine lastLine = page2.lines.get(page2.lines.size() - 1);
                    int lastLineLength = 0;
                    if(!TextUtils.isEmpty(lastLine.text)) {
                        lastLineLength = lastLine.text.length();
                    }
                    // lineEnd is one past the page's last character: a last line at offset 120
                    // with 18 characters gives 138.
                    page2.lineEnd = lastLine.offset + lastLineLength;
                }
            }
        }

        // This runs whether or not the offset was reached; with five pages the index becomes 4.
        if (isOutFile) {
            result.pageIndex = result.pages.size() - 1;
        }

        return result;
    }

    /**
     * 将已切分的章节内容按当前页面规则重排页码/偏移。
     */
    private List<ChapterPage> reflowPages(List<ChapterPage> oriPages) {
        // A null or empty list yields an empty list, which the caller then extends with the second
        // pass's pages.
        if (oriPages == null || oriPages.size() <= 0) {
            return new ArrayList<>();
        }

        // The original first page is kept so its title and wordCount survive the rebuild.
        ChapterPage tagPage = oriPages.get(0);

        int curHeight = contentHeight;
        List<ChapterPage> chapterPageList = new ArrayList<>();
        List<PageLine> txtLineList = new ArrayList<>();
        // Walks from the last line back to the first, filling pages from the bottom up, so the
        // page that ends at the cut offset is full and any short page ends up at the front.
        for (int cp = oriPages.size() - 1; cp >= 0; cp--) {
            ChapterPage txtPage = oriPages.get(cp);
            for (int l = txtPage.lines.size() - 1; l >= 0; l--) {
                PageLine pageLine = txtPage.lines.get(l);
                // Title lines are the first wordCount lines of the first original page.
                boolean isTitle = cp == 0 && l < txtPage.wordCount;

                if (isTitle) {
                    // The first title line also pays for the gap above the title, matching the
                    // forward pass.
                    curHeight -= textMeasurer.getTitleHeight();
                    if (pageLine.isHead()) {
                        curHeight -= indentWidth;
                    }
                } else {
                    curHeight -= textMeasurer.getTextHeight();
                }

                // The line does not fit: emit the collected lines as a page, reset the height, and
                // step l back up so the same line is retried on the next page. With contentHeight
                // 1000, text height 40 and lineSpacing 20, each body line costs 60 and the 18th
                // overflows, so 17 lines fit.
                if (curHeight < 0) {
                    Collections.reverse(txtLineList);

                    ChapterPage p = new ChapterPage();
                    p.pageType = 1;
                    // A temporary index counted from the bottom; paginateChapterWithOffset
                    // renumbers every page after merging.
                    p.endOffset = p.startOffset = chapterPageList.size();
                    p.chapterTitle = txtPage.chapterTitle;
                    p.lines = new ArrayList<>(txtLineList);
                    p.wordCount = 0;
                    chapterPageList.add(p);

                    txtLineList.clear();
                    curHeight = contentHeight;
                    l++;
                } else {
                    txtLineList.add(pageLine);
                    // The gap charged after a line is the one above it: a paragraph head pays
                    // paragraphSpacing, or indentWidth when the line above is a title line, and
                    // other body lines pay lineSpacing. Title lines pay titleSpacing, except the
                    // first, whose indentWidth was already charged.
                    int lineSpace;
                    if (isTitle) {
                        if (!pageLine.isHead()) {
                            lineSpace = titleSpacing;
                        } else {
                            continue;
                        }
                    } else {
                        if (pageLine.isHead()) {
                            if (l > 0 && l - 1 < txtPage.wordCount) {
                                lineSpace = indentWidth;
                            } else {
                                lineSpace = paragraphSpacing;
                            }
                        } else {
                            lineSpace = lineSpacing;
                        }
                    }
                    curHeight -= lineSpace;
                }
            }
        }

        // Lines left after the walk form the front-most page, carrying the first page's title and
        // title-line count.
        if (txtLineList.size() != 0) {
            Collections.reverse(txtLineList);

            ChapterPage p = new ChapterPage();
            p.pageType = 1;
            p.endOffset = p.startOffset = chapterPageList.size();
            p.chapterTitle = tagPage.chapterTitle;
            p.lines = new ArrayList<>(txtLineList);
            p.wordCount = tagPage.wordCount;
            chapterPageList.add(p);
            txtLineList.clear();
        }
        // The front-most page built bottom-up hands its lines to the original first page
        // (tagPage), which takes its place. Page 0 therefore keeps its title and wordCount as the
        // forward pass laid them out, while holding only the lines before the next page.
        if (chapterPageList.size() > 0) {
            ChapterPage firstPage = chapterPageList.remove(chapterPageList.size() - 1);
            tagPage.lines = firstPage.lines;
            // A multi-line title that the bottom-up pass cut keeps as title lines only those here.
            tagPage.wordCount = Math.min(tagPage.wordCount, firstPage.lines.size());
            chapterPageList.add(tagPage);
        }

        // Pages were collected bottom-up, so the list is reversed into reading order.
        Collections.reverse(chapterPageList);
        return chapterPageList;
    }

    /**
     * 使用当前分页规则将章节内容切入页面列表，并返回偏移量所在页码。
     */
    private PagingResult paginateChapter(String oriTitle, String chapterContent, boolean isFirst, boolean startsParagraph, int displayOffset, int offset) {
        // text holds the paragraph being broken into lines; it starts as the title because the
        // first round, while isFirst is set, lays out the title.
        String text = oriTitle;
        // No content area yet: return null pages so callers can tell paging did not run.
        if (contentHeight <= 0 || contentWidth <= 0) {
            return new PagingResult(false, null, 0, false);
        }

        // Each paragraph break adds one to offset, so a line's offset is its index in the title,
        // one separator and the body joined together. String.split drops trailing empty strings,
        // so trailing newlines add no paragraphs.
        String[] paragraphs = chapterContent.split("\n");

        List<ChapterPage> chapterPageList = new ArrayList<>();
        List<PageLine> txtLineList = new ArrayList<>();
        int curHeight = contentHeight;
        // Index of the next paragraph to take; the offset stop writes the unfinished remainder
        // back into the slot just used.
        int trimmedLineCount = 0;
        // Number of title lines on the current page; drawPage and reflowPages treat the first
        // wordCount lines as title.
        int wordCount = 0;
        boolean nextStartsParagraph = true;
        int pageNum = 0;
        boolean trimOccurred = false;
        boolean offsetHandled = false;
        //每段内容
        try {
            // The title round runs first with isFirst set and no paragraph consumed; each later
            // round takes the next paragraph.
            while (isFirst || trimmedLineCount < paragraphs.length) {
                if (isFirst) {
                    curHeight -= indentWidth;
                } else {
                    text = paragraphs[trimmedLineCount++];
                }

                // The caller's startsParagraph marks only the first line produced; later
                // paragraphs always start with a head line.
                boolean pHead = startsParagraph;
                startsParagraph = true;

                //每段内容——行内容
                while (!text.isEmpty()) {
                    int textLength;
                    int calc_height;
                    if (isFirst) {
                        calc_height = (int) (curHeight - textMeasurer.getTitleHeight());
                    } else {
                        calc_height = (int) (curHeight - textMeasurer.getTextHeight());
                    }
                    // A line is placed only if its full height fits in what is left; otherwise the
                    // page is flushed and continue retries the same text on a fresh page.
                    // segmentCount records the height used.
                    if (calc_height < 0) {
                        ChapterPage p = new ChapterPage();
                        p.pageType = 1;
                        p.endOffset = p.startOffset = chapterPageList.size();
                        p.segmentCount = contentHeight - curHeight;

                        p.chapterTitle = oriTitle;
                        p.lines = new ArrayList<>(txtLineList);
                        p.wordCount = wordCount;
                        if (txtLineList.size() > 0) {
                            p.lineStart = txtLineList.get(0).offset;
                            PageLine lastLine = txtLineList.get(txtLineList.size() - 1);
                            int lastLineLength = 0;
                            if(!TextUtils.isEmpty(lastLine.text)) {
                                lastLineLength = lastLine.text.length();
                            }
                            p.lineEnd = lastLine.offset + lastLineLength;
                        }
                        chapterPageList.add(p);
                        txtLineList.clear();

                        curHeight = contentHeight;

                        wordCount = 0;
                        continue;
                    }

                    /**
                     * 获取一行可容纳的字符数
                     */
                    int lineTextSz = contentWidth - (int) (textMeasurer.getTextCharWidth() * 0.2f);

                    float[] textSizes = new float[1];
                    if (isFirst) {
                        // breakText counts how many leading characters fit in that width.
                        textLength = titlePaint.breakText(text, true, lineTextSz, textSizes);
                    } else {
                        textLength = contentPaint.breakText(text, true, lineTextSz, textSizes);
                    }

                    /**
                     * 断行处为标点符号时向前回退，避免标点出现在行首；连续三个标点时不回退
                     */
                    String funcStr;
                    // The loop walks back while the character that would open the next line is
                    // punctuation, never below 3 characters, so the preceding character moves down
                    // with it. If 10 characters fit and the 11th is '。', the line keeps 9 and the
                    // next begins with the 10th and then '。'. When the two characters before the
                    // break are punctuation too, the break is left alone.
                    if (text.length() > textLength) {
                        boolean isNeedSkipMark = false;
                        if (textLength > 3) {
                            funcStr = text.substring(textLength, textLength + 1);
                            if (isPunctuation(funcStr)) {
                                String funcStrLast1 = text.substring(textLength - 1, textLength);
                                String funcStrLast2 = text.substring(textLength - 2, textLength - 1);
                                isNeedSkipMark = isPunctuation(funcStrLast1) && isPunctuation(funcStrLast2);
                            }
                        }

                        if (!isNeedSkipMark && textLength > 3) {
                            while (true) {
                                funcStr = text.substring(textLength, textLength + 1);
                                if (!isPunctuation(funcStr)) {
                                    break;
                                }
                                textLength--;

                                if (textLength <= 3) {
                                    break;
                                }
                            }
                        }
                    }

                    int ri = findSpaceIndex(text, textLength);// 寻找换行位置，尽量在空格处断开
                    String subText1 = text.substring(0, ri);
                    text = text.substring(ri);
                    // finish marks a paragraph's last line, which drawPage does not stretch to
                    // full width and which getSelectedText follows with a newline.
                    boolean finish = text.length() <= 0;//每段行内容结束
                    txtLineList.add(new PageLine(subText1, offset, pHead, finish));
                    // Offsets advance by the characters consumed, so they stay exact even though a
                    // wrapped line begins with the space it broke at.
                    offset += ri;

                    if (isFirst) {
                        // Title lines are counted in wordCount; each placed line pays its trailing
                        // gap now, and the paragraph end adjusts it.
                        wordCount++;
                        calc_height -= titleSpacing;
                    } else {
                        calc_height -= lineSpacing;
                    }

                    curHeight = calc_height;
                    pHead = false;

                    // Stop point: once the running offset reaches displayOffset, the unfinished
                    // part of the paragraph is pushed back so it is not lost, and the next line is
                    // flagged as a continuation when text remains.
                    if (!offsetHandled && displayOffset > 0 && offset >= displayOffset) {
                        if (text.length() > 0) {
                            startsParagraph = false;
                            nextStartsParagraph = false;
                        }
                        // 剩余内容放回段落列表，下次从此处继续
                        trimOccurred = true;
                        paragraphs[--trimmedLineCount] = text;
                        break;
                    }
                }
                //每段内容——行内容 over

                if (!trimOccurred) {
                    // One offset for the paragraph break; skipped when the offset stop broke off
                    // mid-paragraph, because that paragraph has not ended.
                    offset++;

                    if (isFirst) {
                        // The title's trailing titleSpacing is swapped for indentWidth below it,
                        // and a body paragraph's trailing lineSpacing for paragraphSpacing.
                        curHeight = curHeight - indentWidth + titleSpacing;
                    } else if (txtLineList.size() != 0) {// 当前页面无内容时，新的段落不加段间距
                        curHeight = curHeight - paragraphSpacing + lineSpacing;
                    }
                }

                if (isFirst) {
                    isFirst = false;
                }

                // The offset can also be reached exactly by the paragraph break counted above.
                if (!offsetHandled && displayOffset > 0 && offset >= displayOffset) {
                    trimOccurred = true;
                }

                //计算目标页码
                if (trimOccurred) {
                    pageNum = chapterPageList.size();
                    if (txtLineList.size() > 0) {
                        pageNum++;
                    }

                    // Normally paging stops here. When the offset is hit exactly and the page has
                    // no room for another line, the next line starts a new page anyway, so the
                    // break already falls at the offset: paging resumes for the whole chapter,
                    // reachedOffset ends up false, and pageNum stays the index of the page that
                    // begins at the offset.
                    if (!(curHeight < textMeasurer.getTextHeight()) || offset != displayOffset) {
                        break;
                    }
                    trimOccurred = false;
                    offsetHandled = true;
                }
            }

            //每段内容 over

            if (txtLineList.size() != 0) {
                ChapterPage p = new ChapterPage();
                p.pageType = 1;
                p.endOffset = p.startOffset = chapterPageList.size();
                if (curHeight > 0) {
                    p.segmentCount = contentHeight - curHeight;
                } else {
                    p.segmentCount = contentHeight;
                }
                p.chapterTitle = oriTitle;
                p.lines = new ArrayList<>(txtLineList);
                p.wordCount = wordCount;
                if (txtLineList.size() > 0) {
                    p.lineStart = txtLineList.get(0).offset;
                    PageLine lastLine = txtLineList.get(txtLineList.size() - 1);
                    int lastLineLength = 0;
                    if(!TextUtils.isEmpty(lastLine.text)) {
                        lastLineLength = lastLine.text.length();
                    }
                    p.lineEnd = lastLine.offset + lastLineLength;
                }
                chapterPageList.add(p);
                txtLineList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Arguments map to reachedOffset, pages, pageIndex and startsParagraph; the last is false
        // only when the stop fell mid-paragraph.
        return new PagingResult(trimOccurred, chapterPageList, pageNum, nextStartsParagraph);
    }

    /**
     * 在指定索引前查找空格位置，用于保持单词完整。
     */
    private int findSpaceIndex(String text, int ri) {
        // If the break lands on a space, break there; otherwise scan back for the nearest space,
        // never choosing index 0, and keep ri when none is found. For "hello world again" with ri
        // 13 the scan stops at the space at 11, giving "hello world" and leaving " again". When
        // the whole text fits, ri comes back unchanged.
        if (!TextUtils.isEmpty(text) && text.length() > ri) {
            if (Character.isSpaceChar(text.charAt(ri))) {
                return ri;
            }
            for (int j = ri - 1; j > 0; j--) {//向前寻找换行空格
                if (Character.isSpaceChar(text.charAt(j))) {
                    if (j > 0) {
                        ri = j;
                        break;
                    }
                }
            }
        }
        return ri;
    }

    /**
     * 获取下一页开头直到段尾的文本，用于拼接选中内容
     *
     * @param txtPageList 下一页
     */
    private String getPageForwardText(ChapterPage txtPageList) {
        // Returns the next page's text up to and including the first paragraph-ending line; if no
        // line on the page ends a paragraph, all of it plus "..." is returned. A null or empty
        // page gives an empty string.
        String nextText = "";
        if (txtPageList == null || YYUtils.isEmptyOrNull(txtPageList.lines)) {

            return nextText;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < txtPageList.lines.size(); i++) {
            PageLine pageLine = txtPageList.lines.get(i);
            stringBuilder.append(pageLine.text);
            if (pageLine.isTail()) {
                return stringBuilder.toString();
            } else if (i == txtPageList.lines.size() - 1) {
                //加省略号
                stringBuilder.append("...");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 获取上一页全部文本，用于拼接选中内容
     *
     * @param txtPageList 上一页
     */
    private String getPreviousPageText(ChapterPage txtPageList) {
        // Joins every line of the previous page with no separators; inserting each line at the
        // front while walking backwards yields reading order.
        String nextText = "";
        if (txtPageList == null || YYUtils.isEmptyOrNull(txtPageList.lines)) {
            return nextText;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = txtPageList.lines.size() - 1; i >= 0; i--) {
            PageLine pageLine = txtPageList.lines.get(i);
            stringBuilder.insert(0, pageLine.text);
        }

        return stringBuilder.toString();
    }

    /**
     * 逐字累计宽度，返回触摸点所在字符的起始X
     */
    private float findWordStartX(float touchX, String lineText, float justifySpace, float lineStartLocationX,
                                 float lineEndLocationX) {
        // Returns the left edge of the character under touchX, so a character the end handle only
        // partly covers is not selected. A touch at or past the line end returns the line end, an
        // empty line returns 0, and a touch left of the line start falls through to the start.
        // With 20 px characters from x 100 and no justify gap, a touch at 145 returns 140.
        if (touchX >= lineEndLocationX) {
            return lineEndLocationX;
        }
        if (TextUtils.isEmpty(lineText)) {
            return 0;
        }

        float wordStartX = lineStartLocationX;
        for (int i = 0; i < lineText.length(); i++) {
            String findText = lineText.substring(i, i + 1);
            float width = textMeasurer.getCachedTextWidth(findText) + justifySpace;
            if (wordStartX <= touchX && touchX <= wordStartX + width) {
                return wordStartX - justifySpace;
            }
            wordStartX += width;
        }
        return lineStartLocationX;
    }

    /**
     * 遍历字符计算累计宽度，寻找触摸点对应的结束位置
     */
    private float findWordEndX(float touchX, String lineText, float justifySpace, float lineStartLocationX,
                               float lineEndLocationX) {
        // Counterpart for the start handle: returns the right edge of the touched character, so a
        // partly covered character is left out. A touch at or before the line start returns the
        // start and one at or past the end returns the end; with 20 px characters from x 100, a
        // touch at 145 returns 160.
        if (lineStartLocationX >= touchX) {
            return lineStartLocationX;
        }

        if (lineEndLocationX <= touchX) {
            return lineEndLocationX;
        }

        if (TextUtils.isEmpty(lineText)) {
            return 0;
        }
        float wordStartX = lineStartLocationX;
        for (int i = 0; i < lineText.length(); i++) {
            String findText = lineText.substring(i, i + 1);
            float width = textMeasurer.getCachedTextWidth(findText) + justifySpace;
            if (wordStartX <= touchX && touchX <= wordStartX + width) {
                return wordStartX + width;
            }
            wordStartX += width;
        }
        return lineStartLocationX;
    }

    /**
     * 获取当前行的行间距
     */
    private float getLineSpacingAt(int lineIndex, ChapterPage txtPage) {
        float lineSpacing;

        // Height from this line's top to the next line's: text height plus the gap below, which is
        // paragraphSpacing when the next line starts a paragraph. With height 40, lineSpacing 20
        // and paragraphSpacing 50 that is 60 or 90; the page's last line gets only 40.
        if (lineIndex == txtPage.lines.size() - 1) {
            lineSpacing = (float) textMeasurer.getTextHeight();
        } else {
            if (!txtPage.lines.get(lineIndex + 1).isHead()) {
                lineSpacing = (float) (textMeasurer.getTextHeight() + this.lineSpacing);
            } else {
                lineSpacing = (float) (textMeasurer.getTextHeight() + paragraphSpacing);
            }
        }

        return lineSpacing;
    }

    /**
     * 统计行内（不含首尾）空白字符的数量
     */
    private int countInnerSpaces(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int spaceCount = 0;
        // Counts Character.isSpaceChar matches, skipping the first and last position; these are
        // the gaps that justification divides spare width over. " a b c " has four spaces and
        // returns 2.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isSpaceChar(text.charAt(i))) {
                if (i != 0 && i != text.length() - 1) {
                    spaceCount++;
                }
            }
        }

        return spaceCount;
    }

    private void initSizes() {
        float dp;
        dp = 18;
        // 18 dp side margins and 50 dp top and bottom margins; setMargins can replace both before
        // setPageSize derives the content area.
        marginWidth = (int) ScreenUtils.dpToPx(context, dp);
        dp = 50;
        marginHeight = (int) ScreenUtils.dpToPx(context, dp);
        statusBarHeight = AppConstants.retryLimit;
    }

    private void initPaints() {
        // 页眉页脚画笔（较小的字体）
        headerPaint = new Paint();
        // textColor is still 0 here; setTheme sets the real colors for this and the other text
        // paints.
        headerPaint.setColor(textColor);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setTextSize(ScreenUtils.spToPx(context, HEADER_TEXT_SP));
        headerPaint.setAntiAlias(true);
        headerPaint.setSubpixelText(true);

        accentPaint = new Paint();
        accentPaint.setColor(Color.parseColor("#FD454A"));
        accentPaint.setTextAlign(Paint.Align.LEFT);
        accentPaint.setTextSize(ScreenUtils.spToPx(context, HEADER_TEXT_SP));
        accentPaint.setAntiAlias(true);
        accentPaint.setSubpixelText(true);

        //文本初始化
        contentPaint = new Paint();
        contentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        contentPaint.setAntiAlias(true);
        contentPaint.setColor(textColor);
        // textSize and titleSize are 0 until setScaledTextSize sets them and refreshes
        // textMeasurer.
        contentPaint.setTextSize(textSize);

        highlightPaint = new Paint();
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(lineColor);
        highlightPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1f));

        //标题画笔
        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(titleSize);

        //选中文本画笔
        selectionPaint = new Paint();
        selectionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(context.getResources().getColor(selectionColorRes));
        // This stroke width is only a starting value; drawPage resets it to 1.8 text heights plus
        // 8 before each highlight.
        selectionPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 20f));

        handlePaint = new Paint();
        handlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(context.getResources().getColor(handleColorRes));
        handlePaint.setStrokeWidth(ScreenUtils.dpToPx(context, 5f));

        // The heights and widths used throughout come from this measurer; setScaledTextSize calls
        // refreshMetrics after resizing the paints.
        textMeasurer = new TextMeasurer(contentPaint, titlePaint, headerPaint);

        //背景画笔初始化
        pageBgPaint = new Paint();
        pageBgPaint.setColor(backgroundColor);

        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setDither(true);

        // The asset font replaces the bold default set on the title paint above; titles stay bold
        // through setFakeBoldText.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Lusitana.ttf");
        contentPaint.setTypeface(typeface);
        titlePaint.setTypeface(typeface);
    }

    /**
     * 判断点击的点是否在该行范围内
     */
    private boolean isPointInLine(float touchX, float touchY, PageLine line) {
        if (line == null) {
            return false;
        }

        // Bounds are the ones drawPage stored on the line, inclusive on every side; a line's
        // bottom is the next line's top, so a point on that border matches the earlier line when
        // lines are scanned in order.
        return line.startX <= touchX && line.endX >= touchX
                && line.startY <= touchY && line.endY >= touchY;
    }

    /**
     * 是否为标点符号
     */
    private boolean isPunctuation(String str) {
        // Takes one-character strings; ASCII and full-width forms both count, and only closing
        // quotes are listed, so an opening quote may still start a line.
        return ",".equals(str) ||
                "，".equals(str) ||
                ".".equals(str) ||
                "。".equals(str) ||
                "!".equals(str) ||
                "！".equals(str) ||
                ";".equals(str) ||
                "；".equals(str) ||
                ":".equals(str) ||
                "：".equals(str) ||
                "?".equals(str) ||
                "？".equals(str) ||
                "\"".equals(str) ||
                "”".equals(str) ||
                "…".equals(str);
    }

    /**
     * 设置文字大小（内部）
     */
    private void setTextSizeInternal(int textSize) {
        // Only stores the sizes; unlike setScaledTextSize it neither resizes the paints nor
        // refreshes textMeasurer.
        this.textSize = textSize;
        titleSize = this.textSize + ScreenUtils.spToPx(context, TITLE_EXTRA_SP);
    }

    /**
     * 设置页面尺寸并计算正文区域，同时缩放背景图。
     */
    void setPageSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        // Margins and status bar space come off the view: with 1080x2340, marginWidth 54,
        // marginHeight 150 and a status bar space of 60, the text area is 972 by 1980. setMargins
        // does not recompute these, so margins must be set before this call.
        contentWidth = w - marginWidth * 2;
        contentHeight = h - marginHeight * 2 - statusBarHeight;
        // Each call rescales the current background, which after the first call is the already
        // stretched copy, and recycles the previous bitmap.
        backgroundBitmap = scaleBitmap(backgroundBitmap, w, h);
    }

    /**
     * 绘制页面背景、页眉页脚及电池、时间。
     */
    public void drawPageFrame(ChapterPage txtPage,
                              ChapterPayInfoHolder txtChapter,
                              int pageStatus,
                              int txtPageCount,
                              int pageMode,
                              Bitmap nextBitmap,
                              Bitmap headerBitmap,
                              Bitmap tailBitmap,
                              boolean isUpdate,
                              boolean isVip) {
        // Without a target bitmap nothing is drawn.
        if (nextBitmap == null) return;

        Canvas nextCanvas = new Canvas(nextBitmap);
        Canvas headerCanvas = null;
        Canvas tailCanvas = null;
        // The header and tail strips are refreshed only when both bitmaps are supplied.
        if (headerBitmap != null && tailBitmap != null) {
            headerCanvas = new Canvas(headerBitmap);
            tailCanvas = new Canvas(tailBitmap);
        }

        int marginTop = (int) ScreenUtils.dpToPx(context, 12f);
        // A full redraw paints background, logos, chapter title and progress; an update, in the
        // else branch, only repaints the lower-left band before battery and clock are redrawn.
        if (!isUpdate) {
            if (parchmentMode) {
                nextCanvas.drawBitmap(backgroundBitmap, 0, 0, contentPaint);
            } else {
                nextCanvas.drawColor(backgroundColor);
                if (headerCanvas != null) {
                    headerCanvas.drawColor(backgroundColor);
                    tailCanvas.drawColor(backgroundColor);
                }
            }

            if (leftTopLogo != null) {
                nextCanvas.drawBitmap(leftTopLogo, 0, 0, contentPaint);
            }
            if (middleLogo != null) {
                nextCanvas.drawBitmap(middleLogo, (viewWidth - middleLogo.getWidth()) / 2.0f, (viewHeight - middleLogo.getHeight()) / 2.0f, contentPaint);
            }
            if (bottomLogo != null) {
                nextCanvas.drawBitmap(bottomLogo, viewWidth - bottomLogo.getWidth(), viewHeight - bottomLogo.getHeight(), contentPaint);
            }

            // Header baseline: status bar space, 12 dp, the tip text height and 5 dp.
            float baseHeight = statusBarHeight + marginTop + textMeasurer.getTipHeight() + Util.Size.dp2px(5.0f);
            if (pageStatus == 2) {
                String strTimeOrTime = txtPage.chapterTitle;
                if (strTimeOrTime != null) {
                    // Titles longer than 36 characters are cut to 36 and followed by "...".
                    if (strTimeOrTime.length() > 36) {
                        strTimeOrTime = strTimeOrTime.substring(0, 36) + "...";
                    }
                    nextCanvas.drawText(strTimeOrTime, marginWidth + Util.Size.dp2px(16.0f), baseHeight, headerPaint);
                } else {
                    nextCanvas.drawText("", marginWidth, baseHeight, headerPaint);
                }
            }

            // && binds tighter than ||, so type 4 always returns here and type 5 only when not
            // VIP; such pages get background, logos and title but no progress, battery or clock,
            // and the strips are copied first.
            if (txtPage.pageType == 4 || txtPage.pageType == 5 && !isVip) {
                //广告页不需要处理
                if (headerBitmap != null && tailBitmap != null) {
                    // The header strip takes the top marginHeight plus retryLimit rows, the same
                    // height getHeaderHeight reports since statusBarHeight is set from that
                    // constant; the tail strip takes the bottom marginHeight rows and places them
                    // at the top of tailBitmap.
                    headerCanvas.drawBitmap(nextBitmap, new Rect(0, 0, viewWidth, marginHeight + AppConstants.retryLimit), new Rect(0, 0, viewWidth, marginHeight + AppConstants.retryLimit), null);
                    tailCanvas.drawBitmap(nextBitmap, new Rect(0, viewHeight - marginHeight, viewWidth, viewHeight), new Rect(0, 0, viewWidth, marginHeight), null);
                }
                return;
            }

            baseHeight = viewHeight - marginTop;
            if (pageStatus == 2) {
                // Progress is right-aligned to the right margin on the bottom baseline.
                String strPercent = formatProgress(txtChapter);
                nextCanvas.drawText(strPercent, viewWidth - marginWidth - headerPaint.measureText(strPercent), baseHeight, headerPaint);
            }
        } else {
            if (txtPage.pageType == 4 || txtPage.pageType == 5 && !isVip) {
                //广告页不需要处理
                if (headerBitmap != null && tailBitmap != null) {
                    headerCanvas.drawBitmap(nextBitmap, new Rect(0, 0, viewWidth, marginHeight + AppConstants.retryLimit), new Rect(0, 0, viewWidth, marginHeight + AppConstants.retryLimit), null);
                    tailCanvas.drawBitmap(nextBitmap, new Rect(0, viewHeight - marginHeight, viewWidth, viewHeight), new Rect(0, 0, viewWidth, marginHeight), null);
                }
                return;
            }

            // Top of the repaint band: just below the text area plus the font's descent, covering
            // the left half where battery and clock sit. Parchment pages outside the scroll mode
            // copy the same region of the background image so the texture lines up.
            float scrollBgHeight = viewHeight - marginHeight + contentPaint.getFontMetrics().bottom;
            if (parchmentMode && pageMode != 4) {//非垂直滑动模式
                Rect sacRect = new Rect(0, (int) scrollBgHeight, viewWidth / 2, viewHeight);
                Rect desRect = new Rect(0, (int) scrollBgHeight, viewWidth / 2, viewHeight);
                nextCanvas.drawBitmap(backgroundBitmap, sacRect, desRect, null);
            } else {
                //移动过程中的背景 改变颜色
                pageBgPaint.setColor(backgroundColor);
                nextCanvas.drawRect(0, scrollBgHeight, viewWidth / 2.0f, viewHeight, pageBgPaint);
            }
        }

        float baseHeight = viewHeight - marginTop;
        int battery_electricity_height = (int) textMeasurer.getTipDigitHeight();// 电池区域基准高度
        // The battery body is the width of "xxx" less 3 dp and a little shorter than the digits;
        // it is centered on the digits' height above the bottom baseline.
        int battery_digital_width = (int) headerPaint.measureText("xxx") - (int) ScreenUtils.dpToPx(context, 3f);// 电池宽度

        int battery_heigth = battery_electricity_height - (int) ScreenUtils.dpToPx(context, 1.2f);// 电池外框高度
        int positive_electrode_weight = (int) ScreenUtils.dpToPx(context, 1.8f);// 电池正极宽度
        int positive_electrode_heigth = (int) ScreenUtils.dpToPx(context, 3.6f);// 电池正极高度
        // Halves are taken in int: with digit height 30 and body height 26, top = base - 28 and
        // bottom = base - 2, a 26 px body.
        float battery_top = viewHeight - marginTop - (battery_electricity_height + battery_heigth) / 2;
        float battery_bottom = viewHeight - marginTop - (battery_electricity_height - battery_heigth) / 2;

        int battery_left = marginWidth;// 电池X轴起始位置
        int battery_right = marginWidth + battery_digital_width;// 电池右侧X轴所在位置
        int timeX = battery_right + positive_electrode_weight;// 电池正极右侧X轴所在位置
        float battery_electricity_left = (float) (marginWidth + 1) + 2;// 电量左侧X轴所在位置
        // The fill is inset 3 px on each side, so its full width is the body width less 6; at 60
        // px and level 50 it is 27 px.
        float battery_electricity_width = (battery_digital_width - 4 - 2) * ((float) progressLevel / 100f);// 电量宽度

        float battery_electricity_top = battery_top + (float) (1) + 2;// 电量上边
        float battery_electricity_right = battery_electricity_left + battery_electricity_width;// 电量右侧X轴所在点
        float battery_electricity_bettom = battery_bottom - (float) (1) - 2;
        int battery_positive_electrode_left = battery_right;
        int battery_positive_electrode_right = battery_positive_electrode_left + positive_electrode_weight;
        // The terminal nub is centered on the same line as the body and sits just right of it.
        int battery_positive_electrode_top = viewHeight - marginTop - (battery_electricity_height + positive_electrode_heigth) / 2;
        int battery_positive_electrode_bottom = battery_positive_electrode_top + positive_electrode_heigth;

        //画电池外框
        RectF braixm = new RectF(battery_left, battery_top, battery_right, battery_bottom);
        batteryPaint.setStyle(Paint.Style.STROKE);
        // Outline with a 1 px stroke and 1.2 dp corners; the nub and the fill use the fill style.
        batteryPaint.setStrokeWidth(1);
        float round = ScreenUtils.dpToPx(context, 1.2f);
        nextCanvas.drawRoundRect(braixm, round, round, batteryPaint);

        //画电池 正极
        Rect bkRect = new Rect(battery_positive_electrode_left, battery_positive_electrode_top, battery_positive_electrode_right, battery_positive_electrode_bottom);
        batteryPaint.setStyle(Paint.Style.FILL);
        nextCanvas.drawRect(bkRect, batteryPaint);

        //画电量
        RectF braix = new RectF(battery_electricity_left, battery_electricity_top, battery_electricity_right, battery_electricity_bettom);
        batteryPaint.setStyle(Paint.Style.FILL);
        nextCanvas.drawRect(braix, batteryPaint);

        //绘制系统时间
        String strTime = StringUtils.dateConvert(System.currentTimeMillis(), "HH:mm");
        nextCanvas.drawText(strTime, timeX + ScreenUtils.dpToPx(context, 4f), baseHeight, headerPaint);

        // Copied last so the strips include the freshly drawn frame.
        if (headerBitmap != null && tailBitmap != null) {
            headerCanvas.drawBitmap(nextBitmap, new Rect(0, 0, viewWidth, marginHeight + AppConstants.retryLimit), new Rect(0, 0, viewWidth, marginHeight + AppConstants.retryLimit), null);
            tailCanvas.drawBitmap(nextBitmap, new Rect(0, viewHeight - marginHeight, viewWidth, viewHeight), new Rect(0, 0, viewWidth, marginHeight), null);
        }
    }

    /**
     * 按当前配置绘制单页正文区域（行间距/高亮/对齐等）。
     */
    public void drawPage(ChapterPage txtPage,
                         ChapterPayInfoHolder txtChapter,
                         int status,
                         int txtPageCount,
                         int pageMode,
                         PageBitmap bitmapView,
                         int bookVoiceState,
                         int speeadPageStart,
                         int speeadPageEnd,
                         int bookChaterId) {
        // No bitmap, no drawing.
        if (bitmapView == null) return;
        Bitmap bitmap = bitmapView.getBitmap();
        if (bitmap == null) return;
        Canvas bitmapCanvas = new Canvas(bitmap);

        Paint.FontMetrics fm = null;

        // In the scroll mode each page bitmap is wiped first: to transparent for parchment, to the
        // background color otherwise.
        if (pageMode == 4) { //垂直滑动模式要清理背景
            if (parchmentMode) {
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                bitmapCanvas.drawColor(backgroundColor);
            }
        }

        // Only status 2 lays out text; any other status draws a centered notice, which has text
        // only for status 5.
        if (status == 2) {
            fm = contentPaint.getFontMetrics();
            float justifySpace = 0;

            // Adds up the vertical space the lines will take, step for step as the drawing loops
            // below advance, so the leftover can be spread between lines.
            float totalHeight = 0;
            for (int i = 0; i < txtPage.lines.size(); i++) {
                //累计所有行占用的高度
                if (i < txtPage.wordCount) {
                    if (i == 0) {
                        totalHeight += indentWidth;
                    }

                    if (i == txtPage.wordCount - 1) {
                        // The last title line is followed by indentWidth and one body line height,
                        // matching the title loop's advance.
                        totalHeight += indentWidth + textMeasurer.getTextHeight();
                    } else {
                        totalHeight += textMeasurer.getTitleHeight() + titleSpacing;
                    }
                } else {
                    if (i == txtPage.lines.size() - 1) {//最后一行
                        totalHeight += textMeasurer.getTextHeight();
                    } else {
                        if (txtPage.lines.get(i + 1).isHead()) {
                            totalHeight += textMeasurer.getTextHeight() + paragraphSpacing;
                        } else {
                            totalHeight += textMeasurer.getTextHeight() + lineSpacing;
                        }
                    }
                }
            }

            // The leftover below the last line, less the font descent, is split evenly between
            // lines; a negative leftover tightens them. The page whose endOffset is txtPageCount -
            // 1 and single-line pages keep natural spacing. With contentHeight 1980, descent 10,
            // total 1900 and 20 lines, each gap grows by 70 / 19, about 3.7 px.
            float extraSpace = contentHeight - fm.bottom - totalHeight;
            if (txtPage.lines.size() > 1 && txtPage.endOffset != txtPageCount - 1) {
                justifySpace = extraSpace / (txtPage.lines.size() - 1);
            }

            float startY;
            // startY is a baseline: one text height below the bitmap's top in the scroll mode, or
            // below the status bar space and top margin otherwise.
            if (pageMode == 4) {
                startY = textMeasurer.getTextHeight();
            } else {
                startY = statusBarHeight + marginHeight + textMeasurer.getTextHeight();
            }

            int wordCount = 0;
            // 先绘制标题
            startY -= 1;
            for (int i = 0; i < txtPage.wordCount; i++, wordCount++) {
                PageLine line = txtPage.lines.get(i);
                if (i == 0) {
                    startY += indentWidth;
                }
                // Title lines are drawn whole at the left margin; their recorded bounds run from
                // this baseline to the next, for hit-testing.
                bitmapCanvas.drawText(line.text, marginWidth, startY, titlePaint);
                line.startX = marginWidth;
                line.startY = startY;
                if (i == txtPage.wordCount - 1) {//最后一行
                    startY += indentWidth + textMeasurer.getTextHeight() + justifySpace;
                } else {
                    startY += textMeasurer.getTitleHeight() + titleSpacing + justifySpace;
                }
                line.endX = marginWidth + textMeasurer.measureStringWidth(line.text);
                line.endY = startY;
            }

            // 接着绘制段落
            for (int i = wordCount; i < txtPage.lines.size(); i++) {
                PageLine line = txtPage.lines.get(i);

                //计算文本拉伸宽度
                float actualJustifySpace = 0;
                float javicsWidth = textMeasurer.measureStringWidth(line.text);

                if (line.isTail()) {//段尾行不需要占满
                    if (line.text.length() > 1) {
                        actualJustifySpace = 5;

                        if (((line.text.length() - 1) * 5f + javicsWidth) > contentWidth) {
                            if (countInnerSpaces(line.text) > 0) {
                                actualJustifySpace = (contentWidth - javicsWidth) / countInnerSpaces(line.text);
                            }
                        }
                    }

                } else {
                    if (line.text.length() > 1 && countInnerSpaces(line.text) > 0) {
                        actualJustifySpace = (contentWidth - javicsWidth) / countInnerSpaces(line.text);
                    }
                }

                // Height from this line's top to the next line's, used for the selection tests and
                // stored as the line's endY below.
                float lineSpace = getLineSpacingAt(i, txtPage);

                int ReadBookMode = ReadModeManager.getMode();
                // 复制模式下绘制选中区域
                if (ReadBookMode == 2 || ReadBookMode == 3 || ReadBookMode == 4) {
                    // A thick line through the middle of the text forms the selection band; at
                    // text height 40 it is 80 px wide.
                    selectionPaint.setStrokeWidth((textMeasurer.getTextHeight() * 1.8f) + 8);
                    if (selStartY >= line.startY && selStartY - line.startY < lineSpace && selEndY <= line.endY) {//选区在同一行
                        // 起止手柄过近时保持至少一个字的间隔
                        if (ReadBookMode == 4) {
                            // While the end handle is dragged, an end closer than about two
                            // first-character widths to the start is set one width past it; with
                            // 30 px and a start at 100, any end below 155 becomes 130. Mode 3
                            // pulls the start back the same way. These writes change the shared
                            // selection.
                            if (selEndX < selStartX + textMeasurer.getCachedTextWidth(line.text.substring(0, 1)) * 2 - 5) {
                                selEndX = selStartX + textMeasurer.getCachedTextWidth(line.text.substring(0, 1));
                            }
                        } else if (ReadBookMode == 3) {
                            if (selStartX > selEndX - textMeasurer.getCachedTextWidth(line.text.substring(0, 1)) * 2 + 5) {
                                selStartX = selEndX - textMeasurer.getCachedTextWidth(line.text.substring(0, 1));
                            }
                        }
                        // The start snaps right and the end left to character edges, with no
                        // justify gap added.
                        float showXStart = findWordEndX(selStartX, line.text, 0, line.startX, line.endX);
                        float showXEnd = findWordStartX(selEndX, line.text, 0, line.startX, line.endX);
                        // Each handle is a bar from the top of the text to 10 px below the
                        // baseline plus a rounded knob under it, reaching left for the start and
                        // right for the end.
                        bitmapCanvas.drawRect(showXStart - handleWidth, startY - textMeasurer.getTextHeight(), showXStart, startY + 10, handlePaint);
                        bitmapCanvas.drawRoundRect(showXStart - handleRadius, startY, showXStart, startY + handleHeight, 6, 6, handlePaint);
                        bitmapCanvas.drawRect(showXEnd + handleWidth, startY - textMeasurer.getTextHeight(), showXEnd, startY + 10, handlePaint);
                        bitmapCanvas.drawRoundRect(showXEnd, startY, showXEnd + handleRadius, startY + handleHeight, 6, 6, handlePaint);
                        bitmapCanvas.drawLine(showXStart, startY - textMeasurer.getTextHeight() / 2f + 2, showXEnd, startY - textMeasurer.getTextHeight() / 2f + 2, selectionPaint);
                    } else if (selStartY >= line.startY && line.endY > selStartY && selEndY >= line.endY) {//选区从该行开始
                        float showXStart = findWordEndX(selStartX, line.text, 0, line.startX, line.endX);
                        bitmapCanvas.drawRect(showXStart - handleWidth, startY - textMeasurer.getTextHeight(), showXStart, startY + 10, handlePaint);
                        bitmapCanvas.drawRoundRect(showXStart - handleRadius, startY, showXStart, startY + handleHeight, 6, 6, handlePaint);
                        bitmapCanvas.drawLine(showXStart, startY - textMeasurer.getTextHeight() / 2f + 2, line.endX, startY - textMeasurer.getTextHeight() / 2f + 2, selectionPaint);
                    } else if (selStartY < line.startY && selEndY > line.endY) {//该行整行被选中
                        bitmapCanvas.drawLine(line.startX, startY - textMeasurer.getTextHeight() / 2f + 2, line.endX, startY - textMeasurer.getTextHeight() / 2f + 2, selectionPaint);
                    } else if (selStartY < line.startY && line.startY < selEndY && selEndY <= line.endY) {//选区在该行结束
                        float showXEnd = findWordStartX(selEndX, line.text, 0, line.startX, line.endX);
                        bitmapCanvas.drawRect(showXEnd + handleWidth, startY - textMeasurer.getTextHeight(), showXEnd, startY + 10, handlePaint);
                        bitmapCanvas.drawRoundRect(showXEnd, startY, showXEnd + handleRadius, startY + handleHeight, 6, 6, handlePaint);
                        bitmapCanvas.drawLine(line.startX, startY - textMeasurer.getTextHeight() / 2f + 2, showXEnd, startY - textMeasurer.getTextHeight() / 2f + 2, selectionPaint);
                    }
                }

                // The advance to the next baseline includes the justify gap, which the stored endY
                // below leaves out.
                float nextLineOffset = 0;
                if (i < txtPage.lines.size() - 1) {
                    if (txtPage.lines.get(i + 1).isHead()) {
                        nextLineOffset = textMeasurer.getTextHeight() + paragraphSpacing + justifySpace;
                    } else {
                        nextLineOffset = textMeasurer.getTextHeight() + lineSpacing + justifySpace;
                    }
                }

                // 逐字绘制，坐标按整数累计
                int charX = marginWidth;
                int lineTextStartX = 0;//朗读高亮起始点
                int lineTextEndX = 0;//朗读高亮结束点
                // Characters are drawn one at a time at integer x. Only spaces receive the justify
                // width, and a leading space gets no width, so a line wrapped at a space by
                // findSpaceIndex still starts flush at the margin.
                for (int j = 0; j < line.text.length(); j++) {
                    String text = line.text.substring(j, j + 1);
                    float drawX = charX;
                    bitmapCanvas.drawText(text, drawX, startY, contentPaint);
                    // beginOrEnd is this character's chapter offset; speeadPageStart and
                    // speeadPageEnd bound the offsets to underline. The first character at or
                    // after the start fixes the underline's left end, and the right edge of the
                    // last one at or before the end fixes its right end.
                    int beginOrEnd = line.offset + j;
                    if (beginOrEnd >= speeadPageStart && lineTextStartX == 0) {
                        lineTextStartX = charX;
                    }
                    if (j != 0 || !Character.isSpaceChar(line.text.charAt(j))) {
                        charX = (int) (drawX + (textMeasurer.getCachedTextWidth(text) + (Character.isSpaceChar(line.text.charAt(j)) ? actualJustifySpace : 0)));
                    }
                    if (beginOrEnd <= speeadPageEnd) {
                        lineTextEndX = charX;
                    }
                }

                // The underline is drawn only when bookVoiceState is 2, both ends were found on
                // this line and the chapter matches bookChaterId. It sits 2 dp plus two fifths of
                // lineSpacing below the baseline: 2 dp + 20 px at lineSpacing 50.
                if (bookVoiceState == 2) {
                    int playVoiceBookId = bookChaterId;
                    if (lineTextStartX != 0 && lineTextEndX != 0 && txtChapter.getChapterId() == playVoiceBookId) {
                        float underlineY = startY + (ScreenUtils.dpToPx(this.context, 2f) + (lineSpacing * 2) / 5f);
                        bitmapCanvas.drawLine(lineTextStartX, underlineY, lineTextEndX, underlineY, highlightPaint);
                    }
                }

                line.startX = marginWidth;

                // Body lines start where the previous line ended, so the stored bounds tile the
                // page without gaps for hit-testing; endY is this baseline plus getLineSpacingAt.
                if (i > 0) {
                    line.startY = txtPage.lines.get(i - 1).endY;
                } else {
                    line.startY = startY;
                }
                line.endX = charX;
                line.endY = startY + lineSpace;
                startY += nextLineOffset;
            }
            // segmentCount is overwritten with the baseline after the last line.
            txtPage.segmentCount = (int) startY;
            if (pageMode == 4) {
                if (txtPage.wordCount == 0 && txtPage.lines.size() > 0) {
                    if (txtPage.lines.get(0).isHead()) {
                        // Scroll-mode pages without a title pass the gap that would sit above
                        // their first line, less the font descent, to the page bitmap.
                        bitmapView.setBottomOffset(paragraphSpacing - (int) (fm.bottom));
                    } else {
                        bitmapView.setBottomOffset(lineSpacing - (int) (fm.bottom));
                    }

                }
            }
        } else {
            String tip = "";
            if (status == 5) {
                tip = "The book has been removed from the shelves";
            }

            // 居中显示
            fm = contentPaint.getFontMetrics();
            // fm.top is negative, so arg_height is minus the text height and the baseline lands
            // half that height below center: top -40 and bottom 10 put it at viewHeight / 2 + 25.
            float arg_height = fm.top - fm.bottom;
            float arg_width = contentPaint.measureText(tip);
            bitmapCanvas.drawText(tip, (viewWidth - arg_width) / 2, (viewHeight - arg_height) / 2, contentPaint);
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Height of the header strip: the status bar space and the top margin. */
    public int getHeaderHeight() {
        return statusBarHeight + marginHeight;
    }

    /** Height of a page in the page-flip modes: the whole view. */
    public int getPageHeight() {
        return viewHeight;
    }

    /** Height of the text window between header and tail in the scroll mode. */
    public int getScrollPageHeight() {
        return Math.max(0, viewHeight - getHeaderHeight() - marginHeight);
    }

    /**
     * Builds the prompt telling how much more reading unlocks today's raffle, or returns null when
     * there is nothing to show. Checks run in this order: raffle already clicked today, no
     * Activity context, no config or condition list, a draw already made today, activation more
     * than six days ago or in the future, and a drawn count outside 0 to 6.
     */
    public ReadDescBean getRaffleDesc() {

        try {
            // 今日已抽奖则不显示
            if (DateHelper.isToday(AppSettingsCache.getRaffleClickTime())) {
                return null;
            }

            if (!(context instanceof Activity)) return null;

            AppBasicInfo.CashRaffleCfgBean cashRaffle = AppConfigManager.getInstance().getCashRaffleCfg();
            if (cashRaffle != null && cashRaffle.getCondList() != null) {

                String lastDrawTime = cashRaffle.getLastDrawTime();

                // 今日已抽奖则不显示
                if (!TextUtils.isEmpty(lastDrawTime)) {
                    if (DateHelper.isToday(lastDrawTime)) {
                        return null;
                    }
                }

                int dayCount = DateHelper.getDaysSince(cashRaffle.getActivateTime());

                if (!(dayCount <= 6 && dayCount >= 0)) return null;

                int drawnCnt = cashRaffle.getDrawnCnt();

                if (!(drawnCnt >= 0 && drawnCnt <= 6)) return null;

                // The drawn count picks the condition for the next draw; a list too short for it
                // throws, and the catch below turns that into null.
                AppBasicInfo.CashRaffleCfgBean.CondListBean condBean = cashRaffle.getCondList().get(drawnCnt);

                int condType = cashRaffle.getCondType();
                ReadDescBean mReadDescBean = new ReadDescBean();
                mReadDescBean.setLeftDesc("再读");
                mReadDescBean.setRightDesc("可抽奖");

                // Type 1 is counted in reading minutes: with a target of 30 and 12 read, the
                // prompt is "再读18分钟可抽奖". Type 2 counts today's chapters the same way. Any other
                // type, or a target already met, returns null.
                if (condType == 1) {
                    int readMinutes = AppSettingsCache.getReadMinutes((Activity) context);
                    // 阅读时长
                    if (readMinutes < condBean.getAm()) {
                        mReadDescBean.setMiddleDesc((condBean.getAm() - readMinutes) + "分钟");
                        mReadDescBean.setTotalDesc("再读" + (condBean.getAm() - readMinutes) + "分钟可抽奖");

                        return mReadDescBean;
                    } else {
                        return null;
                    }
                } else if (condType == 2) {
                    int chapterCount = AppSettingsCache.getTodayReadChapterCount();
                    int count = condBean.getAm() - chapterCount;
                    if (count > 0) {
                        mReadDescBean.setMiddleDesc(count + "章");
                        mReadDescBean.setTotalDesc("再读" + count + "章可抽奖");

                        return mReadDescBean;
                    } else {
                        return null;
                    }

                } else {
                    return null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * 获取复制文本高亮块的四个坐标
     */
    public ReadCopyCoordBean getCopyCoord(ChapterPage txtPage) {

        // Returns the four corners of the selection on this page from the line bounds drawPage
        // stored, or null for an empty page. A selection inside one line fills both rows and
        // returns at once; otherwise the start line sets the top row and the end line the bottom
        // row. If no line matches, the bean keeps its defaults.
        ReadCopyCoordBean mCopyCoordBean = new ReadCopyCoordBean();

        if (txtPage == null || YYUtils.isEmptyOrNull(txtPage.lines)) {
            return null;
        }


        for (int i = 0; i < txtPage.lines.size(); i++) {
            PageLine pageLine = txtPage.lines.get(i);
            // Here the snapping adds getJustifySpacing, which spreads the line's spare width over
            // every gap between characters.
            float justifySpace = getJustifySpacing(pageLine);
            float lineSpace = getLineSpacingAt(i, txtPage);

            // Same-line case: the start lies within one line step below the line's top and the end
            // within one line step above its bottom.
            if (selStartY >= pageLine.startY && selStartY - pageLine.startY < lineSpace
                    && selEndY <= pageLine.endY && pageLine.endY - selEndY <= lineSpace) {//只在同一行

                float showXStart = findWordEndX(selStartX, pageLine.text, justifySpace, pageLine.startX, pageLine.endX);
                float showXEnd = findWordStartX(selEndX, pageLine.text, justifySpace, pageLine.startX, pageLine.endX);

                mCopyCoordBean.setTopStartX(showXStart);
                mCopyCoordBean.setTopEndX(showXEnd);
                mCopyCoordBean.setTopStartY(pageLine.startY);

                mCopyCoordBean.setBottomStartX(showXStart);
                mCopyCoordBean.setBottomEndX(showXEnd);
                // endY - (endY - startY) + height is the line's top plus one text height: a top of
                // 300 and height 40 give 340.
                mCopyCoordBean.setBottomEndY(pageLine.endY - (pageLine.endY - pageLine.startY) + textMeasurer.getTextHeight());

                return mCopyCoordBean;
            }

            if (selStartY >= pageLine.startY && selStartY < pageLine.endY && selEndY >= pageLine.endY) {//选中开始的那一行
                float showXStart = findWordEndX(selStartX, pageLine.text, justifySpace, pageLine.startX, pageLine.endX);

                mCopyCoordBean.setTopStartX(showXStart);
                mCopyCoordBean.setTopEndX(pageLine.endX);
                mCopyCoordBean.setTopStartY(pageLine.startY);
            } else if (selStartY < pageLine.startY && pageLine.startY < selEndY && selEndY <= pageLine.endY && pageLine.endY - selEndY < lineSpace) {//计算最后一行的坐标
                float showXEnd = findWordStartX(selEndX, pageLine.text, justifySpace, pageLine.startX, pageLine.endX);

                mCopyCoordBean.setBottomStartX(pageLine.startX);
                mCopyCoordBean.setBottomEndX(showXEnd);
                mCopyCoordBean.setBottomEndY(pageLine.endY - (pageLine.endY - pageLine.startY) + textMeasurer.getTextHeight());
                break;
            }
        }

        return mCopyCoordBean;
    }

    /**
     * 获取选中的文本内容
     */
    public String getSelectedText(ChapterPage txtPage, List<ChapterPage> txtPageList) {
        // Rebuilds the selected text from the page's lines; txtPage.startOffset is read as the
        // page's index in txtPageList, so neighbouring pages are found by adding or subtracting
        // one.
        if (txtPage == null || YYUtils.isEmptyOrNull(txtPageList) || txtPage.lines == null) {
            return "";
        }

        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < txtPage.lines.size(); i++) {
            PageLine pageLine = txtPage.lines.get(i);

            float lineSpace = getLineSpacingAt(i, txtPage);
            if (selStartY >= pageLine.startY && selStartY - pageLine.startY < lineSpace
                    && selEndY <= pageLine.endY && pageLine.endY - selEndY <= lineSpace) {//只在同一行
                // 从页首开始选中且不是段首时，拼接上一页内容
                if (i == 0 && selStartX <= pageLine.startX && txtPage.startOffset > 0 && !pageLine.isHead()) {
                    // A selection starting at the left edge of the page's first line, when that
                    // line continues a paragraph, takes the whole previous page in front; for page
                    // 3 that is page 2.
                    ChapterPage mTxtPage = txtPageList.get(txtPage.startOffset - 1);
                    return getPreviousPageText(mTxtPage) + getTextInRange(pageLine, selStartX, selEndX);
                }
                // 选到页尾且不是段尾时，拼接下一页内容
                if (i == txtPage.lines.size() - 1 && selEndX >= pageLine.endX && txtPage.startOffset < txtPageList.size() - 1 && !pageLine.isTail()) {
                    // A selection reaching the end of the last line, when that line does not end
                    // its paragraph, takes the next page up to its first paragraph end.
                    ChapterPage mTxtPage = txtPageList.get(txtPage.startOffset + 1);
                    return getTextInRange(pageLine, selStartX, selEndX) + getPageForwardText(mTxtPage);
                }
                return getTextInRange(pageLine, selStartX, selEndX);
            }

            if (selStartY >= pageLine.startY && selStartY < pageLine.endY && selEndY >= pageLine.endY) {//选中开始的那一行
                if (i == 0 && selStartX <= pageLine.startX && txtPage.startOffset > 0 && !pageLine.isHead()) {
                    ChapterPage mTxtPage = txtPageList.get(txtPage.startOffset - 1);
                    sBuilder.append(getPreviousPageText(mTxtPage));
                    sBuilder.append(getTextInRange(pageLine, selStartX, pageLine.endX));
                } else {
                    sBuilder.append(getTextInRange(pageLine, selStartX, pageLine.endX));
                }
                // A newline after each paragraph-ending line keeps paragraph breaks in the copied
                // text.
                if (pageLine.isTail()) {
                    sBuilder.append("\n");
                }
            } else if (selStartY < pageLine.startY && selEndY > pageLine.endY) {//该行整行被选中
                sBuilder.append(pageLine.text);
                if (pageLine.isTail()) {
                    sBuilder.append("\n");
                }
            } else if (selStartY < pageLine.startY && pageLine.startY < selEndY && selEndY <= pageLine.endY && pageLine.endY - selEndY < lineSpace) {//选中结束的那一行
                if (i == txtPage.lines.size() - 1 && selEndX >= pageLine.endX && txtPage.startOffset < txtPageList.size() - 1 && !pageLine.isTail()) {
                    ChapterPage mTxtPage = txtPageList.get(txtPage.startOffset + 1);
                    sBuilder.append(getTextInRange(pageLine, pageLine.startX, selEndX));
                    sBuilder.append(getPageForwardText(mTxtPage));
                } else {
                    sBuilder.append(getTextInRange(pageLine, pageLine.startX, selEndX));
                }
            }
        }
        return sBuilder.toString();
    }

    public int getViewHeight() {
        return viewHeight;
    }


    /**
     * Returns the characters lying wholly between the two x positions, walking the line with the
     * same widths drawPage used.
     */
    public String getTextInRange(PageLine pageLine, float selectStartX, float selectEndX) {
        //两端对齐显示的宽度
        float actualCharWidth = 0;
        float actualJustifySpace = 0;
        float wlxs = textMeasurer.measureStringWidth(pageLine.text);

        // 两端对齐计算
        if (!pageLine.isTail()) {
            if (pageLine.text.length() > 1 && countInnerSpaces(pageLine.text) > 0) {
                // This justify gap is spread over the inner spaces, as drawPage lays it out. It is
                // what the X-based selection uses to split characters.
                actualJustifySpace = (contentWidth - actualCharWidth - wlxs) / countInnerSpaces(pageLine.text);
            }
        } else {
            if (pageLine.text.length() > 1) {
                actualJustifySpace = 5;
                if ((actualCharWidth + wlxs + actualJustifySpace * (pageLine.text.length() - 1)) > contentWidth
                        && countInnerSpaces(pageLine.text) > 0) {
                    actualJustifySpace = (contentWidth - actualCharWidth - wlxs) / countInnerSpaces(pageLine.text);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        float lineTxtWidth = pageLine.startX;
        // A leading space has no width and the last character gets no justify gap; spaces
        // elsewhere carry the justify width.
        for (int j = 0; j < pageLine.text.length(); j++) {
            String text = pageLine.text.substring(j, j + 1);
            float beginOrEnd;
            if (j == 0 && Character.isSpaceChar(pageLine.text.charAt(j))) {
                // drawPage gives a line's leading space no width.
                beginOrEnd = lineTxtWidth;
            } else if (j == pageLine.text.length() - 1) {
                beginOrEnd = lineTxtWidth + textMeasurer.getCachedTextWidth(text);
            } else {
                beginOrEnd = lineTxtWidth + textMeasurer.getCachedTextWidth(text) + (Character.isSpaceChar(pageLine.text.charAt(j)) ? actualJustifySpace : 0);
            }
            // A character is kept when it starts at or after the start and ends no more than 2 px
            // past the end. With 30 px characters "ab" from x 54 and a range of 60 to 120, "a" (54
            // to 84) starts too early and "b" (84 to 114) is kept.
            if (lineTxtWidth >= selectStartX && beginOrEnd <= selectEndX + 2) {//字符完整落在选区内
                builder.append(text);
            }
            lineTxtWidth = beginOrEnd;
        }

        return builder.toString();
    }

    public float getJustifySpacing(PageLine pageLine) {
        // Spreads the line's spare width over every gap between characters, not only spaces; a
        // paragraph's last line gets 5 px per gap unless that would overflow. With contentWidth
        // 1000, text width 940 and 11 characters, a full line gets 6 px per gap.
        float wlxs = textMeasurer.measureStringWidth(pageLine.text);

        float spaceJustifySpace = 0;

        //两端对齐显示的宽度
        float actualCharWidth = 0;

        if (!pageLine.isTail()) {
            if (pageLine.text.length() > 1) {
                spaceJustifySpace = (contentWidth - actualCharWidth - wlxs) / (pageLine.text.length() - 1);
            }
        } else {
            if (pageLine.text.length() > 1) {
                spaceJustifySpace = 5;

                if ((actualCharWidth + wlxs + spaceJustifySpace * (pageLine.text.length() - 1)) > contentWidth) {
                    spaceJustifySpace = (contentWidth - actualCharWidth - wlxs) / (pageLine.text.length() - 1);
                }
            }

        }

        return spaceJustifySpace;

    }

    public int getContentHeight() {
        return contentHeight;
    }


    /**
     * 获取背景 bitmap
     */
    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    // 格式化全书阅读进度
    public String formatProgress(ChapterPayInfoHolder txtChapter) {
        // Returns "0.0%" with no chapter count, no chapter or a chapter id of 0.
        if (totalChapterCount == 0) {
            return "0.0%";
        }
        if (txtChapter == null) {
            return "0.0%";
        }
        if (txtChapter.getChapterId() == 0) {
            return "0.0%";
        }

        // Progress is the id distance from the first chapter over the total, to one decimal: id
        // 1050, first 1001 and 200 chapters give 49 * 100 / 200 = "24.5%". The product is taken in
        // int before the float division.
        float read_per = (float) ((txtChapter.getChapterId() - txtChapter.getFirstChapterId()) * 100) / totalChapterCount;
        String read_str = new DecimalFormat("0.0").format(read_per) + "%";
        return read_str;
    }

    // 返回页面上下边距
    public int getStatusBarHeight() {
        return marginHeight;
    }

    /**
     * 当前选中状态是否选中结束位置小图标
     */
    public boolean isNearEndHandle(float downX, float downY) {
        // A touch counts as on the end handle within 100 px across and 2.5 text heights up or
        // down; at text height 40 both limits are 100 px.
        if (Math.abs(selEndX - downX) < 100 && Math.abs(selEndY - downY) < textMeasurer.getTextHeight() * 2.5f) {
            return true;
        }

        return false;
    }

    /**
     * 当前选中状态是否选中开始位置小图标
     */
    public boolean isNearStartHandle(float downX, float downY) {
        // Same tolerance as isNearEndHandle, measured from the selection start.
        if (Math.abs(selStartX - downX) < 100 && Math.abs(selStartY - downY) < textMeasurer.getTextHeight() * 2.5f) {
            return true;
        }

        return false;
    }

    public boolean isParchmentMode() {
        return parchmentMode;
    }

    /**
     * 以点击所在段落更新选择范围
     */
    public boolean updateSelection(float touchX, float touchY, ChapterPage txtPage) {
        // Selects the whole paragraph around the touched line, clipped to this page, and returns
        // true when a body line was hit. It relies on the line bounds drawPage stored, so the page
        // must have been drawn first.
        boolean ok = false;
        // 首选判断点击的点是否在正文范围
        if (txtPage == null || txtPage.lines == null || txtPage.lines.size() <= 0) {
            return ok;
        }

        PageLine curPageLine = null;
        for (PageLine pageLine : txtPage.lines) {//找到哪行被点中
            if (isPointInLine(touchX, touchY, pageLine)) {
                curPageLine = pageLine;
                break;
            }
        }

        if (curPageLine == null) {
            return ok;
        }
        int startIndex = txtPage.lines.indexOf(curPageLine);//从当前选中的点 找到其在第几行
        if (startIndex < 0) {
            return ok;
        }
        // Touches on title lines select nothing.
        if (startIndex < txtPage.wordCount) {//在标题处被选中
            return ok;
        }

        //往前寻找 是从段首开始
        for (int startPos = startIndex; startPos >= 0; startPos--) {
            PageLine line = txtPage.lines.get(startPos);

            if (line.isHead()) {//当前行是段首 则从段首开始选择
                selStartX = line.startX;
                selStartY = line.startY;
                break;
            }

            if (startPos == 0) {// 循环到第0行 还是没有找到段首 则段首为整页的第0行
                selStartX = line.startX;
                selStartY = line.startY;
            }
        }

        //往后寻找是 一直选到段尾
        for (int endPos = startIndex; endPos < txtPage.lines.size(); endPos++) {
            PageLine line = txtPage.lines.get(endPos);
            if (line.isTail()) {//段尾
                selEndX = line.endX;
                selEndY = line.endY;
                ok = true;
                break;
            }

            if (endPos == txtPage.lines.size() - 1) {//循环到 整页没有段尾 则段尾为整页的最后一行
                selEndX = line.endX;
                selEndY = line.endY;
                ok = true;
            }
        }

        return ok;
    }

    /**
     * lineSpacing grows with the setting, the screen density and fontScale on top of a 5 sp base;
     * with fontScale still 0 only the base remains. With setting 20, density 3, fontScale 1 and
     * the base at 15 px: lineSpacing = 54 + 15 = 69, paragraphSpacing = 15 + (int) 110.4 = 125 and
     * indentWidth = (int) 106.25 = 106.
     */
    public void updateSpacing(int textSizeSetting) {
        this.textSizeSetting = textSizeSetting;
        int spSize = 5;
        int lineheight = ScreenUtils.spToPx(context, spSize);

        lineSpacing = (int) (textSizeSetting * 0.9f * AppInfoHolder.getDeviceInfo().getDensity() * this.fontScale) + lineheight;
        titleSpacing = lineSpacing;

        paragraphSpacing = lineheight + (int) (lineSpacing * 1.6f);
        indentWidth = (int) (paragraphSpacing * 0.85f);
    }

    public void setMargins(int marginWidth, int marginHeight) {
        // Only stores the margins; contentWidth and contentHeight follow on the next setPageSize.
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
    }

    /**
     * 按用户输入的逻辑字号设置正文/标题画笔（适配像素密度）。
     */
    public void setScaledTextSize(int textSize) {
        float a;
        // The reference size is 22 below scaledDensity 2, 23 up to 3 and 24 above, and fontScale
        // is the chosen size over it: size 23 at scaledDensity 2.75 gives 1.0.
        if (AppInfoHolder.getDeviceInfo().getDisplayMetrics().scaledDensity <= 3) {
            a = 23;
            if (AppInfoHolder.getDeviceInfo().getDisplayMetrics().scaledDensity < 2) {
                a = 22;
            }
        } else {
            a = 24;
        }
        fontScale = textSize / a;
        this.textSize = DensityUtil2.toScaledTextSize(context, (float) textSize);
        titleSize = this.textSize + ScreenUtils.spToPx(context, TITLE_EXTRA_SP);
        // Handle knobs grow with the text: at size 24 the radius is 4 + 6 = 10 dp and the height 4
        // + 8 = 12 dp, the field defaults.
        handleRadius = Util.Size.dp2px(4.0f) + Util.Size.dp2px(6.0f) * textSize / 24.0f;
        handleHeight = Util.Size.dp2px(4.0f) + Util.Size.dp2px(8.0f) * textSize / 24.0f;
        contentPaint.setTextSize(this.textSize);
        titlePaint.setTextSize(titleSize);
        // Metrics are refreshed after both paints are resized, so the heights paging and drawing
        // read match; spacing is then rebuilt with the new fontScale if a setting was stored.
        textMeasurer.refreshMetrics();

        if (textSizeSetting > 0) {
            updateSpacing(textSizeSetting);
        }
    }

    /**
     * 更新页眉/页脚文字大小
     */
    public void setHeaderTextSize(int text_size) {
        // Applies the same density scaling as the body size, to the header paint only.
        text_size = DensityUtil2.toScaledTextSize(context, text_size);
        headerPaint.setTextSize(text_size);
    }

    public void setBatteryLevel(int progressLevel) {
        // Read as a percentage; 100 fills the battery's inner width.
        this.progressLevel = progressLevel;
    }


    /**
     * 刷新手柄拖动的位置
     */
    public void updateHandlePosition(float x, float y, ChapterPage txtPage) {
        int ReadBookMode = ReadModeManager.getMode();
        // Handle drags apply only in modes 3 and 4; mode 3 moves the start and mode 4 the end.
        if (ReadBookMode != 3 && ReadBookMode != 4) {
            return;
        }
        if (txtPage.lines == null || txtPage.lines.isEmpty()) {
            return;
        }
        if (ReadModeManager.getMode() == 3) {
            selStartX = x;
            selStartY = y;
            //向顶贴合
            if (y < txtPage.lines.get(txtPage.wordCount).startY) {
                // The start cannot go above the first body line, which follows the wordCount title
                // lines.
                selStartX = txtPage.lines.get(txtPage.wordCount).startX;
                selStartY = txtPage.lines.get(txtPage.wordCount).startY;
            }
        } else if (ReadModeManager.getMode() == 4) {
            selEndX = x;
            selEndY = y;
            //向底贴合
            if (y > txtPage.lines.get(txtPage.lines.size() - 1).endY) {
                // The end cannot go below the last line's bottom.
                selEndX = txtPage.lines.get(txtPage.lines.size() - 1).endX;
                selEndY = txtPage.lines.get(txtPage.lines.size() - 1).endY;
            }
        }

        int startIndex = -1;
        int endIndex = -1;


        if (!YYUtils.isEmptyOrNull(txtPage.lines)) {
            for (int i = 0; i < txtPage.lines.size(); i++) {
                PageLine pageLine = txtPage.lines.get(i);
                //找到点中行的范围 存储当前页面中点中的开始和结束行所在的下标序号
                if (selStartY >= pageLine.startY && pageLine.endY - selStartY > 1.5) {
                    selStartY = pageLine.startY;
                    if (selStartX < pageLine.startX) {
                        selStartX = pageLine.startX;
                    }

                    startIndex = i;
                }

                if (selEndY - pageLine.startY > 1.5f && selEndY <= pageLine.endY) {
                    selEndY = pageLine.endY;
                    if (selEndX > pageLine.endX) {
                        selEndX = pageLine.endX;
                    }

                    endIndex = i;
                }
            }
        }

        // If either endpoint is outside every line, the raw positions are kept.
        if (startIndex == -1 || endIndex == -1) {
            return;
        }

        // A start dragged into the last character width of its line jumps to the start of the
        // following line when the end lies further down, or to its own line's start when both are
        // on one line.
        if (selStartX >= txtPage.lines.get(startIndex).endX - textMeasurer.getTextCharWidth() && startIndex < txtPage.lines.size() - 1) {//拖到行尾情况
            if (startIndex < endIndex) {
                selStartX = txtPage.lines.get(startIndex + 1).startX;
                selStartY = txtPage.lines.get(startIndex + 1).startY;
            } else if (startIndex == endIndex) {
                selStartX = txtPage.lines.get(startIndex).startX;
                selStartY = txtPage.lines.get(startIndex).startY;
            }
        }

        float justifySpace = getJustifySpacing(txtPage.lines.get(endIndex));
        // An end dragged into the first character of a line, plus one justify gap, moves to the
        // end of the line above.
        if (endIndex > 0 && selEndX < (txtPage.lines.get(endIndex).startX + textMeasurer.getTextCharWidth() + justifySpace)) {//拖到行首情况
            selEndX = txtPage.lines.get(endIndex - 1).endX;
            selEndY = txtPage.lines.get(endIndex - 1).endY;
        }
        // 起始手柄越过结束手柄时交换起止
        boolean moveType = startIndex > endIndex || selStartX > selEndX && startIndex == endIndex;

        if (moveType) {
            // On a swap each Y takes the other endpoint's line: the new start is the old end's
            // line top, found by subtracting that line's step, and the new end is the old start's
            // line bottom.
            float tempHeight = selStartY;
            selStartY = selEndY - getLineSpacingAt(endIndex, txtPage);
            selEndY = tempHeight + getLineSpacingAt(startIndex, txtPage);

            if (ReadModeManager.getMode() == 3) {
                // The mode flips so the finger now drags the other handle.
                ReadModeManager.setMode(4);

                float tempEndX = selEndX;

                float stageX = selStartX;
                selEndX = stageX;
                PageLine mEndLine = txtPage.lines.get(endIndex);
                // 换行的情况下
                if (mEndLine.endX <= tempEndX) {
                    if (endIndex < txtPage.lines.size() - 1) {
                        selStartX = txtPage.lines.get(endIndex + 1).startX;
                        selStartY = txtPage.lines.get(endIndex + 1).startY;
                    }

                    if (selEndX <= selStartX + textMeasurer.getTextCharWidth() + justifySpace) {
                        selEndX = selStartX + textMeasurer.getTextCharWidth() + justifySpace;
                    }
                } else {
                    selStartX = tempEndX - textMeasurer.getCachedTextWidth("，");
                    selStartY = mEndLine.startY;
                }

            } else if (ReadModeManager.getMode() == 4) {
                ReadModeManager.setMode(3);

                float tempStartX = selStartX;
                float stageX = selEndX;
                selStartX = stageX;
                PageLine mStartLine = txtPage.lines.get(startIndex);
                // 换行的情况下
                if (startIndex > 0 && mStartLine.startX >= tempStartX) {
                    selEndX = txtPage.lines.get(startIndex - 1).endX;
                    selEndY = txtPage.lines.get(startIndex - 1).endY;

                    if (selStartX >= selEndX - textMeasurer.getTextCharWidth()) {
                        selStartX = selEndX - textMeasurer.getTextCharWidth();
                    }
                } else {
                    selEndX = tempStartX + textMeasurer.getCachedTextWidth("，");
                    selEndY = mStartLine.endY;
                }
            }
        }
    }
}

/*
 * Shows a bottom-sheet dialog that lets a listener unlock a paid chapter, either through a
 * rewarded-ad panel or through a pay panel in one of two layouts (super unlock or normal
 * purchase). The caller must pass the chapter through setChapterData before the view is created.
 * onViewCreated then picks the panel: a non-null unlockInfo leads to showRewardUnlock, otherwise
 * showSuperUnlockView fills the pay panel from payInfo. Every ad request registers this fragment
 * as its AdEventListener, so onReward reports the result to the PayCallback host attached in
 * onAttach. A five-second auto-play countdown can start the ad by itself, sharing countdown and
 * countdownTask with onPause and onResume.
 */
package com.evveza.adreader.ui.read.readPage.paging

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.lrz.coroutine.Dispatcher
import com.lrz.coroutine.core.CoroutineLauncher
import com.lrz.coroutine.flow.Task
import com.lrz.coroutine.flow.ei
import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.chapter.ChapterInfo
import com.evveza.adreader.bean.chapter.DLChapterPayInfo
import com.evveza.adreader.bean.read.UnlockChapterBean
import com.evveza.adreader.cache.AppSettingsCache
import com.evveza.adreader.cache.StatisticsManager
import com.evveza.adreader.service.api.ChapterApi
import com.evveza.adreader.ui.read.ReadConfig
import com.evveza.adreader.ui.read.readPage.unlock.UnlockTemplate
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager
import com.evveza.adreader.util.AdUtils
import com.evveza.adreader.util.config.AppConfigManager
import com.evveza.adreader.view.ToastUtil
import com.evveza.adreader.view.recharge.RechargeDialogHelper
import com.evveza.common.ClickUtil
import com.evveza.common.YYHandler
import com.evveza.common.YYLog
import com.evveza.common.base.YYBottomSheetDialogFragment
import com.evveza.common.util.Util
import com.evveza.sea.ad.ed.callback.AdController
import com.evveza.sea.ad.core.callback.listener.AdCallbacks
import com.evveza.sea.ad.core.callback.listener.AdEventListener
import com.evveza.sea.ad.ed.request.AdRequest2
import com.evveza.sea.ad.reward.handle.RewardHandle
import java.util.ArrayList
import java.util.Collections

/**
 * Acts as its own ad listener. The click handlers take the dialog as an explicit parameter, yet
 * they always receive this same instance.
 */
class SpeechPayingDialog : YYBottomSheetDialogFragment(), AdEventListener {
    /**
     * Set only when the host Context implements PayCallback, and cleared in onDetach. Every
     * callback use is null-checked, so a host without the interface simply gets no unlock results.
     */
    private var callback: PayCallback? = null
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var promptView: TextView? = null
    private var priceContainer: View? = null
    /**
     * Assigned only by showSuperUnlockView, so it stays null on the reward-ad path. onReward
     * relies on that to tell the paths apart.
     */
    private var payInfo: DLChapterPayInfo? = null
    private var subscribeView: View? = null
    private var normalPayView: View? = null
    private var superUnlockView: View? = null

    private var freeBookGroup: View? = null
    private var rewardTipView: TextView? = null
    /**
     * Non-null only on the reward-ad path. onReward checks it before payInfo, so this path takes
     * priority.
     */
    private var superUnlockRange: UnlockTemplate? = null
    /**
     * Like bookId below, copied from mChapter only on the reward-ad path, where onReward uses it
     * to record the rewarded chapter.
     */
    private var chapterId = 0
    private var bookId = 0
    private var sourceType = 0
    /**
     * Filled only by setChapterData. isInitialized checks guard onViewCreated and onResume against
     * a re-created fragment that never received data.
     */
    private lateinit var mChapter: ChapterPayInfoHolder
    private lateinit var mChapterList: List<ChapterInfo>
    /**
     * Seconds left before the ad plays by itself. Any value of 0 or below makes startAutoCountdown
     * return at once, so zeroing it also stops onResume from restarting the countdown.
     */
    var countdown = 0
    /**
     * The running countdown task. It is cancelled in onPause, in startRewardAd and by the cancel
     * link, and replaced each time startAutoCountdown runs.
     */
    var countdownTask: ei<Int>? = null
    private var autoContainer: View? = null
    private var autoText: TextView? = null
    private var autoCancelView: TextView? = null
    /**
     * State of the auto-buy checkbox. It goes to RechargeDialogHelper.setAutoBuy when the balance
     * covers the price, and into the recharge URL otherwise.
     */
    private var autoBuy = true
    /**
     * Chapter ids whose show events were already sent by this instance, so reopening the panel for
     * the same chapter does not count them twice.
     */
    private val shownChapterIds = HashSet<Int>()

    /**
     * Called from the tip link (autoPlay false) or when the countdown ends (autoPlay true). It
     * first undoes startAutoCountdown: it zeroes the counter, cancels the task, hides the auto
     * panel and makes the dialog cancelable again.
     */
    private fun startRewardAd(chapter: ChapterPayInfoHolder, autoPlay: Boolean) {
        countdown = 0
        countdownTask?.cancel()
        setAutoViewVisible(false)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        StatisticsManager.getInstance().trackEvent(
            "12-15-15", "click",
            StatisticsManager.getInstance().buildParams(0, "", HashMap<String, String>().apply {
                put("template", chapter.unlockInfo.templateType.toString())
                put("autoplay", if (autoPlay) "1" else "0")
            })
        )
        // The request id depends only on the template: templateType 2 gives 61, any other value
        // (for example 1) gives 59.
        val reqId =
            if (chapter.unlockInfo.templateType == 2) 61
            else 59
        RewardHandle(
            reqId,
            chapter.bookId,
            chapter.chapterId,
            ""
        ).apply {
            // Unlike the pay-panel video buttons, this request sets load type 2 and passes an
            // empty user id.
            setLoadType(2)
            setListener(this@SpeechPayingDialog)
            // If the fragment is detached, context is null and loadAndShow receives null. A
            // non-Activity context would make the cast throw.
            loadAndShow(context as Activity?)
        }
    }

    /**
     * Like the other AdEventListener overrides at the end of the class, this hands the event to
     * AdCallbacks with the dialog as the source.
     */
    override fun onAdClose(hasReward: Boolean, isInsert: Boolean) {
        AdCallbacks.onAdClose(this, hasReward, isInsert)
    }

    override fun onError(code: Int, message: String?) {
        // The toast is posted through the shared weak handler instead of being shown inside the
        // callback.
        YYHandler.getInstance().weakHandler.post {
            showErrorToast(code, this@SpeechPayingDialog)
        }
    }

    private fun showErrorToast(code: Int, dialog: SpeechPayingDialog) {
        // Code 30000 shows the network message; every other code shows the retry message.
        if (code == 30000) ToastUtil.show(
            dialog.context,
            "网络异常，请检查网络",
            0
        )
        else ToastUtil.show(
            dialog.context,
            "视频请求失败，请重试",
            0
        )
    }

    /**
     * Uses the application context, so the toast does not depend on the dialog still being
     * attached once the posted runnable runs.
     */
    private fun showUnlockSuccessToast() {
        ToastUtil.show(
            EvveZaApplication.getContext(),
            "观看成功，后续章节已解锁",
            0
        )
    }

    private fun openVipPage(dialog: SpeechPayingDialog, v: View) {
        // If the configured URL has no "?", one is added, and then "&recharge_and_buy=1" is
        // appended unless already present. For example, "a/vip" becomes
        // "a/vip?&recharge_and_buy=1".
        var vipUrl = AppConfigManager.getInstance().getVipUrl()
        // With no configured URL the tap does nothing, and no click event is tracked.
        if (vipUrl.isNullOrEmpty()) return
        if (!vipUrl.contains("?")) vipUrl += "?"
        if (!vipUrl.contains("recharge_and_buy=1")) vipUrl += "&recharge_and_buy=1"
        StatisticsManager.getInstance()
            .trackEvent("12-15-16", "click", HashMap<String, String>().apply {})
        ChapterApi.instance()
            .startRechargeWebView(
                dialog.context,
                3,
                "购买会员",
                vipUrl,
                "12-15-16"
            )
    }

    /**
     * Unlike startRewardAd, this stops the countdown without playing the ad, and restores
     * outside-touch and back-button dismissal.
     */
    private fun cancelAutoUnlock(dialog: SpeechPayingDialog, v: View) {
        StatisticsManager.getInstance()
            .trackEvent("12-15-18", "click", HashMap<String, String>().apply {})
        dialog.countdown = 0
        dialog.countdownTask?.cancel()
        // Hides the countdown row. Because countdown is now 0, a later onResume cannot start it
        // again.
        dialog.setAutoViewVisible(false)
        dialog.dialog?.setCanceledOnTouchOutside(true)
        dialog.dialog?.setCancelable(true)
    }

    /**
     * The show event fires only when the container is made visible, never when it is hidden.
     */
    private fun setAutoViewVisible(visible: Boolean) {
        autoContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            StatisticsManager.getInstance()
                .trackEvent("12-15-18", "show", HashMap<String, String>().apply {})
        }
    }

    /**
     * Fills the pay panel for the given chapter. The same biData, carrying sourceType and the
     * chapter id, goes with every show and click event of this panel, including those from the
     * listeners set here.
     */
    @SuppressLint("SetTextI18n")
    private fun showSuperUnlockView(
        context: Context?,
        sourceType: Int,
        mCurChapter: ChapterPayInfoHolder
    ) {
        payInfo = mCurChapter.payInfo
        val biData = StatisticsManager.getInstance()
            .buildParams(sourceType, "", object : HashMap<String, String?>() {
                init {
                    put("chapterId", mCurChapter.chapterId.toString())
                }
            })
        // biData is built before this check. When there is no pay info, the dialog closes before
        // any event is tracked.
        if (payInfo == null) {
            dismissAllowingStateLoss()
            return
        }
        if (payInfo!!.isSuperUnlock == 1) {
            StatisticsManager.getInstance().trackEvent("12-15-2", "show", biData)
        } else {
            StatisticsManager.getInstance().trackEvent("12-15-5", "show", biData)
        }

        //初始化本章价格相关的
        val price = payInfo!!.price
        val balance = payInfo!!.balance
        val chapterPrice = "本章价格:" + price + "阅币"
        val balanceStr = "余额:" + balance + "阅币"
        (rootView?.findViewById<View>(R.id.paying_price) as TextView?)?.text = chapterPrice
        (rootView?.findViewById<View>(R.id.paying_balance) as TextView?)?.text = balanceStr
        // Free chapters (price 0 or below) hide the price row here and the auto-buy row below.
        if (payInfo!!.price <= 0) priceContainer?.visibility = View.GONE
        else priceContainer?.visibility = View.VISIBLE


        //自动购买章节
        val imageView = rootView?.findViewById<ImageView>(R.id.iv_select_icon)
        // The checkbox is reset to checked and autoBuy to true on every call, so earlier toggles
        // do not carry over.
        imageView?.setImageResource(R.drawable.vector_checkbox_sel)
        autoBuy = true
        if (payInfo!!.price <= 0) subscribeView!!.visibility = View.GONE
        else subscribeView!!.visibility = View.VISIBLE
        // toggleAutoBuy flips autoBuy and swaps the icon that was looked up just above.
        subscribeView!!.setOnClickListener { v ->
            toggleAutoBuy(this, biData, imageView, v)
        }


        // isSuperUnlock == 1 shows the super-unlock layout and hides the normal one. Any other
        // value takes the else branch.
        if (payInfo!!.isSuperUnlock == 1) {
            StatisticsManager.getInstance()
                .trackEvent("12-12-1", "show", biData)

            superUnlockView!!.visibility = View.VISIBLE
            normalPayView!!.visibility = View.GONE

            //大标题
            promptView!!.text = "解锁章节"
            //视频解锁
            val watchVideo = rootView?.findViewById<TextView>(R.id.bt_super_watch_video)
            // The button text includes unlockPer, the same count onReward later passes to
            // saveSuperUnlockRange for this layout.
            watchVideo?.text = "完整观看视频，免费解锁" + payInfo!!.unlockPer + "章节"
            rootView?.findViewById<View>(R.id.bt_super_watch_video)
                ?.setOnClickListener { v ->
                    onSuperWatchVideoClick(
                        biData,
                        context,
                        mCurChapter,
                        this@SpeechPayingDialog,
                        v
                    )
                }


            //VIP解锁相关的
            if (payInfo!!.isVipFree == 1 || payInfo!!.price <= 0) {
                //章节免费或者开启VIP专享免费展示
                StatisticsManager.getInstance()
                    .trackEvent("12-13-1", "show", biData)
                // The VIP row appears when the chapter is VIP-free or costs nothing, and is hidden
                // otherwise.
                rootView?.findViewById<View>(R.id.ll_super_buying_vip)?.visibility =
                    View.VISIBLE
            } else {
                //关闭VIP免费领展示
                rootView?.findViewById<View>(R.id.ll_super_buying_vip)?.visibility = View.GONE
            }
            // The listener is attached even when the row is hidden. It only matters once the row
            // is visible.
            rootView?.findViewById<View>(R.id.ll_super_buying_vip)
                ?.setOnClickListener { v ->
                    onSuperVipClick(
                        biData,
                        this@SpeechPayingDialog,
                        context,
                        v
                    )
                }


            //订阅本章
            if (payInfo!!.price <= 0) {
                //免费章节
                rootView?.findViewById<View>(R.id.ll_buying_chapter)?.visibility = View.GONE
            } else {
                // Shown only for priced chapters. The label and the tracked event depend on
                // whether the balance covers the price.
                rootView?.findViewById<View>(R.id.ll_buying_chapter)
                    ?.setVisibility(View.VISIBLE)
                val buyText = rootView?.findViewById<TextView>(R.id.tv_buying_chapter)
                // The comparison uses mCurChapter.payInfo, the same object as payInfo. For
                // example, price 30 and balance 20 give the recharge label, and balance 30 gives
                // the plain subscribe label.
                if (mCurChapter.payInfo.balance >= mCurChapter.payInfo.price) {
                    buyText?.text = "订阅本章 >"
                    StatisticsManager.getInstance().trackEvent("12-15-3", "show", biData)
                } else {
                    buyText?.text = "充值订阅本章 >"
                    StatisticsManager.getInstance().trackEvent("12-14-1", "show", biData)
                }
                buyText?.setOnClickListener { v ->
                    onSuperBuyClick(
                        mCurChapter,
                        context,
                        this@SpeechPayingDialog,
                        biData,
                        v
                    )
                }
            }
        } else {
            // Normal layout: offers video exchange, subscription and VIP, each shown or hidden by
            // its own flag.
            superUnlockView!!.visibility = View.GONE
            normalPayView!!.visibility = View.VISIBLE
            promptView!!.text = "购买本章"

            //观看视频解锁相关的
            val total = payInfo!!.unlockTotal
            val used = payInfo!!.unlockUsed
            // Remaining video exchanges. For example, unlockTotal 5 and unlockUsed 3 give 2, and
            // the video row appears only if isOpenVideo is 1 and this is above 0.
            val surplus = total - used
            val videoTitle = "观看视频兑换2章（ 剩余" + surplus + "次 ）"
            val videoTitleView = rootView?.findViewById<TextView>(R.id.paying_tv_video)
            // A surplus of 0 or below, for example from used exceeding total, hides the row even
            // when video is enabled.
            if (payInfo!!.isOpenVideo == 1 && surplus > 0) {
                rootView?.findViewById<View>(R.id.paying_ll_video)?.visibility = View.VISIBLE
                videoTitleView?.text = videoTitle
                StatisticsManager.getInstance()
                    .trackEvent("12-15-6", "show", biData)
            } else {
                rootView?.findViewById<View>(R.id.paying_ll_video)?.visibility = View.GONE
            }

            //订阅本章相关
            val buyText = rootView?.findViewById<TextView>(R.id.paying_button)
            // Same rule as the super layout: balance greater than or equal to price means a direct
            // purchase label.
            if (mCurChapter.payInfo.balance >= mCurChapter.payInfo.price) {
                buyText?.text = "订阅本章"
                StatisticsManager.getInstance()
                    .trackEvent("12-15-9", "show", biData)
            } else {
                buyText?.text = "充值订阅本章"
                StatisticsManager.getInstance()
                    .trackEvent("12-15-8", "show", biData)
            }

            //订阅VIP相关
            if (payInfo!!.isVipFree == 1) {
                // When the VIP row is present, the video row gets a stroked background. Otherwise
                // its background is cleared, so nothing from an earlier render remains.
                rootView?.findViewById<View>(R.id.paying_ll_vip)?.visibility = View.VISIBLE
                StatisticsManager.getInstance()
                    .trackEvent("12-15-7", "show", biData)
                videoTitleView?.setBackgroundResource(R.drawable.shape_theme_stroke_20dp)
            } else {
                rootView?.findViewById<View>(R.id.paying_ll_vip)?.visibility = View.GONE
                videoTitleView?.background = null
            }
            // The tap rechecks balance against price at click time instead of reusing the label
            // chosen here.
            buyText?.setOnClickListener { v ->
                onPayButtonClick(
                    mCurChapter,
                    context,
                    this@SpeechPayingDialog,
                    biData,
                    v
                )
            }
            // The listener is attached even when the row is hidden because exchanges are used up.
            rootView?.findViewById<View>(R.id.paying_ll_video)
                ?.setOnClickListener { v ->
                    onVideoUnlockClick(
                        biData,
                        context,
                        mCurChapter,
                        this@SpeechPayingDialog,
                        v
                    )
                }
            rootView?.findViewById<View>(R.id.paying_ll_vip)
                ?.setOnClickListener { v ->
                    onVipClick(
                        this@SpeechPayingDialog,
                        context,
                        biData,
                        v
                    )
                }
        }
    }

    /**
     * A balance that covers the price opens the purchase dialog through the host, which must
     * implement RechargeDialogHelper.BuyListener or the cast throws. Otherwise it opens the
     * recharge web page.
     */
    private fun onPayButtonClick(
        mCurChapter: ChapterPayInfoHolder,
        context: Context?,
        dialog: SpeechPayingDialog,
        biData: Map<String, String>,
        v: View
    ) {
        val price = mCurChapter.payInfo.price
        val balance = mCurChapter.payInfo.balance
        if (balance >= price) {
            ChapterApi.instance().setInBuyView(true)
            RechargeDialogHelper.showBuyDialog(2, context as RechargeDialogHelper.BuyListener?)
            RechargeDialogHelper.setAutoBuy(context, dialog.autoBuy)
            StatisticsManager.getInstance().trackEvent("12-15-9", "click", biData)
        } else {
            // The checkbox state is appended as text. For example, a recharge URL "r?x=1" with
            // auto-buy on becomes "r?x=1&auto_buy=true".
            val rechargeUrl = dialog.payInfo!!.rechargeUrl + "&auto_buy=" + dialog.autoBuy
            ChapterApi.instance().startRechargeWebView(
                context,
                2,
                "充值",
                rechargeUrl,
                "12-15-8"
            )
            StatisticsManager.getInstance().trackEvent("12-15-8", "click", biData)
        }
    }

    /**
     * Requests a rewarded ad with id 19 and a user id derived from the book and chapter. The
     * outcome reaches onReward, where a normal-layout chapter gets only buyVideoCompleted.
     */
    private fun onVideoUnlockClick(
        biData: Map<String, String>,
        context: Context?,
        mCurChapter: ChapterPayInfoHolder,
        dialog: SpeechPayingDialog,
        v: View
    ) {
        StatisticsManager.getInstance().trackEvent("12-15-6", "click", biData)
        // Unlike startRewardAd, this path passes a real user id and does not set a load type.
        val userId = AdUtils.getRewardUserId(context, mCurChapter.bookId, mCurChapter.chapterId)
        RewardHandle(
            19,
            mCurChapter.bookId,
            mCurChapter.chapterId,
            userId
        ).apply {
            setListener(dialog)
            loadAndShow(dialog.context as Activity?)
        }
    }

    /**
     * The page is not opened inside the click handler; it is queued through runOnUi.
     */
    private fun onVipClick(
        dialog: SpeechPayingDialog,
        context: Context?,
        biData: Map<String, String>,
        v: View
    ) {
        YYHandler.getInstance().runOnUi { openVipWebView(dialog, context, biData) }
    }

    /**
     * Prefers the VIP URL from the chapter's pay info and falls back to the configured one. It
     * then adds the query marker and recharge_and_buy flag the same way openVipPage does.
     */
    private fun openVipWebView(
        dialog: SpeechPayingDialog,
        context: Context?,
        biData: Map<String, String>
    ) {
        // Any exception, such as a null payInfo, is printed and swallowed. Because tracking comes
        // after the launch, a failure also skips the click event.
        try {
            var vipUrl = dialog.payInfo!!.vipUrl
            if (vipUrl.isNullOrEmpty()) vipUrl = AppConfigManager.getInstance().getVipUrl()
            if (!vipUrl.contains("?")) vipUrl += "?"
            if (!vipUrl.contains("recharge_and_buy=1")) vipUrl += "&recharge_and_buy=1"
            ChapterApi.instance()
                .startRechargeWebView(
                    context,
                    3,
                    "购买会员",
                    vipUrl,
                    "12-15-7"
                )
            StatisticsManager.getInstance().trackEvent("12-15-7", "click", biData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flips autoBuy and records which layout the toggle happened in. Super layout uses 12-15-1
     * (on) and 12-15-4 (off); normal layout uses 12-15-11 and 12-15-10.
     */
    private fun toggleAutoBuy(
        dialog: SpeechPayingDialog,
        biData: Map<String, String>,
        imageView: ImageView?,
        v: View
    ) {
        // Only the field changes here. The new value takes effect when the user next taps a buy or
        // recharge button.
        dialog.autoBuy = !dialog.autoBuy
        if (dialog.autoBuy) {
            if (dialog.payInfo!!.isSuperUnlock == 1) {
                StatisticsManager.getInstance()
                    .trackEvent("12-15-1", "click", biData)
            } else {
                StatisticsManager.getInstance()
                    .trackEvent("12-15-11", "click", biData)
            }
            imageView?.setImageResource(R.drawable.vector_checkbox_sel)
        } else {
            if (dialog.payInfo!!.isSuperUnlock == 1) {
                StatisticsManager.getInstance()
                    .trackEvent("12-15-4", "click", biData)
            } else {
                StatisticsManager.getInstance()
                    .trackEvent("12-15-10", "click", biData)
            }
            imageView?.setImageResource(R.drawable.vector_checkbox_nor)
        }
    }

    /**
     * Same ad request as onVideoUnlockClick (id 19 with a derived user id), differing only in the
     * tracked event.
     */
    private fun onSuperWatchVideoClick(
        biData: Map<String, String>,
        context: Context?,
        mCurChapter: ChapterPayInfoHolder,
        dialog: SpeechPayingDialog,
        v: View
    ) {
        StatisticsManager.getInstance().trackEvent("12-12-1", "click", biData)
        val userId = AdUtils.getRewardUserId(context, mCurChapter.bookId, mCurChapter.chapterId)
        //观看视频激励 广告
        RewardHandle(
            19,
            mCurChapter.bookId,
            mCurChapter.chapterId,
            userId
        ).apply {
            setListener(dialog)
            loadAndShow(dialog.context as Activity?)
        }
    }

    /**
     * The double-click guard drops rapid repeat taps before any event or page launch. Unlike
     * openVipWebView, the click is tracked before the launch, so it is recorded even if the launch
     * throws.
     */
    private fun onSuperVipClick(
        biData: Map<String, String>,
        dialog: SpeechPayingDialog,
        context: Context?,
        v: View
    ) {
        if (ClickUtil.isFastDoubleClick()) {
            // 点击太快，不处理
            return
        }
        StatisticsManager.getInstance().trackEvent("12-13-1", "click", biData)
        try {
            var vipUrl = dialog.payInfo!!.vipUrl
            if (vipUrl.isNullOrEmpty()) vipUrl = AppConfigManager.getInstance().getVipUrl()
            if (!vipUrl.contains("?")) vipUrl += "?"
            if (!vipUrl.contains("recharge_and_buy=1")) vipUrl += "&recharge_and_buy=1"
            ChapterApi.instance()
                .startRechargeWebView(
                    context,
                    3,
                    "购买会员",
                    vipUrl,
                    "12-13-1"
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors onPayButtonClick for the super layout. The branch is the same; only the event codes
     * differ.
     */
    private fun onSuperBuyClick(
        mCurChapter: ChapterPayInfoHolder,
        context: Context?,
        dialog: SpeechPayingDialog,
        biData: Map<String, String>,
        v: View
    ) {
        val price = mCurChapter.payInfo.price
        val balance = mCurChapter.payInfo.balance
        if (balance >= price) {
            ChapterApi.instance().setInBuyView(true)
            RechargeDialogHelper.showBuyDialog(2, context as RechargeDialogHelper.BuyListener?)
            RechargeDialogHelper.setAutoBuy(context, dialog.autoBuy)
            StatisticsManager.getInstance()
                .trackEvent("12-15-3", "click", biData)
        } else {
            val rechargeUrl = dialog.payInfo!!.rechargeUrl + "&auto_buy=" + dialog.autoBuy
            ChapterApi.instance().startRechargeWebView(
                context,
                2,
                "充值",
                rechargeUrl,
                "12-14-1"
            )
            StatisticsManager.getInstance()
                .trackEvent("12-14-1", "click", biData)
        }
    }

    /**
     * Fills the reward-ad panel in this order: maybe start the auto-play countdown, send the
     * first-time show events, preload an ad if needed, then set the tip text that starts the ad
     * manually.
     */
    @SuppressLint("SetTextI18n")
    private fun showRewardUnlock(chapter: ChapterPayInfoHolder, mChapterList: List<ChapterInfo>?) {
        maybeShowCountdown(chapter)
        if (!shownChapterIds.contains(chapter.chapterId)) {
            shownChapterIds.add(chapter.chapterId)
            StatisticsManager.getInstance()
                .trackEvent("12-15-15", "show", HashMap<String, String>().apply {})
            StatisticsManager.getInstance()
                .trackEvent("12-15-16", "show", HashMap<String, String>().apply {})
        }
        requestRewardIfNeeded(chapter.bookId, chapter.chapterId, chapter.unlockInfo.templateType)
        val count = countUnlockable(chapter, mChapterList)
        // countUnlockable returns -1 for an empty or missing list, and that value is formatted
        // into the text as is.
        rewardTipView?.text = Util.Str.getSafeStr(R.string.watch_full_ad_unlock_desc, count)
        rewardTipView?.setOnClickListener {
            startRewardAd(chapter, false)
        }
    }


    /**
     * Starts or restarts the auto-play countdown; it is also called from onResume. VIP users never
     * see auto-play, and their counter is zeroed so later resumes stay idle.
     */
    @SuppressLint("DefaultLocale")
    private fun startAutoCountdown(chapter: ChapterPayInfoHolder) {
        if (countdown <= 0) return
        if (AppSettingsCache.isVipValid()) {
            countdown = 0
            return
        }
        // Cancelling first keeps two tasks from decrementing the same counter.
        countdownTask?.cancel()
        // 设置关闭禁用
        dialog?.setCanceledOnTouchOutside(false)
        // While counting, the sheet cannot be dismissed by back or outside touch. startRewardAd
        // and cancelAutoUnlock turn dismissal back on.
        dialog?.setCancelable(false)
        autoText?.text = Util.Str.getSafeStr(R.string.auto_play_ad_to_unlock2, countdown)
        countdownTask = CoroutineLauncher.create(object : Task<Int>() {
            @SuppressLint("DefaultLocale")
            override fun submit(): Int {
                // Each run decrements countdown before displaying it, so the first run after the
                // initial text of 5 shows 4.
                autoText?.text = Util.Str.getSafeStr(R.string.auto_play_ad_to_unlock2, --countdown)
                return countdown
            }
        }).subscribe { i -> if (i < 1) startRewardAd(chapter, true) }
            .executeTime(Dispatcher.MAIN, 1000L)
    }

    /**
     * Skipped for template 2 and while an unlock round is in progress. Otherwise, when the unlock
     * config asks for it, it sets a 5-second countdown and marks auto reward as showing and
     * enabled before starting it.
     */
    private fun maybeShowCountdown(chapter: ChapterPayInfoHolder) {
        if (chapter.unlockInfo.templateType == 2) return
        if (UnlockStateManager.getInstance().isRoundInProgress()) {
            YYLog.logD("chapter_unlock_speech", "当前轮次中，不展示倒计时")
            return
        }
        val cfg: UnlockChapterBean? = UnlockStateManager.getInstance().getUnlockChapter()
        if (cfg != null && cfg.autoShowReward()) {
            countdown = 5
            setAutoViewVisible(true)
            UnlockStateManager.getInstance().setAutoRewardShowing(true)
            UnlockStateManager.getInstance().setAutoRewardEnabled(true)
            startAutoCountdown(chapter)
        } else YYLog.logD("chapter_unlock_speech", "配置为空，不展示倒计时")
    }

    /**
     * Template 2 marks the reward as not ready and skips the preload. Otherwise a preload with id
     * 59 runs only if the chapter has been exposed and no reward is already preloaded for this
     * book and chapter.
     */
    private fun requestRewardIfNeeded(bookId: Int, chapterId: Int, unlockType: Int) {
        if (unlockType == 2) { // 低价值用户，曝光的时候不再次发起预请求
            YYLog.logD("chapter_unlock_speech", "低价值用户，曝光的时候不再次发起预请求")
            UnlockStateManager.getInstance().setRewardReady(false)
            return
        }
        if (UnlockStateManager.getInstance().isChapterExposed()) {
            if (!UnlockStateManager.getInstance().hasPreloadedReward(bookId, chapterId)) {
                UnlockStateManager.getInstance().setRewardReady(false)
                // The rewarded chapter is recorded and readiness cleared before the preload
                // starts, so state from the previous chapter does not carry over.
                UnlockStateManager.getInstance().setRewardChapter(bookId, chapterId)
                YYLog.logD("chapter_unlock_speech", "章节曝光，再次发起激励视频预请求")
                RewardHandle(59, bookId, chapterId, "").apply {
                    setPreRequest(true)
                    preload(context as Activity?)
                }
            }
        }
    }

    // 从当前章节起统计还能解锁的章节数
    private fun countUnlockable(
        chapter: ChapterPayInfoHolder,
        mChapterList: List<ChapterInfo>?
    ): Int {
        // Walks forward from the current chapter, spending remainingCount on chapters not yet
        // unlocked, and returns how many were spent. An empty or missing list gives -1.
        if (mChapterList.isNullOrEmpty()) return -1
        var can = chapter.unlockInfo.remainingCount
        // The sort works on a copy, so the caller's list order is untouched.
        val sorted = ArrayList(mChapterList)
        Collections.sort(sorted) { o1, o2 -> o1.chapterID.compareTo(o2.chapterID) }
        if (sorted.isEmpty()) return can
        // The index is the id distance from the smallest id, so it lands on the current chapter
        // only when ids run consecutively. An index outside the list returns remainingCount
        // itself.
        val startIndex = chapter.chapterId - sorted[0].chapterID
        if (startIndex < 0 || startIndex >= sorted.size) return can
        var i = startIndex
        while (i < sorted.size) {
            val cid = sorted[i].chapterID
            // Already unlocked chapters are skipped without spending the budget. The loop stops as
            // soon as the budget reaches 0.
            if (!UnlockStateManager.getInstance().isChapterUnlocked(chapter.bookId, cid)) {
                can--
                if (can <= 0) break
            }
            i++
        }
        // Example: remainingCount 3, ids 10 to 15, current 12, and 13 already unlocked. Chapters
        // 12, 14 and 15 spend the budget, so the result is 3. With current 14 and all chapters
        // locked, only 14 and 15 remain, so the result is 2.
        return chapter.unlockInfo.remainingCount - can
    }


    /**
     * Only stores the values. It must run before the view is created, because onViewCreated
     * dismisses the dialog when mChapter is unset.
     */
    fun setChapterData(
        sourceType: Int,
        chapter: ChapterPayInfoHolder,
        chapterList: List<ChapterInfo>
    ) {
        // sourceType is used only by the pay panel, where it goes into the event parameters.
        this.sourceType = sourceType
        this.mChapter = chapter
        this.mChapterList = chapterList
    }

    /**
     * Implemented by the hosting Context (see onAttach). saveSuperUnlockRange receives the
     * chapter, a chapter count, whether this was a super unlock and whether to show an ad;
     * buyVideoCompleted follows every reward.
     */
    interface PayCallback {
        fun saveSuperUnlockRange(
            chapterId: Int,
            chapterCount: Int,
            superUnlock: Boolean,
            showAd: Boolean
        )

        fun buyVideoCompleted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.YYDialog2)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PayCallback) {
            callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent and kept in rootView. Every later findViewById
        // goes through rootView, not the view passed to onViewCreated.
        rootView = View.inflate(context, R.layout.dialog_speech_paying, null)
        return rootView
    }

    /**
     * Sets the bar colours for night, skin 5 or the default theme, binds the views and the two
     * always-present listeners, then chooses the panel from mChapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化沉浸式状态栏和导航栏
        try {
            val readConfigInfo = ReadConfig.getInstance().getReadSettingInfo()
            if (readConfigInfo != null && readConfigInfo.isNight) {
                // Night mode takes precedence over skin 5. Any failure in the bar setup is printed
                // and does not stop the view from being filled.
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.color_night)
                    .init()
            } else if (readConfigInfo != null && readConfigInfo.skin == 5) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.color_brown)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.color_white)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 注入控件
        autoContainer = rootView?.findViewById(R.id.free_auto_container)
        autoText = rootView?.findViewById(R.id.free_book_auto_text)
        autoCancelView = rootView?.findViewById(R.id.free_book_auto_cancel)
        titleView = rootView?.findViewById(R.id.tv_title)
        promptView = rootView?.findViewById(R.id.paying_prompt)
        priceContainer = rootView?.findViewById(R.id.paying_price_container)
        subscribeView = rootView?.findViewById(R.id.ll_subscribe)
        normalPayView = rootView?.findViewById(R.id.rl_normal_pay_wrapper)
        superUnlockView = rootView?.findViewById(R.id.rl_super_unlock_wrapper)
        freeBookGroup = rootView?.findViewById(R.id.speech_free_book_paying_group)
        rewardTipView = rootView?.findViewById<TextView>(R.id.speech_free_book_pay_tip_reward)
        rootView?.findViewById<View>(R.id.speech_free_book_vip)?.setOnClickListener { v ->
            openVipPage(
                this@SpeechPayingDialog,
                v
            )
        }
        autoCancelView?.setOnClickListener { v ->
            cancelAutoUnlock(
                this@SpeechPayingDialog,
                v!!
            )
        }
        // 处理数据
        // A re-created instance never received setChapterData, so it has nothing to show.
        if (!::mChapter.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        titleView?.text = mChapter.chapterName
        // A non-null unlockInfo selects the reward-ad panel and hides every pay section. The ids
        // copied here are later read by onReward.
        if (mChapter.unlockInfo != null) {
            // 关键：把容器显示出来
            freeBookGroup?.visibility = View.VISIBLE
            // 隐藏其它不相关区域
            priceContainer?.visibility = View.GONE
            subscribeView?.visibility = View.GONE
            normalPayView?.visibility = View.GONE
            superUnlockView?.visibility = View.GONE
            // 解析必要字段
            superUnlockRange = mChapter.unlockInfo
            chapterId = mChapter.chapterId
            bookId = mChapter.bookId
            showRewardUnlock(mChapter, mChapterList)
        } else {
            // 隐藏免费阅读相关
            freeBookGroup?.visibility = View.GONE
            // Without unlockInfo, the pay panel is built, and it sets payInfo.
            showSuperUnlockView(context, sourceType, mChapter)
        }
    }

    /**
     * Runs after onViewCreated, so the panel visibilities are final. It anchors the mask's bottom
     * to the first visible panel (reward-ad, then normal, then super), shows the mask only in
     * night mode, and clears the sheet background.
     */
    override fun onStart() {
        super.onStart()
        val d = dialog as BottomSheetDialog? ?: return
        val bottomSheetInternal = d.delegate.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheetInternal != null && activity != null) {
            try {
                val viewMask = bottomSheetInternal.findViewById<View>(R.id.pay_view_mask)
                if (freeBookGroup != null) {
                    val set = ConstraintSet()
                    set.clone(bottomSheetInternal.findViewById<ConstraintLayout>(R.id.root_cl))
                    // freeBookGroup is checked first because showing the reward-ad panel hides
                    // both pay layouts.
                    if (freeBookGroup!!.visibility == View.VISIBLE) {
                        set.connect(viewMask.id, ConstraintSet.BOTTOM, freeBookGroup!!.id, ConstraintSet.BOTTOM)
                    } else if (normalPayView!!.visibility == View.VISIBLE) {
                        set.connect(viewMask.id, ConstraintSet.BOTTOM, normalPayView!!.id, ConstraintSet.BOTTOM)
                    } else if (superUnlockView!!.visibility == View.VISIBLE) {
                        set.connect(viewMask.id, ConstraintSet.BOTTOM, superUnlockView!!.id, ConstraintSet.BOTTOM)
                    }
                    // Applying the cloned set overwrites the root layout's constraints with the
                    // updated mask connection.
                    set.applyTo(bottomSheetInternal.findViewById<ConstraintLayout>(R.id.root_cl))
                }
                val readConfigInfo = ReadConfig.getInstance().getReadSettingInfo()
                if (readConfigInfo != null && readConfigInfo.isNight) {
                    viewMask.visibility = View.VISIBLE
                } else {
                    viewMask.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * The reward-ad path reports remainingCount with superUnlock false and the template's ad flag.
     * The super layout reports unlockPer with true and true. A normal-layout chapter skips both
     * and only gets buyVideoCompleted.
     */
    override fun onReward(activity: Context?, adRequest2: AdRequest2?) {
        if (superUnlockRange != null) {
            // On the reward-ad path the chapter is marked as rewarded and ready, and auto-reward
            // is switched off so the countdown logic starts fresh.
            UnlockStateManager.getInstance().setRewardChapter(bookId, chapterId)
            UnlockStateManager.getInstance().setRewardReady(true)
            UnlockStateManager.getInstance().setAutoRewardShowing(false)
            UnlockStateManager.getInstance().setAutoRewardEnabled(false)
            if (callback != null) {
                val range: UnlockTemplate = superUnlockRange!!
                callback?.saveSuperUnlockRange(chapterId, range.remainingCount, false, range.shouldShowAd())
            }
        } else if (payInfo?.isSuperUnlock == 1) {
            val range = payInfo
            if (callback != null && range != null) {
                callback?.saveSuperUnlockRange(range.chapterId, range.unlockPer, true, true)
            }
        }
        //奖励后处理
        if (callback != null) {
            callback?.buyVideoCompleted()
        }
        // The success toast is posted after the callbacks, whichever branch ran.
        YYHandler.getInstance().weakHandler.post { this.showUnlockSuccessToast() }
    }

    override fun onPause() {
        super.onPause()
        // The task is dropped but countdown keeps its value, so onResume continues from the
        // remaining seconds.
        countdownTask?.cancel()
        countdownTask = null
    }

    override fun onResume() {
        super.onResume()
        // mChapter is lateinit and stays unset on a re-created instance, which dismisses itself.
        if (::mChapter.isInitialized) startAutoCountdown(mChapter)
    }

    public override fun onAdStart() {
        AdCallbacks.onAdStart(this)
    }

    public override fun onAdRequest(adController: AdController) {
        AdCallbacks.onAdRequest(this, adController)
    }

    public override fun onAdLoaded() {
        AdCallbacks.onAdLoaded(this)
    }
}

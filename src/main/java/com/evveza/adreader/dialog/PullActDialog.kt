/*
 * Shows a non-cancelable promotional dialog built from a PullActBean passed in through the
 * fragment arguments by newInstance. onCreateDialog makes the window transparent and blocks
 * back-press and outside-tap dismissal, so only the two buttons close it. onStart sizes the window
 * from the screen width, and onViewCreated sizes the inner views from that same width, fills in
 * the text and button, and stores show markers in DefaultKV. Both buttons report a click event
 * before dismissing. On dismiss, the optional DismissListener runs first and then DialogManager is
 * told the dialog is gone.
 */
package com.evveza.adreader.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.bean.app.PullActBean
import com.evveza.adreader.cache.StatisticsManager
import com.evveza.adreader.util.DensityUtil
import com.evveza.adreader.util.DensityUtil2
import com.evveza.adreader.util.ImageLoader
import com.evveza.adreader.view.dlg.base.BaseDialog
import com.evveza.adreader.view.dlg.base.DialogManager
import com.evveza.common.database.DefaultKV
import com.evveza.common.util.ScreenUtils
import com.evveza.common.util.Util

class PullActDialog : BaseDialog() {

    /**
     * 关闭弹窗回调
     */
    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Optional. It stays null unless setDismissListener is called, in which case onDismiss only
     * notifies DialogManager.
     */
    private var dismissListener: DismissListener? = null

    fun setDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With both cancel paths off, the only ways out are the button and close handlers, or the
        // early dismiss when no bean is present.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pull_act, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller's listener runs before DialogManager is notified, so it sees the dismissal
        // first.
        dismissListener?.onDismiss()
        DialogManager.getInstance().onDialogDismissed()
    }

    override fun onStart() {
        super.onStart()
        val dm2 = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm2)
        dialog?.apply {
            window?.apply {
                val attrs = attributes
                // The width is the screen width minus 72dp. For example, on a 1080px screen at
                // density 3 that is 1080 - 216 = 864px, and integer division gives a height of 864
                // * 380 / 288 = 1140px.
                attrs.width = ScreenUtils.getScreenWidth(this@PullActDialog.context) - DensityUtil.dp2px(72f)
                // keep the 288:380 proportion of the dialog design
                attrs.height = attrs.width * 380 / 288
                attributes = attrs
            }
        }
    }

    @SuppressLint("InlinedApi", "StringFormatMatches")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there is no bean, the dialog closes at once. None of the click handlers, KV writes or
        // the show event are set up.
        val bean: PullActBean? = arguments?.getSerializable("bean") as PullActBean?
        if (bean == null) {
            dismissAllowingStateLoss()
            return
        }
        val ivBg: ImageView = view.findViewById(R.id.iv_bg)
        val ivBgParams: ViewGroup.LayoutParams = ivBg.layoutParams
        // This repeats the window-width formula from onStart, so the image matches the dialog
        // width. With 864px, the height is 864 * 325 / 288 = 975px.
        ivBgParams.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(72f)
        ivBgParams.height = ivBgParams.width * 325 / 288
        ivBg.layoutParams = ivBgParams
        if (bean.imageUrl.isNullOrEmpty()) {
            ivBg.setImageResource(R.drawable.icon_pull_act_dlg_bg)
        } else {
            ImageLoader.loadImage(ivBg, bean.imageUrl)
        }

        val tvContent: TextView = view.findViewById(R.id.tv_content)
        // The amount fills the first format argument, and the other two arguments are passed as
        // empty strings.
        tvContent.text = resources.getString(R.string.dialog_pull_act_content, bean.amount.toString(), "", "")
        val rp: RelativeLayout.LayoutParams = tvContent.layoutParams as RelativeLayout.LayoutParams
        // The margin scales with the same width. At 864px it is 864 * 159 / 288 = 477px from the
        // layout bottom.
        rp.bottomMargin = ivBgParams.width * 159 / 288
        tvContent.layoutParams = rp

        val tvBtn: TextView = view.findViewById(R.id.tv_btn)
        // If no jumpText is supplied, the button falls back to the localized "got it" string.
        tvBtn.text = if (bean.jumpText.isNullOrEmpty()) Util.Str.getSafeStr(R.string.got_it) else bean.jumpText
        val p: RelativeLayout.LayoutParams = tvBtn.layoutParams as RelativeLayout.LayoutParams
        // A value of 1 centers the button. Any other value, including unset, right-aligns it with
        // a 36dp margin.
        if (bean.jumpButtonLoc == 1) {
            p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        } else {
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            p.rightMargin = Util.Size.dp2px(36f)
        }
        tvBtn.setOnClickListener {
            val map = hashMapOf<String, String>(
                "type" to "1",
                "rewardMode" to bean.rewardMode.toString()
            )
            StatisticsManager.getInstance().reportEvent("30-10-3", "click", StatisticsManager.getInstance().buildParams(0, "", map))
            // The click is reported with type 1 whether or not a URL opens. Navigation happens
            // only for a non-empty jumpUrl, and the dialog is dismissed in both cases.
            if (!bean.jumpUrl.isNullOrEmpty()) {
                DensityUtil2.openUrl(activity, bean.jumpUrl, "", "")
            }
            dismissAllowingStateLoss()
        }
        val tvClose = view.findViewById<View>(R.id.tv_close)
        tvClose.setOnClickListener {
            // The close button uses the same event as the main button but with type 2, so the two
            // actions can be told apart.
            val map = hashMapOf<String, String>(
                "type" to "2",
                "rewardMode" to bean.rewardMode.toString()
            )
            StatisticsManager.getInstance().reportEvent("30-10-3", "click", StatisticsManager.getInstance().buildParams(0, "", map))
            dismissAllowingStateLoss()
        }
        // These writes happen every time the view is created. rewardMode 2 records the current
        // time, while any other mode overwrites the stored config with an empty string.
        if (bean.rewardMode == 2) {
            DefaultKV.getInstance(EvveZaApplication.getContext())
                .putValue("key_pull_act_new_book_dlg_time", System.currentTimeMillis())
        } else {
            DefaultKV.getInstance(EvveZaApplication.getContext())
                .putValue("key_pull_act_config", "")
        }
        // The day is stored as a yyyyMMdd string, so comparing it with another day only needs
        // string equality.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(
            "key_last_date_show_pull_act",
            Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd")
        )
        val map = hashMapOf<String, String>(
            "rewardMode" to bean.rewardMode.toString()
        )
        StatisticsManager.getInstance().reportEvent("30-10-2", "show", StatisticsManager.getInstance().buildParams(0, "", map))

    }

    companion object {
        @JvmStatic
        fun newInstance(bean: PullActBean): PullActDialog {
            val bundle = Bundle()
            bundle.putSerializable("bean", bean)
            val dialog = PullActDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}

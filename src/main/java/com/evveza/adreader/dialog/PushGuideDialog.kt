/*
 * Shows a non-cancelable prompt that asks the user to allow push notifications. onViewCreated
 * stores the top image view and wires the cancel and OK buttons. onStart then sizes the window and
 * that image, and it depends on the view having been stored first, which the fragment lifecycle
 * ensures. Cancel reports a click and dismisses. OK records the user's agreement, then either
 * confirms that notifications are already on or opens the system notification settings. Every
 * dismissal notifies DialogManager.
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
import android.widget.TextView

import com.evveza.adreader.R
import com.evveza.adreader.activity.EvveZaApplication
import com.evveza.adreader.cache.StatisticsManager
import com.evveza.adreader.util.DensityUtil
import com.evveza.adreader.util.DensityUtil2
import com.evveza.adreader.view.dlg.base.BaseDialog
import com.evveza.adreader.view.dlg.base.DialogManager
import com.evveza.adreader.view.ToastUtil
import com.evveza.common.ClickUtil
import com.evveza.common.database.DefaultKV
import com.evveza.common.util.ScreenUtils

class PushGuideDialog : BaseDialog() {

    /**
     * This is assigned in onViewCreated and read in onStart. Reading it before onViewCreated has
     * run would throw.
     */
    private lateinit var mIvGuideTop: ImageView

    private fun onCancelClick(view: View) {
        StatisticsManager.getInstance().reportEvent("30-9-2", "click", hashMapOf<String, String>())
        dismissAllowingStateLoss()
    }

    private fun onOkClick(view: View) {
        // Rapid repeat taps are ignored, so the event and settings navigation are not triggered
        // twice.
        if (!ClickUtil.isFastDoubleClick()) {
            // If the activity is gone or finishing, the tap does nothing and the dialog stays
            // open.
            if (null != this.activity && !requireActivity().isFinishing) {
                StatisticsManager.getInstance().reportEvent("30-9-3", "click", hashMapOf<String, String>())
                DefaultKV.getInstance(EvveZaApplication.getContext())
                    .putValue("key_user_agree_push", true)
                if (DensityUtil2.isNotificationEnabled(context)) {
                    ToastUtil.show(activity, "成功开启推送", 0)
                } else {
                    // When notifications are off, the user is sent to the app's notification
                    // settings screen instead of seeing the success toast.
                    DensityUtil2.openSettings(activity, "android.settings.APP_NOTIFICATION_SETTINGS")
                }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_push_guide, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DialogManager.getInstance().onDialogDismissed()
    }

    override fun onStart() {
        super.onStart()
        val dm2 = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm2)
        dialog?.apply {
            window?.apply {
                val attrs = attributes
                // The width is the screen width minus 100dp. On a 1080px screen at density 3 that
                // is 1080 - 300 = 780px, and the image height becomes 780 * 106 / 260 = 318px.
                attrs.width = ScreenUtils.getScreenWidth(this@PushGuideDialog.context) - DensityUtil.dp2px(100f)
                attributes = attrs
                // top image spans the dialog width with a 260:106 proportion
                val layoutParams = mIvGuideTop.layoutParams
                layoutParams.width = attrs.width
                layoutParams.height = attrs.width * 106 / 260
                mIvGuideTop.layoutParams = layoutParams
            }
        }
    }

    @SuppressLint("InlinedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIvGuideTop = view.findViewById(R.id.push_guide_iv_top)
        view.findViewById<TextView>(R.id.push_guide_cacle_btn).setOnClickListener { onCancelClick(it) }
        view.findViewById<TextView>(R.id.push_guide_ok_btn).setOnClickListener { onOkClick(it) }
        // The show event is reported once per view creation, before either button can be tapped.
        StatisticsManager.getInstance().reportEvent("30-9-1", "show", hashMapOf<String, String>())
    }
}

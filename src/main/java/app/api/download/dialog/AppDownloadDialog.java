/*
 * Shows a confirmation dialog before an app download. The dialog is filled from an ApiAppInfo and
 * an optional button text, which newInstance passes as fragment arguments. onCreate reads those
 * arguments, and onViewCreated fills the detail rows and wires the clicks. bindRows then hides the
 * permission, privacy and divider rows when they have no content, and picks a full or compact
 * spacing when little information is left. Button taps go to a DownloadDialogListener set through
 * setCallback, and every dismissal reports onDismissed; the listener is dropped in onDetach.
 */
package app.api.download.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.common.ClickUtil;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.util.ScreenUtils;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.R;
import com.evveza.sea.api.model.ApiAppInfo;

import app.ad.sdk.core.util.ApiDimens;

/**
 * 下载确认弹框
 */
public class AppDownloadDialog extends DialogFragment {


    /**
     * Set from the "app" argument in onCreate; null hides every detail row and leads to the full
     * layout.
     */
    private ApiAppInfo appInfo;

    /**
     * Optional download button label; when empty the layout's text stays, or the full layout sets
     * its default label.
     */
    private String btnText;
    private TextView privacyView;
    private TextView permissionView;
    /**
     * Shared by the permission and privacy rows, so hiding either row also hides this divider.
     */
    private View dividerView;

    public int getResId() {
        return R.layout.api_download_dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys "app" and "btnText" must match those written by newInstance.
            appInfo = (ApiAppInfo) getArguments().getSerializable("app");
            btnText = getArguments().getString("btnText");
        }
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back button cancels the dialog, but touches outside it do not.
        setCancelable(true);
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return inflater.inflate(getResId(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the listener and no later click or
        // dismissal reaches it.
        this.callback = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.callback != null) {
            // Fires for every dismissal, including the one that follows a download click.
            this.callback.onDismissed();
        }
    }

    /**
     * Does nothing when there is no activity or it is finishing; otherwise it dismisses while
     * allowing state loss, so it does not throw after the activity has saved its state.
     */
    public void dismissDialog() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                super.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = YYScreenUtil.getDisplayMetrics(getContext());
            // Leaves 60dp of total side margin. For example, on a 1080px-wide screen where 60dp is
            // 180px, the dialog is 900px wide, and its height wraps the content.
            int dialogWidth = dm.widthPixels - ApiDimens.dpToPx(60);
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The mask view is shown only when personalized ads are on.
            if (AdManager.isPersonalizedAd()) {
                view.findViewById(R.id.permission_mask).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.permission_mask).setVisibility(View.GONE);
            }
            Group groupDev = view.findViewById(R.id.g_dev);
            Group groupVer = view.findViewById(R.id.g_ver);
            dividerView = view.findViewById(R.id.v_line);
            privacyView = view.findViewById(R.id.tv_privacy);
            permissionView = view.findViewById(R.id.tv_permission);

            // Without app info every detail row is hidden; bindRows then switches to the full
            // layout.
            if (appInfo == null) {
                groupDev.setVisibility(View.GONE);
                groupVer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
                permissionView.setVisibility(View.GONE);
            } else {
                // An empty author hides the version group as well, even when a version name is
                // present.
                if (TextUtils.isEmpty(appInfo.authorName)) {
                    groupDev.setVisibility(View.GONE);
                    groupVer.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(appInfo.versionName)) {
                    groupVer.setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tv_name_value)).setText(appInfo.appName);
                ((TextView) view.findViewById(R.id.tv_dev_value)).setText(appInfo.authorName);
                ((TextView) view.findViewById(R.id.tv_ver_value)).setText(appInfo.versionName);
            }


            TextView downLoadView = view.findViewById(R.id.tv_download);
            if (!TextUtils.isEmpty(btnText)) {
                downLoadView.setText(btnText);
            }
            downLoadView.setOnClickListener(this::onDownloadClick);
            privacyView.setOnClickListener(this::onPrivacyClick);
            permissionView.setOnClickListener(this::onPermissionClick);
            view.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
            bindRows(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permissions are hidden only when there is neither a permissions URL nor a non-empty
     * permissions map, and privacy is hidden when the agreement text is empty. The layout changes
     * only when both are hidden and the author and version are empty: an empty app name then gives
     * the full layout, and otherwise the compact one. For example, an app with only a name gets
     * the compact layout, and a null appInfo always gets the full one.
     */
    private void bindRows(View view) {
        if (appInfo != null) {
            boolean hidePermission = false;
            if (TextUtils.isEmpty(appInfo.permissionsUrl)) {
                if (appInfo.permissionsMap == null || appInfo.permissionsMap.isEmpty()) {
                    hidePermission = true;
                }
            }
            boolean hidePrivacy = TextUtils.isEmpty(appInfo.privacyAgreement);
            if (hidePermission) {
                hidePermissionRows();
            }
            if (hidePrivacy) {
                hidePrivacyRows();
            }
            if (hidePermission && hidePrivacy) {
                if (TextUtils.isEmpty(appInfo.authorName) && TextUtils.isEmpty(appInfo.versionName)) {
                    if (TextUtils.isEmpty(appInfo.appName)) {
                        bindFullLayout(view);
                    } else {
                        bindCompactLayout(view);
                    }
                }
            }
        } else {
            bindFullLayout(view);
        }
    }

    private void hidePermissionRows() {

        if (dividerView != null)
            dividerView.setVisibility(View.GONE);
        if (permissionView != null)
            permissionView.setVisibility(View.GONE);

    }

    private void hidePrivacyRows() {

        if (dividerView != null)
            dividerView.setVisibility(View.GONE);
        if (privacyView != null)
            privacyView.setVisibility(View.GONE);

    }

    private void onDownloadClick(View view) {
        // Repeated taps within ClickUtil's window are ignored, so the listener is not told twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (this.callback != null)
            this.callback.onDownloadClick();
        // The dialog is dismissed even without a listener, after the listener has been told.
        dismissDialog();
    }

    private void onPrivacyClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (this.callback != null)
            this.callback.onPrivacyClick();
    }

    private void onPermissionClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (this.callback != null)
            this.callback.onPermissionClick();
    }

    /**
     * Closing only dismisses; the listener learns of it through onDismissed, not through a click
     * callback.
     */
    private void onCloseClick(View view) {
        dismissDialog();
    }

    /**
     * Shows the dialog under the given tag only when shouldShow is true; otherwise nothing
     * happens.
     */
    public void showIfNeeded(FragmentManager fm, String tag, boolean shouldShow) {
        if (shouldShow)
            this.show(fm, tag);
    }

    private DownloadDialogListener callback;

    /**
     * The app info is stored as a Serializable argument so it survives fragment recreation. A null
     * app gives the layout with no details.
     */
    public static AppDownloadDialog newInstance(ApiAppInfo app, String btnText) {
        AppDownloadDialog f = new AppDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable("app", app);
        args.putString("btnText", btnText);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns this so the call can be chained after newInstance. The listener is not kept in the
     * arguments, so a recreated dialog has none until it is set again.
     */
    public AppDownloadDialog setCallback(final DownloadDialogListener callBack) {
        this.callback = callBack;
        return this;
    }

    /**
     * Receives the dialog's button taps; onDismissed follows every dismissal.
     */
    public interface DownloadDialogListener {
        void onDownloadClick();

        void onPrivacyClick();

        void onPermissionClick();

        void onDismissed();
    }

    /**
     * Used when there is no app name to show. It hides the name group and the first line, and
     * shows a generic question as the title, 44dp from the top. The button gets a 41dp top and
     * 30dp bottom margin, plus a default label when no button text was supplied.
     */
    @SuppressLint("SetTextI18n")
    private void bindFullLayout(View view) {
        view.findViewById(R.id.g_name).setVisibility(View.GONE);
        view.findViewById(R.id.line1).setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.title);
        title.setText("是否下载APP");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 44);
        title.setLayoutParams(layoutParams);
        TextView downLoadView = view.findViewById(R.id.tv_download);
        layoutParams = (ConstraintLayout.LayoutParams) downLoadView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 41);
        layoutParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 30);
        downLoadView.setLayoutParams(layoutParams);
        if (TextUtils.isEmpty(btnText)) {
            downLoadView.setText("立即下载");
        }
    }

    /**
     * Used when only the app name remains. It hides the first line and moves the name label and
     * value 32dp from the top, and gives the button a 34dp top and 30dp bottom margin.
     */
    private void bindCompactLayout(View view) {
        view.findViewById(R.id.line1).setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.tv_name_tag);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 32);
        title.setLayoutParams(layoutParams);
        title = view.findViewById(R.id.tv_name_value);
        layoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 32);
        title.setLayoutParams(layoutParams);
        TextView downLoadView = view.findViewById(R.id.tv_download);
        layoutParams = (ConstraintLayout.LayoutParams) downLoadView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(getContext(), 34);
        layoutParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 30);
        downLoadView.setLayoutParams(layoutParams);
    }
}

/*
 * Shows a bottom sheet that lists permission name and description pairs taken from the fragment
 * arguments. onViewCreated reads the arguments into the shared items list and sets the status and
 * navigation bar colours for night or day mode. It then hands that list to PermissionAdapter for a
 * RecyclerView. onStart, which runs after onViewCreated so nightMode is already read, sizes the
 * sheet to the screen height less 108dp and shows a mask in night mode. The close button dismisses
 * the sheet on the UI thread.
 */
package app.api.permission.sheet;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.list.holder.PermissionViewHolder;
import com.evveza.sea.ad.list.model.PermissionItem;

import app.api.ad.core.ui.ApiBaseSheetFragment;
import app.api.ad.core.ui.permission.holder.PermissionRowHolder;
import app.ad.sdk.core.util.ApiDimens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionSheetFragment extends ApiBaseSheetFragment {

    private static final String PRIVACY_URL_KEY = "privacy_url";
    private static final String NIGHT_MODE_KEY = "api_night_mode";
    /**
     * Read from the arguments in onViewCreated and used there and in onStart; it is false when the
     * key is missing.
     */
    boolean nightMode = false;
    /**
     * Filled from the arguments in onViewCreated and read by PermissionAdapter for the row count
     * and bindings.
     */
    private final List<PermissionItem> items = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ApiDialogNotTranslucent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.api_fragment_bottom_sheet_permission, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) return;
        // Material's own container for the sheet content; its background, height and peek height
        // are changed below.
        final View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null || getActivity() == null) {
            return;
        }
        // 夜间模式是否展示多盖板
        try {
            if (nightMode) {
                bottomSheet.findViewById(R.id.api_permission_mask).setVisibility(View.VISIBLE);
            } else {
                bottomSheet.findViewById(R.id.api_permission_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Made transparent so only the inflated layout's own background shows.
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        int windowHeight = this.getResources().getDisplayMetrics().heightPixels;
        final int offset = 108;
        // For example, on a 2400px-high screen where 108dp is 324px, the sheet is 2076px high.
        // Using the same value as the peek height opens the sheet at its full height at once.
        int sheetHeight = windowHeight - ApiDimens.dpToPx(offset);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.height = sheetHeight;
        bottomSheet.setLayoutParams(params);
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(sheetHeight);
    }

    private void dismissSafely() {
        if (getActivity() == null) {
            return;
        }
        // Runs dismiss on the UI thread, and does nothing once the fragment is detached.
        getActivity().runOnUiThread(this::dismiss);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            String privacyUrl = args.getString(PRIVACY_URL_KEY);
            nightMode = args.getBoolean(NIGHT_MODE_KEY);
            // Rows are built only when no privacy URL is given. Every argument key then becomes a
            // permission name, and its string value becomes the description.
            if (TextUtils.isEmpty(privacyUrl)) {
                for (String key : args.keySet()) {
                    PermissionItem permissionItem = new PermissionItem();
                    permissionItem.name = key;
                    permissionItem.description = args.getString(key);
                    items.add(permissionItem);
                }
            }
        }

        try {
            if (nightMode) {
                // Night mode uses light status bar icons and the night colour for the navigation
                // bar, while day mode uses dark icons and white. Failures here are only logged.
                ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(R.color.api_color_night).init();
            } else {
                ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.api_color_white).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.api_permission_close).setOnClickListener(this::onCloseClick);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.api_permission_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off change animations so a rebound row does not fade.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        PermissionAdapter adapter = new PermissionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void onCloseClick(View view) {
        dismissSafely();
    }

    /**
     * Stores a privacy URL and a night flag; with a non-empty URL, no permission rows are built.
     */
    public static PermissionSheetFragment newInstance(String privacyUrl, boolean nightMode) {
        PermissionSheetFragment f = new PermissionSheetFragment();
        Bundle args = new Bundle();
        args.putString(PRIVACY_URL_KEY, privacyUrl);
        args.putBoolean(NIGHT_MODE_KEY, nightMode);
        f.setArguments(args);
        return f;
    }

    /**
     * Copies each map entry into the arguments as a string, so the keys become permission names.
     * The night flag is absent and reads as false, and a null map throws.
     */
    public static PermissionSheetFragment newInstanceFromPermissions(Map<String, String> permissionMap) {
        PermissionSheetFragment f = new PermissionSheetFragment();
        Bundle args = new Bundle();

        for (Map.Entry<String, String> entry : permissionMap.entrySet()) {
            args.putString(entry.getKey(), entry.getValue());
        }

        f.setArguments(args);
        return f;
    }

    /**
     * Public no-argument constructor so the framework can recreate the fragment.
     */
    public PermissionSheetFragment() {
    }

    /**
     * Inner class so it can read the fragment's items list directly.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each row is bound with a listener whose callbacks do nothing, so tapping a row has
            // no effect.
            PermissionViewHolder databaseHolder = (PermissionViewHolder) holder;
            PermissionViewHolder.PermissionItemListener listener = new PermissionViewHolder.PermissionItemListener() {
                @Override
                public void onClickListener(Object model, String type, Object... viewHolder) {

                }

                @Override
                public void onLongClick(Object model, String type, Object... viewHolder) {

                }

                @Override
                public void onReadBtnClickListener(Object model, String type, Object... viewHolder) {

                }
            };
            databaseHolder.bind(items.get(position), listener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            // Rows are inflated from api_view_holder_permission and given the hosting activity.
            return new PermissionRowHolder(LayoutInflater.from(activity).inflate(R.layout.api_view_holder_permission, parent, false), activity);
        }
    }
}

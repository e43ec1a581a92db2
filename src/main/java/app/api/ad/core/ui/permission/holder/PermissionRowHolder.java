package app.api.ad.core.ui.permission.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.list.holder.PermissionViewHolder;
import com.evveza.sea.ad.list.model.PermissionItem;

/**
 * One row of the permission sheet: the permission's name and its description.
 */
public class PermissionRowHolder extends PermissionViewHolder {

    private final TextView nameView;
    private final TextView descriptionView;

    public PermissionRowHolder(View itemView, Activity activity) {
        super(itemView, activity);
        nameView = itemView.findViewById(R.id.api_permission_name);
        descriptionView = itemView.findViewById(R.id.api_permission_desc);
    }

    @Override
    public void bind(PermissionItem item, PermissionItemListener listener) {
        super.bind(item, listener);
        nameView.setText(item == null ? "" : item.name);
        descriptionView.setText(item == null ? "" : item.description);
    }
}

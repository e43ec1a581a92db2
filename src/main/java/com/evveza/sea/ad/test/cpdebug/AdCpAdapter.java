/*
 * Shows a two-level checklist of ad networks (groups) and their placement ids (children) using the
 * expandable RecyclerView library, and turns taps on the check icons into selection changes. Both
 * click handlers first change the shared AdCpGroup and AdCpChild objects. They then call
 * AdCpGroup.refreshTitles to recount the selections and add or remove each placeId in
 * AdDebugManager. Only after that do they notify the affected rows, so the rebind reads the
 * updated state. Group and child counts read the list given to the constructor on every call.
 */
package com.evveza.sea.ad.test.cpdebug;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.sea.ad.R;

import java.util.List;

import pokercc.android.expandablerecyclerview.ExpandableAdapter;

public class AdCpAdapter extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {

    /**
     * The caller's list, stored without copying; every group position indexes straight into it.
     */
    private final List<AdCpGroup> groups;

    public AdCpAdapter(List<AdCpGroup> groups) {
        this.groups = groups;
    }

    /**
     * Binds one placement row: its placeId plus a checked or unchecked icon taken from
     * child.selected. The click listener captures this group, child and the positions as of
     * binding time.
     */
    @Override
    protected void onBindChildViewHolder(@NonNull ViewHolder holder, int groupPosition, int childPosition, @NonNull List<?> payloads) {
        AdCpGroup group = groups.get(groupPosition);
        AdCpChild child = group.children.get(childPosition);

        ChildViewHolder childHolder = (ChildViewHolder) holder;

        childHolder.placeIdText.setText(child.placeId);

        childHolder.checkIcon.setImageResource(child.selected ? R.mipmap.ad_debug_item_checked : R.mipmap.ad_debug_item_unchecked);

        // Order matters: flip the child, then let refreshTitles recount the group, recompute
        // hasSelected and sync the placeId with AdDebugManager. Then rebind the group row so its
        // counter and check icon match, and finally this child row.
        childHolder.checkIcon.setOnClickListener(v -> {
            child.selected = !child.selected;
            group.refreshTitles();

            notifyGroupChange(groupPosition, payloads);
            notifyChildChange(groupPosition, childPosition, payloads);
        });
    }

    /**
     * Binds the group header: network icon and name, the two counter strings built by
     * refreshTitles, and a check icon that is on when at least one child is selected.
     */
    @Override
    protected void onBindGroupViewHolder(@NonNull ViewHolder holder, int groupPosition, boolean expand, @NonNull List<?> payloads) {
        AdCpGroup group = groups.get(groupPosition);
        GroupViewHolder groupHolder = (GroupViewHolder) holder;

        groupHolder.networkIcon.setImageResource(group.iconRes);
        groupHolder.networkName.setText(group.title);
        groupHolder.titleText.setText(group.groupTitle);
        groupHolder.subtitleText.setText(group.selectedTitle);

        groupHolder.checkIcon.setImageResource(group.hasSelected ? R.mipmap.ad_debug_item_checked : R.mipmap.ad_debug_item_unchecked);

        // Toggles the whole group: if any child was selected, all are cleared; if none was, all
        // are selected. Example: 1 of 3 selected, so hasSelected is true, flips to false,
        // selectAll(false) runs and the counter shows 0; every child row is then rebound. A group
        // with no children stays unchecked, because refreshTitles resets hasSelected to false.
        groupHolder.checkIcon.setOnClickListener(v -> {
            group.hasSelected = !group.hasSelected;
            group.selectAll(group.hasSelected);
            group.refreshTitles();

            notifyGroupChange(groupPosition, payloads);
            for (int i = 0; i < group.children.size(); i++) {
                notifyChildChange(groupPosition, i, payloads);
            }
        });
    }

    /**
     * Rotates the arrow to 90 degrees on expand and back to 0 on collapse, over the duration the
     * library passes in.
     */
    @Override
    protected void onGroupViewHolderExpandChange(@NonNull ViewHolder holder, int groupPosition, long animDuration, boolean expand) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        if (expand) {
            ObjectAnimator.ofFloat(groupHolder.jumpIcon, View.ROTATION, 90.0F).setDuration(animDuration).start();
        } else {
            ObjectAnimator.ofFloat(groupHolder.jumpIcon, View.ROTATION, 0.0F).setDuration(animDuration).start();
        }

    }

    @Override
    public int getChildCount(int groupPosition) {
        AdCpGroup group = groups.get(groupPosition);
        return group.children.size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * The bind methods cast holders to ChildViewHolder and GroupViewHolder, matching the types
     * created by these two factories.
     */
    @NonNull
    @Override
    protected ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View     itemView = inflater.inflate(R.layout.ad_debug_cp_item_child, null);
        return new ChildViewHolder(itemView);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View     itemView = inflater.inflate(R.layout.ad_debug_cp_item_group, null);
        return new GroupViewHolder(itemView);
    }

    public static class GroupViewHolder extends ViewHolder {

        ImageView jumpIcon;
        ImageView networkIcon;

        ImageView checkIcon;

        TextView  networkName;
        TextView  titleText;
        TextView  subtitleText;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            jumpIcon = itemView.findViewById(R.id.ad_debug_jump_page);
            networkIcon = itemView.findViewById(R.id.ad_debug_network_icon);

            checkIcon = itemView.findViewById(R.id.ad_debug_check);

            networkName = itemView.findViewById(R.id.ad_debug_network_name);
            titleText = itemView.findViewById(R.id.anythink_debug_desc_title);
            subtitleText = itemView.findViewById(R.id.anythink_debug_desc_subtitle);
        }
    }

    public static class ChildViewHolder extends ViewHolder {

        ImageView checkIcon;
        TextView  placeIdText;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);

            checkIcon = itemView.findViewById(R.id.ad_child_debug_check);
            placeIdText = itemView.findViewById(R.id.ad_debug_place_id);
        }

    }

}

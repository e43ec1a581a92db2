// Stand-in for the pokercc expandable RecyclerView (not served): an adapter of groups, each with
// children that show below it while the group is expanded. A tap on a group row expands or
// collapses it; groups start collapsed. Written from the app's callers.
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final Set<Integer> expandedGroups = new HashSet<>();
    private RecyclerView recyclerView;

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    /**
     * viewType is always 0: there is one kind of group row.
     */
    @NonNull
    protected abstract VH onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * viewType is always 0: there is one kind of child row.
     */
    @NonNull
    protected abstract VH onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(@NonNull VH holder, int groupPosition, boolean expand, @NonNull List<?> payloads);

    protected abstract void onBindChildViewHolder(@NonNull VH holder, int groupPosition, int childPosition, @NonNull List<?> payloads);

    /**
     * The group's expand state changed (animDuration > 0, matching the list's item animator) or
     * the group row was bound and shows its current state (animDuration 0).
     */
    protected abstract void onGroupViewHolderExpandChange(@NonNull VH holder, int groupPosition, long animDuration, boolean expand);

    /**
     * Rebinds the group row; with no payloads the whole row is bound again.
     */
    public void notifyGroupChange(int groupPosition, @NonNull List<?> payloads) {
        notifyRowChange(groupAdapterPosition(groupPosition), payloads);
    }

    /**
     * Rebinds the child row if its group is expanded (a collapsed group shows no children).
     */
    public void notifyChildChange(int groupPosition, int childPosition, @NonNull List<?> payloads) {
        if (expandedGroups.contains(groupPosition)) {
            notifyRowChange(groupAdapterPosition(groupPosition) + 1 + childPosition, payloads);
        }
    }

    private void notifyRowChange(int adapterPosition, List<?> payloads) {
        if (payloads.isEmpty()) {
            notifyItemChanged(adapterPosition);
        } else {
            for (Object payload : payloads) {
                notifyItemChanged(adapterPosition, payload);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            count += 1 + (expandedGroups.contains(group) ? getChildCount(group) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, 0) : onCreateChildViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] location = locate(position);
        int group = location[0];
        if (location[1] >= 0) {
            onBindChildViewHolder(holder, group, location[1], payloads);
            return;
        }
        boolean expand = expandedGroups.contains(group);
        onBindGroupViewHolder(holder, group, expand, payloads);
        onGroupViewHolderExpandChange(holder, group, 0L, expand);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int[] clicked = locate(adapterPosition);
            if (clicked[1] < 0) {
                toggleGroup(holder, clicked[0]);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private void toggleGroup(VH holder, int group) {
        int groupPosition = groupAdapterPosition(group);
        int childCount = getChildCount(group);
        RecyclerView.ItemAnimator animator = recyclerView == null ? null : recyclerView.getItemAnimator();
        if (expandedGroups.remove(group)) {
            notifyItemRangeRemoved(groupPosition + 1, childCount);
            onGroupViewHolderExpandChange(holder, group, animator == null ? 0L : animator.getRemoveDuration(), false);
        } else {
            expandedGroups.add(group);
            notifyItemRangeInserted(groupPosition + 1, childCount);
            onGroupViewHolderExpandChange(holder, group, animator == null ? 0L : animator.getAddDuration(), true);
        }
    }

    private int groupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int group = 0; group < groupPosition; group++) {
            position += 1 + (expandedGroups.contains(group) ? getChildCount(group) : 0);
        }
        return position;
    }

    /**
     * {group, child} for an adapter position; child is -1 for a group row.
     */
    private int[] locate(int position) {
        int remaining = position;
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (remaining == 0) {
                return new int[]{group, -1};
            }
            remaining--;
            int children = expandedGroups.contains(group) ? getChildCount(group) : 0;
            if (remaining < children) {
                return new int[]{group, remaining};
            }
            remaining -= children;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

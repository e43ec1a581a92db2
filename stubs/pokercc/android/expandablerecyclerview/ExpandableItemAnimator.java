// Stand-in for the pokercc expandable RecyclerView (not served): animates children in and out as
// a group expands or collapses (fade in/out, later rows slide). Changed rows are rebound in place
// without a cross-fade. Written from the app's callers.
package pokercc.android.expandablerecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableItemAnimator extends DefaultItemAnimator {

    /**
     * recyclerView is the list this animator is set on.
     */
    public ExpandableItemAnimator(@NonNull RecyclerView recyclerView) {
        setSupportsChangeAnimations(false);
    }
}

/*
 * Lists one site's ad config as expandable groups, one per key of its networkMap, each holding
 * that key's place ids. setSiteConfig must be called before the view is created, because it builds
 * siteGroups, which onViewCreated hands to AdCpAdapter. A child is preselected when AdDebugManager
 * reports its place id as a test place, and its group is marked when any child is.
 */
package com.evveza.sea.ad.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evveza.common.ui.base.BaseXFragment;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.test.cpdebug.AdCpAdapter;
import com.evveza.sea.ad.test.cpdebug.AdCpChild;
import com.evveza.sea.ad.test.cpdebug.AdCpGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pokercc.android.expandablerecyclerview.ExpandableItemAnimator;
import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public class AdDebugFragment extends BaseXFragment {

    SiteAdConfig siteConfig;
    List<AdCpGroup> siteGroups = new ArrayList<>();

   /**
    * siteConfig.networkMap must be non-null here, and each call appends more groups to siteGroups.
    */
   public void setSiteConfig(SiteAdConfig adContentWrapper) {
        siteConfig = adContentWrapper;
        buildGroups();
    }

    private void buildGroups() {
        for (Map.Entry<String, List<AdContent2>> listEntry : siteConfig.networkMap.entrySet()) {
            AdCpGroup group = new AdCpGroup();
            group.setCpName(listEntry.getKey());
            for (AdContent2 content : listEntry.getValue()) {
                AdCpChild child = new AdCpChild();
                child.placeId = content.placeId;
                // Marks the child and its group when this place id is registered as a test place,
                // so earlier choices show again when the fragment reopens.
                if (AdDebugManager.isTestPlace(child.placeId)) {
                    child.selected = true;
                    group.hasSelected = true;
                }
                group.children.add(child);
            }
            // Runs only after every child of this group has been added.
            group.refreshTitles();
            siteGroups.add(group);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_fragment_debug, null);
    }

    ExpandableRecyclerView recyclerView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new ExpandableItemAnimator(recyclerView));
        // The adapter is built from siteGroups, so groups must already exist by this point.
        recyclerView.setAdapter(new AdCpAdapter(siteGroups));
    }
}

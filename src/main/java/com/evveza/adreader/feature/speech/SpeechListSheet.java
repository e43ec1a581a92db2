package com.evveza.adreader.feature.speech;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.base.YYBottomSheetDialogFragment;

import java.util.List;

/**
 * A bottom sheet of the listen screen listing choices (timer, speed, chapters); the chosen row
 * goes to {@link #onChoose}, and the host activity is the listener the subclass expects.
 */
public abstract class SpeechListSheet<L> extends YYBottomSheetDialogFragment {
    protected L listener;
    protected ListView listView;

    /** The listener type the host must implement. */
    protected abstract Class<L> listenerType();

    protected abstract List<String> rows();

    /** The row shown as chosen, or -1. */
    protected int checkedRow() {
        return -1;
    }

    protected abstract void onChoose(int position);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!listenerType().isInstance(context)) {
            throw new IllegalStateException(context + " must implement " + listenerType().getName());
        }
        listener = listenerType().cast(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        refresh();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                onChoose(position);
            }
            dismissDialog();
        });
        return listView;
    }

    protected void refresh() {
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_single_choice,
                rows()));
        if (checkedRow() >= 0) {
            listView.setItemChecked(checkedRow(), true);
        }
    }
}

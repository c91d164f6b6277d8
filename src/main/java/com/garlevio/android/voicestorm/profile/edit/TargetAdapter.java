/*
 * Turns the view model's flat row list into a scrolling list of section headers and checkbox rows.
 * Each IndexedValue's index is used as its view type: 0 makes a header showing a path string, and
 * any other type makes a checkbox row for a DsApiTargetInfo. Checkbox state is read from the
 * TargetEditViewModel on every bind, and a click toggles the selection through that view model.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;

import java.util.Collections;
import java.util.List;

class TargetAdapter extends RecyclerView.Adapter {
    private TargetEditViewModel owner;
    /**
     * Starts as an empty list, so the count is 0 until setItems supplies the rows.
     */
    private List<IndexedValue> items;

    public TargetAdapter(TargetEditViewModel viewModel) {
        owner = viewModel;
        items = Collections.emptyList();
    }

    private IndexedValue getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getIndex();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.bind(getItem(position));
        } else if (holder instanceof CheckBoxViewHolder) {
            CheckBoxViewHolder vh = (CheckBoxViewHolder) holder;
            vh.bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 gets a header; every other type, including 1, gets a checkbox row.
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_target_header, parent, false));
        }
        return new CheckBoxViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkbox, parent, false));
    }

    public void setItems(List<IndexedValue> items) {
        // Keeps the caller's list itself rather than a copy, then redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View topLine;
        TextView headerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.header_top_line);
            headerView = itemView.findViewById(R.id.header_view);
        }

        void bind(IndexedValue value) {
            headerView.setText(value.getValue().toString());
            // Targets at the top level have an empty path, so their header text is hidden.
            headerView.setVisibility(TextUtils.isEmpty(headerView.getText()) ? View.GONE : View.VISIBLE);
            int position = getAdapterPosition();
            // The dividing line is left off the first row only.
            topLine.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        }
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView label;
        CheckBox checkBox;
        IndexedValue<DsApiTargetInfo> item;

        CheckBoxViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);
        }

        void bind(IndexedValue<DsApiTargetInfo> value) {
            item = value;
            label.setText(item.getValue().name);
            // The check state comes from the view model, not from the view, so a recycled holder
            // shows the state of its new item.
            final boolean selected = owner.isSelected(item.getValue().id);
            checkBox.setChecked(selected);
        }

        @Override
        public void onClick(View v) {
            // Toggles through the view model and shows what it reports. A refused deselect returns
            // false, which leaves the box checked.
            if (owner.isSelected(item.getValue().id)) {
                boolean deselected = owner.deselect(item.getValue().id);
                checkBox.setChecked(!deselected);
            } else {
                boolean selected = owner.select(item.getValue().id);
                checkBox.setChecked(selected);
            }
        }
    }
}

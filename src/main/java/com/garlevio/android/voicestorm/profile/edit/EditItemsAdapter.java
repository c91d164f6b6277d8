/*
 * Renders the profile edit form from ProfileEditViewModel's item list, using a text-input row for
 * EditableField items and a tappable select row for all other items. The adapter holds no copy of
 * the list: the count, the view type and each item are read from the view model on every call, so
 * the adapter must be notified after the view model replaces its list. Taps on select rows and
 * every text change in text rows go to the ItemActionListener, which handles the tapped item or
 * returns a validation message.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.databinding.EditFieldItemBinding;
import com.garlevio.android.voicestorm.databinding.SelectFieldItemBinding;
import com.garlevio.android.voicestorm.util.BaseField;

public class EditItemsAdapter extends RecyclerView.Adapter<EditItemsAdapter.ItemViewHolder> {
    private ProfileEditViewModel viewModel;
    private ItemActionListener actionListener;

    public EditItemsAdapter(ProfileEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public BaseField getItem(int position) {
        return viewModel.getItems().get(position);
    }

    @Override
    public int getItemCount() {
        return viewModel.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an EditableField gets the select type, so such items must be
        // TruncatedValueItem instances or the cast in the select holder's bind fails.
        return getItem(position) instanceof EditableField ? ViewType.EDITABLE_FIELD : ViewType.SELECT_FIELD;
    }

    public void setActionListener(ItemActionListener listener) {
        actionListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ViewType.SELECT_FIELD:
                return new SelectItemViewHolder(SelectFieldItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case ViewType.EDITABLE_FIELD:
            // Unknown view types fall through to the text row.
            default:
                return new TextItemViewHolder(EditFieldItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    static class ViewType {
        static final int EDITABLE_FIELD = 2;
        static final int SELECT_FIELD = 3;
    }

    class SelectItemViewHolder extends ItemViewHolder implements View.OnClickListener {
        SelectFieldItemBinding binding;
        TruncatedValueItem item;

        SelectItemViewHolder(SelectFieldItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Tapping either the value text or the select button reports the same item and
            // position.
            binding.value.setOnClickListener(this);
            binding.selectButton.setOnClickListener(this);
        }

        @Override
        public void bind(BaseField item) {
            this.item = (TruncatedValueItem) item;
            binding.label.setText(item.getLabel());
            binding.value.setText(this.item.getDisplayText());
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (actionListener != null) {
                actionListener.onItemClicked(item, getAdapterPosition());
            }
        }
    }

    class TextItemViewHolder extends ItemViewHolder implements TextWatcher {
        EditFieldItemBinding binding;
        EditableField item;

        TextItemViewHolder(EditFieldItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The watcher is attached once per holder and acts on whichever item is currently
            // bound, so edits go to the latest bound item.
            binding.input.addTextChangedListener(this);
        }

        @Override
        public void bind(BaseField item) {
            this.item = (EditableField) item;
            binding.label.setText(item.getLabel());
            // The watcher is already attached, so this setText fires onTextChanged, which writes
            // the same value back into the item and runs validation. The row therefore shows its
            // error as soon as it is bound. The item is assigned first so that this echo lands on
            // the new item rather than the previous one.
            binding.input.setText(item.getValue());
            // getLimit holds an InputType value, such as TYPE_CLASS_PHONE for the phone field.
            binding.input.setInputType(this.item.getLimit());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            item.setValue(s.toString());
            // The listener's message is shown on the input; a null or empty result clears any
            // earlier error.
            String error = actionListener.validateItem(item, getAdapterPosition());
            if (!TextUtils.isEmpty(error)) {
                binding.input.setError(error);
            } else {
                binding.input.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    interface ItemActionListener {
        void onItemClicked(TruncatedValueItem item, int adapterPosition);

        String validateItem(EditableField item, int adapterPosition);
    }

    abstract static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(BaseField item);
    }
}

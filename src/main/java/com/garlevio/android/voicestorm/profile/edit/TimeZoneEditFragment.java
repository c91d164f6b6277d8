/*
 * Screen that lists time zones in a RecyclerView with one checkbox per row and lets the user pick
 * one, backed by TimeZoneEditViewModel. The fragment registers itself as the view model's listener
 * in onCreate, starts loading in onCreateView, and reacts to the callbacks. A finished load fills
 * the adapter, and a selection change redraws every row. A successful save copies the selection
 * into the activity-scoped ProfileEditViewModel and goes back. A failed request hands over a retry
 * Runnable, which is kept in pendingRetry and run when the error handling calls onRetryResult with
 * RESULT_OK.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.EditableFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;

import java.util.Collections;
import java.util.List;

public class TimeZoneEditFragment extends EditableFragment implements TimeZoneEditViewModel.TimeZoneEditListener {
    TimeZoneEditViewModel viewModel;
    TimeZoneAdapter adapter;
    /**
     * Retry action of the last failed request; it is replaced on each error and run only from
     * onRetryResult.
     */
    @Nullable
    Runnable pendingRetry;

    @Override
    public boolean hasUnsavedChanges() {
        return viewModel.hasChanges();
    }

    @Override
    public void onDiscardChanges() {
        // The selection goes back to the repository's stored zone before leaving, so hasChanges
        // reports no change afterwards.
        viewModel.resetSelection();
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onSaveChanges() {
        viewModel.saveTimeZone();
    }

    @Override
    public void onTimeZoneChanged(DsApiTimeZone selectedTimeZone) {
        //we don't need to display the selected Time zones since there will only ever be 1 selected.
        //so just tell RecyclerView to render all the items so the check boxes update
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeZonesLoaded(List<DsApiTimeZone> timeZones) {
        adapter.setTimeZones(timeZones);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().setTitle(R.string.profile_field_time_zone);
        // Scoped to this fragment, so the view model and its selection survive configuration
        // changes; the listener is set here, before onCreateView starts any load, so results reach
        // this instance.
        viewModel = ViewModelProviders.of(this).get(TimeZoneEditViewModel.class);
        viewModel.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_zone_edit, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made with each view and stays empty until onTimeZonesLoaded supplies
        // the list.
        recyclerView.setAdapter(adapter = new TimeZoneAdapter());

        //hide keyboard by default
        getBaseActivity().hideKeyboard(null);
        // Each new view starts a fresh request; the selection is taken from the repository only
        // once that request succeeds.
        viewModel.loadTimeZones();
        return view;
    }

    @Override
    public void onSaveSucceeded() {
        // Scoped to the activity rather than to this fragment, so the saved zone outlives this
        // fragment after it is popped.
        ProfileEditViewModel profileEditViewModel = ViewModelProviders.of(getBaseActivity()).get(ProfileEditViewModel.class);
        profileEditViewModel.setTimeZone(viewModel.getSelectedTimeZone());
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onRequestError(DsApiResponse response, Runnable runnable) {
        pendingRetry = runnable;
        // handleError gets a callback that calls onRetryResult with RESULT_OK and null data; when
        // it returns false, a generic message built from an empty error array is shown instead and
        // pendingRetry is not run here.
        if (!handleError(false, null, createCallback("onRetryResult").withArgs(Activity.RESULT_OK, null), response.error)) {
            MessageDialogFragment.show(getBaseActivity(), ErrorMessages.getMessage(getBaseActivity(), null, new DsApiError[]{}), false);
        }
    }

    @CallbackKeep
    protected boolean onRetryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && pendingRetry != null) {
            pendingRetry.run();
            return true;
        }
        return false;
    }

    /**
     * Binds each time zone to a checkbox row and keeps no selection of its own: every row asks the
     * view model whether its zone is selected.
     */
    class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.TimeZoneViewHolder> {
        /**
         * Starts as the shared empty list, so getItemCount is 0 until the first load arrives.
         */
        List<DsApiTimeZone> timeZones = Collections.emptyList();

        public void setTimeZones(List<DsApiTimeZone> timeZones) {
            this.timeZones = timeZones;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return timeZones.size();
        }

        @NonNull
        @Override
        public TimeZoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TimeZoneViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_checkbox, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TimeZoneViewHolder holder, int position) {
            holder.bind(getTimeZone(position));
        }

        private DsApiTimeZone getTimeZone(int position) {
            return timeZones.get(position);
        }

        class TimeZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameView;
            CheckBox checkBox;
            DsApiTimeZone zone;

            public TimeZoneViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.text);
                checkBox = itemView.findViewById(androidx.appcompat.R.id.checkbox);
                checkBox.setOnClickListener(this);
            }

            public void bind(DsApiTimeZone zone) {
                this.zone = zone;
                // The offset is inserted as given, sign included; an offset "+01:00" with full
                // name "Central" shows "(UTC+01:00) Central".
                nameView.setText(String.format("(UTC%s) %s", this.zone.offset, this.zone.fullName));
                checkBox.setChecked(viewModel.isSelected(zone));
            }

            @Override
            public void onClick(View v) {
                // selectTimeZone always returns true, so tapping a checked box keeps it checked
                // instead of clearing it; a different zone makes the listener redraw all rows,
                // which unchecks the old one.
                boolean selected = viewModel.selectTimeZone(zone);
                checkBox.setChecked(selected);
            }
        }
    }
}

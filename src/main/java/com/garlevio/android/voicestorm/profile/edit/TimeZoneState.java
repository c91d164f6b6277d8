/*
 * Holds the loaded list of time zones and the chosen time zone, each in its own ListHolder with a
 * value and a loading flag. The state counts as loading while either holder is loading, and
 * setLoading sets both flags together.
 */
package com.garlevio.android.voicestorm.profile.edit;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.messaging.ListHolder;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;

public class TimeZoneState {
    private ListHolder<DsApiTimeZones> zones;
    private ListHolder<DsApiTimeZone> zone;

    public TimeZoneState() {
        zones = new ListHolder<>();
        zone = new ListHolder<>();
    }

    public void setZones(@Nullable DsApiTimeZones result) {
        zones.setValue(result);
    }
    
    public DsApiTimeZone getZone() {
        return zone.getValue();
    }

    public boolean isLoading() {
        return zones.isLoading() || zone.isLoading();
    }

    public DsApiTimeZones getZones() {
        return zones.getValue();
    }

    public void setZone(@Nullable DsApiTimeZone zone) {
        this.zone.setValue(zone);
    }

    public void setLoading(boolean loading) {
        zones.setLoading(loading);
        zone.setLoading(loading);
    }
}

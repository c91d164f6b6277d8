/*
 * Keeps the label, the initial values as passed, and a separate mutable list of current values.
 * Edits go through addValue and setValues and change only the list, so getInitialValues keeps
 * showing what the field started with. The nested factory builds a field from one user detail.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.text.TextUtils;

import com.garlevio.dsapi.v1.type.DsApiIUserDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A labelled row of one or more text values, as a form shows it. The initial values are kept apart,
 * so a row can tell whether it was changed.
 */
public class BaseField {
  private final String label;
  private final String[] initialValues;
  private final List<String> values = new ArrayList<>();
  private long id;

  public BaseField(String label, String... values) {
    this.label = label;
    // The array is stored as it is, while values gets its own copy. Adding or clearing values
    // never touches initialValues.
    this.initialValues = values;
    this.values.addAll(DisplayUtils.copyValues(values));
  }

  public String getLabel() {
    return label;
  }

  public String[] getInitialValues() {
    return initialValues;
  }

  /** The first value, or null when there is none. */
  public String getValue() {
    return values.isEmpty() ? null : values.get(0);
  }

  /** The values joined with ", ", or null when there is none. */
  public String getDisplayText() {
    // For example, values "a" and "b" give "a, b".
    return values.isEmpty() ? null : TextUtils.join(", ", values);
  }

  public void addValue(String value) {
    values.add(value);
  }

  /** Replaces the values (through addValue). */
  public void setValues(Collection<String> newValues) {
    values.clear();
    for (String value : newValues) {
      // Goes through addValue, so a subclass that overrides addValue sees every value added here
      // too.
      addValue(value);
    }
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /** The row of one of a user's details: labelled by its type, its value as the text. */
  public static class DetailFormatterFactory {
    public static BaseField create(Context context, DsApiIUserDetails detail) {
      // The label is the String.valueOf of the detail's type, with its value as the only entry.
      return new BaseField(String.valueOf(detail.getType()), detail.value);
    }
  }
}

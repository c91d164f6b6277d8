/*
 * Stand-in for the maker's API library: a type-ahead suggestion (a user, a group, a tag or an
 * e-mail address). It is Parcelable because the app keeps a list of them in its saved state through
 * Parceler, which takes Parcelable elements as they are.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DsApiTypeAheadResult implements Parcelable {
  public String id;
  public String name;
  public String email;
  public Map<String, DsApiImageInfo> images;

  public DsApiTypeAheadResult() {
  }

  protected DsApiTypeAheadResult(Parcel in) {
    id = in.readString();
    name = in.readString();
    email = in.readString();
    int count = in.readInt();
    if (count >= 0) {
      images = new LinkedHashMap<>();
      for (int i = 0; i < count; i++) {
        String key = in.readString();
        DsApiImageInfo image = null;
        if (in.readInt() != 0) {
          image = new DsApiImageInfo();
          image.url = in.readString();
          image.mimeType = in.readString();
          image.width = in.readInt();
          image.height = in.readInt();
        }
        images.put(key, image);
      }
    }
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(id);
    out.writeString(name);
    out.writeString(email);
    if (images == null) {
      out.writeInt(-1);
      return;
    }
    out.writeInt(images.size());
    for (Map.Entry<String, DsApiImageInfo> entry : images.entrySet()) {
      out.writeString(entry.getKey());
      DsApiImageInfo image = entry.getValue();
      out.writeInt(image != null ? 1 : 0);
      if (image != null) {
        out.writeString(image.url);
        out.writeString(image.mimeType);
        out.writeInt(image.width);
        out.writeInt(image.height);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<DsApiTypeAheadResult> CREATOR = new Creator<DsApiTypeAheadResult>() {
    @Override
    public DsApiTypeAheadResult createFromParcel(Parcel in) {
      return new DsApiTypeAheadResult(in);
    }

    @Override
    public DsApiTypeAheadResult[] newArray(int size) {
      return new DsApiTypeAheadResult[size];
    }
  };
}

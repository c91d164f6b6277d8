/*
 * Carries a user's id and name for the mention editor: the editor shows the display text and
 * deletes the mention whole, CommentBarFragment.toMarkup reads userId and name back into the
 * markup, and the Parcelable members write and read the two fields in one fixed order.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A user named in a comment: shown as "@Name" in the editor, deleted as a whole, and written into the
 * comment's markup as "@[User:id:Name]".
 */
public class MyMention implements Mentionable {
  public final long userId;
  public final String name;

  public MyMention(Long userId, String name) {
    this.userId = userId;
    this.name = name;
  }

  @NonNull
  @Override
  public String getTextForDisplayMode(@NonNull MentionDisplayMode mode) {
    // NONE gives an empty string; every other mode gives "@" and the name, e.g. "@Ann".
    return mode == MentionDisplayMode.NONE ? "" : "@" + name;
  }

  @NonNull
  @Override
  public MentionDeleteStyle getDeleteStyle() {
    return MentionDeleteStyle.FULL_DELETE;
  }

  @Override
  public int getSuggestibleId() {
    return (int) userId;
  }

  @NonNull
  @Override
  public String getSuggestiblePrimaryText() {
    return name;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(userId);
    out.writeString(name);
  }

  /**
   * Reads the long first and the string second, the order writeToParcel writes them; changing one
   * side means changing the other.
   */
  public static final Creator<MyMention> CREATOR = new Creator<MyMention>() {
    @Override
    public MyMention createFromParcel(Parcel in) {
      return new MyMention(in.readLong(), in.readString());
    }

    @Override
    public MyMention[] newArray(int size) {
      return new MyMention[size];
    }
  };
}

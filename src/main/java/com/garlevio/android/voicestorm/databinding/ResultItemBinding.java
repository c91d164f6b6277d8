/*
 * Binds a recipient row made of a check box and a nested UserRowBinding. The nested binding wraps
 * the view with id user_row and looks up the avatar, name and e-mail views inside it. Callers fill
 * the row through userRow's setters: the name is set directly, while the e-mail and the avatar go
 * through ViewUtils and DsApiAccountHolder.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.util.DsApiAccountHolder;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.Map;

/** The binding of layout/item_recipient. */
public abstract class ResultItemBinding extends BaseBinding {
  public final UserRowBinding userRow;
  public final CheckBox checkBox;

  protected ResultItemBinding(DataBindingComponent component, View root) {
    super(component, root);
    // The user_row view must exist, because UserRowBinding calls findViewById on it at once.
    // Without it, this line throws a NullPointerException.
    userRow = new UserRowBinding(root.findViewById(R.id.user_row));
    checkBox = root.findViewById(R.id.check_box);
  }

  /** The row's user: picture, name and e-mail address. */
  public static class UserRowBinding {
    private final View root;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView emailView;
    private long userId;

    /**
     * The lookups start at the row's own root, so these ids are resolved only inside that row, not
     * in the whole item.
     */
    UserRowBinding(View root) {
      this.root = root;
      avatarView = root.findViewById(R.id.user_row_avatar);
      nameView = root.findViewById(R.id.user_row_name);
      emailView = root.findViewById(R.id.user_row_email);
    }

    public View getRoot() {
      return root;
    }

    /**
     * Plain setText; a null name shows as empty.
     */
    public void setName(String name) {
      nameView.setText(name);
    }

    public void setEmail(String email) {
      ViewUtils.setTextAndVisibility(emailView, email);
    }

    public void setImages(Map<String, DsApiImageInfo> images) {
      DsApiAccountHolder.loadAvatar(avatarView, images);
    }

    public void setUserId(long userId) {
      this.userId = userId;
    }
  }

  public static ResultItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_recipient, parent, attachToParent);
  }
}

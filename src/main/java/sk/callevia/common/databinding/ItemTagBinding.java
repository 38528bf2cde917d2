/*
 * Gives typed access to the check and name views of one tag row. The inflate overloads build
 * R.layout.item_tag and pass the row to bind. bind needs both children and throws on whichever it
 * finds missing first, checking the check view before the name view.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for the item_tag row: the tag name, with a check when it is selected.
 */
public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView itemTagCheck;

  @NonNull
  public final TextView itemTagName;

  private ItemTagBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView itemTagCheck,
      @NonNull TextView itemTagName) {
    this.rootView = rootView;
    this.itemTagCheck = itemTagCheck;
    this.itemTagName = itemTagName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added by hand afterwards, so inflate returns the row
    // itself. A null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves its id in id and breaks out, so the throw below names the missing
    // view; for example, a row without the name view reports item_tag_name.
    missingId: {
      id = R.id.item_tag_check;
      ImageView itemTagCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemTagCheck == null) {
        break missingId;
      }

      id = R.id.item_tag_name;
      TextView itemTagName = ViewBindings.findChildViewById(rootView, id);
      if (itemTagName == null) {
        break missingId;
      }

      // Reached only when both views exist. The cast requires the root to be a LinearLayoutCompat.
      return new ItemTagBinding((LinearLayoutCompat) rootView, itemTagCheck, itemTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

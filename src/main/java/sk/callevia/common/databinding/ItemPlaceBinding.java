/*
 * Gives typed access to the check, name and village views of one place row. The inflate overloads
 * build R.layout.item_place and pass the row to bind. bind finds each child by id and fails on the
 * first one that is absent. An instance exists only when all three views are present under a
 * LinearLayoutCompat root.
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
 * Binding for the item_place row: the name and village of a place, with a check when it is
 * selected.
 */
public final class ItemPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView itemPlaceCheck;

  @NonNull
  public final TextView itemPlaceName;

  @NonNull
  public final TextView itemPlaceVillage;

  private ItemPlaceBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView itemPlaceCheck,
      @NonNull TextView itemPlaceName, @NonNull TextView itemPlaceVillage) {
    this.rootView = rootView;
    this.itemPlaceCheck = itemPlaceCheck;
    this.itemPlaceName = itemPlaceName;
    this.itemPlaceVillage = itemPlaceVillage;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is always inflated unattached, so inflate returns the row and not the parent. It is
    // added to parent by hand afterwards. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the missing view. The throw below then
    // reports that view's resource name; for example, a missing village view is reported as
    // item_place_village.
    missingId: {
      id = R.id.item_place_check;
      ImageView itemPlaceCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemPlaceCheck == null) {
        break missingId;
      }

      id = R.id.item_place_name;
      TextView itemPlaceName = ViewBindings.findChildViewById(rootView, id);
      if (itemPlaceName == null) {
        break missingId;
      }

      id = R.id.item_place_village;
      TextView itemPlaceVillage = ViewBindings.findChildViewById(rootView, id);
      if (itemPlaceVillage == null) {
        break missingId;
      }

      // Reached only when the check, name and village views were all found. The root is cast to
      // LinearLayoutCompat and throws if it is any other type.
      return new ItemPlaceBinding((LinearLayoutCompat) rootView, itemPlaceCheck, itemPlaceName,
          itemPlaceVillage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the number, title and distance views of one POI row. The inflate overloads
 * build R.layout.item_pois_ar and pass the row to bind. bind resolves the three children by id in
 * the order distance, number, title. It throws on the first one that is missing, so a returned
 * binding always has all three.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for the item_pois_ar row: the POI number, its title and its distance.
 */
public final class ItemPoisArBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView itemPoisArDistance;

  @NonNull
  public final TextView itemPoisArNumber;

  @NonNull
  public final TextView itemPoisArTitle;

  private ItemPoisArBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemPoisArDistance, @NonNull TextView itemPoisArNumber,
      @NonNull TextView itemPoisArTitle) {
    this.rootView = rootView;
    this.itemPoisArDistance = itemPoisArDistance;
    this.itemPoisArNumber = itemPoisArNumber;
    this.itemPoisArTitle = itemPoisArTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPoisArBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPoisArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and then added by hand, so the caller gets the row itself as
    // root. This works even when it is attached. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_pois_ar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPoisArBinding bind(@NonNull View rootView) {
    int id;
    // Whichever lookup fails leaves its id in id when it breaks out here. The exception then names
    // that view; for example, a layout without the number view reports item_pois_ar_number.
    missingId: {
      id = R.id.item_pois_ar_distance;
      TextView itemPoisArDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemPoisArDistance == null) {
        break missingId;
      }

      id = R.id.item_pois_ar_number;
      TextView itemPoisArNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemPoisArNumber == null) {
        break missingId;
      }

      id = R.id.item_pois_ar_title;
      TextView itemPoisArTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPoisArTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root must be a LinearLayoutCompat, or
      // the cast throws.
      return new ItemPoisArBinding((LinearLayoutCompat) rootView, itemPoisArDistance,
          itemPoisArNumber, itemPoisArTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the distance, number and title text views of the item_poi_search layout,
 * whose root is a LinearLayoutCompat. Inflation and binding are separate steps: the inflate
 * overloads produce the view tree and delegate to bind. Only bind resolves the children and
 * constructs the instance, and it fails with an exception naming the first child it cannot find.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;

public final class ItemPoiSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public field is assigned once from bind's lookup results, and those checks ensure it is
   * non-null.
   */
  @NonNull
  public final TextView itemSearchPoiDistance;

  @NonNull
  public final TextView itemSearchPoiNumber;

  @NonNull
  public final TextView itemSearchPoiTitle;

  private ItemPoiSearchBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemSearchPoiDistance, @NonNull TextView itemSearchPoiNumber,
      @NonNull TextView itemSearchPoiTitle) {
    this.rootView = rootView;
    this.itemSearchPoiDistance = itemSearchPoiDistance;
    this.itemSearchPoiNumber = itemSearchPoiNumber;
    this.itemSearchPoiTitle = itemSearchPoiTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPoiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPoiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root; with true it would return
    // the parent, which bind would then search and cast instead.
    View root = inflater.inflate(R.layout.item_poi_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPoiSearchBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.item_search_poi_distance;
      TextView itemSearchPoiDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchPoiDistance == null) {
        break missingId;
      }

      // Example: with distance present and number absent, id is item_search_poi_number when the
      // block exits, and title is never looked up.
      id = R.id.item_search_poi_number;
      TextView itemSearchPoiNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchPoiNumber == null) {
        break missingId;
      }

      id = R.id.item_search_poi_title;
      TextView itemSearchPoiTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchPoiTitle == null) {
        break missingId;
      }

      return new ItemPoiSearchBinding((LinearLayoutCompat) rootView, itemSearchPoiDistance,
          itemSearchPoiNumber, itemSearchPoiTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_mini_poi_search layout, a LinearLayoutCompat root holding a distance text view
 * and a title text view, and exposes both as final fields. The inflate overloads create the view
 * tree and hand its root to bind. bind looks up both children, throws if either is absent, and
 * only then calls the private constructor.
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

public final class ItemMiniPoiSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView itemMiniPoiSearchDistance;

  @NonNull
  public final TextView itemMiniPoiSearchTitle;

  private ItemMiniPoiSearchBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemMiniPoiSearchDistance, @NonNull TextView itemMiniPoiSearchTitle) {
    this.rootView = rootView;
    this.itemMiniPoiSearchDistance = itemMiniPoiSearchDistance;
    this.itemMiniPoiSearchTitle = itemMiniPoiSearchTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMiniPoiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMiniPoiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mini_poi_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMiniPoiSearchBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Distance is searched before title, so if both are missing the exception names
      // item_mini_poi_search_distance.
      id = R.id.item_mini_poi_search_distance;
      TextView itemMiniPoiSearchDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemMiniPoiSearchDistance == null) {
        break missingId;
      }

      id = R.id.item_mini_poi_search_title;
      TextView itemMiniPoiSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMiniPoiSearchTitle == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast expects a LinearLayoutCompat root and
      // throws ClassCastException for any other root type.
      return new ItemMiniPoiSearchBinding((LinearLayoutCompat) rootView, itemMiniPoiSearchDistance,
          itemMiniPoiSearchTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_point layout, a LinearLayoutCompat row holding a Badge and four TextViews.
 * Callers get a binding either from inflate, which builds a new row and passes it to bind, or from
 * bind alone on a row that already exists. They then set content through the public fields. Each
 * binding refers only to the views under the root it was built from, so reusing a row means
 * reusing its binding or calling bind again.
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
import sk.callevia.common.ui.widget.Badge;

public final class ItemPointBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat because bind casts the root to that class. The row's root element
   * must be that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Badge is a project widget. The view with this ID must be declared as Badge or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Badge itemPointBadge;

  @NonNull
  public final TextView itemPointDate;

  @NonNull
  public final TextView itemPointDescription;

  @NonNull
  public final TextView itemPointTitle;

  @NonNull
  public final TextView itemPointType;

  private ItemPointBinding(@NonNull LinearLayoutCompat rootView, @NonNull Badge itemPointBadge,
      @NonNull TextView itemPointDate, @NonNull TextView itemPointDescription,
      @NonNull TextView itemPointTitle, @NonNull TextView itemPointType) {
    this.rootView = rootView;
    this.itemPointBadge = itemPointBadge;
    this.itemPointDate = itemPointDate;
    this.itemPointDescription = itemPointDescription;
    this.itemPointTitle = itemPointTitle;
    this.itemPointType = itemPointType;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's layout_ attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout parameters for the parent's type without attaching
    // the row. When attachToParent is false, attaching is left to whoever owns parent.
    View root = inflater.inflate(R.layout.item_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // The lookups run in the order badge, date, description, title, type, and the first null
      // stops the search. If the badge is absent, none of the text views are searched for.
      id = R.id.item_point_badge;
      Badge itemPointBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemPointBadge == null) {
        break missingId;
      }

      id = R.id.item_point_date;
      TextView itemPointDate = ViewBindings.findChildViewById(rootView, id);
      if (itemPointDate == null) {
        break missingId;
      }

      id = R.id.item_point_description;
      TextView itemPointDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemPointDescription == null) {
        break missingId;
      }

      id = R.id.item_point_title;
      TextView itemPointTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPointTitle == null) {
        break missingId;
      }

      id = R.id.item_point_type;
      TextView itemPointType = ViewBindings.findChildViewById(rootView, id);
      if (itemPointType == null) {
        break missingId;
      }

      // This cast requires the row's root to be a LinearLayoutCompat. Any other root type throws
      // ClassCastException here.
      return new ItemPointBinding((LinearLayoutCompat) rootView, itemPointBadge, itemPointDate,
          itemPointDescription, itemPointTitle, itemPointType);
    }
    // Reached only through a break, with id set to the failed lookup's ID. The resource name is
    // placed in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

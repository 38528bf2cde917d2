/*
 * Holds typed references to the two text views of the item_credit layout so callers can fill them
 * without repeated ID lookups. Either inflate overload creates the layout and passes its root to
 * bind. bind can also be called directly on a root that is already inflated; it finds each child
 * by ID and builds the instance. All fields are final and set once in the private constructor.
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

public final class ItemCreditBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView itemCreditCredits;

  @NonNull
  public final TextView itemCreditDate;

  private ItemCreditBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemCreditCredits, @NonNull TextView itemCreditDate) {
    this.rootView = rootView;
    this.itemCreditCredits = itemCreditCredits;
    this.itemCreditDate = itemCreditDate;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters for the root,
    // and the call returns the layout's own root rather than the parent, so bind searches the
    // right tree. Attaching happens separately, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreditBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.item_credit_credits;
      TextView itemCreditCredits = ViewBindings.findChildViewById(rootView, id);
      if (itemCreditCredits == null) {
        break missingId;
      }

      id = R.id.item_credit_date;
      TextView itemCreditDate = ViewBindings.findChildViewById(rootView, id);
      if (itemCreditDate == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new ItemCreditBinding((LinearLayoutCompat) rootView, itemCreditCredits,
          itemCreditDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

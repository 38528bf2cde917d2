/*
 * Gives typed access to the five text views of one stellplatz order row: date, price, status,
 * subtitle and title. The inflate overloads build R.layout.item_stellplatz_order and hand the row
 * to bind. bind checks the children in that order and throws on the first one that is absent. A
 * returned binding therefore always holds all five views under a LinearLayoutCompat root. Callers
 * fill the text views themselves; this class sets no text.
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
 * Binding for the item_stellplatz_order row: order number, price, status, stellplatz name and
 * date.
 */
public final class ItemStellplatzOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView itemStellplatzOrderDate;

  @NonNull
  public final TextView itemStellplatzOrderPrice;

  @NonNull
  public final TextView itemStellplatzOrderStatus;

  @NonNull
  public final TextView itemStellplatzOrderSubtitle;

  @NonNull
  public final TextView itemStellplatzOrderTitle;

  private ItemStellplatzOrderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView itemStellplatzOrderDate, @NonNull TextView itemStellplatzOrderPrice,
      @NonNull TextView itemStellplatzOrderStatus, @NonNull TextView itemStellplatzOrderSubtitle,
      @NonNull TextView itemStellplatzOrderTitle) {
    this.rootView = rootView;
    this.itemStellplatzOrderDate = itemStellplatzOrderDate;
    this.itemStellplatzOrderPrice = itemStellplatzOrderPrice;
    this.itemStellplatzOrderStatus = itemStellplatzOrderStatus;
    this.itemStellplatzOrderSubtitle = itemStellplatzOrderSubtitle;
    this.itemStellplatzOrderTitle = itemStellplatzOrderTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStellplatzOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStellplatzOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching it, so the returned view is the row and not the
    // parent. It is then added to parent only when asked. With attachToParent true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.item_stellplatz_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStellplatzOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id still naming the view that was sought. The
    // throw below can then report exactly one missing view. If several are missing, only the first
    // in lookup order is named; for example, with both status and title absent, the message names
    // item_stellplatz_order_status.
    missingId: {
      id = R.id.item_stellplatz_order_date;
      TextView itemStellplatzOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (itemStellplatzOrderDate == null) {
        break missingId;
      }

      id = R.id.item_stellplatz_order_price;
      TextView itemStellplatzOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemStellplatzOrderPrice == null) {
        break missingId;
      }

      id = R.id.item_stellplatz_order_status;
      TextView itemStellplatzOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStellplatzOrderStatus == null) {
        break missingId;
      }

      id = R.id.item_stellplatz_order_subtitle;
      TextView itemStellplatzOrderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemStellplatzOrderSubtitle == null) {
        break missingId;
      }

      id = R.id.item_stellplatz_order_title;
      TextView itemStellplatzOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemStellplatzOrderTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root is cast to LinearLayoutCompat and
      // throws ClassCastException for any other root type.
      return new ItemStellplatzOrderBinding((LinearLayoutCompat) rootView, itemStellplatzOrderDate,
          itemStellplatzOrderPrice, itemStellplatzOrderStatus, itemStellplatzOrderSubtitle,
          itemStellplatzOrderTitle);
    }
    // getResourceName gives the full package:type/name form of the missing id. That name becomes
    // the message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of one message row, so callers never look them up by id
 * themselves. Both inflate overloads build the row from R.layout.item_message and pass it to bind.
 * bind looks up each required child in a fixed order and stops at the first one that is absent. It
 * returns an instance only when all five views are found. The root must be a LinearLayoutCompat,
 * because bind casts it to that type.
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
 * Binding for the item_message row: title, date and content of a message, a dot while it is
 * unread and a chevron when it leads somewhere.
 */
public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView itemMessageChevron;

  @NonNull
  public final TextView itemMessageContent;

  @NonNull
  public final TextView itemMessageDate;

  @NonNull
  public final View itemMessageDot;

  @NonNull
  public final TextView itemMessageTitle;

  private ItemMessageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView itemMessageChevron, @NonNull TextView itemMessageContent,
      @NonNull TextView itemMessageDate, @NonNull View itemMessageDot,
      @NonNull TextView itemMessageTitle) {
    this.rootView = rootView;
    this.itemMessageChevron = itemMessageChevron;
    this.itemMessageContent = itemMessageContent;
    this.itemMessageDate = itemMessageDate;
    this.itemMessageDot = itemMessageDot;
    this.itemMessageTitle = itemMessageTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so parent only supplies layout
    // params and the returned view is the row itself. The row is then added by hand. A caller that
    // passes attachToParent true must also pass a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the missing view's
    // id. The single throw below can therefore name that view. For example, a row without
    // item_message_date leaves id at R.id.item_message_date, and the message ends with that
    // resource name.
    missingId: {
      id = R.id.item_message_chevron;
      ImageView itemMessageChevron = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageChevron == null) {
        break missingId;
      }

      id = R.id.item_message_content;
      TextView itemMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageContent == null) {
        break missingId;
      }

      id = R.id.item_message_date;
      TextView itemMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageDate == null) {
        break missingId;
      }

      id = R.id.item_message_dot;
      View itemMessageDot = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageDot == null) {
        break missingId;
      }

      id = R.id.item_message_title;
      TextView itemMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMessageTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // root is any other kind of view.
      return new ItemMessageBinding((LinearLayoutCompat) rootView, itemMessageChevron,
          itemMessageContent, itemMessageDate, itemMessageDot, itemMessageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

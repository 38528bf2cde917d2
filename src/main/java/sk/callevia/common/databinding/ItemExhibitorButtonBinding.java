/*
 * Binds item_exhibitor_button by treating the inflated root itself as the button, so getRoot and
 * itemExhibitorButton return the same object.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sk.callevia.common.R;

/**
 * Binding for item_exhibitor_button. The layout root is the button itself, so there are no
 * child lookups.
 */
public final class ItemExhibitorButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * Same instance as rootView; bind passes the one view for both.
   */
  @NonNull
  public final Button itemExhibitorButton;

  private ItemExhibitorButtonBinding(@NonNull Button rootView,
      @NonNull Button itemExhibitorButton) {
    this.rootView = rootView;
    this.itemExhibitorButton = itemExhibitorButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExhibitorButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExhibitorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the button itself, which bind casts; the parent,
    // if any, receives it through addView.
    View root = inflater.inflate(R.layout.item_exhibitor_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExhibitorButtonBinding bind(@NonNull View rootView) {
    // With no lookup to fail first, a null root is rejected here, up front, with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts target Button, so a layout whose root is another view class throws
    // ClassCastException here.
    return new ItemExhibitorButtonBinding((Button) rootView, (Button) rootView);
  }
}

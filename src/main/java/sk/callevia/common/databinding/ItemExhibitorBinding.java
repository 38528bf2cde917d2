/*
 * Binds item_exhibitor, a LinearLayoutCompat root holding a title and a container for exhibitor
 * buttons. bind looks up the container before the title and throws naming the first absent ID;
 * inflate only builds the tree and calls bind.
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
 * Binding for item_exhibitor: the name of a place with a column of exhibitor buttons under it.
 */
public final class ItemExhibitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Only the container itself is bound; views added into it have no fields here.
   */
  @NonNull
  public final LinearLayoutCompat itemExhibitorButtons;

  @NonNull
  public final TextView itemExhibitorTitle;

  private ItemExhibitorBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat itemExhibitorButtons, @NonNull TextView itemExhibitorTitle) {
    this.rootView = rootView;
    this.itemExhibitorButtons = itemExhibitorButtons;
    this.itemExhibitorTitle = itemExhibitorTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExhibitorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are dropped, which matters if the item is
    // later added to a list or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExhibitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_exhibitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExhibitorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the title, so a layout missing both reports item_exhibitor_buttons.
      id = R.id.item_exhibitor_buttons;
      LinearLayoutCompat itemExhibitorButtons = ViewBindings.findChildViewById(rootView, id);
      if (itemExhibitorButtons == null) {
        break missingId;
      }

      id = R.id.item_exhibitor_title;
      TextView itemExhibitorTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemExhibitorTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after both lookups succeed.
      return new ItemExhibitorBinding((LinearLayoutCompat) rootView, itemExhibitorButtons,
          itemExhibitorTitle);
    }
    // The message carries the full resource name of the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the six child views of the item_favorite_card layout to final fields under a
 * ConstraintLayout root: two LinearLayoutCompat containers, two image views and two text views.
 * Callers either inflate the layout through one of the inflate overloads, both of which end in
 * bind, or pass an existing root straight to bind. bind checks every required child before
 * constructing, so an instance never holds a null view.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;

public final class ItemFavoriteCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat itemFavoriteCardContent;

  @NonNull
  public final LinearLayoutCompat itemFavoriteCardIcons;

  @NonNull
  public final ImageView itemFavoriteCardIconsCaret;

  @NonNull
  public final ImageView itemFavoriteCardIconsPresent;

  @NonNull
  public final TextView itemFavoriteCardSubtitle;

  @NonNull
  public final TextView itemFavoriteCardTitle;

  private ItemFavoriteCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat itemFavoriteCardContent,
      @NonNull LinearLayoutCompat itemFavoriteCardIcons,
      @NonNull ImageView itemFavoriteCardIconsCaret,
      @NonNull ImageView itemFavoriteCardIconsPresent, @NonNull TextView itemFavoriteCardSubtitle,
      @NonNull TextView itemFavoriteCardTitle) {
    this.rootView = rootView;
    this.itemFavoriteCardContent = itemFavoriteCardContent;
    this.itemFavoriteCardIcons = itemFavoriteCardIcons;
    this.itemFavoriteCardIconsCaret = itemFavoriteCardIconsCaret;
    this.itemFavoriteCardIconsPresent = itemFavoriteCardIconsPresent;
    this.itemFavoriteCardSubtitle = itemFavoriteCardSubtitle;
    this.itemFavoriteCardTitle = itemFavoriteCardTitle;
  }

  /**
   * Returns the root as its concrete ConstraintLayout type, narrowing the View return type
   * declared by ViewBinding, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_favorite_card, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteCardBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    // Each break skips the remaining lookups and the constructor; because id is assigned before
    // each lookup, it still holds the failing ID after the block.
    missingId: {
      id = R.id.item_favorite_card_content;
      LinearLayoutCompat itemFavoriteCardContent = ViewBindings.findChildViewById(rootView, id);
      if (itemFavoriteCardContent == null) {
        break missingId;
      }

      id = R.id.item_favorite_card_icons;
      LinearLayoutCompat itemFavoriteCardIcons = ViewBindings.findChildViewById(rootView, id);
      if (itemFavoriteCardIcons == null) {
        break missingId;
      }

      // Example: if content and icons are found but the caret image is absent, this lookup breaks
      // out with id set to item_favorite_card_icons_caret, and present, subtitle and title are
      // never searched.
      id = R.id.item_favorite_card_icons_caret;
      ImageView itemFavoriteCardIconsCaret = ViewBindings.findChildViewById(rootView, id);
      if (itemFavoriteCardIconsCaret == null) {
        break missingId;
      }

      id = R.id.item_favorite_card_icons_present;
      ImageView itemFavoriteCardIconsPresent = ViewBindings.findChildViewById(rootView, id);
      if (itemFavoriteCardIconsPresent == null) {
        break missingId;
      }

      id = R.id.item_favorite_card_subtitle;
      TextView itemFavoriteCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemFavoriteCardSubtitle == null) {
        break missingId;
      }

      id = R.id.item_favorite_card_title;
      TextView itemFavoriteCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemFavoriteCardTitle == null) {
        break missingId;
      }

      return new ItemFavoriteCardBinding((ConstraintLayout) rootView, itemFavoriteCardContent,
          itemFavoriteCardIcons, itemFavoriteCardIconsCaret, itemFavoriteCardIconsPresent,
          itemFavoriteCardSubtitle, itemFavoriteCardTitle);
    }
    // getResourceName turns the numeric ID back into its package-qualified resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

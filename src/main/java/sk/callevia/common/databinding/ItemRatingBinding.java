/*
 * Binds the item_rating layout, a ConstraintLayout holding fourteen looked-up views. These are two
 * Barrier helpers, image and text views, a FrameLayout, a GridRecyclerView and a Rating widget.
 * inflate builds the tree and passes its root to bind. bind resolves each view by ID in a fixed
 * order and stops at the first missing one, reporting it by resource name. Otherwise it hands all
 * fourteen views, with the root, to the private constructor. The fields are final, so the binding
 * keeps pointing at the views it was built with.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.GridRecyclerView;
import sk.callevia.common.ui.widget.Rating;

public final class ItemRatingBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class. The Barrier fields only
   * make sense inside such a layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper view. It is looked up and required like any other view,
   * so removing it from the layout makes bind fail.
   */
  @NonNull
  public final Barrier itemRatingBarrier;

  @NonNull
  public final ImageView itemRatingCaret;

  @NonNull
  public final TextView itemRatingComment;

  @NonNull
  public final TextView itemRatingCreatedAt;

  @NonNull
  public final Barrier itemRatingEndBarrier;

  @NonNull
  public final ImageView itemRatingImage;

  /**
   * The FrameLayout container and itemRatingImage are separate required views. Both must carry
   * their IDs in the layout.
   */
  @NonNull
  public final FrameLayout itemRatingImageContainer;

  @NonNull
  public final TextView itemRatingInitials;

  @NonNull
  public final TextView itemRatingName;

  /**
   * GridRecyclerView and Rating are project widgets. The layout must declare these classes, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GridRecyclerView itemRatingPhotos;

  @NonNull
  public final Rating itemRatingRating;

  @NonNull
  public final TextView itemRatingReactionComment;

  @NonNull
  public final ImageView itemRatingReactionIcon;

  @NonNull
  public final TextView itemRatingReactionUserName;

  /**
   * The constructor is private, so every instance comes from bind, where each argument has passed
   * a non-null check.
   */
  private ItemRatingBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier itemRatingBarrier,
      @NonNull ImageView itemRatingCaret, @NonNull TextView itemRatingComment,
      @NonNull TextView itemRatingCreatedAt, @NonNull Barrier itemRatingEndBarrier,
      @NonNull ImageView itemRatingImage, @NonNull FrameLayout itemRatingImageContainer,
      @NonNull TextView itemRatingInitials, @NonNull TextView itemRatingName,
      @NonNull GridRecyclerView itemRatingPhotos, @NonNull Rating itemRatingRating,
      @NonNull TextView itemRatingReactionComment, @NonNull ImageView itemRatingReactionIcon,
      @NonNull TextView itemRatingReactionUserName) {
    this.rootView = rootView;
    this.itemRatingBarrier = itemRatingBarrier;
    this.itemRatingCaret = itemRatingCaret;
    this.itemRatingComment = itemRatingComment;
    this.itemRatingCreatedAt = itemRatingCreatedAt;
    this.itemRatingEndBarrier = itemRatingEndBarrier;
    this.itemRatingImage = itemRatingImage;
    this.itemRatingImageContainer = itemRatingImageContainer;
    this.itemRatingInitials = itemRatingInitials;
    this.itemRatingName = itemRatingName;
    this.itemRatingPhotos = itemRatingPhotos;
    this.itemRatingRating = itemRatingRating;
    this.itemRatingReactionComment = itemRatingReactionComment;
    this.itemRatingReactionIcon = itemRatingReactionIcon;
    this.itemRatingReactionUserName = itemRatingReactionUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind. After inflate with attachToParent true, it is already a
    // child of that parent.
    return rootView;
  }

  @NonNull
  public static ItemRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the type for layout parameters, while false keeps the returned view as the
    // layout root. Attaching, if requested, follows separately.
    View root = inflater.inflate(R.layout.item_rating, parent, false);
    if (attachToParent) {
      // Appends the root as the last child of parent before binding, so the returned binding's
      // root is already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatingBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // The fourteen lookups run in the order shown, and the first null ends the search. For
      // example, if both item_rating_name and item_rating_photos are missing, id holds
      // R.id.item_rating_name when the break fires, so only that name is reported.
      id = R.id.item_rating_barrier;
      Barrier itemRatingBarrier = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingBarrier == null) {
        break missingId;
      }

      id = R.id.item_rating_caret;
      ImageView itemRatingCaret = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingCaret == null) {
        break missingId;
      }

      id = R.id.item_rating_comment;
      TextView itemRatingComment = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingComment == null) {
        break missingId;
      }

      id = R.id.item_rating_created_at;
      TextView itemRatingCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingCreatedAt == null) {
        break missingId;
      }

      id = R.id.item_rating_end_barrier;
      Barrier itemRatingEndBarrier = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingEndBarrier == null) {
        break missingId;
      }

      id = R.id.item_rating_image;
      ImageView itemRatingImage = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingImage == null) {
        break missingId;
      }

      id = R.id.item_rating_image_container;
      FrameLayout itemRatingImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingImageContainer == null) {
        break missingId;
      }

      id = R.id.item_rating_initials;
      TextView itemRatingInitials = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingInitials == null) {
        break missingId;
      }

      id = R.id.item_rating_name;
      TextView itemRatingName = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingName == null) {
        break missingId;
      }

      id = R.id.item_rating_photos;
      GridRecyclerView itemRatingPhotos = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingPhotos == null) {
        break missingId;
      }

      id = R.id.item_rating_rating;
      Rating itemRatingRating = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingRating == null) {
        break missingId;
      }

      id = R.id.item_rating_reaction_comment;
      TextView itemRatingReactionComment = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingReactionComment == null) {
        break missingId;
      }

      id = R.id.item_rating_reaction_icon;
      ImageView itemRatingReactionIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingReactionIcon == null) {
        break missingId;
      }

      id = R.id.item_rating_reaction_user_name;
      TextView itemRatingReactionUserName = ViewBindings.findChildViewById(rootView, id);
      if (itemRatingReactionUserName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Otherwise this cast throws ClassCastException rather
      // than the missing-view exception.
      return new ItemRatingBinding((ConstraintLayout) rootView, itemRatingBarrier,
          itemRatingCaret, itemRatingComment, itemRatingCreatedAt, itemRatingEndBarrier,
          itemRatingImage, itemRatingImageContainer, itemRatingInitials, itemRatingName,
          itemRatingPhotos, itemRatingRating, itemRatingReactionComment, itemRatingReactionIcon,
          itemRatingReactionUserName);
    }
    // id is the ID of the lookup that broke out of the block. getResourceName converts it into
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a layout that lacks a required view. Callers that handle this
    // case must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

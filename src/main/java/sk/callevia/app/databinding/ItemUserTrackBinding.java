/*
 * Binds nine child views of the item_user_track layout to final fields under a ConstraintLayout
 * root: a Barrier, text views for bike, length, subtitle and title, a caret image, two Badge views
 * and a nested ConstraintLayout. Either inflate overload builds the tree and calls bind. bind
 * resolves the children in a fixed order and constructs the instance only when every lookup
 * succeeds. Instances hold view references only and keep no other state.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.Badge;

public final class ItemUserTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is a constraint helper, yet bind requires it like the visible children, so a
   * layout without it makes bind throw.
   */
  @NonNull
  public final Barrier itemUserTrackBarrier;

  @NonNull
  public final TextView itemUserTrackBike;

  @NonNull
  public final ImageView itemUserTrackCaret;

  @NonNull
  public final Badge itemUserTrackColorBadge;

  @NonNull
  public final Badge itemUserTrackDifficultyBadge;

  /**
   * A nested ConstraintLayout found by ID inside the root, distinct from rootView itself.
   */
  @NonNull
  public final ConstraintLayout itemUserTrackInfo;

  @NonNull
  public final TextView itemUserTrackLength;

  @NonNull
  public final TextView itemUserTrackSubtitle;

  @NonNull
  public final TextView itemUserTrackTitle;

  private ItemUserTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier itemUserTrackBarrier, @NonNull TextView itemUserTrackBike,
      @NonNull ImageView itemUserTrackCaret, @NonNull Badge itemUserTrackColorBadge,
      @NonNull Badge itemUserTrackDifficultyBadge, @NonNull ConstraintLayout itemUserTrackInfo,
      @NonNull TextView itemUserTrackLength, @NonNull TextView itemUserTrackSubtitle,
      @NonNull TextView itemUserTrackTitle) {
    this.rootView = rootView;
    this.itemUserTrackBarrier = itemUserTrackBarrier;
    this.itemUserTrackBike = itemUserTrackBike;
    this.itemUserTrackCaret = itemUserTrackCaret;
    this.itemUserTrackColorBadge = itemUserTrackColorBadge;
    this.itemUserTrackDifficultyBadge = itemUserTrackDifficultyBadge;
    this.itemUserTrackInfo = itemUserTrackInfo;
    this.itemUserTrackLength = itemUserTrackLength;
    this.itemUserTrackSubtitle = itemUserTrackSubtitle;
    this.itemUserTrackTitle = itemUserTrackTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachment happens after inflation, the view added to parent is the same root passed
    // to bind.
    View root = inflater.inflate(R.layout.item_user_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserTrackBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Example: if only the two badges are missing, the fourth lookup fails first, so the message
      // names item_user_track_color_badge and the difficulty badge is never checked.
      id = R.id.item_user_track_barrier;
      Barrier itemUserTrackBarrier = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackBarrier == null) {
        break missingId;
      }

      id = R.id.item_user_track_bike;
      TextView itemUserTrackBike = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackBike == null) {
        break missingId;
      }

      id = R.id.item_user_track_caret;
      ImageView itemUserTrackCaret = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackCaret == null) {
        break missingId;
      }

      id = R.id.item_user_track_color_badge;
      // findChildViewById infers its return type from this variable, so a view with this ID but
      // another class fails with ClassCastException at the assignment.
      Badge itemUserTrackColorBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackColorBadge == null) {
        break missingId;
      }

      id = R.id.item_user_track_difficulty_badge;
      Badge itemUserTrackDifficultyBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackDifficultyBadge == null) {
        break missingId;
      }

      id = R.id.item_user_track_info;
      ConstraintLayout itemUserTrackInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackInfo == null) {
        break missingId;
      }

      id = R.id.item_user_track_length;
      TextView itemUserTrackLength = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackLength == null) {
        break missingId;
      }

      id = R.id.item_user_track_subtitle;
      TextView itemUserTrackSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackSubtitle == null) {
        break missingId;
      }

      id = R.id.item_user_track_title;
      TextView itemUserTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemUserTrackTitle == null) {
        break missingId;
      }

      // Arguments follow constructor parameter order; swapping same-typed ones, such as the four
      // TextViews or two Badges, would still compile but wire fields to the wrong views.
      return new ItemUserTrackBinding((ConstraintLayout) rootView, itemUserTrackBarrier,
          itemUserTrackBike, itemUserTrackCaret, itemUserTrackColorBadge,
          itemUserTrackDifficultyBadge, itemUserTrackInfo, itemUserTrackLength,
          itemUserTrackSubtitle, itemUserTrackTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises an exception rather than returning null, so callers of bind or inflate
    // get either a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

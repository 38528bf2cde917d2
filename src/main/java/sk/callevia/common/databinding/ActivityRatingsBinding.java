/*
 * Gives typed access to the seven views of the activity_ratings layout. Both inflate overloads
 * inflate the layout and hand its root to bind. bind looks each child up by ID in a fixed order
 * and calls the private constructor only once all of them were found. A missing view ends bind
 * with a NullPointerException naming its ID, and a root of another type fails at the cast to
 * CoordinatorLayout.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Binding for activity_ratings under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityRatingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityRatingsComment;

  @NonNull
  public final ScreenLoadingProgressBar activityRatingsLoader;

  @NonNull
  public final TextView activityRatingsMessage;

  @NonNull
  public final RatingBar activityRatingsPoints;

  @NonNull
  public final RecyclerView activityRatingsRecycler;

  @NonNull
  public final Button activityRatingsSend;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to build an instance, and every field has passed its null
   * check before the instance exists.
   */
  private ActivityRatingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityRatingsComment,
      @NonNull ScreenLoadingProgressBar activityRatingsLoader,
      @NonNull TextView activityRatingsMessage, @NonNull RatingBar activityRatingsPoints,
      @NonNull RecyclerView activityRatingsRecycler, @NonNull Button activityRatingsSend,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityRatingsComment = activityRatingsComment;
    this.activityRatingsLoader = activityRatingsLoader;
    this.activityRatingsMessage = activityRatingsMessage;
    this.activityRatingsPoints = activityRatingsPoints;
    this.activityRatingsRecycler = activityRatingsRecycler;
    this.activityRatingsSend = activityRatingsSend;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRatingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater does not turn the root's layout_ attributes into layout
    // params, so whoever later adds the root to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRatingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root and not the
    // parent, which bind needs to search and cast. When attachToParent is true the parent must be
    // non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_ratings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRatingsBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    // A failed lookup breaks out of this labelled block, past the return, to the throw below. If
    // both the comment field and the loader are absent, only activity_ratings_comment is reported,
    // because it is checked first.
    missingId: {
      id = R.id.activity_ratings_comment;
      EditText activityRatingsComment = ViewBindings.findChildViewById(rootView, id);
      if (activityRatingsComment == null) {
        break missingId;
      }

      id = R.id.activity_ratings_loader;
      ScreenLoadingProgressBar activityRatingsLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityRatingsLoader == null) {
        break missingId;
      }

      id = R.id.activity_ratings_message;
      TextView activityRatingsMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityRatingsMessage == null) {
        break missingId;
      }

      id = R.id.activity_ratings_points;
      RatingBar activityRatingsPoints = ViewBindings.findChildViewById(rootView, id);
      if (activityRatingsPoints == null) {
        break missingId;
      }

      id = R.id.activity_ratings_recycler;
      RecyclerView activityRatingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityRatingsRecycler == null) {
        break missingId;
      }

      id = R.id.activity_ratings_send;
      Button activityRatingsSend = ViewBindings.findChildViewById(rootView, id);
      if (activityRatingsSend == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeded, so a root of the wrong type that also
      // lacks a child reports the missing ID rather than a ClassCastException.
      return new ActivityRatingsBinding((CoordinatorLayout) rootView, activityRatingsComment,
          activityRatingsLoader, activityRatingsMessage, activityRatingsPoints,
          activityRatingsRecycler, activityRatingsSend, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the four views of activity_edit_rating, a text input, a loading bar, a RatingBar and a
 * toolbar, to public final fields of one object. inflate creates the tree and defers to bind,
 * which resolves every ID before the private constructor runs, so no instance is returned with a
 * missing view.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Binding for activity_edit_rating under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityEditRatingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the tree that was passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityEditRatingComment;

  @NonNull
  public final ScreenLoadingProgressBar activityEditRatingLoader;

  @NonNull
  public final RatingBar activityEditRatingPoints;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEditRatingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityEditRatingComment,
      @NonNull ScreenLoadingProgressBar activityEditRatingLoader,
      @NonNull RatingBar activityEditRatingPoints, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityEditRatingComment = activityEditRatingComment;
    this.activityEditRatingLoader = activityEditRatingLoader;
    this.activityEditRatingPoints = activityEditRatingPoints;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which is what bind needs; the
    // parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_edit_rating, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditRatingBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_edit_rating_comment;
      // Only the children of rootView and their subtrees are searched, not rootView itself; a view
      // here of the wrong class gives ClassCastException instead of null.
      EditText activityEditRatingComment = ViewBindings.findChildViewById(rootView, id);
      if (activityEditRatingComment == null) {
        break missingId;
      }

      id = R.id.activity_edit_rating_loader;
      ScreenLoadingProgressBar activityEditRatingLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityEditRatingLoader == null) {
        break missingId;
      }

      id = R.id.activity_edit_rating_points;
      RatingBar activityEditRatingPoints = ViewBindings.findChildViewById(rootView, id);
      if (activityEditRatingPoints == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast succeeds only for a CoordinatorLayout root; otherwise ClassCastException is
      // thrown after all four lookups have passed.
      return new ActivityEditRatingBinding((CoordinatorLayout) rootView, activityEditRatingComment,
          activityEditRatingLoader, activityEditRatingPoints, toolbar);
    }
    // The message carries the package:id/entry name of the first ID not found. For example, when
    // the comment view is absent, its name is reported even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

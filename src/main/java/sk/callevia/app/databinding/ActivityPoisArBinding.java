/*
 * Turns the activity_pois_ar layout into a typed holder for its CoordinatorLayout root and seven
 * child views. Callers either use an inflate method, which inflates the layout, optionally adds it
 * to a parent and passes the root to bind, or call bind directly on a root inflated elsewhere.
 * bind looks up every view by id and throws a NullPointerException naming the first id it cannot
 * find, so a finished instance never holds a null view.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Instances come only from bind through the private constructor, so every field refers to a view
 * from the one tree bind was given.
 */
public final class ActivityPoisArBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView activityPoisArFragment;

  @NonNull
  public final ImageView activityPoisArIcon;

  @NonNull
  public final ScreenLoadingProgressBar activityPoisArLoader;

  @NonNull
  public final TextView activityPoisArMessage;

  @NonNull
  public final RecyclerView activityPoisArRecycler;

  @NonNull
  public final TextView activityPoisArText;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPoisArBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView activityPoisArFragment, @NonNull ImageView activityPoisArIcon,
      @NonNull ScreenLoadingProgressBar activityPoisArLoader,
      @NonNull TextView activityPoisArMessage, @NonNull RecyclerView activityPoisArRecycler,
      @NonNull TextView activityPoisArText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityPoisArFragment = activityPoisArFragment;
    this.activityPoisArIcon = activityPoisArIcon;
    this.activityPoisArLoader = activityPoisArLoader;
    this.activityPoisArMessage = activityPoisArMessage;
    this.activityPoisArRecycler = activityPoisArRecycler;
    this.activityPoisArText = activityPoisArText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the layout gets no parent for its layout parameters
   * and is not attached anywhere.
   */
  @NonNull
  public static ActivityPoisArBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoisArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root, which bind
    // expects, rather than parent; a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_pois_ar, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it with no null
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoisArBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.activity_pois_ar_fragment;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id; the result is cast to the declared type, so a view of another type throws
      // ClassCastException instead.
      FragmentContainerView activityPoisArFragment = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisArFragment == null) {
        break missingId;
      }

      id = R.id.activity_pois_ar_icon;
      ImageView activityPoisArIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisArIcon == null) {
        break missingId;
      }

      id = R.id.activity_pois_ar_loader;
      ScreenLoadingProgressBar activityPoisArLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisArLoader == null) {
        break missingId;
      }

      id = R.id.activity_pois_ar_message;
      TextView activityPoisArMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisArMessage == null) {
        break missingId;
      }

      id = R.id.activity_pois_ar_recycler;
      RecyclerView activityPoisArRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisArRecycler == null) {
        break missingId;
      }

      id = R.id.activity_pois_ar_text;
      TextView activityPoisArText = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisArText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must itself be a CoordinatorLayout, or this cast throws ClassCastException even
      // after all seven children were found.
      return new ActivityPoisArBinding((CoordinatorLayout) rootView, activityPoisArFragment,
          activityPoisArIcon, activityPoisArLoader, activityPoisArMessage, activityPoisArRecycler,
          activityPoisArText, toolbar);
    }
    // If, say, activity_pois_ar_icon is absent, id still equals R.id.activity_pois_ar_icon here,
    // and the message ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

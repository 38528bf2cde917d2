/*
 * Holds the views of activity_locality_filter: a loading bar, a position FilterRow and a tag
 * RecyclerView, each with the LinearLayoutCompat around it, plus a toolbar. inflate builds the
 * tree and passes its root to bind. bind resolves the six IDs in order and constructs the object
 * only when all are found. The fields are final and set once, in the private constructor.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.FilterRow;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Binding for activity_locality_filter under a CoordinatorLayout root: the position row and the list
 * of tags, each in its own container so that it can be hidden.
 */
public final class ActivityLocalityFilterBinding implements ViewBinding {
  /**
   * The object given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar activityLocalityFilterLoader;

  @NonNull
  public final FilterRow activityLocalityFilterPosition;

  @NonNull
  public final LinearLayoutCompat activityLocalityFilterPositionContainer;

  @NonNull
  public final RecyclerView activityLocalityFilterTags;

  @NonNull
  public final LinearLayoutCompat activityLocalityFilterTagsContainer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLocalityFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar activityLocalityFilterLoader,
      @NonNull FilterRow activityLocalityFilterPosition,
      @NonNull LinearLayoutCompat activityLocalityFilterPositionContainer,
      @NonNull RecyclerView activityLocalityFilterTags,
      @NonNull LinearLayoutCompat activityLocalityFilterTagsContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityLocalityFilterLoader = activityLocalityFilterLoader;
    this.activityLocalityFilterPosition = activityLocalityFilterPosition;
    this.activityLocalityFilterPositionContainer = activityLocalityFilterPositionContainer;
    this.activityLocalityFilterTags = activityLocalityFilterTags;
    this.activityLocalityFilterTagsContainer = activityLocalityFilterTagsContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from one and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the inflater returns the layout root, not parent; bind
    // relies on getting that root.
    View root = inflater.inflate(R.layout.activity_locality_filter, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalityFilterBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_locality_filter_loader;
      // The search starts at the root's children, so the root itself never matches. A view with
      // this ID that is not a ScreenLoadingProgressBar throws ClassCastException.
      ScreenLoadingProgressBar activityLocalityFilterLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityLocalityFilterLoader == null) {
        break missingId;
      }

      id = R.id.activity_locality_filter_position;
      FilterRow activityLocalityFilterPosition = ViewBindings.findChildViewById(rootView, id);
      if (activityLocalityFilterPosition == null) {
        break missingId;
      }

      id = R.id.activity_locality_filter_position_container;
      // The container and the row inside it are found by their own IDs. The layout must give both
      // an ID, or binding stops at one of these lookups.
      LinearLayoutCompat activityLocalityFilterPositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityLocalityFilterPositionContainer == null) {
        break missingId;
      }

      id = R.id.activity_locality_filter_tags;
      // No adapter or layout manager is set on the RecyclerView here; binding only finds the view.
      RecyclerView activityLocalityFilterTags = ViewBindings.findChildViewById(rootView, id);
      if (activityLocalityFilterTags == null) {
        break missingId;
      }

      id = R.id.activity_locality_filter_tags_container;
      LinearLayoutCompat activityLocalityFilterTagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityLocalityFilterTagsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after six successful lookups; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new ActivityLocalityFilterBinding((CoordinatorLayout) rootView,
          activityLocalityFilterLoader, activityLocalityFilterPosition,
          activityLocalityFilterPositionContainer, activityLocalityFilterTags,
          activityLocalityFilterTagsContainer, toolbar);
    }
    // Resolves the last tried id to its package:id/entry name. For example, a layout without the
    // tags container reports that ID even if the toolbar is also missing, since the toolbar is
    // looked up later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the five views of the activity_search_map layout: loader, message, list,
 * search field and toolbar. inflate builds the view tree and passes its root to bind. bind checks
 * each ID in order and builds an instance only when none is missing, so callers can use any field
 * without a null check.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for activity_search_map under a CoordinatorLayout root. Every view is required.
 */
public final class ActivitySearchMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar activitySearchMapLoader;

  @NonNull
  public final TextView activitySearchMapMessage;

  @NonNull
  public final RecyclerView activitySearchMapRecycler;

  @NonNull
  public final EditText activitySearchMapSearch;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after all five lookups have returned non-null views.
   */
  private ActivitySearchMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar activitySearchMapLoader,
      @NonNull TextView activitySearchMapMessage, @NonNull RecyclerView activitySearchMapRecycler,
      @NonNull EditText activitySearchMapSearch, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySearchMapLoader = activitySearchMapLoader;
    this.activitySearchMapMessage = activitySearchMapMessage;
    this.activitySearchMapRecycler = activitySearchMapRecycler;
    this.activitySearchMapSearch = activitySearchMapSearch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToRoot false only supplies layout params for the root. The root
    // is then added by hand, so the view passed on is still the CoordinatorLayout that bind
    // expects.
    View root = inflater.inflate(R.layout.activity_search_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchMapBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_search_map_loader;
      // Assigning the generic result to a typed local inserts a cast. A view of another class
      // under this ID therefore throws ClassCastException here instead of breaking to the
      // missing-ID message.
      ScreenLoadingProgressBar activitySearchMapLoader = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMapLoader == null) {
        break missingId;
      }

      id = R.id.activity_search_map_message;
      TextView activitySearchMapMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMapMessage == null) {
        break missingId;
      }

      id = R.id.activity_search_map_recycler;
      RecyclerView activitySearchMapRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMapRecycler == null) {
        break missingId;
      }

      id = R.id.activity_search_map_search;
      EditText activitySearchMapSearch = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMapSearch == null) {
        break missingId;
      }

      // The toolbar uses the shared toolbar ID rather than a layout-prefixed one. It is looked up
      // last, so it is reported only when every other view was found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySearchMapBinding((CoordinatorLayout) rootView, activitySearchMapLoader,
          activitySearchMapMessage, activitySearchMapRecycler, activitySearchMapSearch, toolbar);
    }
    // getResourceName expands the int ID into its full package:type/entry name, so the message
    // names the absent resource in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

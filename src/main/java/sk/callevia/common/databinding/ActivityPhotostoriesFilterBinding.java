/*
 * Binds the container, FilterSwitch and toolbar of activity_photostories_filter into one object
 * with public final fields. Callers either inflate the layout, which then calls bind, or bind a
 * tree they already have. bind throws before construction if any of the three views is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.FilterSwitch;

/**
 * Binding for activity_photostories_filter under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityPhotostoriesFilterBinding implements ViewBinding {
  /**
   * The same instance that bind received, returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayoutCompat activityPhotostoriesFilterContainer;

  @NonNull
  public final FilterSwitch activityPhotostoriesFilterMine;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPhotostoriesFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat activityPhotostoriesFilterContainer,
      @NonNull FilterSwitch activityPhotostoriesFilterMine, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityPhotostoriesFilterContainer = activityPhotostoriesFilterContainer;
    this.activityPhotostoriesFilterMine = activityPhotostoriesFilterMine;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotostoriesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotostoriesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own root; attaching happens below when
    // asked.
    View root = inflater.inflate(R.layout.activity_photostories_filter, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotostoriesFilterBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_photostories_filter_container;
      // Only the root's descendants are searched; a view with this ID of another class throws
      // ClassCastException.
      LinearLayoutCompat activityPhotostoriesFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityPhotostoriesFilterContainer == null) {
        break missingId;
      }

      id = R.id.activity_photostories_filter_mine;
      FilterSwitch activityPhotostoriesFilterMine = ViewBindings.findChildViewById(rootView, id);
      if (activityPhotostoriesFilterMine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new ActivityPhotostoriesFilterBinding((CoordinatorLayout) rootView,
          activityPhotostoriesFilterContainer, activityPhotostoriesFilterMine, toolbar);
    }
    // Converts the failed ID to its package:id/entry name. If the switch and the toolbar are both
    // missing, the switch is named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of activity_pois_filter: a text input, two FilterSwitch views, two FilterRow
 * views, three LinearLayoutCompat containers and a toolbar. inflate builds the tree and hands its
 * root to bind. bind looks up the nine IDs in a fixed order and calls the private constructor only
 * when all are found. Any missing view ends binding with a NullPointerException naming it, so an
 * instance never has a null field.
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
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.FilterRow;
import sk.callevia.common.ui.widget.FilterSwitch;

/**
 * Binding for activity_pois_filter under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityPoisFilterBinding implements ViewBinding {
  /**
   * Given to bind and returned unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayoutCompat activityPoisFilterAreasContainer;

  @NonNull
  public final FilterSwitch activityPoisFilterEducation;

  @NonNull
  public final EditText activityPoisFilterName;

  @NonNull
  public final FilterSwitch activityPoisFilterPlay;

  @NonNull
  public final FilterRow activityPoisFilterPosition;

  @NonNull
  public final LinearLayoutCompat activityPoisFilterPositionContainer;

  @NonNull
  public final FilterRow activityPoisFilterRegion;

  @NonNull
  public final LinearLayoutCompat activityPoisFilterTypeContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameter order must match the order in which bind passes its locals. The two FilterSwitch and
   * two FilterRow parameters share a type, so swapping them would still compile and would bind the
   * wrong views.
   */
  private ActivityPoisFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat activityPoisFilterAreasContainer,
      @NonNull FilterSwitch activityPoisFilterEducation, @NonNull EditText activityPoisFilterName,
      @NonNull FilterSwitch activityPoisFilterPlay, @NonNull FilterRow activityPoisFilterPosition,
      @NonNull LinearLayoutCompat activityPoisFilterPositionContainer,
      @NonNull FilterRow activityPoisFilterRegion,
      @NonNull LinearLayoutCompat activityPoisFilterTypeContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityPoisFilterAreasContainer = activityPoisFilterAreasContainer;
    this.activityPoisFilterEducation = activityPoisFilterEducation;
    this.activityPoisFilterName = activityPoisFilterName;
    this.activityPoisFilterPlay = activityPoisFilterPlay;
    this.activityPoisFilterPosition = activityPoisFilterPosition;
    this.activityPoisFilterPositionContainer = activityPoisFilterPositionContainer;
    this.activityPoisFilterRegion = activityPoisFilterRegion;
    this.activityPoisFilterTypeContainer = activityPoisFilterTypeContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoisFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoisFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; passing true would make the inflater return
    // parent instead.
    View root = inflater.inflate(R.layout.activity_pois_filter, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoisFilterBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_pois_filter_areas_container;
      // findChildViewById searches the root's children and their subtrees but not the root; a
      // match of another class throws ClassCastException at this assignment.
      LinearLayoutCompat activityPoisFilterAreasContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterAreasContainer == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_education;
      FilterSwitch activityPoisFilterEducation = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterEducation == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_name;
      EditText activityPoisFilterName = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterName == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_play;
      FilterSwitch activityPoisFilterPlay = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterPlay == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_position;
      // The position and region rows are both FilterRow and are told apart only by ID; a layout
      // giving them swapped IDs binds without error.
      FilterRow activityPoisFilterPosition = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterPosition == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_position_container;
      LinearLayoutCompat activityPoisFilterPositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterPositionContainer == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_region;
      FilterRow activityPoisFilterRegion = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterRegion == null) {
        break missingId;
      }

      id = R.id.activity_pois_filter_type_container;
      LinearLayoutCompat activityPoisFilterTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityPoisFilterTypeContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after nine successful lookups; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new ActivityPoisFilterBinding((CoordinatorLayout) rootView,
          activityPoisFilterAreasContainer, activityPoisFilterEducation, activityPoisFilterName,
          activityPoisFilterPlay, activityPoisFilterPosition, activityPoisFilterPositionContainer,
          activityPoisFilterRegion, activityPoisFilterTypeContainer, toolbar);
    }
    // The name comes from the id left by the failing step, in the form package:id/entry. For
    // example, if the name input is missing, the education lookup passed but the name lookup
    // failed, so the name field's ID is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_nearby layout: six HorizontalTeasers sections, a NestedScrollView and a
 * toolbar found under a CoordinatorLayout root. inflate loads the layout without attaching it,
 * adds it to the parent on request, and hands the root to bind. bind resolves all eight views by
 * ID in a fixed order and stops at the first one absent. The resulting object keeps the views in
 * final fields, so a caller gets either a fully populated binding or an exception, never a partial
 * one.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.HorizontalTeasers;

/**
 * Instances come only from bind through the private constructor. Each public field is therefore a
 * view found in the bound layout.
 */
public final class FragmentNearbyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final HorizontalTeasers fragmentNearbyAccommodations;

  @NonNull
  public final HorizontalTeasers fragmentNearbyCaravans;

  @NonNull
  public final HorizontalTeasers fragmentNearbyEvents;

  @NonNull
  public final HorizontalTeasers fragmentNearbyGastronomy;

  @NonNull
  public final HorizontalTeasers fragmentNearbyMonuments;

  @NonNull
  public final HorizontalTeasers fragmentNearbyNaturalBeauty;

  @NonNull
  public final NestedScrollView fragmentNearbyResult;

  @NonNull
  public final Toolbar toolbar;

  private FragmentNearbyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HorizontalTeasers fragmentNearbyAccommodations,
      @NonNull HorizontalTeasers fragmentNearbyCaravans,
      @NonNull HorizontalTeasers fragmentNearbyEvents,
      @NonNull HorizontalTeasers fragmentNearbyGastronomy,
      @NonNull HorizontalTeasers fragmentNearbyMonuments,
      @NonNull HorizontalTeasers fragmentNearbyNaturalBeauty,
      @NonNull NestedScrollView fragmentNearbyResult, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentNearbyAccommodations = fragmentNearbyAccommodations;
    this.fragmentNearbyCaravans = fragmentNearbyCaravans;
    this.fragmentNearbyEvents = fragmentNearbyEvents;
    this.fragmentNearbyGastronomy = fragmentNearbyGastronomy;
    this.fragmentNearbyMonuments = fragmentNearbyMonuments;
    this.fragmentNearbyNaturalBeauty = fragmentNearbyNaturalBeauty;
    this.fragmentNearbyResult = fragmentNearbyResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * This form is for callers with no container. The root gets no layout params derived from a
   * parent and stays detached.
   */
  @NonNull
  public static FragmentNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root. With true it would return the parent,
    // and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNearbyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The order only affects the error. With both the events and monuments sections missing, the
    // exception names fragment_nearby_events because it is checked first.
    missingId: {
      id = R.id.fragment_nearby_accommodations;
      HorizontalTeasers fragmentNearbyAccommodations = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyAccommodations == null) {
        break missingId;
      }

      id = R.id.fragment_nearby_caravans;
      HorizontalTeasers fragmentNearbyCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyCaravans == null) {
        break missingId;
      }

      id = R.id.fragment_nearby_events;
      HorizontalTeasers fragmentNearbyEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyEvents == null) {
        break missingId;
      }

      id = R.id.fragment_nearby_gastronomy;
      HorizontalTeasers fragmentNearbyGastronomy = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyGastronomy == null) {
        break missingId;
      }

      id = R.id.fragment_nearby_monuments;
      HorizontalTeasers fragmentNearbyMonuments = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyMonuments == null) {
        break missingId;
      }

      id = R.id.fragment_nearby_natural_beauty;
      HorizontalTeasers fragmentNearbyNaturalBeauty = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyNaturalBeauty == null) {
        break missingId;
      }

      id = R.id.fragment_nearby_result;
      NestedScrollView fragmentNearbyResult = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNearbyResult == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null views. The cast then requires the
      // layout root to be a CoordinatorLayout.
      return new FragmentNearbyBinding((CoordinatorLayout) rootView, fragmentNearbyAccommodations,
          fragmentNearbyCaravans, fragmentNearbyEvents, fragmentNearbyGastronomy,
          fragmentNearbyMonuments, fragmentNearbyNaturalBeauty, fragmentNearbyResult, toolbar);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the attractions screen: a CoordinatorLayout root with an
 * app bar, a toolbar, a nested scroll view, and six HorizontalTeasers rows, each with a show-more
 * button. The inflate methods build the view tree from R.layout.fragment_attractions and pass its
 * root to bind. bind looks up each required child by id and hands them all to the private
 * constructor. If any child is absent, bind throws instead of returning a partial object, so every
 * public field is non-null once an instance exists.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.HorizontalTeasers;

/**
 * Callers can use this through the ViewBinding interface via getRoot, and the private constructor
 * means instances come only from bind or the inflate methods that call it.
 */
public final class FragmentAttractionsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding root type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each teaser field and its ShowMore button below are separate views with their own ids, so
   * hiding a row means updating both fields.
   */
  @NonNull
  public final HorizontalTeasers fragmentAttractionsAccommodations;

  @NonNull
  public final Button fragmentAttractionsAccommodationsShowMore;

  @NonNull
  public final AppBarLayout fragmentAttractionsAppbar;

  @NonNull
  public final HorizontalTeasers fragmentAttractionsCivicAmenities;

  @NonNull
  public final Button fragmentAttractionsCivicAmenitiesShowMore;

  @NonNull
  public final HorizontalTeasers fragmentAttractionsEvents;

  @NonNull
  public final Button fragmentAttractionsEventsShowMore;

  @NonNull
  public final HorizontalTeasers fragmentAttractionsGastronomy;

  @NonNull
  public final Button fragmentAttractionsGastronomyShowMore;

  @NonNull
  public final HorizontalTeasers fragmentAttractionsPlacesForTrip;

  @NonNull
  public final Button fragmentAttractionsPlacesForTripShowMore;

  /**
   * Like every field here, this is set once in the constructor and keeps pointing at the view
   * found in the tree that was bound, even if that tree is later replaced.
   */
  @NonNull
  public final NestedScrollView fragmentAttractionsScrollView;

  @NonNull
  public final HorizontalTeasers fragmentAttractionsTracks;

  @NonNull
  public final Button fragmentAttractionsTracksShowMore;

  /**
   * Unlike the other views, this one is looked up by the unprefixed id R.id.toolbar, so renaming
   * it in the layout means changing bind as well.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references without any checks; the non-null guarantee comes entirely from bind,
   * which calls this only after every lookup has succeeded.
   */
  private FragmentAttractionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HorizontalTeasers fragmentAttractionsAccommodations,
      @NonNull Button fragmentAttractionsAccommodationsShowMore,
      @NonNull AppBarLayout fragmentAttractionsAppbar,
      @NonNull HorizontalTeasers fragmentAttractionsCivicAmenities,
      @NonNull Button fragmentAttractionsCivicAmenitiesShowMore,
      @NonNull HorizontalTeasers fragmentAttractionsEvents,
      @NonNull Button fragmentAttractionsEventsShowMore,
      @NonNull HorizontalTeasers fragmentAttractionsGastronomy,
      @NonNull Button fragmentAttractionsGastronomyShowMore,
      @NonNull HorizontalTeasers fragmentAttractionsPlacesForTrip,
      @NonNull Button fragmentAttractionsPlacesForTripShowMore,
      @NonNull NestedScrollView fragmentAttractionsScrollView,
      @NonNull HorizontalTeasers fragmentAttractionsTracks,
      @NonNull Button fragmentAttractionsTracksShowMore, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentAttractionsAccommodations = fragmentAttractionsAccommodations;
    this.fragmentAttractionsAccommodationsShowMore = fragmentAttractionsAccommodationsShowMore;
    this.fragmentAttractionsAppbar = fragmentAttractionsAppbar;
    this.fragmentAttractionsCivicAmenities = fragmentAttractionsCivicAmenities;
    this.fragmentAttractionsCivicAmenitiesShowMore = fragmentAttractionsCivicAmenitiesShowMore;
    this.fragmentAttractionsEvents = fragmentAttractionsEvents;
    this.fragmentAttractionsEventsShowMore = fragmentAttractionsEventsShowMore;
    this.fragmentAttractionsGastronomy = fragmentAttractionsGastronomy;
    this.fragmentAttractionsGastronomyShowMore = fragmentAttractionsGastronomyShowMore;
    this.fragmentAttractionsPlacesForTrip = fragmentAttractionsPlacesForTrip;
    this.fragmentAttractionsPlacesForTripShowMore = fragmentAttractionsPlacesForTripShowMore;
    this.fragmentAttractionsScrollView = fragmentAttractionsScrollView;
    this.fragmentAttractionsTracks = fragmentAttractionsTracks;
    this.fragmentAttractionsTracksShowMore = fragmentAttractionsTracksShowMore;
    this.toolbar = toolbar;
  }

  /**
   * Returns the exact view object that bind received, so adding it to a container or returning it
   * from a fragment uses the bound tree itself.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root gets no layout params from
   * a parent and is returned unattached.
   */
  @NonNull
  public static FragmentAttractionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttractionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout root rather than the parent, while a
    // non-null parent still lets it derive layout params for that root.
    View root = inflater.inflate(R.layout.fragment_attractions, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it here;
    // the binding still wraps the inflated root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of the attractions layout. A root of any other type passes the
   * lookups but fails the CoordinatorLayout cast with a ClassCastException, and a missing child
   * makes the method throw.
   */
  @NonNull
  public static FragmentAttractionsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Views are checked in a fixed order and the search stops at the first absent one. For
    // example, if the app bar is missing, id holds R.id.fragment_attractions_appbar when the block
    // is left, and the civic amenities and later views are never searched.
    missingId: {
      id = R.id.fragment_attractions_accommodations;
      HorizontalTeasers fragmentAttractionsAccommodations = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsAccommodations == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_accommodations_show_more;
      Button fragmentAttractionsAccommodationsShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsAccommodationsShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_appbar;
      AppBarLayout fragmentAttractionsAppbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsAppbar == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_civic_amenities;
      HorizontalTeasers fragmentAttractionsCivicAmenities = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsCivicAmenities == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_civic_amenities_show_more;
      Button fragmentAttractionsCivicAmenitiesShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsCivicAmenitiesShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_events;
      HorizontalTeasers fragmentAttractionsEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsEvents == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_events_show_more;
      Button fragmentAttractionsEventsShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsEventsShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_gastronomy;
      HorizontalTeasers fragmentAttractionsGastronomy = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsGastronomy == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_gastronomy_show_more;
      Button fragmentAttractionsGastronomyShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsGastronomyShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_places_for_trip;
      HorizontalTeasers fragmentAttractionsPlacesForTrip = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsPlacesForTrip == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_places_for_trip_show_more;
      Button fragmentAttractionsPlacesForTripShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsPlacesForTripShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_scroll_view;
      NestedScrollView fragmentAttractionsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_tracks;
      HorizontalTeasers fragmentAttractionsTracks = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsTracks == null) {
        break missingId;
      }

      id = R.id.fragment_attractions_tracks_show_more;
      Button fragmentAttractionsTracksShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAttractionsTracksShowMore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null views; the cast relies on the
      // layout declaring a CoordinatorLayout as its root.
      return new FragmentAttractionsBinding((CoordinatorLayout) rootView,
          fragmentAttractionsAccommodations, fragmentAttractionsAccommodationsShowMore,
          fragmentAttractionsAppbar, fragmentAttractionsCivicAmenities,
          fragmentAttractionsCivicAmenitiesShowMore, fragmentAttractionsEvents,
          fragmentAttractionsEventsShowMore, fragmentAttractionsGastronomy,
          fragmentAttractionsGastronomyShowMore, fragmentAttractionsPlacesForTrip,
          fragmentAttractionsPlacesForTripShowMore, fragmentAttractionsScrollView,
          fragmentAttractionsTracks, fragmentAttractionsTracksShowMore, toolbar);
    }
    // Turns the numeric id left by the break into its resource name for a readable message;
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used so callers see a missing required view as a null failure. The
    // message names only the first missing id, even if more views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the sixteen required views of the fragment_generic layout, whose root must
 * be a CoordinatorLayout. These are six Buttons, two TextViews, two LinearLayoutCompat entries, a
 * GridLayout, a promoted-events group of FrameLayout, DotNav and ViewPager2, a
 * ScreenLoadingProgressBar and a toolbar. inflate builds the view tree and delegates to bind. bind
 * resolves each id in turn and builds the unchangeable binding only when every view is present;
 * otherwise it throws, naming the first id it could not find.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.DotNav;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * All sixteen view fields are public and final, set once by the private constructor that bind
 * calls.
 */
public final class FragmentGenericBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button fragmentGenericGoShop;

  /**
   * Typed as the androidx GridLayout, not android.widget.GridLayout, so a layout using the
   * platform class under this id fails the assignment in bind.
   */
  @NonNull
  public final GridLayout fragmentGenericGoThemeCategoriesGrid;

  @NonNull
  public final TextView fragmentGenericLocationName;

  /**
   * Unlike the Button entries beside it, this field and fragmentGenericNavLocation are bound as
   * LinearLayoutCompat, so callers get container-level access to them, not Button methods.
   */
  @NonNull
  public final LinearLayoutCompat fragmentGenericNavAr;

  @NonNull
  public final Button fragmentGenericNavAreaMap;

  @NonNull
  public final Button fragmentGenericNavAttractions;

  @NonNull
  public final Button fragmentGenericNavEvents;

  @NonNull
  public final LinearLayoutCompat fragmentGenericNavLocation;

  @NonNull
  public final Button fragmentGenericNavStories;

  @NonNull
  public final Button fragmentGenericNavTracks;

  /**
   * Same ScreenLoadingProgressBar type as the loader fields of the favorite bindings, named here
   * with a progress suffix.
   */
  @NonNull
  public final ScreenLoadingProgressBar fragmentGenericProgress;

  /**
   * The promoted-events views are held as separate fields: this FrameLayout, the DotNav, the title
   * TextView and the ViewPager2. The binding does not link them, so keeping pager and dots in step
   * is left to callers.
   */
  @NonNull
  public final FrameLayout fragmentGenericPromotedEventsContainer;

  @NonNull
  public final DotNav fragmentGenericPromotedEventsDotNav;

  @NonNull
  public final TextView fragmentGenericPromotedEventsTitle;

  /**
   * Typed as the androidx ViewPager2, so the layout must declare that class under this id.
   */
  @NonNull
  public final ViewPager2 fragmentGenericPromotedEventsViewPager;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references as bind found them and checks nothing itself; bind calls it only after
   * all sixteen lookups return non-null.
   */
  private FragmentGenericBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button fragmentGenericGoShop,
      @NonNull GridLayout fragmentGenericGoThemeCategoriesGrid,
      @NonNull TextView fragmentGenericLocationName,
      @NonNull LinearLayoutCompat fragmentGenericNavAr,
      @NonNull Button fragmentGenericNavAreaMap, @NonNull Button fragmentGenericNavAttractions,
      @NonNull Button fragmentGenericNavEvents,
      @NonNull LinearLayoutCompat fragmentGenericNavLocation,
      @NonNull Button fragmentGenericNavStories, @NonNull Button fragmentGenericNavTracks,
      @NonNull ScreenLoadingProgressBar fragmentGenericProgress,
      @NonNull FrameLayout fragmentGenericPromotedEventsContainer,
      @NonNull DotNav fragmentGenericPromotedEventsDotNav,
      @NonNull TextView fragmentGenericPromotedEventsTitle,
      @NonNull ViewPager2 fragmentGenericPromotedEventsViewPager, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentGenericGoShop = fragmentGenericGoShop;
    this.fragmentGenericGoThemeCategoriesGrid = fragmentGenericGoThemeCategoriesGrid;
    this.fragmentGenericLocationName = fragmentGenericLocationName;
    this.fragmentGenericNavAr = fragmentGenericNavAr;
    this.fragmentGenericNavAreaMap = fragmentGenericNavAreaMap;
    this.fragmentGenericNavAttractions = fragmentGenericNavAttractions;
    this.fragmentGenericNavEvents = fragmentGenericNavEvents;
    this.fragmentGenericNavLocation = fragmentGenericNavLocation;
    this.fragmentGenericNavStories = fragmentGenericNavStories;
    this.fragmentGenericNavTracks = fragmentGenericNavTracks;
    this.fragmentGenericProgress = fragmentGenericProgress;
    this.fragmentGenericPromotedEventsContainer = fragmentGenericPromotedEventsContainer;
    this.fragmentGenericPromotedEventsDotNav = fragmentGenericPromotedEventsDotNav;
    this.fragmentGenericPromotedEventsTitle = fragmentGenericPromotedEventsTitle;
    this.fragmentGenericPromotedEventsViewPager = fragmentGenericPromotedEventsViewPager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false, leaving the root detached and
    // without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, because the inflater's attach flag is
    // always false.
    View root = inflater.inflate(R.layout.fragment_generic, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws a
      // NullPointerException before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenericBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Runs the sixteen lookups in field order and leaves the block at the first null, so at most
    // one missing view is ever reported even if several are absent.
    missingId: {
      id = R.id.fragment_generic_go_shop;
      Button fragmentGenericGoShop = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericGoShop == null) {
        break missingId;
      }

      id = R.id.fragment_generic_go_theme_categories_grid;
      GridLayout fragmentGenericGoThemeCategoriesGrid = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericGoThemeCategoriesGrid == null) {
        break missingId;
      }

      id = R.id.fragment_generic_location_name;
      TextView fragmentGenericLocationName = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericLocationName == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_ar;
      LinearLayoutCompat fragmentGenericNavAr = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavAr == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_area_map;
      Button fragmentGenericNavAreaMap = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavAreaMap == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_attractions;
      Button fragmentGenericNavAttractions = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavAttractions == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_events;
      Button fragmentGenericNavEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavEvents == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_location;
      LinearLayoutCompat fragmentGenericNavLocation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavLocation == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_stories;
      Button fragmentGenericNavStories = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavStories == null) {
        break missingId;
      }

      id = R.id.fragment_generic_nav_tracks;
      Button fragmentGenericNavTracks = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericNavTracks == null) {
        break missingId;
      }

      id = R.id.fragment_generic_progress;
      ScreenLoadingProgressBar fragmentGenericProgress = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericProgress == null) {
        break missingId;
      }

      id = R.id.fragment_generic_promoted_events_container;
      FrameLayout fragmentGenericPromotedEventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericPromotedEventsContainer == null) {
        break missingId;
      }

      id = R.id.fragment_generic_promoted_events_dot_nav;
      DotNav fragmentGenericPromotedEventsDotNav = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericPromotedEventsDotNav == null) {
        break missingId;
      }

      id = R.id.fragment_generic_promoted_events_title;
      TextView fragmentGenericPromotedEventsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericPromotedEventsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_generic_promoted_events_view_pager;
      ViewPager2 fragmentGenericPromotedEventsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGenericPromotedEventsViewPager == null) {
        break missingId;
      }

      // R.id.toolbar is the same unprefixed id the favorite bindings look up; it is found here
      // only among this root's descendants.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast only after every lookup has succeeded; a root that is not a
      // CoordinatorLayout fails here with a ClassCastException.
      return new FragmentGenericBinding((CoordinatorLayout) rootView, fragmentGenericGoShop,
          fragmentGenericGoThemeCategoriesGrid, fragmentGenericLocationName, fragmentGenericNavAr,
          fragmentGenericNavAreaMap, fragmentGenericNavAttractions, fragmentGenericNavEvents,
          fragmentGenericNavLocation, fragmentGenericNavStories, fragmentGenericNavTracks,
          fragmentGenericProgress, fragmentGenericPromotedEventsContainer,
          fragmentGenericPromotedEventsDotNav, fragmentGenericPromotedEventsTitle,
          fragmentGenericPromotedEventsViewPager, toolbar);
    }
    // For example, if fragment_generic_nav_ar were absent, the three lookups before it succeed, id
    // is left at the nav_ar id, and the message names it in a form such as
    // package:id/fragment_generic_nav_ar; the twelve lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers either get a complete binding or no
    // binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

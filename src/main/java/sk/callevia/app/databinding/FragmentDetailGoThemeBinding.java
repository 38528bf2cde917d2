/*
 * Binds the go-theme detail layout to typed fields: a CoordinatorLayout root with three
 * RecyclerViews for events, places and tracks, a wrapping linear layout, a loading indicator, a
 * message text view, a toggle group with three tab buttons, and a toolbar. Both inflate methods
 * pass the inflated root to bind, which looks up all eleven children by ID in a fixed order. A
 * successful run returns a binding in which every field is set; the first failed lookup ends the
 * run with a NullPointerException that names the missing ID.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Holds only final references into one inflated view tree, fixed at construction by bind.
 */
public final class FragmentDetailGoThemeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The event, place and track lists are three separate RecyclerViews, each bound by its own ID
   * rather than one shared list.
   */
  @NonNull
  public final RecyclerView fragmentDetailGoThemeEventList;

  @NonNull
  public final LinearLayoutCompat fragmentDetailGoThemeListWrapper;

  @NonNull
  public final ScreenLoadingProgressBar fragmentDetailGoThemeLoader;

  @NonNull
  public final TextView fragmentDetailGoThemeMessage;

  @NonNull
  public final RecyclerView fragmentDetailGoThemePlaceList;

  /**
   * The toggle group and its three buttons are bound as separate fields, and the buttons are found
   * by searching from the root, not from inside the group.
   */
  @NonNull
  public final MaterialButtonToggleGroup fragmentDetailGoThemeTabs;

  @NonNull
  public final Button fragmentDetailGoThemeTabsEvents;

  @NonNull
  public final Button fragmentDetailGoThemeTabsPlaces;

  @NonNull
  public final Button fragmentDetailGoThemeTabsTracks;

  @NonNull
  public final RecyclerView fragmentDetailGoThemeTrackList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind with all eleven views present.
   */
  private FragmentDetailGoThemeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView fragmentDetailGoThemeEventList,
      @NonNull LinearLayoutCompat fragmentDetailGoThemeListWrapper,
      @NonNull ScreenLoadingProgressBar fragmentDetailGoThemeLoader,
      @NonNull TextView fragmentDetailGoThemeMessage,
      @NonNull RecyclerView fragmentDetailGoThemePlaceList,
      @NonNull MaterialButtonToggleGroup fragmentDetailGoThemeTabs,
      @NonNull Button fragmentDetailGoThemeTabsEvents,
      @NonNull Button fragmentDetailGoThemeTabsPlaces,
      @NonNull Button fragmentDetailGoThemeTabsTracks,
      @NonNull RecyclerView fragmentDetailGoThemeTrackList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentDetailGoThemeEventList = fragmentDetailGoThemeEventList;
    this.fragmentDetailGoThemeListWrapper = fragmentDetailGoThemeListWrapper;
    this.fragmentDetailGoThemeLoader = fragmentDetailGoThemeLoader;
    this.fragmentDetailGoThemeMessage = fragmentDetailGoThemeMessage;
    this.fragmentDetailGoThemePlaceList = fragmentDetailGoThemePlaceList;
    this.fragmentDetailGoThemeTabs = fragmentDetailGoThemeTabs;
    this.fragmentDetailGoThemeTabsEvents = fragmentDetailGoThemeTabsEvents;
    this.fragmentDetailGoThemeTabsPlaces = fragmentDetailGoThemeTabsPlaces;
    this.fragmentDetailGoThemeTabsTracks = fragmentDetailGoThemeTabsTracks;
    this.fragmentDetailGoThemeTrackList = fragmentDetailGoThemeTrackList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailGoThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailGoThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; the parent only shapes the root's layout params,
    // and the addView below attaches it, which requires a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_detail_go_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because addView has already run, a failure in bind can leave the root inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDetailGoThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Lookups follow the order event list, list wrapper, loader, message, place list, tab group,
    // events tab, places tab, tracks tab, track list, toolbar. For example, if the places tab
    // button is missing, the first seven lookups succeed, id is set to the places tab ID, the
    // lookup returns null, and the exception names that ID even if later views are missing as
    // well.
    missingId: {
      id = R.id.fragment_detail_go_theme_event_list;
      RecyclerView fragmentDetailGoThemeEventList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeEventList == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_list_wrapper;
      LinearLayoutCompat fragmentDetailGoThemeListWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeListWrapper == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_loader;
      ScreenLoadingProgressBar fragmentDetailGoThemeLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeLoader == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_message;
      TextView fragmentDetailGoThemeMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeMessage == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_place_list;
      RecyclerView fragmentDetailGoThemePlaceList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemePlaceList == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_tabs;
      MaterialButtonToggleGroup fragmentDetailGoThemeTabs = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeTabs == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_tabs_events;
      Button fragmentDetailGoThemeTabsEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeTabsEvents == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_tabs_places;
      Button fragmentDetailGoThemeTabsPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeTabsPlaces == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_tabs_tracks;
      Button fragmentDetailGoThemeTabsTracks = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeTabsTracks == null) {
        break missingId;
      }

      id = R.id.fragment_detail_go_theme_track_list;
      RecyclerView fragmentDetailGoThemeTrackList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailGoThemeTrackList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root of any type other than CoordinatorLayout makes this cast fail with
      // ClassCastException.
      return new FragmentDetailGoThemeBinding((CoordinatorLayout) rootView,
          fragmentDetailGoThemeEventList, fragmentDetailGoThemeListWrapper,
          fragmentDetailGoThemeLoader, fragmentDetailGoThemeMessage, fragmentDetailGoThemePlaceList,
          fragmentDetailGoThemeTabs, fragmentDetailGoThemeTabsEvents, fragmentDetailGoThemeTabsPlaces,
          fragmentDetailGoThemeTabsTracks, fragmentDetailGoThemeTrackList, toolbar);
    }
    // Resolves the numeric ID left by the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

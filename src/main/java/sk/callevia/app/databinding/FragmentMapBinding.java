/*
 * Binds the fragment_map layout to typed view references. inflate loads the layout without
 * attaching it, adds it to a parent on request, and hands the root to bind. bind looks up each
 * required child view by ID and stores the results in final fields of one immutable instance.
 * getRoot returns the CoordinatorLayout root, which a fragment would use as its view. Calling bind
 * directly on a view that is already inflated skips inflation but runs the same lookups and cast.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.MapCard;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Instances come only from bind through the private constructor. Every field is therefore non-null
 * once an instance is returned, and the fields are never reassigned.
 */
public final class FragmentMapBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns this same view on every call.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MapCard fragmentMapCard;

  @NonNull
  public final FragmentContainerView fragmentMapMap;

  @NonNull
  public final ScreenLoadingProgressBar fragmentMapProgressBar;

  @NonNull
  public final MapScaleView fragmentMapScale;

  @NonNull
  public final ImageView fragmentMapSearch;

  @NonNull
  public final ChipGroup fragmentMapTabs;

  @NonNull
  public final Chip fragmentMapTabsCaravans;

  @NonNull
  public final Chip fragmentMapTabsEvents;

  @NonNull
  public final Chip fragmentMapTabsPlaces;

  @NonNull
  public final Chip fragmentMapTabsTracks;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMapBinding(@NonNull CoordinatorLayout rootView, @NonNull MapCard fragmentMapCard,
      @NonNull FragmentContainerView fragmentMapMap,
      @NonNull ScreenLoadingProgressBar fragmentMapProgressBar,
      @NonNull MapScaleView fragmentMapScale, @NonNull ImageView fragmentMapSearch,
      @NonNull ChipGroup fragmentMapTabs, @NonNull Chip fragmentMapTabsCaravans,
      @NonNull Chip fragmentMapTabsEvents, @NonNull Chip fragmentMapTabsPlaces,
      @NonNull Chip fragmentMapTabsTracks, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentMapCard = fragmentMapCard;
    this.fragmentMapMap = fragmentMapMap;
    this.fragmentMapProgressBar = fragmentMapProgressBar;
    this.fragmentMapScale = fragmentMapScale;
    this.fragmentMapSearch = fragmentMapSearch;
    this.fragmentMapTabs = fragmentMapTabs;
    this.fragmentMapTabsCaravans = fragmentMapTabsCaravans;
    this.fragmentMapTabsEvents = fragmentMapTabsEvents;
    this.fragmentMapTabsPlaces = fragmentMapTabsPlaces;
    this.fragmentMapTabsTracks = fragmentMapTabsTracks;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * This overload is for callers with no container. The root gets no layout params from a parent
   * and stays detached, so whoever adds it later supplies the params.
   */
  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false, so the inflater returns the layout root itself rather than
    // the parent. With true it would return the parent, and bind would search the wrong view. The
    // parent, when given, still supplies the root's layout params. Attaching is done by hand below
    // so that bind receives the root in both cases.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing ID. Throws ClassCastException if the root
   * is not a CoordinatorLayout.
   */
  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found. That skips the return and falls through to the exception below.
    missingId: {
      id = R.id.fragment_map_card;
      // findChildViewById searches the descendants of the root, not the root itself, and yields
      // null when no descendant has the ID.
      MapCard fragmentMapCard = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapCard == null) {
        break missingId;
      }

      id = R.id.fragment_map_map;
      FragmentContainerView fragmentMapMap = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapMap == null) {
        break missingId;
      }

      id = R.id.fragment_map_progress_bar;
      ScreenLoadingProgressBar fragmentMapProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_map_scale;
      MapScaleView fragmentMapScale = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapScale == null) {
        break missingId;
      }

      id = R.id.fragment_map_search;
      ImageView fragmentMapSearch = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapSearch == null) {
        break missingId;
      }

      id = R.id.fragment_map_tabs;
      ChipGroup fragmentMapTabs = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapTabs == null) {
        break missingId;
      }

      id = R.id.fragment_map_tabs_caravans;
      Chip fragmentMapTabsCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapTabsCaravans == null) {
        break missingId;
      }

      id = R.id.fragment_map_tabs_events;
      Chip fragmentMapTabsEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapTabsEvents == null) {
        break missingId;
      }

      id = R.id.fragment_map_tabs_places;
      Chip fragmentMapTabsPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapTabsPlaces == null) {
        break missingId;
      }

      id = R.id.fragment_map_tabs_tracks;
      Chip fragmentMapTabsTracks = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapTabsTracks == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast assumes the layout root is a
      // CoordinatorLayout.
      return new FragmentMapBinding((CoordinatorLayout) rootView, fragmentMapCard, fragmentMapMap,
          fragmentMapProgressBar, fragmentMapScale, fragmentMapSearch, fragmentMapTabs,
          fragmentMapTabsCaravans, fragmentMapTabsEvents, fragmentMapTabsPlaces,
          fragmentMapTabsTracks, toolbar);
    }
    // For example, if only the map container is missing, id equals R.id.fragment_map_map. The
    // message then ends with its full resource name in package:id/fragment_map_map form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

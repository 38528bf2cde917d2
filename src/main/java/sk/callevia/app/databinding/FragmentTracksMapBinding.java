/*
 * Holds typed references to the six views of the fragment_tracks_map layout: a map card, a
 * fragment container for the map, a loading indicator, a scale view, tabs and a toolbar. inflate
 * creates the tree from the layout and passes its root to bind, which searches for each view by id
 * in a fixed order. The first failed search ends bind with a NullPointerException naming that id,
 * so a returned binding always has every field set, and its root is cast to CoordinatorLayout.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.tabs.TabLayout;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.MapCard;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class FragmentTracksMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MapCard fragmentTracksMapCard;

  @NonNull
  public final FragmentContainerView fragmentTracksMapMap;

  @NonNull
  public final ScreenLoadingProgressBar fragmentTracksMapProgressBar;

  @NonNull
  public final MapScaleView fragmentTracksMapScale;

  @NonNull
  public final TabLayout fragmentTracksMapTabs;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private and only called at the end of bind, so callers can never build a binding with a view
   * left out.
   */
  private FragmentTracksMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MapCard fragmentTracksMapCard, @NonNull FragmentContainerView fragmentTracksMapMap,
      @NonNull ScreenLoadingProgressBar fragmentTracksMapProgressBar,
      @NonNull MapScaleView fragmentTracksMapScale, @NonNull TabLayout fragmentTracksMapTabs,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentTracksMapCard = fragmentTracksMapCard;
    this.fragmentTracksMapMap = fragmentTracksMapMap;
    this.fragmentTracksMapProgressBar = fragmentTracksMapProgressBar;
    this.fragmentTracksMapScale = fragmentTracksMapScale;
    this.fragmentTracksMapTabs = fragmentTracksMapTabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root as a CoordinatorLayout, narrower than the View type declared by
    // ViewBinding.
    return rootView;
  }

  @NonNull
  public static FragmentTracksMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent, so the root's layout params are not tied to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTracksMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true the inflater would return the parent instead of the layout's root.
    // Attaching is therefore done by addView, and bind still gets the root.
    View root = inflater.inflate(R.layout.fragment_tracks_map, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTracksMapBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Searches run card, map, progress bar, scale, tabs, toolbar; a break at any step skips the
    // rest and the constructor.
    missingId: {
      id = R.id.fragment_tracks_map_card;
      MapCard fragmentTracksMapCard = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksMapCard == null) {
        break missingId;
      }

      id = R.id.fragment_tracks_map_map;
      FragmentContainerView fragmentTracksMapMap = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksMapMap == null) {
        break missingId;
      }

      id = R.id.fragment_tracks_map_progress_bar;
      ScreenLoadingProgressBar fragmentTracksMapProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksMapProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_tracks_map_scale;
      MapScaleView fragmentTracksMapScale = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksMapScale == null) {
        break missingId;
      }

      id = R.id.fragment_tracks_map_tabs;
      TabLayout fragmentTracksMapTabs = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksMapTabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // ClassCastException here if the layout root is not a CoordinatorLayout.
      return new FragmentTracksMapBinding((CoordinatorLayout) rootView, fragmentTracksMapCard,
          fragmentTracksMapMap, fragmentTracksMapProgressBar, fragmentTracksMapScale,
          fragmentTracksMapTabs, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

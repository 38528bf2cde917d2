/*
 * Holds typed references to the views of the fragment_track_map layout. inflate builds the view
 * tree from that layout and passes its root to bind. bind looks up the map card, map container,
 * scale view, tabs and toolbar by id and stops with an exception at the first one it cannot find.
 * Every field is final and set once, so a binding exists only after all five views were found, and
 * its root must be a CoordinatorLayout.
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

public final class FragmentTrackMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MapCard activityTrackMapCard;

  @NonNull
  public final FragmentContainerView fragmentTrackMapMap;

  @NonNull
  public final MapScaleView fragmentTrackMapScale;

  @NonNull
  public final TabLayout fragmentTrackMapTabs;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every view in the argument list has been
   * found.
   */
  private FragmentTrackMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MapCard activityTrackMapCard, @NonNull FragmentContainerView fragmentTrackMapMap,
      @NonNull MapScaleView fragmentTrackMapScale, @NonNull TabLayout fragmentTrackMapTabs,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityTrackMapCard = activityTrackMapCard;
    this.fragmentTrackMapMap = fragmentTrackMapMap;
    this.fragmentTrackMapScale = fragmentTrackMapScale;
    this.fragmentTrackMapTabs = fragmentTrackMapTabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are built for it. Attaching is done
    // separately below, so attachToParent true with a null parent fails with NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.fragment_track_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackMapBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in the order listed and the first null jumps past the return, so if several
    // views are missing only the first is named.
    missingId: {
      id = R.id.activity_track_map_card;
      MapCard activityTrackMapCard = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackMapCard == null) {
        break missingId;
      }

      id = R.id.fragment_track_map_map;
      FragmentContainerView fragmentTrackMapMap = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackMapMap == null) {
        break missingId;
      }

      id = R.id.fragment_track_map_scale;
      MapScaleView fragmentTrackMapScale = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackMapScale == null) {
        break missingId;
      }

      id = R.id.fragment_track_map_tabs;
      TabLayout fragmentTrackMapTabs = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackMapTabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root view is not a CoordinatorLayout.
      return new FragmentTrackMapBinding((CoordinatorLayout) rootView, activityTrackMapCard,
          fragmentTrackMapMap, fragmentTrackMapScale, fragmentTrackMapTabs, toolbar);
    }
    // Reached only after a break; converts the numeric id to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

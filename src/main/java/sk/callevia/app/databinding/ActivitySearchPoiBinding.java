/*
 * Holds typed references to the views of the activity_search_poi layout, so callers can reach them
 * without doing their own lookups. inflate builds the view tree and then defers to bind; bind can
 * also be called on its own with an existing root. bind looks up nine descendants by ID, casts the
 * root to CoordinatorLayout and passes everything to the private constructor. The result is either
 * a binding with all fields filled or an exception naming the first ID it could not find.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.tabs.TabLayout;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class ActivitySearchPoiBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind requires it to be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The public view fields are final and never null once built, since construction happens only
   * after every lookup has passed.
   */
  @NonNull
  public final RecyclerView activitySearchPoiDiscovered;

  @NonNull
  public final TextView activitySearchPoiDiscoveredMessage;

  @NonNull
  public final FragmentContainerView activitySearchPoiFragment;

  @NonNull
  public final ScreenLoadingProgressBar activitySearchPoiLoader;

  @NonNull
  public final MapScaleView activitySearchPoiMapScale;

  @NonNull
  public final TabLayout activitySearchPoiTabs;

  @NonNull
  public final RecyclerView activitySearchPoiUndiscovered;

  @NonNull
  public final TextView activitySearchPoiUndiscoveredMessage;

  /**
   * Resolved by R.id.toolbar, an ID name shared with the other bindings in this package, not one
   * specific to this layout.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only from bind, which is the single place where all arguments are checked for
   * presence.
   */
  private ActivitySearchPoiBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView activitySearchPoiDiscovered,
      @NonNull TextView activitySearchPoiDiscoveredMessage,
      @NonNull FragmentContainerView activitySearchPoiFragment,
      @NonNull ScreenLoadingProgressBar activitySearchPoiLoader,
      @NonNull MapScaleView activitySearchPoiMapScale, @NonNull TabLayout activitySearchPoiTabs,
      @NonNull RecyclerView activitySearchPoiUndiscovered,
      @NonNull TextView activitySearchPoiUndiscoveredMessage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySearchPoiDiscovered = activitySearchPoiDiscovered;
    this.activitySearchPoiDiscoveredMessage = activitySearchPoiDiscoveredMessage;
    this.activitySearchPoiFragment = activitySearchPoiFragment;
    this.activitySearchPoiLoader = activitySearchPoiLoader;
    this.activitySearchPoiMapScale = activitySearchPoiMapScale;
    this.activitySearchPoiTabs = activitySearchPoiTabs;
    this.activitySearchPoiUndiscovered = activitySearchPoiUndiscovered;
    this.activitySearchPoiUndiscoveredMessage = activitySearchPoiUndiscoveredMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchPoiBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root receives no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when the caller asks to attach. This keeps the returned
    // view as the layout root, while parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.activity_search_poi, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, a root that was attached above remains inside parent.
    return bind(root);
  }

  /**
   * The root may be any view for the lookups, but the final cast demands a CoordinatorLayout.
   * Another type throws ClassCastException only after all nine views were found.
   */
  @NonNull
  public static ActivitySearchPoiBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out so its ID is reported.
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing ID available after the break. Earlier
      // successful lookups are dropped.
      id = R.id.activity_search_poi_discovered;
      RecyclerView activitySearchPoiDiscovered = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiDiscovered == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_discovered_message;
      TextView activitySearchPoiDiscoveredMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiDiscoveredMessage == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_fragment;
      FragmentContainerView activitySearchPoiFragment = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiFragment == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_loader;
      ScreenLoadingProgressBar activitySearchPoiLoader = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiLoader == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_map_scale;
      MapScaleView activitySearchPoiMapScale = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiMapScale == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_tabs;
      TabLayout activitySearchPoiTabs = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiTabs == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_undiscovered;
      RecyclerView activitySearchPoiUndiscovered = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiUndiscovered == null) {
        break missingId;
      }

      id = R.id.activity_search_poi_undiscovered_message;
      TextView activitySearchPoiUndiscoveredMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoiUndiscoveredMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySearchPoiBinding((CoordinatorLayout) rootView, activitySearchPoiDiscovered,
          activitySearchPoiDiscoveredMessage, activitySearchPoiFragment, activitySearchPoiLoader,
          activitySearchPoiMapScale, activitySearchPoiTabs, activitySearchPoiUndiscovered,
          activitySearchPoiUndiscoveredMessage, toolbar);
    }
    // Only reached by breaking out of the block. The integer ID becomes a package:type/entry name,
    // so the message reads, for example, Missing required view with ID: followed by a name ending
    // in id/activity_search_poi_loader.
    String missingId = rootView.getResources().getResourceName(id);
    // Signalled as NullPointerException rather than a dedicated type, so only handlers for that
    // type or its supertypes will catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

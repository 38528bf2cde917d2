/*
 * Holds typed references to the views of the activity_search_mini_poi layout, so callers can reach
 * them without doing their own lookups. Callers get an instance from inflate, which inflates the
 * layout and hands its root to bind, or from bind directly on a view that is already inflated.
 * bind resolves nine descendants of the root by ID and passes them to the private constructor,
 * together with the root cast to CoordinatorLayout. Every field is final and is set exactly once.
 * If any of the nine views is missing, no instance is created and bind throws.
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

public final class ActivitySearchMiniPoiBinding implements ViewBinding {
  /**
   * Root of the layout, exposed through getRoot. It is the same object that was passed to bind,
   * seen through the CoordinatorLayout cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below holds a descendant of rootView found by bind. None is null after
   * construction, because bind throws before reaching the constructor if any lookup fails.
   */
  @NonNull
  public final RecyclerView activitySearchMiniPoiDiscovered;

  @NonNull
  public final TextView activitySearchMiniPoiDiscoveredMessage;

  @NonNull
  public final FragmentContainerView activitySearchMiniPoiFragment;

  @NonNull
  public final ScreenLoadingProgressBar activitySearchMiniPoiLoader;

  @NonNull
  public final MapScaleView activitySearchMiniPoiMapScale;

  @NonNull
  public final TabLayout activitySearchMiniPoiTabs;

  @NonNull
  public final RecyclerView activitySearchMiniPoiUndiscovered;

  @NonNull
  public final TextView activitySearchMiniPoiUndiscoveredMessage;

  /**
   * Found under the plain ID R.id.toolbar rather than one prefixed with this layout's name. The
   * same ID name is also looked up by the other bindings in this package.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private ActivitySearchMiniPoiBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView activitySearchMiniPoiDiscovered,
      @NonNull TextView activitySearchMiniPoiDiscoveredMessage,
      @NonNull FragmentContainerView activitySearchMiniPoiFragment,
      @NonNull ScreenLoadingProgressBar activitySearchMiniPoiLoader,
      @NonNull MapScaleView activitySearchMiniPoiMapScale, @NonNull TabLayout activitySearchMiniPoiTabs,
      @NonNull RecyclerView activitySearchMiniPoiUndiscovered,
      @NonNull TextView activitySearchMiniPoiUndiscoveredMessage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySearchMiniPoiDiscovered = activitySearchMiniPoiDiscovered;
    this.activitySearchMiniPoiDiscoveredMessage = activitySearchMiniPoiDiscoveredMessage;
    this.activitySearchMiniPoiFragment = activitySearchMiniPoiFragment;
    this.activitySearchMiniPoiLoader = activitySearchMiniPoiLoader;
    this.activitySearchMiniPoiMapScale = activitySearchMiniPoiMapScale;
    this.activitySearchMiniPoiTabs = activitySearchMiniPoiTabs;
    this.activitySearchMiniPoiUndiscovered = activitySearchMiniPoiUndiscovered;
    this.activitySearchMiniPoiUndiscoveredMessage = activitySearchMiniPoiUndiscoveredMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchMiniPoiBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached to anything and gets no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchMiniPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout parameters are built for it, but never attaches here. The
    // root is added below instead, so the value returned by the inflater is the layout root itself
    // and not the parent.
    View root = inflater.inflate(R.layout.activity_search_mini_poi, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching. If an ID is missing, the exception is thrown while the
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view, but the root must be a CoordinatorLayout. The cast happens only after all
   * nine lookups succeed, so a root of another type fails with ClassCastException at that point.
   */
  @NonNull
  public static ActivitySearchMiniPoiBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out so its ID is reported.
    int id;
    missingId: {
      // id is assigned before each lookup, so on a break it still holds the ID that failed. Views
      // found earlier in the block are discarded.
      id = R.id.activity_search_mini_poi_discovered;
      RecyclerView activitySearchMiniPoiDiscovered = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiDiscovered == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_discovered_message;
      TextView activitySearchMiniPoiDiscoveredMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiDiscoveredMessage == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_fragment;
      FragmentContainerView activitySearchMiniPoiFragment = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiFragment == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_loader;
      ScreenLoadingProgressBar activitySearchMiniPoiLoader = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiLoader == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_map_scale;
      MapScaleView activitySearchMiniPoiMapScale = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiMapScale == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_tabs;
      TabLayout activitySearchMiniPoiTabs = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiTabs == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_undiscovered;
      RecyclerView activitySearchMiniPoiUndiscovered = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiUndiscovered == null) {
        break missingId;
      }

      id = R.id.activity_search_mini_poi_undiscovered_message;
      TextView activitySearchMiniPoiUndiscoveredMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMiniPoiUndiscoveredMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySearchMiniPoiBinding((CoordinatorLayout) rootView,
          activitySearchMiniPoiDiscovered, activitySearchMiniPoiDiscoveredMessage,
          activitySearchMiniPoiFragment, activitySearchMiniPoiLoader, activitySearchMiniPoiMapScale,
          activitySearchMiniPoiTabs, activitySearchMiniPoiUndiscovered,
          activitySearchMiniPoiUndiscoveredMessage, toolbar);
    }
    // Reached only through a break. getResourceName turns the integer into its package:type/entry
    // name, so a missing tabs view is reported by the name activity_search_mini_poi_tabs instead
    // of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled as a NullPointerException, so a caller that catches only other
    // exception types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

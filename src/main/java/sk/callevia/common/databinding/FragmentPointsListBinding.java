/*
 * Binds the fragment_points_list layout: a loader, a message text, a RecyclerView and a toolbar
 * under a CoordinatorLayout root. inflate produces the tree and always ends in bind. bind looks up
 * the four views by ID and builds an instance only when all of them exist. Because bind accepts
 * any view, a tree inflated some other way can still be bound, as long as its root is a
 * CoordinatorLayout.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class FragmentPointsListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPointsListLoader;

  @NonNull
  public final TextView fragmentPointsListMessage;

  @NonNull
  public final RecyclerView fragmentPointsListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private and called only from bind, after every lookup has returned a
   * non-null view.
   */
  private FragmentPointsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentPointsListLoader,
      @NonNull TextView fragmentPointsListMessage,
      @NonNull RecyclerView fragmentPointsListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentPointsListLoader = fragmentPointsListLoader;
    this.fragmentPointsListMessage = fragmentPointsListMessage;
    this.fragmentPointsListRecycler = fragmentPointsListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPointsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout parameters
    // until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPointsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters of the right type. Passing false keeps the
    // returned view as the layout root, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_points_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPointsListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      // The lookups run in the order loader, message, recycler, toolbar, and the first null ends
      // the search. For example, if both message and recycler are missing, id holds
      // R.id.fragment_points_list_message when the break fires, and that is the name reported.
      id = R.id.fragment_points_list_loader;
      ScreenLoadingProgressBar fragmentPointsListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPointsListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_points_list_message;
      TextView fragmentPointsListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPointsListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_points_list_recycler;
      RecyclerView fragmentPointsListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPointsListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException before any
      // binding exists.
      return new FragmentPointsListBinding((CoordinatorLayout) rootView, fragmentPointsListLoader,
          fragmentPointsListMessage, fragmentPointsListRecycler, toolbar);
    }
    // id is the ID whose lookup failed. It is resolved to its resource name so the exception
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the two views of the fragment_tracks_list_provided layout, a RecyclerView and a toolbar,
 * to final fields. inflate creates the tree and passes its root to bind, which finds both by id,
 * throws naming the first missing one, and casts the root to CoordinatorLayout.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;

public final class FragmentTracksListProvidedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView fragmentTracksListProvidedRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after both lookups succeeded.
   */
  private FragmentTracksListProvidedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView fragmentTracksListProvidedRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentTracksListProvidedRecycler = fragmentTracksListProvidedRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTracksListProvidedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTracksListProvidedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is attached by addView below when asked,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_tracks_list_provided, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTracksListProvidedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The recycler is looked up first, so if both views are missing the exception names the
      // recycler, not the toolbar.
      id = R.id.fragment_tracks_list_provided_recycler;
      RecyclerView fragmentTracksListProvidedRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksListProvidedRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentTracksListProvidedBinding((CoordinatorLayout) rootView,
          fragmentTracksListProvidedRecycler, toolbar);
    }
    // Only reachable through a break, when id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

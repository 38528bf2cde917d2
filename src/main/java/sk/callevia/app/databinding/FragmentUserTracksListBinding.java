/*
 * Holds typed references to the fragment_user_tracks_list layout's loader, message text,
 * RecyclerView and toolbar. inflate builds the tree from the layout and passes its root to bind.
 * bind looks each view up by id and stops at the first one missing with a NullPointerException
 * naming it. Otherwise it wraps the views and the root, cast to CoordinatorLayout, in a binding
 * with final fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class FragmentUserTracksListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentUserTracksListLoader;

  @NonNull
  public final TextView fragmentUserTracksListMessage;

  @NonNull
  public final RecyclerView fragmentUserTracksListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind, so every field of a binding is a view that was found.
   */
  private FragmentUserTracksListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentUserTracksListLoader,
      @NonNull TextView fragmentUserTracksListMessage,
      @NonNull RecyclerView fragmentUserTracksListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentUserTracksListLoader = fragmentUserTracksListLoader;
    this.fragmentUserTracksListMessage = fragmentUserTracksListMessage;
    this.fragmentUserTracksListRecycler = fragmentUserTracksListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The root is the view inflate produced or the one passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentUserTracksListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserTracksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached during inflation so the returned view is the layout root, not the parent;
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_user_tracks_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserTracksListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Example: if the message view is missing, the loader check passes, id becomes the message id
    // and the break fires, so the recycler and toolbar are never searched.
    missingId: {
      id = R.id.fragment_user_tracks_list_loader;
      ScreenLoadingProgressBar fragmentUserTracksListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserTracksListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_user_tracks_list_message;
      TextView fragmentUserTracksListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserTracksListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_user_tracks_list_recycler;
      RecyclerView fragmentUserTracksListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserTracksListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentUserTracksListBinding((CoordinatorLayout) rootView,
          fragmentUserTracksListLoader, fragmentUserTracksListMessage,
          fragmentUserTracksListRecycler, toolbar);
    }
    // getResourceName gives the full name of the id that failed, used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

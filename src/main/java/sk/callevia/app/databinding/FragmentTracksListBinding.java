/*
 * Holds typed references to the views of the fragment_tracks_list layout: a loading indicator, a
 * message text, a RecyclerView and a toolbar. inflate creates the tree from the layout and hands
 * the root to bind, which finds each view by id in a fixed order and throws, naming the first one
 * absent. Since bind casts the root to CoordinatorLayout and the constructor is private, every
 * instance wraps a CoordinatorLayout root with all four views present.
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

public final class FragmentTracksListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentTracksListLoader;

  @NonNull
  public final TextView fragmentTracksListMessage;

  @NonNull
  public final RecyclerView fragmentTracksListRecycler;

  @NonNull
  public final Toolbar toolbar;

  private FragmentTracksListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentTracksListLoader,
      @NonNull TextView fragmentTracksListMessage, @NonNull RecyclerView fragmentTracksListRecycler,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentTracksListLoader = fragmentTracksListLoader;
    this.fragmentTracksListMessage = fragmentTracksListMessage;
    this.fragmentTracksListRecycler = fragmentTracksListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root that bind received; every field is a view found beneath it.
    return rootView;
  }

  @NonNull
  public static FragmentTracksListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTracksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tracks_list, parent, false);
    // Attaching is done here rather than by the inflater, which was told false; a null parent with
    // attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTracksListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block lets any failed lookup skip the constructor call and fall through to the
    // error path below.
    missingId: {
      id = R.id.fragment_tracks_list_loader;
      ScreenLoadingProgressBar fragmentTracksListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_tracks_list_message;
      TextView fragmentTracksListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_tracks_list_recycler;
      RecyclerView fragmentTracksListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTracksListRecycler == null) {
        break missingId;
      }

      // R.id.toolbar is the same id name used in the other layouts here; the search is confined to
      // rootView, so they do not collide.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentTracksListBinding((CoordinatorLayout) rootView, fragmentTracksListLoader,
          fragmentTracksListMessage, fragmentTracksListRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

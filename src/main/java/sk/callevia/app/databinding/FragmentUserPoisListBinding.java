/*
 * Holds typed references to the views of the fragment_user_pois_list layout: loader, message text,
 * RecyclerView and toolbar. inflate creates the tree and hands its root to bind. bind finds each
 * view by id and either builds the binding or throws a NullPointerException naming the first
 * missing id. The root is cast to CoordinatorLayout, so any other root type fails with
 * ClassCastException.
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

public final class FragmentUserPoisListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentUserPoisListLoader;

  @NonNull
  public final TextView fragmentUserPoisListMessage;

  @NonNull
  public final RecyclerView fragmentUserPoisListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private FragmentUserPoisListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentUserPoisListLoader,
      @NonNull TextView fragmentUserPoisListMessage,
      @NonNull RecyclerView fragmentUserPoisListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentUserPoisListLoader = fragmentUserPoisListLoader;
    this.fragmentUserPoisListMessage = fragmentUserPoisListMessage;
    this.fragmentUserPoisListRecycler = fragmentUserPoisListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserPoisListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserPoisListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so it returns the layout root. Attaching, if asked,
    // happens through addView, which throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.fragment_user_pois_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserPoisListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A break from any check below jumps straight to the error path, skipping the remaining
    // lookups.
    missingId: {
      id = R.id.fragment_user_pois_list_loader;
      ScreenLoadingProgressBar fragmentUserPoisListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserPoisListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_user_pois_list_message;
      TextView fragmentUserPoisListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserPoisListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_user_pois_list_recycler;
      RecyclerView fragmentUserPoisListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserPoisListRecycler == null) {
        break missingId;
      }

      // The toolbar id name is shared with the other layouts here; the search only covers
      // rootView's tree, so the shared name does not clash.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentUserPoisListBinding((CoordinatorLayout) rootView,
          fragmentUserPoisListLoader, fragmentUserPoisListMessage, fragmentUserPoisListRecycler,
          toolbar);
    }
    // id still holds the lookup that failed, turned here into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

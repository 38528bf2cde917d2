/*
 * Holds typed references to the fragment_user_photostories_list layout's loader, message text,
 * RecyclerView and toolbar. inflate builds the tree and gives its root to bind, which looks up
 * each view by id and throws at the first one missing. The private constructor is called only once
 * all four are found, and the root is cast to CoordinatorLayout.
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

public final class FragmentUserPhotostoriesListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentUserPhotostoriesListLoader;

  @NonNull
  public final TextView fragmentUserPhotostoriesListMessage;

  @NonNull
  public final RecyclerView fragmentUserPhotostoriesListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Each argument is a view that bind has already confirmed is non-null.
   */
  private FragmentUserPhotostoriesListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentUserPhotostoriesListLoader,
      @NonNull TextView fragmentUserPhotostoriesListMessage,
      @NonNull RecyclerView fragmentUserPhotostoriesListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentUserPhotostoriesListLoader = fragmentUserPhotostoriesListLoader;
    this.fragmentUserPhotostoriesListMessage = fragmentUserPhotostoriesListMessage;
    this.fragmentUserPhotostoriesListRecycler = fragmentUserPhotostoriesListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserPhotostoriesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and the root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserPhotostoriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true the inflater would return the parent rather than the layout root, so
    // attaching is left to addView and bind always receives the root.
    View root = inflater.inflate(R.layout.fragment_user_photostories_list, parent, false);
    if (attachToParent) {
      // parent must be non-null here despite its @Nullable mark, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserPhotostoriesListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // If several views are missing, only the first in this order (loader, message, recycler,
    // toolbar) is reported.
    missingId: {
      id = R.id.fragment_user_photostories_list_loader;
      ScreenLoadingProgressBar fragmentUserPhotostoriesListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserPhotostoriesListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_user_photostories_list_message;
      TextView fragmentUserPhotostoriesListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserPhotostoriesListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_user_photostories_list_recycler;
      RecyclerView fragmentUserPhotostoriesListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentUserPhotostoriesListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentUserPhotostoriesListBinding((CoordinatorLayout) rootView,
          fragmentUserPhotostoriesListLoader, fragmentUserPhotostoriesListMessage,
          fragmentUserPhotostoriesListRecycler, toolbar);
    }
    // Builds the message from the id's resource name, which getResourceName looks up in rootView's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_photostories_list layout, giving typed access to a loading indicator, a
 * message TextView, a RecyclerView and a toolbar under a CoordinatorLayout root. inflate loads the
 * layout unattached, optionally appends it to a parent, and passes the root to bind. bind resolves
 * the four views by ID and builds one immutable holder. If any lookup fails, bind throws instead
 * of returning, naming the first missing view.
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

public final class FragmentPhotostoriesListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPhotostoriesListLoader;

  @NonNull
  public final TextView fragmentPhotostoriesListMessage;

  @NonNull
  public final RecyclerView fragmentPhotostoriesListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance.
   */
  private FragmentPhotostoriesListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentPhotostoriesListLoader,
      @NonNull TextView fragmentPhotostoriesListMessage,
      @NonNull RecyclerView fragmentPhotostoriesListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentPhotostoriesListLoader = fragmentPhotostoriesListLoader;
    this.fragmentPhotostoriesListMessage = fragmentPhotostoriesListMessage;
    this.fragmentPhotostoriesListRecycler = fragmentPhotostoriesListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotostoriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotostoriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at this point. Adding the root afterwards keeps root
    // pointing at the inflated layout rather than the container.
    View root = inflater.inflate(R.layout.fragment_photostories_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotostoriesListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks here with id still holding its value. For instance, a missing message
    // view ends with id set to R.id.fragment_photostories_list_message, and the throw below names
    // it.
    missingId: {
      id = R.id.fragment_photostories_list_loader;
      ScreenLoadingProgressBar fragmentPhotostoriesListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoriesListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_photostories_list_message;
      TextView fragmentPhotostoriesListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoriesListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_photostories_list_recycler;
      RecyclerView fragmentPhotostoriesListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoriesListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentPhotostoriesListBinding((CoordinatorLayout) rootView,
          fragmentPhotostoriesListLoader, fragmentPhotostoriesListMessage,
          fragmentPhotostoriesListRecycler, toolbar);
    }
    // Resolving the name needs the root's Resources. The resulting exception is a
    // NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

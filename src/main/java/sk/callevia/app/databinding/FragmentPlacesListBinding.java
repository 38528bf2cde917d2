/*
 * Gives typed access to the four views of the places-list layout: a loader, a message text, a
 * recycler and the toolbar. inflate builds R.layout.fragment_places_list and passes the root to
 * bind, which resolves each view by ID and either returns a fully populated instance or throws
 * naming the first missing ID; the root must be a CoordinatorLayout.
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

public final class FragmentPlacesListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPlacesListLoader;

  @NonNull
  public final TextView fragmentPlacesListMessage;

  @NonNull
  public final RecyclerView fragmentPlacesListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; reached only from bind once all four lookups have returned non-null views.
   */
  private FragmentPlacesListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentPlacesListLoader,
      @NonNull TextView fragmentPlacesListMessage,
      @NonNull RecyclerView fragmentPlacesListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentPlacesListLoader = fragmentPlacesListLoader;
    this.fragmentPlacesListMessage = fragmentPlacesListMessage;
    this.fragmentPlacesListRecycler = fragmentPlacesListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlacesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlacesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root; the optional attach happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_places_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlacesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a null result leaves the block with id naming the missing
    // view; lookups run loader, message, recycler, toolbar, and the first missing one is the one
    // reported.
    missingId: {
      id = R.id.fragment_places_list_loader;
      ScreenLoadingProgressBar fragmentPlacesListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlacesListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_places_list_message;
      TextView fragmentPlacesListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlacesListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_places_list_recycler;
      RecyclerView fragmentPlacesListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlacesListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only after all lookups pass, so a root of another class
      // throws ClassCastException, not the missing-ID error.
      return new FragmentPlacesListBinding((CoordinatorLayout) rootView, fragmentPlacesListLoader,
          fragmentPlacesListMessage, fragmentPlacesListRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

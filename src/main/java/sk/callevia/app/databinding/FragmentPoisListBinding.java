/*
 * Binds the loader, message text, RecyclerView and toolbar of the fragment_pois_list layout to
 * typed fields beside its CoordinatorLayout root. The inflate overloads inflate the layout and
 * hand its root to bind, which can also take an existing tree. bind checks the four ids in order
 * and throws a NullPointerException naming the first missing one, so a returned binding holds no
 * null fields.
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

public final class FragmentPoisListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPoisListLoader;

  @NonNull
  public final TextView fragmentPoisListMessage;

  @NonNull
  public final RecyclerView fragmentPoisListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind with all four views already checked against null.
   */
  private FragmentPoisListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentPoisListLoader,
      @NonNull TextView fragmentPoisListMessage, @NonNull RecyclerView fragmentPoisListRecycler,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentPoisListLoader = fragmentPoisListLoader;
    this.fragmentPoisListMessage = fragmentPoisListMessage;
    this.fragmentPoisListRecycler = fragmentPoisListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoisListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false, so bind receives the layout root rather than parent.
   * parent, when given, supplies layout params, and it must be non-null if attachToParent is true
   * because addView is called on it.
   */
  @NonNull
  public static FragmentPoisListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pois_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up under rootView, and a null result breaks to the error path. With both
   * fragment_pois_list_message and fragment_pois_list_recycler missing, the exception names only
   * the message id, because it is checked first.
   */
  @NonNull
  public static FragmentPoisListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.fragment_pois_list_loader;
      ScreenLoadingProgressBar fragmentPoisListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoisListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_pois_list_message;
      TextView fragmentPoisListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoisListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_pois_list_recycler;
      RecyclerView fragmentPoisListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoisListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root is not a CoordinatorLayout, even
      // after all four lookups succeed.
      return new FragmentPoisListBinding((CoordinatorLayout) rootView, fragmentPoisListLoader,
          fragmentPoisListMessage, fragmentPoisListRecycler, toolbar);
    }
    // id is the id of the failed lookup, turned into a package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

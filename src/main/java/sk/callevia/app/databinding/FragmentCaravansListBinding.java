/*
 * Binds the caravans list layout: a CoordinatorLayout root containing a loading indicator, a
 * message text view, a RecyclerView and a toolbar. Both inflate methods hand the inflated root to
 * bind, which finds the four children by ID and either returns a binding with every field set or
 * throws naming the first ID it could not find.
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

/**
 * Holds only final view references set once by bind; there is no other state.
 */
public final class FragmentCaravansListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentCaravansListLoader;

  @NonNull
  public final TextView fragmentCaravansListMessage;

  @NonNull
  public final RecyclerView fragmentCaravansListRecycler;

  @NonNull
  public final Toolbar toolbar;

  private FragmentCaravansListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentCaravansListLoader,
      @NonNull TextView fragmentCaravansListMessage,
      @NonNull RecyclerView fragmentCaravansListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentCaravansListLoader = fragmentCaravansListLoader;
    this.fragmentCaravansListMessage = fragmentCaravansListMessage;
    this.fragmentCaravansListRecycler = fragmentCaravansListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaravansListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCaravansListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params and attaching is left to the explicit addView
    // below, so a null parent is allowed only while attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_caravans_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaravansListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Lookups run in the order loader, message, recycler, toolbar; the first null breaks out with
    // id naming that view, so a missing recycler is reported even when the toolbar is missing too.
    missingId: {
      id = R.id.fragment_caravans_list_loader;
      ScreenLoadingProgressBar fragmentCaravansListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_list_message;
      TextView fragmentCaravansListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_list_recycler;
      RecyclerView fragmentCaravansListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new FragmentCaravansListBinding((CoordinatorLayout) rootView,
          fragmentCaravansListLoader, fragmentCaravansListMessage, fragmentCaravansListRecycler,
          toolbar);
    }
    // Turns the failing numeric ID into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

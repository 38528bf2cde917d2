/*
 * Binds the fragment_mini_pois layout. inflate loads it without attaching, optionally adds the
 * root to a parent, then passes it to bind. bind finds the recycler and the toolbar by ID and
 * wraps them, with the CoordinatorLayout root, in one immutable instance. A missing view stops
 * bind with a NullPointerException naming its resource, and a root of another type fails the cast.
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

public final class FragmentMiniPoisBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView fragmentMiniPoisRecycler;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMiniPoisBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView fragmentMiniPoisRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentMiniPoisRecycler = fragmentMiniPoisRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMiniPoisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMiniPoisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens separately so
    // that the root, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.fragment_mini_pois, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMiniPoisBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this block leaves id at the lookup that failed. For example, a layout
    // without a toolbar reaches the throw with id equal to R.id.toolbar, because the recycler is
    // checked first.
    missingId: {
      id = R.id.fragment_mini_pois_recycler;
      RecyclerView fragmentMiniPoisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMiniPoisRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentMiniPoisBinding((CoordinatorLayout) rootView, fragmentMiniPoisRecycler,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the five required views of the fragment_favorite_cards layout, rooted in a
 * CoordinatorLayout, to final fields so callers can reach them without repeated lookups. Both
 * inflate overloads inflate that layout and pass the root to bind. bind finds each view among the
 * root's descendants and either builds the binding or throws, naming the first missing id.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class FragmentFavoriteCardsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as the Material ExtendedFloatingActionButton, so the layout must declare that class or a
   * subclass under this id, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ExtendedFloatingActionButton fragmentFavoriteCardsAddButton;

  @NonNull
  public final ScreenLoadingProgressBar fragmentFavoriteCardsLoader;

  @NonNull
  public final TextView fragmentFavoriteCardsMessage;

  @NonNull
  public final RecyclerView fragmentFavoriteCardsRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private FragmentFavoriteCardsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExtendedFloatingActionButton fragmentFavoriteCardsAddButton,
      @NonNull ScreenLoadingProgressBar fragmentFavoriteCardsLoader,
      @NonNull TextView fragmentFavoriteCardsMessage,
      @NonNull RecyclerView fragmentFavoriteCardsRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentFavoriteCardsAddButton = fragmentFavoriteCardsAddButton;
    this.fragmentFavoriteCardsLoader = fragmentFavoriteCardsLoader;
    this.fragmentFavoriteCardsMessage = fragmentFavoriteCardsMessage;
    this.fragmentFavoriteCardsRecycler = fragmentFavoriteCardsRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed here is always false, so the inflater returns the layout's own root;
    // the addView below does any attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_favorite_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteCardsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order: add button, loader, message, recycler, then toolbar. The first
    // null breaks out with id left at that view's id.
    missingId: {
      id = R.id.fragment_favorite_cards_add_button;
      ExtendedFloatingActionButton fragmentFavoriteCardsAddButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardsAddButton == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_cards_loader;
      ScreenLoadingProgressBar fragmentFavoriteCardsLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardsLoader == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_cards_message;
      TextView fragmentFavoriteCardsMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardsMessage == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_cards_recycler;
      RecyclerView fragmentFavoriteCardsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardsRecycler == null) {
        break missingId;
      }

      // R.id.toolbar is the shared, unprefixed id also used by the other bindings.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all five views are found; a root of another class fails here
      // with a ClassCastException.
      return new FragmentFavoriteCardsBinding((CoordinatorLayout) rootView,
          fragmentFavoriteCardsAddButton, fragmentFavoriteCardsLoader, fragmentFavoriteCardsMessage,
          fragmentFavoriteCardsRecycler, toolbar);
    }
    // For example, if fragment_favorite_cards_message is missing, the add button and loader are
    // found first, id then holds the message id, and the message ends with a name of the form
    // package:id/fragment_favorite_cards_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

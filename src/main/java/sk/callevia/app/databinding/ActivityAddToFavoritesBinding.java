/*
 * Inflates or wraps the add-to-favourites layout and hands out its required child views as typed
 * final fields. Both inflate overloads end in bind, which looks each child up by ID in a fixed
 * order and fails at the first one not found, so a binding never exists with a null field. getRoot
 * returns the same CoordinatorLayout that bind received.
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

/**
 * Holds the views of R.layout.activity_add_to_favorites: the favourite cards list, its empty
 * message, the button that creates a card, the loader and the toolbar.
 */
public final class ActivityAddToFavoritesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton activityAddToFavoritesAddButton;

  @NonNull
  public final ScreenLoadingProgressBar activityAddToFavoritesLoader;

  @NonNull
  public final TextView activityAddToFavoritesMessage;

  @NonNull
  public final RecyclerView activityAddToFavoritesRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityAddToFavoritesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExtendedFloatingActionButton activityAddToFavoritesAddButton,
      @NonNull ScreenLoadingProgressBar activityAddToFavoritesLoader,
      @NonNull TextView activityAddToFavoritesMessage,
      @NonNull RecyclerView activityAddToFavoritesRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityAddToFavoritesAddButton = activityAddToFavoritesAddButton;
    this.activityAddToFavoritesLoader = activityAddToFavoritesLoader;
    this.activityAddToFavoritesMessage = activityAddToFavoritesMessage;
    this.activityAddToFavoritesRecycler = activityAddToFavoritesRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddToFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no LayoutParams from a container until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddToFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its LayoutParams apply to the root; attaching is done by hand
    // afterwards, so attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_add_to_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddToFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the throw below, with id still holding the ID just
    // looked up; reaching the return means all five views were found.
    missingId: {
      id = R.id.activity_add_to_favorites_add_button;
      ExtendedFloatingActionButton activityAddToFavoritesAddButton =
          ViewBindings.findChildViewById(rootView, id);
      if (activityAddToFavoritesAddButton == null) {
        break missingId;
      }

      id = R.id.activity_add_to_favorites_loader;
      ScreenLoadingProgressBar activityAddToFavoritesLoader =
          ViewBindings.findChildViewById(rootView, id);
      if (activityAddToFavoritesLoader == null) {
        break missingId;
      }

      id = R.id.activity_add_to_favorites_message;
      TextView activityAddToFavoritesMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityAddToFavoritesMessage == null) {
        break missingId;
      }

      id = R.id.activity_add_to_favorites_recycler;
      RecyclerView activityAddToFavoritesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityAddToFavoritesRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityAddToFavoritesBinding((CoordinatorLayout) rootView,
          activityAddToFavoritesAddButton, activityAddToFavoritesLoader,
          activityAddToFavoritesMessage, activityAddToFavoritesRecycler, toolbar);
    }
    // getResourceName turns the integer ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

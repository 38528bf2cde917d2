/*
 * Gives typed access to the views of activity_pick_items: a loading bar, a message TextView, a
 * RecyclerView and a toolbar. inflate creates the tree and passes its root to bind. bind checks
 * the four IDs in order and only then calls the private constructor, so each public final field is
 * non-null once an instance exists.
 */
package sk.callevia.common.databinding;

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

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Binding for activity_pick_items under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityPickItemsBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object that was passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar activityPickItemsLoader;

  @NonNull
  public final TextView activityPickItemsMessage;

  @NonNull
  public final RecyclerView activityPickItemsRecycler;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPickItemsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar activityPickItemsLoader,
      @NonNull TextView activityPickItemsMessage, @NonNull RecyclerView activityPickItemsRecycler,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityPickItemsLoader = activityPickItemsLoader;
    this.activityPickItemsMessage = activityPickItemsMessage;
    this.activityPickItemsRecycler = activityPickItemsRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps root pointing at the layout root instead of parent.
    View root = inflater.inflate(R.layout.activity_pick_items, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickItemsBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_pick_items_loader;
      ScreenLoadingProgressBar activityPickItemsLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityPickItemsLoader == null) {
        break missingId;
      }

      id = R.id.activity_pick_items_message;
      TextView activityPickItemsMessage = ViewBindings.findChildViewById(rootView, id);
      if (activityPickItemsMessage == null) {
        break missingId;
      }

      id = R.id.activity_pick_items_recycler;
      // Binding only finds the RecyclerView; no adapter or layout manager is set on it.
      RecyclerView activityPickItemsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityPickItemsRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a CoordinatorLayout, after every
      // lookup has passed.
      return new ActivityPickItemsBinding((CoordinatorLayout) rootView, activityPickItemsLoader,
          activityPickItemsMessage, activityPickItemsRecycler, toolbar);
    }
    // Builds the message from the package:id/entry resource name of the first ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_select_village layout, which holds two TextViews, a loader, a list, a search
 * field and a toolbar. inflate creates the tree and defers to bind, which resolves the six
 * children by ID in the order they are declared and throws on the first one that is absent. The
 * constructor is private and reached only from bind, so every public field of an instance refers
 * to a view under the same root.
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
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Binding for activity_select_village under a CoordinatorLayout root. Every view is required.
 */
public final class ActivitySelectVillageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Both this field and activitySelectVillageMessage are TextViews, and bind tells them apart only
   * by ID, so swapping their IDs in the layout would swap the fields without any error.
   */
  @NonNull
  public final TextView activitySelectVillageAll;

  @NonNull
  public final ScreenLoadingProgressBar activitySelectVillageLoader;

  @NonNull
  public final TextView activitySelectVillageMessage;

  @NonNull
  public final RecyclerView activitySelectVillageRecycler;

  @NonNull
  public final EditText activitySelectVillageSearch;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySelectVillageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activitySelectVillageAll,
      @NonNull ScreenLoadingProgressBar activitySelectVillageLoader,
      @NonNull TextView activitySelectVillageMessage,
      @NonNull RecyclerView activitySelectVillageRecycler,
      @NonNull EditText activitySelectVillageSearch, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySelectVillageAll = activitySelectVillageAll;
    this.activitySelectVillageLoader = activitySelectVillageLoader;
    this.activitySelectVillageMessage = activitySelectVillageMessage;
    this.activitySelectVillageRecycler = activitySelectVillageRecycler;
    this.activitySelectVillageSearch = activitySelectVillageSearch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectVillageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the returned root has no parent and no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectVillageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_village, parent, false);
    // addView is called on parent directly, so attachToParent true with a null parent throws a
    // NullPointerException before any lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectVillageBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      // This is the first lookup: if this view is missing, the message names it even when later
      // views are missing too.
      id = R.id.activity_select_village_all;
      TextView activitySelectVillageAll = ViewBindings.findChildViewById(rootView, id);
      if (activitySelectVillageAll == null) {
        break missingId;
      }

      id = R.id.activity_select_village_loader;
      ScreenLoadingProgressBar activitySelectVillageLoader = ViewBindings.findChildViewById(rootView, id);
      if (activitySelectVillageLoader == null) {
        break missingId;
      }

      id = R.id.activity_select_village_message;
      TextView activitySelectVillageMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySelectVillageMessage == null) {
        break missingId;
      }

      id = R.id.activity_select_village_recycler;
      RecyclerView activitySelectVillageRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activitySelectVillageRecycler == null) {
        break missingId;
      }

      // The search field is typed as the project's own EditText widget, so a plain platform
      // EditText under this ID would fail the implicit cast on assignment.
      id = R.id.activity_select_village_search;
      EditText activitySelectVillageSearch = ViewBindings.findChildViewById(rootView, id);
      if (activitySelectVillageSearch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySelectVillageBinding((CoordinatorLayout) rootView,
          activitySelectVillageAll, activitySelectVillageLoader, activitySelectVillageMessage,
          activitySelectVillageRecycler, activitySelectVillageSearch, toolbar);
    }
    // An ID with no resource entry would make getResourceName throw Resources.NotFoundException
    // instead of producing this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

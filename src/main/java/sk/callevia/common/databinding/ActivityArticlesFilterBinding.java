/*
 * Binds the views of the articles filter screen to typed fields: a name field, a sort group with
 * newest and oldest options, and a toolbar. inflate creates the layout and hands its root to bind,
 * which looks each view up by ID and fails at once if any is missing. A binding that exists
 * therefore always holds all five views, and getRoot returns its CoordinatorLayout.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.EditText;

/**
 * Binding for activity_articles_filter under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityArticlesFilterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityArticlesFilterName;

  @NonNull
  public final RadioGroup activityArticlesFilterSort;

  @NonNull
  public final RadioButton activityArticlesFilterSortNewest;

  @NonNull
  public final RadioButton activityArticlesFilterSortOldest;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes every view only after its lookup
   * succeeded.
   */
  private ActivityArticlesFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityArticlesFilterName, @NonNull RadioGroup activityArticlesFilterSort,
      @NonNull RadioButton activityArticlesFilterSortNewest,
      @NonNull RadioButton activityArticlesFilterSortOldest, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityArticlesFilterName = activityArticlesFilterName;
    this.activityArticlesFilterSort = activityArticlesFilterSort;
    this.activityArticlesFilterSortNewest = activityArticlesFilterSortNewest;
    this.activityArticlesFilterSortOldest = activityArticlesFilterSortOldest;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticlesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent LayoutParams to resolve
    // against, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticlesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that inflate returns the layout's own root, which bind needs,
    // while parent still supplies LayoutParams; attaching is then done by addView, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_articles_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticlesFilterBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    // Lookups run in a fixed order and the block stops at the first one that fails, so later views
    // are not searched for.
    missingId: {
      id = R.id.activity_articles_filter_name;
      EditText activityArticlesFilterName = ViewBindings.findChildViewById(rootView, id);
      if (activityArticlesFilterName == null) {
        break missingId;
      }

      id = R.id.activity_articles_filter_sort;
      RadioGroup activityArticlesFilterSort = ViewBindings.findChildViewById(rootView, id);
      if (activityArticlesFilterSort == null) {
        break missingId;
      }

      id = R.id.activity_articles_filter_sort_newest;
      RadioButton activityArticlesFilterSortNewest = ViewBindings.findChildViewById(rootView, id);
      if (activityArticlesFilterSortNewest == null) {
        break missingId;
      }

      id = R.id.activity_articles_filter_sort_oldest;
      RadioButton activityArticlesFilterSortOldest = ViewBindings.findChildViewById(rootView, id);
      if (activityArticlesFilterSortOldest == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ActivityArticlesFilterBinding((CoordinatorLayout) rootView,
          activityArticlesFilterName, activityArticlesFilterSort, activityArticlesFilterSortNewest,
          activityArticlesFilterSortOldest, toolbar);
    }
    // Turns the numeric ID into its resource name in package:id/name form, so the message ends in,
    // for example, :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

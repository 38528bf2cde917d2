/*
 * Binds the main layout's bottom navigation bar and fragment container to final fields, alongside
 * the CoordinatorLayout root. inflate inflates R.layout.activity_main and hands the root to bind.
 * bind checks the navigation bar, then the container, and throws NullPointerException naming the
 * first one absent, so an instance exists only once both are found.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import sk.callevia.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView activityMainBottomNavigation;

  @NonNull
  public final FragmentContainerView activityMainFragment;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView activityMainBottomNavigation,
      @NonNull FragmentContainerView activityMainFragment) {
    this.rootView = rootView;
    this.activityMainBottomNavigation = activityMainBottomNavigation;
    this.activityMainFragment = activityMainFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the view is not attached, and its root layout attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new root because attachToRoot is false; the attach below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.activity_main_bottom_navigation;
      // A view with this id that is not a BottomNavigationView throws ClassCastException at this
      // assignment instead of taking the missing-view path.
      BottomNavigationView activityMainBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (activityMainBottomNavigation == null) {
        break missingId;
      }

      id = R.id.activity_main_fragment;
      FragmentContainerView activityMainFragment = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFragment == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, activityMainBottomNavigation,
          activityMainFragment);
    }
    // Reached only through a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

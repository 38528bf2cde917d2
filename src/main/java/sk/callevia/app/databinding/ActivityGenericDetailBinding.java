/*
 * Wraps the generic detail layout, whose one required child is a FragmentContainerView, together
 * with its CoordinatorLayout root. inflate builds the layout and passes it to bind, which fails
 * with NullPointerException if the container is absent.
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

import sk.callevia.app.R;

public final class ActivityGenericDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView activityGenericDetailFragment;

  private ActivityGenericDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView activityGenericDetailFragment) {
    this.rootView = rootView;
    this.activityGenericDetailFragment = activityGenericDetailFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenericDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenericDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the new root; it is attached by hand only when asked, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_generic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenericDetailBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block; the id is passed directly here and named again
    // below when the lookup returns null.
    FragmentContainerView activityGenericDetailFragment = ViewBindings.findChildViewById(rootView,
        R.id.activity_generic_detail_fragment);
    if (activityGenericDetailFragment == null) {
      String missingId = rootView.getResources().getResourceName(R.id.activity_generic_detail_fragment);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a CoordinatorLayout root; any other type throws ClassCastException.
    return new ActivityGenericDetailBinding((CoordinatorLayout) rootView,
        activityGenericDetailFragment);
  }
}

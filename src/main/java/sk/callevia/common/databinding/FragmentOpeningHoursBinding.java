/*
 * Binds fragment_opening_hours, which holds a toolbar and a LinearLayoutCompat list. bind requires
 * both by ID, toolbar first, and throws naming the first absent one. After that the root is cast
 * to CoordinatorLayout and wrapped in an instance.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for fragment_opening_hours; the rows are added to the list in code.
 */
public final class FragmentOpeningHoursBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as LinearLayoutCompat, so the view under this ID must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat fragmentOpeningHoursList;

  private FragmentOpeningHoursBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull LinearLayoutCompat fragmentOpeningHoursList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.fragmentOpeningHoursList = fragmentOpeningHoursList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpeningHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpeningHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the CoordinatorLayout root rather than the parent, which the
    // cast in bind needs. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_opening_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpeningHoursBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.fragment_opening_hours_list;
      LinearLayoutCompat fragmentOpeningHoursList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOpeningHoursList == null) {
        break missingId;
      }

      // Cast only after both lookups succeed, so a missing view is reported before a wrong root
      // type would be.
      return new FragmentOpeningHoursBinding((CoordinatorLayout) rootView, toolbar,
          fragmentOpeningHoursList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

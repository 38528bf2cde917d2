/*
 * Gives typed access to the views of the activity_create_point layout, so callers can reach them
 * without repeated lookups. Both inflate overloads turn the layout resource into a view tree and
 * pass its root to bind. bind can also be used on its own on a tree that is already inflated. It
 * finds sixteen child views by ID in a fixed order and hands them, with the root, to the private
 * constructor. The fields are final and set once, so a binding stays tied to the tree it was built
 * from, and a new tree needs a new bind call.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class ActivityCreatePointBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as CoordinatorLayout because bind
   * casts the root to that type before construction.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayoutCompat activityCreatePointContainer;

  /**
   * This EditText is the project's own widget from sk.callevia.common.ui.widget, not
   * android.widget.EditText. The layout must declare that class, or assigning the lookup result
   * here throws ClassCastException.
   */
  @NonNull
  public final EditText activityCreatePointDescription;

  /**
   * ScreenLoadingProgressBar is also a project widget, so the same rule holds: the layout's
   * declared class must be assignable to this type.
   */
  @NonNull
  public final ScreenLoadingProgressBar activityCreatePointLoader;

  @NonNull
  public final EditText activityCreatePointName;

  @NonNull
  public final LinearLayoutCompat activityCreatePointPoiContainer;

  @NonNull
  public final ImageButton activityCreatePointPoiHelp;

  @NonNull
  public final LinearLayoutCompat activityCreatePointPoiInnerContainer;

  @NonNull
  public final LinearLayoutCompat activityCreatePointScanPoi;

  @NonNull
  public final LinearLayoutCompat activityCreatePointScannedPoi;

  @NonNull
  public final ImageButton activityCreatePointScannedPoiRemove;

  @NonNull
  public final TextView activityCreatePointScannedPoiText;

  @NonNull
  public final TextView activityCreatePointStartOn;

  @NonNull
  public final LinearLayoutCompat activityCreatePointStartOnContainer;

  @NonNull
  public final Spinner activityCreatePointType;

  @NonNull
  public final LinearLayoutCompat activityCreatePointTypeContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so bind is the only way to get an instance. That means every
   * argument has already been checked non-null by a successful lookup.
   */
  private ActivityCreatePointBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat activityCreatePointContainer,
      @NonNull EditText activityCreatePointDescription,
      @NonNull ScreenLoadingProgressBar activityCreatePointLoader,
      @NonNull EditText activityCreatePointName,
      @NonNull LinearLayoutCompat activityCreatePointPoiContainer,
      @NonNull ImageButton activityCreatePointPoiHelp,
      @NonNull LinearLayoutCompat activityCreatePointPoiInnerContainer,
      @NonNull LinearLayoutCompat activityCreatePointScanPoi,
      @NonNull LinearLayoutCompat activityCreatePointScannedPoi,
      @NonNull ImageButton activityCreatePointScannedPoiRemove,
      @NonNull TextView activityCreatePointScannedPoiText,
      @NonNull TextView activityCreatePointStartOn,
      @NonNull LinearLayoutCompat activityCreatePointStartOnContainer,
      @NonNull Spinner activityCreatePointType,
      @NonNull LinearLayoutCompat activityCreatePointTypeContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityCreatePointContainer = activityCreatePointContainer;
    this.activityCreatePointDescription = activityCreatePointDescription;
    this.activityCreatePointLoader = activityCreatePointLoader;
    this.activityCreatePointName = activityCreatePointName;
    this.activityCreatePointPoiContainer = activityCreatePointPoiContainer;
    this.activityCreatePointPoiHelp = activityCreatePointPoiHelp;
    this.activityCreatePointPoiInnerContainer = activityCreatePointPoiInnerContainer;
    this.activityCreatePointScanPoi = activityCreatePointScanPoi;
    this.activityCreatePointScannedPoi = activityCreatePointScannedPoi;
    this.activityCreatePointScannedPoiRemove = activityCreatePointScannedPoiRemove;
    this.activityCreatePointScannedPoiText = activityCreatePointScannedPoiText;
    this.activityCreatePointStartOn = activityCreatePointStartOn;
    this.activityCreatePointStartOnContainer = activityCreatePointStartOnContainer;
    this.activityCreatePointType = activityCreatePointType;
    this.activityCreatePointTypeContainer = activityCreatePointTypeContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the exact root passed to bind. After inflate with attachToParent true, this view is
    // already a child of that parent.
    return rootView;
  }

  @NonNull
  public static ActivityCreatePointBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters against. The root's
    // layout_ attributes therefore take effect only once the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout parameters that suit
    // the parent's type without attaching. The returned view is then the layout's own root rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_create_point, parent, false);
    if (attachToParent) {
      // Attaching is done separately with addView, which appends the root as the last child of
      // parent before the views are bound.
      parent.addView(root);
    }
    // A freshly inflated tree still goes through bind, so a layout missing any expected view fails
    // here rather than later.
    return bind(root);
  }

  @NonNull
  public static ActivityCreatePointBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path below. Only
    // when all sixteen lookups succeed does control reach the return statement inside the block.
    missingId: {
      // The lookup order decides which ID gets reported when several views are missing. For
      // example, if both the description and the toolbar are absent, the break fires at the
      // description with id holding R.id.activity_create_point_description, and the toolbar is
      // never searched for.
      id = R.id.activity_create_point_container;
      LinearLayoutCompat activityCreatePointContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointContainer == null) {
        break missingId;
      }

      id = R.id.activity_create_point_description;
      EditText activityCreatePointDescription = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointDescription == null) {
        break missingId;
      }

      id = R.id.activity_create_point_loader;
      ScreenLoadingProgressBar activityCreatePointLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointLoader == null) {
        break missingId;
      }

      id = R.id.activity_create_point_name;
      EditText activityCreatePointName = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointName == null) {
        break missingId;
      }

      id = R.id.activity_create_point_poi_container;
      LinearLayoutCompat activityCreatePointPoiContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointPoiContainer == null) {
        break missingId;
      }

      id = R.id.activity_create_point_poi_help;
      ImageButton activityCreatePointPoiHelp = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointPoiHelp == null) {
        break missingId;
      }

      id = R.id.activity_create_point_poi_inner_container;
      LinearLayoutCompat activityCreatePointPoiInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointPoiInnerContainer == null) {
        break missingId;
      }

      id = R.id.activity_create_point_scan_poi;
      LinearLayoutCompat activityCreatePointScanPoi = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointScanPoi == null) {
        break missingId;
      }

      id = R.id.activity_create_point_scanned_poi;
      LinearLayoutCompat activityCreatePointScannedPoi = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointScannedPoi == null) {
        break missingId;
      }

      id = R.id.activity_create_point_scanned_poi_remove;
      ImageButton activityCreatePointScannedPoiRemove = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointScannedPoiRemove == null) {
        break missingId;
      }

      id = R.id.activity_create_point_scanned_poi_text;
      TextView activityCreatePointScannedPoiText = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointScannedPoiText == null) {
        break missingId;
      }

      id = R.id.activity_create_point_start_on;
      TextView activityCreatePointStartOn = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointStartOn == null) {
        break missingId;
      }

      id = R.id.activity_create_point_start_on_container;
      LinearLayoutCompat activityCreatePointStartOnContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointStartOnContainer == null) {
        break missingId;
      }

      id = R.id.activity_create_point_type;
      Spinner activityCreatePointType = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointType == null) {
        break missingId;
      }

      id = R.id.activity_create_point_type_container;
      LinearLayoutCompat activityCreatePointTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePointTypeContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout. If a layout's root has another type, this fails
      // with ClassCastException instead of the missing-view exception below.
      return new ActivityCreatePointBinding((CoordinatorLayout) rootView,
          activityCreatePointContainer, activityCreatePointDescription, activityCreatePointLoader,
          activityCreatePointName, activityCreatePointPoiContainer, activityCreatePointPoiHelp,
          activityCreatePointPoiInnerContainer, activityCreatePointScanPoi,
          activityCreatePointScannedPoi, activityCreatePointScannedPoiRemove,
          activityCreatePointScannedPoiText, activityCreatePointStartOn,
          activityCreatePointStartOnContainer, activityCreatePointType,
          activityCreatePointTypeContainer, toolbar);
    }
    // Execution reaches this line only through a break, so id holds the ID of the lookup that
    // failed. getResourceName turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing null was dereferenced. Callers that
    // want to handle a layout mismatch must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

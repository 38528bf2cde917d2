/*
 * Wraps the caravan-map filter layout and exposes its thirteen required child views: five
 * FilterSwitch toggles, three FilterRow choices, a name field, three LinearLayoutCompat containers
 * and the toolbar. Either inflate overload inflates the layout and passes its root to bind, which
 * resolves the views by ID one after another and builds the binding only when all are found. A
 * missing view stops the chain at once and is reported by its resource name in a
 * NullPointerException, so callers can rely on every public field being non-null.
 */
package sk.callevia.app.databinding;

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

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.FilterRow;
import sk.callevia.common.ui.widget.FilterSwitch;

/**
 * Binding for activity_caravans_map_filter under a CoordinatorLayout root. Every view is required; the
 * toolbar is found by FilterActivity through its id as well.
 */
public final class ActivityCaravansMapFilterBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very view bind received, only typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FilterSwitch activityCaravansMapFilterCamping;

  @NonNull
  public final FilterRow activityCaravansMapFilterLanguage;

  /**
   * The three LinearLayoutCompat fields are resolved by ID like the rest; bind does not check what
   * they contain.
   */
  @NonNull
  public final LinearLayoutCompat activityCaravansMapFilterLanguagesContainer;

  /**
   * This is the EditText from sk.callevia.common.ui.widget, not android.widget.EditText, so
   * callers get that class's API.
   */
  @NonNull
  public final EditText activityCaravansMapFilterName;

  @NonNull
  public final FilterRow activityCaravansMapFilterPosition;

  @NonNull
  public final LinearLayoutCompat activityCaravansMapFilterPositionContainer;

  @NonNull
  public final FilterRow activityCaravansMapFilterRegion;

  @NonNull
  public final FilterSwitch activityCaravansMapFilterRental;

  @NonNull
  public final FilterSwitch activityCaravansMapFilterService;

  @NonNull
  public final FilterSwitch activityCaravansMapFilterShop;

  @NonNull
  public final FilterSwitch activityCaravansMapFilterStellplatz;

  @NonNull
  public final LinearLayoutCompat activityCaravansMapFilterTypeContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: bind is the only caller and passes every view already checked for null, in the same
   * order as the fields.
   */
  private ActivityCaravansMapFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FilterSwitch activityCaravansMapFilterCamping,
      @NonNull FilterRow activityCaravansMapFilterLanguage,
      @NonNull LinearLayoutCompat activityCaravansMapFilterLanguagesContainer,
      @NonNull EditText activityCaravansMapFilterName,
      @NonNull FilterRow activityCaravansMapFilterPosition,
      @NonNull LinearLayoutCompat activityCaravansMapFilterPositionContainer,
      @NonNull FilterRow activityCaravansMapFilterRegion,
      @NonNull FilterSwitch activityCaravansMapFilterRental,
      @NonNull FilterSwitch activityCaravansMapFilterService,
      @NonNull FilterSwitch activityCaravansMapFilterShop,
      @NonNull FilterSwitch activityCaravansMapFilterStellplatz,
      @NonNull LinearLayoutCompat activityCaravansMapFilterTypeContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityCaravansMapFilterCamping = activityCaravansMapFilterCamping;
    this.activityCaravansMapFilterLanguage = activityCaravansMapFilterLanguage;
    this.activityCaravansMapFilterLanguagesContainer = activityCaravansMapFilterLanguagesContainer;
    this.activityCaravansMapFilterName = activityCaravansMapFilterName;
    this.activityCaravansMapFilterPosition = activityCaravansMapFilterPosition;
    this.activityCaravansMapFilterPositionContainer = activityCaravansMapFilterPositionContainer;
    this.activityCaravansMapFilterRegion = activityCaravansMapFilterRegion;
    this.activityCaravansMapFilterRental = activityCaravansMapFilterRental;
    this.activityCaravansMapFilterService = activityCaravansMapFilterService;
    this.activityCaravansMapFilterShop = activityCaravansMapFilterShop;
    this.activityCaravansMapFilterStellplatz = activityCaravansMapFilterStellplatz;
    this.activityCaravansMapFilterTypeContainer = activityCaravansMapFilterTypeContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaravansMapFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container LayoutParams until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaravansMapFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; when attachToParent is true it must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_caravans_map_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths run the same lookups against the root, attached or not.
    return bind(root);
  }

  @NonNull
  public static ActivityCaravansMapFilterBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    // The thirteen lookups run in the fixed order below; any break leaves the block and lands on
    // the throw, so no partial binding is ever built.
    missingId: {
      id = R.id.activity_caravans_map_filter_camping;
      FilterSwitch activityCaravansMapFilterCamping = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterCamping == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_language;
      FilterRow activityCaravansMapFilterLanguage = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterLanguage == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_languages_container;
      LinearLayoutCompat activityCaravansMapFilterLanguagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterLanguagesContainer == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_name;
      EditText activityCaravansMapFilterName = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterName == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_position;
      FilterRow activityCaravansMapFilterPosition = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterPosition == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_position_container;
      LinearLayoutCompat activityCaravansMapFilterPositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterPositionContainer == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_region;
      FilterRow activityCaravansMapFilterRegion = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterRegion == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_rental;
      FilterSwitch activityCaravansMapFilterRental = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterRental == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_service;
      FilterSwitch activityCaravansMapFilterService = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterService == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_shop;
      FilterSwitch activityCaravansMapFilterShop = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterShop == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_stellplatz;
      FilterSwitch activityCaravansMapFilterStellplatz = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterStellplatz == null) {
        break missingId;
      }

      id = R.id.activity_caravans_map_filter_type_container;
      LinearLayoutCompat activityCaravansMapFilterTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansMapFilterTypeContainer == null) {
        break missingId;
      }

      // The toolbar uses the shared ID R.id.toolbar rather than one prefixed with the layout name,
      // so the first match under the root is taken.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityCaravansMapFilterBinding((CoordinatorLayout) rootView,
          activityCaravansMapFilterCamping, activityCaravansMapFilterLanguage,
          activityCaravansMapFilterLanguagesContainer, activityCaravansMapFilterName,
          activityCaravansMapFilterPosition, activityCaravansMapFilterPositionContainer,
          activityCaravansMapFilterRegion, activityCaravansMapFilterRental,
          activityCaravansMapFilterService, activityCaravansMapFilterShop,
          activityCaravansMapFilterStellplatz, activityCaravansMapFilterTypeContainer, toolbar);
    }
    // getResourceName gives the package:type/name form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the caravans filter screen to typed fields: a name field, two filter switches, three
 * filter rows for language, position and region, the containers around the language, position and
 * type sections, and a toolbar. inflate builds the layout and passes its root to bind, which finds
 * each of the ten views by ID and throws if any is absent. A constructed binding therefore never
 * holds a missing view, and its root is exposed through getRoot as the CoordinatorLayout.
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
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.FilterRow;
import sk.callevia.common.ui.widget.FilterSwitch;

/**
 * Binding for activity_caravans_filter under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityCaravansFilterBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which narrows ViewBinding's View to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FilterSwitch activityCaravansFilterCamping;

  @NonNull
  public final FilterRow activityCaravansFilterLanguage;

  @NonNull
  public final LinearLayoutCompat activityCaravansFilterLanguagesContainer;

  @NonNull
  public final EditText activityCaravansFilterName;

  @NonNull
  public final FilterRow activityCaravansFilterPosition;

  @NonNull
  public final LinearLayoutCompat activityCaravansFilterPositionContainer;

  @NonNull
  public final FilterRow activityCaravansFilterRegion;

  @NonNull
  public final FilterSwitch activityCaravansFilterStellplatz;

  @NonNull
  public final LinearLayoutCompat activityCaravansFilterTypeContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind after all ten lookups have succeeded, which is what keeps every field
   * non-null.
   */
  private ActivityCaravansFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FilterSwitch activityCaravansFilterCamping,
      @NonNull FilterRow activityCaravansFilterLanguage,
      @NonNull LinearLayoutCompat activityCaravansFilterLanguagesContainer,
      @NonNull EditText activityCaravansFilterName,
      @NonNull FilterRow activityCaravansFilterPosition,
      @NonNull LinearLayoutCompat activityCaravansFilterPositionContainer,
      @NonNull FilterRow activityCaravansFilterRegion,
      @NonNull FilterSwitch activityCaravansFilterStellplatz,
      @NonNull LinearLayoutCompat activityCaravansFilterTypeContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityCaravansFilterCamping = activityCaravansFilterCamping;
    this.activityCaravansFilterLanguage = activityCaravansFilterLanguage;
    this.activityCaravansFilterLanguagesContainer = activityCaravansFilterLanguagesContainer;
    this.activityCaravansFilterName = activityCaravansFilterName;
    this.activityCaravansFilterPosition = activityCaravansFilterPosition;
    this.activityCaravansFilterPositionContainer = activityCaravansFilterPositionContainer;
    this.activityCaravansFilterRegion = activityCaravansFilterRegion;
    this.activityCaravansFilterStellplatz = activityCaravansFilterStellplatz;
    this.activityCaravansFilterTypeContainer = activityCaravansFilterTypeContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaravansFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaravansFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the returned view the layout root rather than parent, which bind
    // requires; attachToParent is honoured by the addView below.
    View root = inflater.inflate(R.layout.activity_caravans_filter, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaravansFilterBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    // Views are looked up in ID-name order, not layout order: if both
    // activity_caravans_filter_region and toolbar are missing, only the region ID reaches the
    // message, because the block breaks at region before toolbar is tried.
    missingId: {
      id = R.id.activity_caravans_filter_camping;
      // findChildViewById searches the descendants of rootView, so an ID set on the root itself is
      // not found.
      FilterSwitch activityCaravansFilterCamping = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterCamping == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_language;
      FilterRow activityCaravansFilterLanguage = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterLanguage == null) {
        break missingId;
      }

      // A view of another type under this ID makes the assignment throw ClassCastException rather
      // than reach the missing-ID message.
      id = R.id.activity_caravans_filter_languages_container;
      LinearLayoutCompat activityCaravansFilterLanguagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterLanguagesContainer == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_name;
      EditText activityCaravansFilterName = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterName == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_position;
      FilterRow activityCaravansFilterPosition = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterPosition == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_position_container;
      LinearLayoutCompat activityCaravansFilterPositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterPositionContainer == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_region;
      FilterRow activityCaravansFilterRegion = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterRegion == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_stellplatz;
      FilterSwitch activityCaravansFilterStellplatz = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterStellplatz == null) {
        break missingId;
      }

      id = R.id.activity_caravans_filter_type_container;
      LinearLayoutCompat activityCaravansFilterTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCaravansFilterTypeContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's root is not a
      // CoordinatorLayout; the arguments follow the constructor's order, which is the lookup
      // order.
      return new ActivityCaravansFilterBinding((CoordinatorLayout) rootView,
          activityCaravansFilterCamping, activityCaravansFilterLanguage,
          activityCaravansFilterLanguagesContainer, activityCaravansFilterName,
          activityCaravansFilterPosition, activityCaravansFilterPositionContainer,
          activityCaravansFilterRegion, activityCaravansFilterStellplatz,
          activityCaravansFilterTypeContainer, toolbar);
    }
    // Reached only through a break out of the block; a successful bind returns before this line.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout that lacks a view fails on the first bind rather
    // than later, when the view is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

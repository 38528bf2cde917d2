/*
 * Wraps an inflated activity_create_photostory view tree in one object whose public final fields
 * point at its button, loading bar, two text inputs, count label, spinner and toolbar. Callers
 * either start with inflate, which builds the tree and hands its root to bind, or call bind on a
 * tree they already hold. bind finds every view before the private constructor runs. An instance
 * therefore exists only when all seven were found, and nothing reassigns the fields afterwards.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Binding for activity_create_photostory under a CoordinatorLayout root. Every view is required.
 */
public final class ActivityCreatePhotostoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button activityCreatePhotostoryAddPhotos;

  @NonNull
  public final ScreenLoadingProgressBar activityCreatePhotostoryLoader;

  @NonNull
  public final EditText activityCreatePhotostoryLocation;

  @NonNull
  public final EditText activityCreatePhotostoryName;

  @NonNull
  public final TextView activityCreatePhotostoryPhotosCount;

  @NonNull
  public final Spinner activityCreatePhotostorySeason;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCreatePhotostoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button activityCreatePhotostoryAddPhotos,
      @NonNull ScreenLoadingProgressBar activityCreatePhotostoryLoader,
      @NonNull EditText activityCreatePhotostoryLocation,
      @NonNull EditText activityCreatePhotostoryName,
      @NonNull TextView activityCreatePhotostoryPhotosCount,
      @NonNull Spinner activityCreatePhotostorySeason, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityCreatePhotostoryAddPhotos = activityCreatePhotostoryAddPhotos;
    this.activityCreatePhotostoryLoader = activityCreatePhotostoryLoader;
    this.activityCreatePhotostoryLocation = activityCreatePhotostoryLocation;
    this.activityCreatePhotostoryName = activityCreatePhotostoryName;
    this.activityCreatePhotostoryPhotosCount = activityCreatePhotostoryPhotosCount;
    this.activityCreatePhotostorySeason = activityCreatePhotostorySeason;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatePhotostoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and stays detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePhotostoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent; parent, when given, still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.activity_create_photostory, parent, false);
    // Attaching is done here by hand instead; with attachToParent true and a null parent this
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatePhotostoryBinding bind(@NonNull View rootView) {
    // The first lookup that finds nothing leaves its ID in id for the message below.
    int id;
    missingId: {
      id = R.id.activity_create_photostory_add_photos;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns the first match. A view with this ID but another class fails here with
      // ClassCastException rather than reaching the null check.
      Button activityCreatePhotostoryAddPhotos = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePhotostoryAddPhotos == null) {
        break missingId;
      }

      id = R.id.activity_create_photostory_loader;
      ScreenLoadingProgressBar activityCreatePhotostoryLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePhotostoryLoader == null) {
        break missingId;
      }

      id = R.id.activity_create_photostory_location;
      EditText activityCreatePhotostoryLocation = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePhotostoryLocation == null) {
        break missingId;
      }

      id = R.id.activity_create_photostory_name;
      EditText activityCreatePhotostoryName = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePhotostoryName == null) {
        break missingId;
      }

      id = R.id.activity_create_photostory_photos_count;
      TextView activityCreatePhotostoryPhotosCount = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePhotostoryPhotosCount == null) {
        break missingId;
      }

      id = R.id.activity_create_photostory_season;
      Spinner activityCreatePhotostorySeason = ViewBindings.findChildViewById(rootView, id);
      if (activityCreatePhotostorySeason == null) {
        break missingId;
      }

      // R.id.toolbar carries no layout prefix; if several views in the tree used it, the first
      // found in child order would be taken.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast happens only after all seven lookups succeed, so a root that is not a
      // CoordinatorLayout fails here with ClassCastException, not with the missing-view message.
      return new ActivityCreatePhotostoryBinding((CoordinatorLayout) rootView,
          activityCreatePhotostoryAddPhotos, activityCreatePhotostoryLoader,
          activityCreatePhotostoryLocation, activityCreatePhotostoryName,
          activityCreatePhotostoryPhotosCount, activityCreatePhotostorySeason, toolbar);
    }
    // getResourceName turns the stored int into a name of the form package:id/entry, so the
    // message names the view. For example, a missing toolbar gives the fixed prefix followed by
    // the toolbar's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

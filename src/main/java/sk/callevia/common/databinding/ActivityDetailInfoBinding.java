/*
 * Collects the views of activity_detail_info into one object: a toolbar, an ImageView, a
 * BlocksContent and eleven TextViews. inflate builds the tree from the layout and passes its root
 * to bind. bind looks each view up by ID in a fixed order and only then calls the private
 * constructor. Any one missing view aborts binding with a NullPointerException, so a returned
 * instance has all fifteen final fields set.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.BlocksContent;

/**
 * Binding for activity_detail_info: the intro image and perex, the content blocks, one row for
 * each kind of information, and the source and date.
 */
public final class ActivityDetailInfoBinding implements ViewBinding {
  /**
   * The root passed to bind, kept so getRoot can hand back the whole tree; the children are
   * reached through the public fields.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView activityDetailInfoImage;

  @NonNull
  public final TextView activityDetailInfoPerex;

  @NonNull
  public final BlocksContent activityDetailInfoContent;

  @NonNull
  public final TextView activityDetailInfoTransport;

  @NonNull
  public final TextView activityDetailInfoParking;

  @NonNull
  public final TextView activityDetailInfoPayments;

  @NonNull
  public final TextView activityDetailInfoLanguages;

  @NonNull
  public final TextView activityDetailInfoAccommodation;

  @NonNull
  public final TextView activityDetailInfoFood;

  @NonNull
  public final TextView activityDetailInfoSuitableFor;

  @NonNull
  public final TextView activityDetailInfoSeasons;

  @NonNull
  public final TextView activityDetailInfoSource;

  @NonNull
  public final TextView activityDetailInfoModifiedAt;

  private ActivityDetailInfoBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ImageView activityDetailInfoImage, @NonNull TextView activityDetailInfoPerex,
      @NonNull BlocksContent activityDetailInfoContent,
      @NonNull TextView activityDetailInfoTransport, @NonNull TextView activityDetailInfoParking,
      @NonNull TextView activityDetailInfoPayments, @NonNull TextView activityDetailInfoLanguages,
      @NonNull TextView activityDetailInfoAccommodation, @NonNull TextView activityDetailInfoFood,
      @NonNull TextView activityDetailInfoSuitableFor, @NonNull TextView activityDetailInfoSeasons,
      @NonNull TextView activityDetailInfoSource, @NonNull TextView activityDetailInfoModifiedAt) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.activityDetailInfoImage = activityDetailInfoImage;
    this.activityDetailInfoPerex = activityDetailInfoPerex;
    this.activityDetailInfoContent = activityDetailInfoContent;
    this.activityDetailInfoTransport = activityDetailInfoTransport;
    this.activityDetailInfoParking = activityDetailInfoParking;
    this.activityDetailInfoPayments = activityDetailInfoPayments;
    this.activityDetailInfoLanguages = activityDetailInfoLanguages;
    this.activityDetailInfoAccommodation = activityDetailInfoAccommodation;
    this.activityDetailInfoFood = activityDetailInfoFood;
    this.activityDetailInfoSuitableFor = activityDetailInfoSuitableFor;
    this.activityDetailInfoSeasons = activityDetailInfoSeasons;
    this.activityDetailInfoSource = activityDetailInfoSource;
    this.activityDetailInfoModifiedAt = activityDetailInfoModifiedAt;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout that bind received, not a new parent.
    return rootView;
  }

  @NonNull
  public static ActivityDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, because attaching through the inflater
    // would make it return parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_detail_info, parent, false);
    if (attachToParent) {
      // parent is @Nullable, yet attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailInfoBinding bind(@NonNull View rootView) {
    // A labeled block lets every failed lookup jump straight to the throw below, with id still
    // holding the ID that was not found. Each step assigns id before its lookup, so id always
    // reflects the latest attempt.
    int id;
    missingId: {
      id = R.id.toolbar;
      // findChildViewById looks in the children of rootView and their descendants, never rootView
      // itself, and returns null when rootView is not a ViewGroup. In that case this first lookup
      // fails and the toolbar ID is reported.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_image;
      ImageView activityDetailInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoImage == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_perex;
      TextView activityDetailInfoPerex = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoPerex == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_content;
      // If the view under this ID is of another class than BlocksContent, the assignment throws
      // ClassCastException instead of yielding null.
      BlocksContent activityDetailInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoContent == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_transport;
      TextView activityDetailInfoTransport = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoTransport == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_parking;
      TextView activityDetailInfoParking = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoParking == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_payments;
      TextView activityDetailInfoPayments = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoPayments == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_languages;
      TextView activityDetailInfoLanguages = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoLanguages == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_accommodation;
      TextView activityDetailInfoAccommodation = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoAccommodation == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_food;
      TextView activityDetailInfoFood = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoFood == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_suitable_for;
      TextView activityDetailInfoSuitableFor = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoSuitableFor == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_seasons;
      TextView activityDetailInfoSeasons = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoSeasons == null) {
        break missingId;
      }

      id = R.id.activity_detail_info_source;
      TextView activityDetailInfoSource = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoSource == null) {
        break missingId;
      }

      // Lookup order decides which ID is reported. With both the image and the modified-at view
      // missing, the message names the image, since it is checked second and the block exits
      // there.
      id = R.id.activity_detail_info_modified_at;
      TextView activityDetailInfoModifiedAt = ViewBindings.findChildViewById(rootView, id);
      if (activityDetailInfoModifiedAt == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the cast then throws
      // ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityDetailInfoBinding((CoordinatorLayout) rootView, toolbar,
          activityDetailInfoImage, activityDetailInfoPerex, activityDetailInfoContent,
          activityDetailInfoTransport, activityDetailInfoParking, activityDetailInfoPayments,
          activityDetailInfoLanguages, activityDetailInfoAccommodation, activityDetailInfoFood,
          activityDetailInfoSuitableFor, activityDetailInfoSeasons, activityDetailInfoSource,
          activityDetailInfoModifiedAt);
    }
    // getResourceName maps the int to its full resource name, package:id/entry, so the exception
    // text shows the ID as it appears in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, so a caller wanting to handle a layout
    // mismatch has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the rating bottom sheet layout, whose root is a LinearLayoutCompat. inflate builds the
 * tree and hands its root to bind. bind requires the title and then the rating bar, throws naming
 * the first one that is absent, and only after both are found casts the root and builds the
 * instance.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for the rating bottom sheet: a title over a row of stars.
 */
public final class DialogBottomSheetRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView dialogBottomSheetRatingTitle;

  @NonNull
  public final RatingBar dialogBottomSheetRatingBar;

  /**
   * Private; bind reaches it only with both children found, so neither field is ever null.
   */
  private DialogBottomSheetRatingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView dialogBottomSheetRatingTitle,
      @NonNull RatingBar dialogBottomSheetRatingBar) {
    this.rootView = rootView;
    this.dialogBottomSheetRatingTitle = dialogBottomSheetRatingTitle;
    this.dialogBottomSheetRatingBar = dialogBottomSheetRatingBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSheetRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSheetRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_sheet_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSheetRatingBinding bind(@NonNull View rootView) {
    // id starts unassigned, and the compiler accepts its use after the block because every break
    // follows an assignment to it.
    int id;
    missingId: {
      id = R.id.dialog_bottom_sheet_rating_title;
      TextView dialogBottomSheetRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomSheetRatingTitle == null) {
        break missingId;
      }

      id = R.id.dialog_bottom_sheet_rating_bar;
      RatingBar dialogBottomSheetRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (dialogBottomSheetRatingBar == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException here, after both
      // children were found.
      return new DialogBottomSheetRatingBinding((LinearLayoutCompat) rootView,
          dialogBottomSheetRatingTitle, dialogBottomSheetRatingBar);
    }
    // The message joins a fixed prefix and the full package:id/entry name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the photostory detail layout to typed view references. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up twelve child views by ID under
 * that root, in a fixed order, and the private constructor stores them with the root in final
 * fields. Lookups stop at the first absent ID, which is reported by resource name in a
 * NullPointerException, so a binding object exists only when every view was found.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.DotNav;
import sk.callevia.common.ui.widget.Rating;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Every field is final and set once in the constructor, so each instance stays tied to the one
 * view tree that was passed to bind.
 */
public final class FragmentPhotostoryDetailBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot; it is typed as CoordinatorLayout
   * because bind casts the supplied root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button fragmentPhotostoryDetailComment;

  @NonNull
  public final DotNav fragmentPhotostoryDetailDots;

  @NonNull
  public final FrameLayout fragmentPhotostoryDetailDotsContainer;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPhotostoryDetailLoader;

  @NonNull
  public final TextView fragmentPhotostoryDetailName;

  @NonNull
  public final ViewPager2 fragmentPhotostoryDetailPager;

  @NonNull
  public final Button fragmentPhotostoryDetailPlace;

  @NonNull
  public final ImageView fragmentPhotostoryDetailProfileImage;

  @NonNull
  public final Rating fragmentPhotostoryDetailRating;

  @NonNull
  public final TextView fragmentPhotostoryDetailTitle;

  @NonNull
  public final TextView fragmentPhotostoryDetailToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private FragmentPhotostoryDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button fragmentPhotostoryDetailComment, @NonNull DotNav fragmentPhotostoryDetailDots,
      @NonNull FrameLayout fragmentPhotostoryDetailDotsContainer,
      @NonNull ScreenLoadingProgressBar fragmentPhotostoryDetailLoader,
      @NonNull TextView fragmentPhotostoryDetailName, @NonNull ViewPager2 fragmentPhotostoryDetailPager,
      @NonNull Button fragmentPhotostoryDetailPlace, @NonNull ImageView fragmentPhotostoryDetailProfileImage,
      @NonNull Rating fragmentPhotostoryDetailRating, @NonNull TextView fragmentPhotostoryDetailTitle,
      @NonNull TextView fragmentPhotostoryDetailToolbarTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentPhotostoryDetailComment = fragmentPhotostoryDetailComment;
    this.fragmentPhotostoryDetailDots = fragmentPhotostoryDetailDots;
    this.fragmentPhotostoryDetailDotsContainer = fragmentPhotostoryDetailDotsContainer;
    this.fragmentPhotostoryDetailLoader = fragmentPhotostoryDetailLoader;
    this.fragmentPhotostoryDetailName = fragmentPhotostoryDetailName;
    this.fragmentPhotostoryDetailPager = fragmentPhotostoryDetailPager;
    this.fragmentPhotostoryDetailPlace = fragmentPhotostoryDetailPlace;
    this.fragmentPhotostoryDetailProfileImage = fragmentPhotostoryDetailProfileImage;
    this.fragmentPhotostoryDetailRating = fragmentPhotostoryDetailRating;
    this.fragmentPhotostoryDetailTitle = fragmentPhotostoryDetailTitle;
    this.fragmentPhotostoryDetailToolbarTitle = fragmentPhotostoryDetailToolbarTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotostoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned detached, and the caller must add it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotostoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attaching is always declined, so the inflater can size layout
    // parameters for the parent without adding the view; attaching happens explicitly below, and
    // the returned root is always the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_photostory_detail, parent, false);
    // When attachToParent is true, parent must be non-null despite its @Nullable annotation, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child view is missing, bind throws after the root may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPhotostoryDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the error path only with id holding the ID that failed. For example, if the pager is absent,
    // the comment, dots, container, loader and name lookups succeed, id is set to the pager's ID,
    // and the break jumps past the constructor call.
    missingId: {
      id = R.id.fragment_photostory_detail_comment;
      Button fragmentPhotostoryDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailComment == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_dots;
      DotNav fragmentPhotostoryDetailDots = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailDots == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_dots_container;
      FrameLayout fragmentPhotostoryDetailDotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailDotsContainer == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_loader;
      ScreenLoadingProgressBar fragmentPhotostoryDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_name;
      TextView fragmentPhotostoryDetailName = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailName == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_pager;
      ViewPager2 fragmentPhotostoryDetailPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailPager == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_place;
      Button fragmentPhotostoryDetailPlace = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailPlace == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_profile_image;
      ImageView fragmentPhotostoryDetailProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailProfileImage == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_rating;
      Rating fragmentPhotostoryDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailRating == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_title;
      TextView fragmentPhotostoryDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_toolbar_title;
      TextView fragmentPhotostoryDetailToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailToolbarTitle == null) {
        break missingId;
      }

      // The toolbar is checked last, so a layout missing both it and an earlier view reports the
      // earlier one.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; a root of another class throws
      // ClassCastException here, and only after all twelve lookups succeeded.
      return new FragmentPhotostoryDetailBinding((CoordinatorLayout) rootView,
          fragmentPhotostoryDetailComment, fragmentPhotostoryDetailDots,
          fragmentPhotostoryDetailDotsContainer, fragmentPhotostoryDetailLoader,
          fragmentPhotostoryDetailName, fragmentPhotostoryDetailPager, fragmentPhotostoryDetailPlace,
          fragmentPhotostoryDetailProfileImage, fragmentPhotostoryDetailRating,
          fragmentPhotostoryDetailTitle, fragmentPhotostoryDetailToolbarTitle, toolbar);
    }
    // The numeric ID is turned into its full resource name, so the message names the missing view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

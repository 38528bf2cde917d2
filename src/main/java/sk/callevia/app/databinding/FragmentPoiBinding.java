/*
 * Binds the views of the fragment_poi layout to typed public fields, so callers reach them without
 * doing their own lookups. Both inflate overloads inflate the layout and pass its root to bind,
 * and bind can also be called directly on a view tree that already exists. bind looks up fourteen
 * ids in a fixed order and throws a NullPointerException naming the first one it cannot find. Only
 * when every lookup succeeds does it build the instance, so a returned binding has no null field.
 * Each instance is immutable, and its fields and getRoot all point into the single tree that was
 * bound.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.HorizontalTeasers;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Instances come only from bind, because the constructor is private; each holds the root plus one
 * final reference per required view.
 */
public final class FragmentPoiBinding implements ViewBinding {
  /**
   * Kept private and read through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final HorizontalTeasers fragmentEducationPoiRecycler;

  @NonNull
  public final Button fragmentEducationPoiShowMore;

  @NonNull
  public final HorizontalTeasers fragmentPlayPoiRecycler;

  @NonNull
  public final Button fragmentPlayPoiShowMore;

  @NonNull
  public final AppBarLayout fragmentPoiAppbar;

  @NonNull
  public final Button fragmentPoiAr;

  @NonNull
  public final Button fragmentPoiEnterButton;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPoiLoader;

  @NonNull
  public final HorizontalTeasers fragmentPoiRecycler;

  @NonNull
  public final Button fragmentPoiScanButton;

  @NonNull
  public final NestedScrollView fragmentPoiScrollView;

  @NonNull
  public final Button fragmentPoiShowMore;

  @NonNull
  public final Button fragmentPoiWhatButton;

  @NonNull
  public final Toolbar toolbar;

  private FragmentPoiBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HorizontalTeasers fragmentEducationPoiRecycler,
      @NonNull Button fragmentEducationPoiShowMore,
      @NonNull HorizontalTeasers fragmentPlayPoiRecycler,
      @NonNull Button fragmentPlayPoiShowMore, @NonNull AppBarLayout fragmentPoiAppbar,
      @NonNull Button fragmentPoiAr, @NonNull Button fragmentPoiEnterButton,
      @NonNull ScreenLoadingProgressBar fragmentPoiLoader,
      @NonNull HorizontalTeasers fragmentPoiRecycler, @NonNull Button fragmentPoiScanButton,
      @NonNull NestedScrollView fragmentPoiScrollView, @NonNull Button fragmentPoiShowMore,
      @NonNull Button fragmentPoiWhatButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentEducationPoiRecycler = fragmentEducationPoiRecycler;
    this.fragmentEducationPoiShowMore = fragmentEducationPoiShowMore;
    this.fragmentPlayPoiRecycler = fragmentPlayPoiRecycler;
    this.fragmentPlayPoiShowMore = fragmentPlayPoiShowMore;
    this.fragmentPoiAppbar = fragmentPoiAppbar;
    this.fragmentPoiAr = fragmentPoiAr;
    this.fragmentPoiEnterButton = fragmentPoiEnterButton;
    this.fragmentPoiLoader = fragmentPoiLoader;
    this.fragmentPoiRecycler = fragmentPoiRecycler;
    this.fragmentPoiScanButton = fragmentPoiScanButton;
    this.fragmentPoiScrollView = fragmentPoiScrollView;
    this.fragmentPoiShowMore = fragmentPoiShowMore;
    this.fragmentPoiWhatButton = fragmentPoiWhatButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the very view that was passed to bind, so adding it to a hierarchy brings all the
   * bound views with it.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params come from no container; use the
   * three-argument overload when the root will live in a known parent.
   */
  @NonNull
  public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params that suit that parent. Attaching is done
   * separately, because inflate with attach set to true would return parent instead of the
   * layout's root, and bind needs the root.
   */
  @NonNull
  public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_poi, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id makes bind throw here, so inflate never returns a partial binding.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one inflated by this class. Each
   * ViewBindings.findChildViewById call searches under rootView for one id. A null result breaks
   * out of the labelled block, so the constructor runs only when all fourteen views were found.
   */
  @NonNull
  public static FragmentPoiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: if both
      // fragment_poi_ar and toolbar are absent, only fragment_poi_ar appears in the message,
      // because it is checked first.
      id = R.id.fragment_education_poi_recycler;
      HorizontalTeasers fragmentEducationPoiRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEducationPoiRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_education_poi_show_more;
      Button fragmentEducationPoiShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEducationPoiShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_play_poi_recycler;
      HorizontalTeasers fragmentPlayPoiRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayPoiRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_play_poi_show_more;
      Button fragmentPlayPoiShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayPoiShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_poi_appbar;
      AppBarLayout fragmentPoiAppbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiAppbar == null) {
        break missingId;
      }

      id = R.id.fragment_poi_ar;
      Button fragmentPoiAr = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiAr == null) {
        break missingId;
      }

      id = R.id.fragment_poi_enter_button;
      Button fragmentPoiEnterButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiEnterButton == null) {
        break missingId;
      }

      id = R.id.fragment_poi_loader;
      ScreenLoadingProgressBar fragmentPoiLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiLoader == null) {
        break missingId;
      }

      id = R.id.fragment_poi_recycler;
      HorizontalTeasers fragmentPoiRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_poi_scan_button;
      Button fragmentPoiScanButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiScanButton == null) {
        break missingId;
      }

      id = R.id.fragment_poi_scroll_view;
      NestedScrollView fragmentPoiScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_poi_show_more;
      Button fragmentPoiShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_poi_what_button;
      Button fragmentPoiWhatButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiWhatButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout; any other root type fails here with a
      // ClassCastException, even though all the views were found.
      return new FragmentPoiBinding((CoordinatorLayout) rootView, fragmentEducationPoiRecycler,
          fragmentEducationPoiShowMore, fragmentPlayPoiRecycler, fragmentPlayPoiShowMore,
          fragmentPoiAppbar, fragmentPoiAr, fragmentPoiEnterButton, fragmentPoiLoader,
          fragmentPoiRecycler, fragmentPoiScanButton, fragmentPoiScrollView, fragmentPoiShowMore,
          fragmentPoiWhatButton, toolbar);
    }
    // id still holds the last id tried, which is the one not found; getResourceName turns it into
    // a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_stories layout, so callers need not look
 * each one up themselves. Both inflate overloads inflate the layout and hand its root to bind, and
 * bind can also be called on a root inflated elsewhere. bind finds nine required views in a fixed
 * order and only then calls the private constructor; the first view it cannot find aborts with a
 * NullPointerException naming that view's ID.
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

public final class FragmentStoriesBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the root to it after all lookups pass, so a root
   * of another type fails with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout fragmentStoriesAppbar;

  @NonNull
  public final HorizontalTeasers fragmentStoriesArticles;

  @NonNull
  public final Button fragmentStoriesArticlesShowMore;

  @NonNull
  public final HorizontalTeasers fragmentStoriesGocampingArticles;

  @NonNull
  public final Button fragmentStoriesGocampingArticlesShowMore;

  @NonNull
  public final HorizontalTeasers fragmentStoriesPhotostories;

  @NonNull
  public final Button fragmentStoriesPhotostoriesShowMore;

  @NonNull
  public final NestedScrollView fragmentStoriesScrollView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentStoriesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout fragmentStoriesAppbar,
      @NonNull HorizontalTeasers fragmentStoriesArticles,
      @NonNull Button fragmentStoriesArticlesShowMore,
      @NonNull HorizontalTeasers fragmentStoriesGocampingArticles,
      @NonNull Button fragmentStoriesGocampingArticlesShowMore,
      @NonNull HorizontalTeasers fragmentStoriesPhotostories,
      @NonNull Button fragmentStoriesPhotostoriesShowMore,
      @NonNull NestedScrollView fragmentStoriesScrollView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentStoriesAppbar = fragmentStoriesAppbar;
    this.fragmentStoriesArticles = fragmentStoriesArticles;
    this.fragmentStoriesArticlesShowMore = fragmentStoriesArticlesShowMore;
    this.fragmentStoriesGocampingArticles = fragmentStoriesGocampingArticles;
    this.fragmentStoriesGocampingArticlesShowMore = fragmentStoriesGocampingArticlesShowMore;
    this.fragmentStoriesPhotostories = fragmentStoriesPhotostories;
    this.fragmentStoriesPhotostoriesShowMore = fragmentStoriesPhotostoriesShowMore;
    this.fragmentStoriesScrollView = fragmentStoriesScrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching is wanted, because with false inflate
    // returns the layout's own root, which bind needs, rather than parent; parent still supplies
    // layout parameters for that root.
    View root = inflater.inflate(R.layout.fragment_stories, parent, false);
    // Attaching is done by hand here, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoriesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Each null result breaks out of this labelled block and skips the return, so the statements
    // after it run only when a view is missing, with id still holding that view's ID.
    missingId: {
      id = R.id.fragment_stories_appbar;
      AppBarLayout fragmentStoriesAppbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesAppbar == null) {
        break missingId;
      }

      id = R.id.fragment_stories_articles;
      HorizontalTeasers fragmentStoriesArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesArticles == null) {
        break missingId;
      }

      id = R.id.fragment_stories_articles_show_more;
      Button fragmentStoriesArticlesShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesArticlesShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_stories_gocamping_articles;
      HorizontalTeasers fragmentStoriesGocampingArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesGocampingArticles == null) {
        break missingId;
      }

      id = R.id.fragment_stories_gocamping_articles_show_more;
      Button fragmentStoriesGocampingArticlesShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesGocampingArticlesShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_stories_photostories;
      HorizontalTeasers fragmentStoriesPhotostories = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesPhotostories == null) {
        break missingId;
      }

      id = R.id.fragment_stories_photostories_show_more;
      Button fragmentStoriesPhotostoriesShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesPhotostoriesShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_stories_scroll_view;
      NestedScrollView fragmentStoriesScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentStoriesScrollView == null) {
        break missingId;
      }

      // The unprefixed R.id.toolbar is the same ID the track detail binding looks up; the search
      // stays below rootView, so only a toolbar in this tree can match.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so only the first missing view is reported: with both the
      // app bar and the toolbar absent, the message names the app bar's ID.
      return new FragmentStoriesBinding((CoordinatorLayout) rootView, fragmentStoriesAppbar,
          fragmentStoriesArticles, fragmentStoriesArticlesShowMore,
          fragmentStoriesGocampingArticles, fragmentStoriesGocampingArticlesShowMore,
          fragmentStoriesPhotostories, fragmentStoriesPhotostoriesShowMore,
          fragmentStoriesScrollView, toolbar);
    }
    // getResourceName turns the integer ID into its full package:type/entry name, so the message
    // shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the twenty-four views of the article detail layout, so callers reach them
 * without their own id lookups. Both inflate overloads build the layout from
 * R.layout.fragment_article_detail and pass its root to bind, and bind also accepts a hierarchy
 * that was inflated elsewhere. bind looks up each view by id in a fixed order and stops at the
 * first one it cannot find, throwing with that view's resource name. Only when every lookup
 * succeeds does it call the private constructor, which stores the views in public final fields;
 * the root must also be a CoordinatorLayout, since bind casts it.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.BadgeLayout;
import sk.callevia.common.ui.widget.BlocksContent;
import sk.callevia.common.ui.widget.Rating;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;
import sk.callevia.common.ui.widget.Slideshow;
import sk.callevia.common.ui.widget.TextToSpeechButton;

/**
 * Instances come only from bind, directly or through inflate, so a binding that exists has passed
 * every lookup and holds a complete set of views.
 */
public final class FragmentArticleDetailBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, narrowed by a cast; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is set once, in the constructor, from a lookup in bind that returned a
   * non-null view. The fields point at the live views in the inflated hierarchy, so changing one
   * of them changes what is drawn.
   */
  @NonNull
  public final TextView fragmentArticleDetailAuthor;

  @NonNull
  public final BlocksContent fragmentArticleDetailBlocks;

  @NonNull
  public final TextView fragmentArticleDetailCreatedAt;

  @NonNull
  public final ScreenLoadingProgressBar fragmentArticleDetailLoader;

  @NonNull
  public final TextView fragmentArticleDetailModifiedAt;

  @NonNull
  public final LinearLayoutCompat fragmentArticleDetailModifiedAtContainer;

  @NonNull
  public final TextView fragmentArticleDetailPerex;

  @NonNull
  public final Rating fragmentArticleDetailRating;

  @NonNull
  public final RecyclerView fragmentArticleDetailRelationsList;

  @NonNull
  public final TextView fragmentArticleDetailRelationsTitle;

  @NonNull
  public final HorizontalScrollView fragmentArticleDetailRelationsTypes;

  @NonNull
  public final Chip fragmentArticleDetailRelationsTypesArticles;

  @NonNull
  public final Chip fragmentArticleDetailRelationsTypesCaravans;

  @NonNull
  public final ChipGroup fragmentArticleDetailRelationsTypesChips;

  @NonNull
  public final Chip fragmentArticleDetailRelationsTypesEvents;

  @NonNull
  public final Chip fragmentArticleDetailRelationsTypesPlaces;

  @NonNull
  public final NestedScrollView fragmentArticleDetailScrollView;

  @NonNull
  public final Slideshow fragmentArticleDetailSlideshow;

  @NonNull
  public final TextView fragmentArticleDetailSource;

  @NonNull
  public final LinearLayoutCompat fragmentArticleDetailSourceContainer;

  @NonNull
  public final TextView fragmentArticleDetailTitle;

  @NonNull
  public final TextToSpeechButton fragmentArticleDetailTts;

  @NonNull
  public final BadgeLayout fragmentDetailArticleBadges;

  /**
   * Looked up by the unprefixed id toolbar, which the articles list binding also looks up in its
   * own layout.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The arguments must arrive in the order bind passes them, one per field. Several share a type
   * (TextView, Chip, LinearLayoutCompat), so swapping two of them would still compile but would
   * bind the wrong views.
   */
  private FragmentArticleDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView fragmentArticleDetailAuthor,
      @NonNull BlocksContent fragmentArticleDetailBlocks,
      @NonNull TextView fragmentArticleDetailCreatedAt,
      @NonNull ScreenLoadingProgressBar fragmentArticleDetailLoader,
      @NonNull TextView fragmentArticleDetailModifiedAt,
      @NonNull LinearLayoutCompat fragmentArticleDetailModifiedAtContainer,
      @NonNull TextView fragmentArticleDetailPerex, @NonNull Rating fragmentArticleDetailRating,
      @NonNull RecyclerView fragmentArticleDetailRelationsList,
      @NonNull TextView fragmentArticleDetailRelationsTitle,
      @NonNull HorizontalScrollView fragmentArticleDetailRelationsTypes,
      @NonNull Chip fragmentArticleDetailRelationsTypesArticles,
      @NonNull Chip fragmentArticleDetailRelationsTypesCaravans,
      @NonNull ChipGroup fragmentArticleDetailRelationsTypesChips,
      @NonNull Chip fragmentArticleDetailRelationsTypesEvents,
      @NonNull Chip fragmentArticleDetailRelationsTypesPlaces,
      @NonNull NestedScrollView fragmentArticleDetailScrollView,
      @NonNull Slideshow fragmentArticleDetailSlideshow,
      @NonNull TextView fragmentArticleDetailSource,
      @NonNull LinearLayoutCompat fragmentArticleDetailSourceContainer,
      @NonNull TextView fragmentArticleDetailTitle,
      @NonNull TextToSpeechButton fragmentArticleDetailTts,
      @NonNull BadgeLayout fragmentDetailArticleBadges, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentArticleDetailAuthor = fragmentArticleDetailAuthor;
    this.fragmentArticleDetailBlocks = fragmentArticleDetailBlocks;
    this.fragmentArticleDetailCreatedAt = fragmentArticleDetailCreatedAt;
    this.fragmentArticleDetailLoader = fragmentArticleDetailLoader;
    this.fragmentArticleDetailModifiedAt = fragmentArticleDetailModifiedAt;
    this.fragmentArticleDetailModifiedAtContainer = fragmentArticleDetailModifiedAtContainer;
    this.fragmentArticleDetailPerex = fragmentArticleDetailPerex;
    this.fragmentArticleDetailRating = fragmentArticleDetailRating;
    this.fragmentArticleDetailRelationsList = fragmentArticleDetailRelationsList;
    this.fragmentArticleDetailRelationsTitle = fragmentArticleDetailRelationsTitle;
    this.fragmentArticleDetailRelationsTypes = fragmentArticleDetailRelationsTypes;
    this.fragmentArticleDetailRelationsTypesArticles = fragmentArticleDetailRelationsTypesArticles;
    this.fragmentArticleDetailRelationsTypesCaravans = fragmentArticleDetailRelationsTypesCaravans;
    this.fragmentArticleDetailRelationsTypesChips = fragmentArticleDetailRelationsTypesChips;
    this.fragmentArticleDetailRelationsTypesEvents = fragmentArticleDetailRelationsTypesEvents;
    this.fragmentArticleDetailRelationsTypesPlaces = fragmentArticleDetailRelationsTypesPlaces;
    this.fragmentArticleDetailScrollView = fragmentArticleDetailScrollView;
    this.fragmentArticleDetailSlideshow = fragmentArticleDetailSlideshow;
    this.fragmentArticleDetailSource = fragmentArticleDetailSource;
    this.fragmentArticleDetailSourceContainer = fragmentArticleDetailSourceContainer;
    this.fragmentArticleDetailTitle = fragmentArticleDetailTitle;
    this.fragmentArticleDetailTts = fragmentArticleDetailTts;
    this.fragmentDetailArticleBadges = fragmentDetailArticleBadges;
    this.toolbar = toolbar;
  }

  /**
   * Declared with CoordinatorLayout as the return type rather than ViewBinding's View, so callers
   * can use coordinator-specific methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot turn the root element's layout_ attributes into
   * LayoutParams, so the root has none until something attaches it.
   */
  @NonNull
  public static FragmentArticleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams that fit it, while attachToRoot
    // stays false. With true, LayoutInflater would return the parent instead of the new root, and
    // bind would then be searching from the wrong view.
    View root = inflater.inflate(R.layout.fragment_article_detail, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks one of the required ids, this throws rather than returning a partial
    // binding.
    return bind(root);
  }

  /**
   * The lookups run in the order the fields are declared, from the author text through to the
   * toolbar. Because bind stops at the first gap, a layout missing several views reports only the
   * earliest of them in that order. The error is thrown as a NullPointerException.
   */
  @NonNull
  public static FragmentArticleDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so at any break it still holds the id that failed. The
    // return statement at the end of the block is the only way to leave it without breaking, which
    // means the code after the block runs only on a failure.
    missingId: {
      // Example: if the author and blocks views exist but created_at is missing, the break below
      // created_at leaves id set to R.id.fragment_article_detail_created_at, and the message names
      // that entry.
      id = R.id.fragment_article_detail_author;
      TextView fragmentArticleDetailAuthor = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailAuthor == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_blocks;
      BlocksContent fragmentArticleDetailBlocks = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailBlocks == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_created_at;
      TextView fragmentArticleDetailCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailCreatedAt == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_loader;
      ScreenLoadingProgressBar fragmentArticleDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_modified_at;
      TextView fragmentArticleDetailModifiedAt = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailModifiedAt == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_modified_at_container;
      LinearLayoutCompat fragmentArticleDetailModifiedAtContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailModifiedAtContainer == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_perex;
      TextView fragmentArticleDetailPerex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailPerex == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_rating;
      Rating fragmentArticleDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRating == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_list;
      RecyclerView fragmentArticleDetailRelationsList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsList == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_title;
      TextView fragmentArticleDetailRelationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_types;
      HorizontalScrollView fragmentArticleDetailRelationsTypes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTypes == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_types_articles;
      Chip fragmentArticleDetailRelationsTypesArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTypesArticles == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_types_caravans;
      Chip fragmentArticleDetailRelationsTypesCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTypesCaravans == null) {
        break missingId;
      }

      // The chip group is checked after the articles and caravans chips but before the events and
      // places chips, so this ordering decides which missing view is reported first.
      id = R.id.fragment_article_detail_relations_types_chips;
      ChipGroup fragmentArticleDetailRelationsTypesChips = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTypesChips == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_types_events;
      Chip fragmentArticleDetailRelationsTypesEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTypesEvents == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_relations_types_places;
      Chip fragmentArticleDetailRelationsTypesPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailRelationsTypesPlaces == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_scroll_view;
      NestedScrollView fragmentArticleDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_slideshow;
      Slideshow fragmentArticleDetailSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailSlideshow == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_source;
      TextView fragmentArticleDetailSource = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailSource == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_source_container;
      LinearLayoutCompat fragmentArticleDetailSourceContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailSourceContainer == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_title;
      TextView fragmentArticleDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_article_detail_tts;
      TextToSpeechButton fragmentArticleDetailTts = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleDetailTts == null) {
        break missingId;
      }

      id = R.id.fragment_detail_article_badges;
      BadgeLayout fragmentDetailArticleBadges = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailArticleBadges == null) {
        break missingId;
      }

      // The last lookup. Once it succeeds, every field has a non-null view and construction can go
      // ahead.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast is reached only after all twenty-four lookups succeed. A root
      // of any other type therefore fails here with a ClassCastException, not with the
      // missing-view message.
      return new FragmentArticleDetailBinding((CoordinatorLayout) rootView,
          fragmentArticleDetailAuthor, fragmentArticleDetailBlocks, fragmentArticleDetailCreatedAt,
          fragmentArticleDetailLoader, fragmentArticleDetailModifiedAt,
          fragmentArticleDetailModifiedAtContainer, fragmentArticleDetailPerex,
          fragmentArticleDetailRating, fragmentArticleDetailRelationsList,
          fragmentArticleDetailRelationsTitle, fragmentArticleDetailRelationsTypes,
          fragmentArticleDetailRelationsTypesArticles, fragmentArticleDetailRelationsTypesCaravans,
          fragmentArticleDetailRelationsTypesChips, fragmentArticleDetailRelationsTypesEvents,
          fragmentArticleDetailRelationsTypesPlaces, fragmentArticleDetailScrollView,
          fragmentArticleDetailSlideshow, fragmentArticleDetailSource,
          fragmentArticleDetailSourceContainer, fragmentArticleDetailTitle, fragmentArticleDetailTts,
          fragmentDetailArticleBadges, toolbar);
    }
    // The full resource name has the form package:type/entry, for example
    // sk.callevia.app:id/fragment_article_detail_tts.
    String missingId = rootView.getResources().getResourceName(id);
    // Example message for a missing title: "Missing required view with ID: " followed by the
    // package, ":id/" and fragment_article_detail_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

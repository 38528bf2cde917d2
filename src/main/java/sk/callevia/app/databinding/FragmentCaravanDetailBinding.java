/*
 * Binds the views of the fragment_caravan_detail layout to typed, final fields, so a screen can
 * reach them without making its own findViewById calls. Either inflate overload inflates the
 * layout and hands its root to bind. bind looks up each required child by resource id in a fixed
 * order and calls the private constructor to store them all only when every lookup succeeds. The
 * first lookup that returns null stops the search and raises a NullPointerException naming that
 * id's resource, so a partly filled binding is never built. Instances hold no state beyond the
 * view references, and getRoot returns the root that bind received.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.BadgeLayout;
import sk.callevia.common.ui.widget.ExpandableList;
import sk.callevia.common.ui.widget.InfoButtons;
import sk.callevia.common.ui.widget.Poi;
import sk.callevia.common.ui.widget.Rating;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;
import sk.callevia.common.ui.widget.Slideshow;
import sk.callevia.common.ui.widget.TextToSpeechButton;

/**
 * Each instance wraps one inflated view tree; because the constructor is private, bind is the only
 * way to get one, and it builds one only after every field's view has been found.
 */
public final class FragmentCaravanDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, after the cast to CoordinatorLayout; it is kept private and exposed
   * only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * All public fields are final and assigned once in the constructor, so a caller can change a
   * view's properties but can never swap which view a field points to.
   */
  @NonNull
  public final BadgeLayout fragmentCaravanDetailBadges;

  /**
   * One of six ExpandableList fields (camping, general information, rental, service, shop and
   * stellplatz attributes); each is bound to its own id, so they are separate views even though
   * they share a type.
   */
  @NonNull
  public final ExpandableList fragmentCaravanDetailCampingAttributes;

  @NonNull
  public final Button fragmentCaravanDetailComment;

  @NonNull
  public final TextView fragmentCaravanDetailDistance;

  @NonNull
  public final ExpandableList fragmentCaravanDetailGeneralInformation;

  @NonNull
  public final InfoButtons fragmentCaravanDetailInfoButtons;

  /**
   * Looked up like every other field, so the layout must contain this loader view even if a screen
   * never shows it; leaving it out of the layout makes bind throw.
   */
  @NonNull
  public final ScreenLoadingProgressBar fragmentCaravanDetailLoader;

  @NonNull
  public final TextView fragmentCaravanDetailLocation;

  @NonNull
  public final Button fragmentCaravanDetailMiniPoisPlay;

  /**
   * One of three RecyclerView fields, with fragmentCaravanDetailRelationsList and
   * fragmentCaravanDetailWeather; the binding only locates them, and any adapter or layout manager
   * has to be set by the caller.
   */
  @NonNull
  public final RecyclerView fragmentCaravanDetailMiniPoisRecycler;

  @NonNull
  public final TextView fragmentCaravanDetailMiniPoisTitle;

  @NonNull
  public final TextView fragmentCaravanDetailPerex;

  @NonNull
  public final Poi fragmentCaravanDetailPoi;

  @NonNull
  public final Rating fragmentCaravanDetailRating;

  @NonNull
  public final RecyclerView fragmentCaravanDetailRelationsList;

  @NonNull
  public final TextView fragmentCaravanDetailRelationsTitle;

  /**
   * The relation chips below are bound one by one as well as through their ChipGroup, and bind
   * finds each by id however deeply it sits inside this scroll view.
   */
  @NonNull
  public final HorizontalScrollView fragmentCaravanDetailRelationsTypes;

  /**
   * One of four Chip fields (articles, caravans, events, places); this class keeps no selection
   * state of its own, so finding out which chip is checked means asking the views themselves.
   */
  @NonNull
  public final Chip fragmentCaravanDetailRelationsTypesArticles;

  @NonNull
  public final Chip fragmentCaravanDetailRelationsTypesCaravans;

  @NonNull
  public final ChipGroup fragmentCaravanDetailRelationsTypesChips;

  @NonNull
  public final Chip fragmentCaravanDetailRelationsTypesEvents;

  @NonNull
  public final Chip fragmentCaravanDetailRelationsTypesPlaces;

  @NonNull
  public final ExpandableList fragmentCaravanDetailRentalAttributes;

  /**
   * The other fields point at their views directly rather than being reached through this scroll
   * view, because bind searches the whole tree under the root.
   */
  @NonNull
  public final NestedScrollView fragmentCaravanDetailScrollView;

  @NonNull
  public final ExpandableList fragmentCaravanDetailServiceAttributes;

  @NonNull
  public final ExpandableList fragmentCaravanDetailShopAttributes;

  @NonNull
  public final Button fragmentCaravanDetailShowMore;

  @NonNull
  public final Slideshow fragmentCaravanDetailSlideshow;

  @NonNull
  public final ExpandableList fragmentCaravanDetailStellplatzAttributes;

  @NonNull
  public final TextView fragmentCaravanDetailTitle;

  /**
   * A ConstraintLayout Barrier is itself a View subclass, which is why findChildViewById can
   * return it and it can be stored like the visible widgets.
   */
  @NonNull
  public final Barrier fragmentCaravanDetailTitleBarrier;

  @NonNull
  public final TextToSpeechButton fragmentCaravanDetailTts;

  @NonNull
  public final RecyclerView fragmentCaravanDetailWeather;

  @NonNull
  public final TextView fragmentCaravanDetailWeatherTitle;

  /**
   * Unlike the other fields, its id has no fragment_caravan_detail prefix, so the field name
   * follows the bare id R.id.toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentCaravanDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BadgeLayout fragmentCaravanDetailBadges,
      @NonNull ExpandableList fragmentCaravanDetailCampingAttributes,
      @NonNull Button fragmentCaravanDetailComment, @NonNull TextView fragmentCaravanDetailDistance,
      @NonNull ExpandableList fragmentCaravanDetailGeneralInformation,
      @NonNull InfoButtons fragmentCaravanDetailInfoButtons,
      @NonNull ScreenLoadingProgressBar fragmentCaravanDetailLoader,
      @NonNull TextView fragmentCaravanDetailLocation,
      @NonNull Button fragmentCaravanDetailMiniPoisPlay,
      @NonNull RecyclerView fragmentCaravanDetailMiniPoisRecycler,
      @NonNull TextView fragmentCaravanDetailMiniPoisTitle,
      @NonNull TextView fragmentCaravanDetailPerex, @NonNull Poi fragmentCaravanDetailPoi,
      @NonNull Rating fragmentCaravanDetailRating,
      @NonNull RecyclerView fragmentCaravanDetailRelationsList,
      @NonNull TextView fragmentCaravanDetailRelationsTitle,
      @NonNull HorizontalScrollView fragmentCaravanDetailRelationsTypes,
      @NonNull Chip fragmentCaravanDetailRelationsTypesArticles,
      @NonNull Chip fragmentCaravanDetailRelationsTypesCaravans,
      @NonNull ChipGroup fragmentCaravanDetailRelationsTypesChips,
      @NonNull Chip fragmentCaravanDetailRelationsTypesEvents,
      @NonNull Chip fragmentCaravanDetailRelationsTypesPlaces,
      @NonNull ExpandableList fragmentCaravanDetailRentalAttributes,
      @NonNull NestedScrollView fragmentCaravanDetailScrollView,
      @NonNull ExpandableList fragmentCaravanDetailServiceAttributes,
      @NonNull ExpandableList fragmentCaravanDetailShopAttributes,
      @NonNull Button fragmentCaravanDetailShowMore, @NonNull Slideshow fragmentCaravanDetailSlideshow,
      @NonNull ExpandableList fragmentCaravanDetailStellplatzAttributes,
      @NonNull TextView fragmentCaravanDetailTitle, @NonNull Barrier fragmentCaravanDetailTitleBarrier,
      @NonNull TextToSpeechButton fragmentCaravanDetailTts,
      @NonNull RecyclerView fragmentCaravanDetailWeather,
      @NonNull TextView fragmentCaravanDetailWeatherTitle, @NonNull Toolbar toolbar) {
    // Plain reference assignments with no checks or side effects; the argument order here must
    // match the call in bind exactly, because many parameters share a type and a swapped pair
    // would still compile.
    this.rootView = rootView;
    this.fragmentCaravanDetailBadges = fragmentCaravanDetailBadges;
    this.fragmentCaravanDetailCampingAttributes = fragmentCaravanDetailCampingAttributes;
    this.fragmentCaravanDetailComment = fragmentCaravanDetailComment;
    this.fragmentCaravanDetailDistance = fragmentCaravanDetailDistance;
    this.fragmentCaravanDetailGeneralInformation = fragmentCaravanDetailGeneralInformation;
    this.fragmentCaravanDetailInfoButtons = fragmentCaravanDetailInfoButtons;
    this.fragmentCaravanDetailLoader = fragmentCaravanDetailLoader;
    this.fragmentCaravanDetailLocation = fragmentCaravanDetailLocation;
    this.fragmentCaravanDetailMiniPoisPlay = fragmentCaravanDetailMiniPoisPlay;
    this.fragmentCaravanDetailMiniPoisRecycler = fragmentCaravanDetailMiniPoisRecycler;
    this.fragmentCaravanDetailMiniPoisTitle = fragmentCaravanDetailMiniPoisTitle;
    this.fragmentCaravanDetailPerex = fragmentCaravanDetailPerex;
    this.fragmentCaravanDetailPoi = fragmentCaravanDetailPoi;
    this.fragmentCaravanDetailRating = fragmentCaravanDetailRating;
    this.fragmentCaravanDetailRelationsList = fragmentCaravanDetailRelationsList;
    this.fragmentCaravanDetailRelationsTitle = fragmentCaravanDetailRelationsTitle;
    this.fragmentCaravanDetailRelationsTypes = fragmentCaravanDetailRelationsTypes;
    this.fragmentCaravanDetailRelationsTypesArticles = fragmentCaravanDetailRelationsTypesArticles;
    this.fragmentCaravanDetailRelationsTypesCaravans = fragmentCaravanDetailRelationsTypesCaravans;
    this.fragmentCaravanDetailRelationsTypesChips = fragmentCaravanDetailRelationsTypesChips;
    this.fragmentCaravanDetailRelationsTypesEvents = fragmentCaravanDetailRelationsTypesEvents;
    this.fragmentCaravanDetailRelationsTypesPlaces = fragmentCaravanDetailRelationsTypesPlaces;
    this.fragmentCaravanDetailRentalAttributes = fragmentCaravanDetailRentalAttributes;
    this.fragmentCaravanDetailScrollView = fragmentCaravanDetailScrollView;
    this.fragmentCaravanDetailServiceAttributes = fragmentCaravanDetailServiceAttributes;
    this.fragmentCaravanDetailShopAttributes = fragmentCaravanDetailShopAttributes;
    this.fragmentCaravanDetailShowMore = fragmentCaravanDetailShowMore;
    this.fragmentCaravanDetailSlideshow = fragmentCaravanDetailSlideshow;
    this.fragmentCaravanDetailStellplatzAttributes = fragmentCaravanDetailStellplatzAttributes;
    this.fragmentCaravanDetailTitle = fragmentCaravanDetailTitle;
    this.fragmentCaravanDetailTitleBarrier = fragmentCaravanDetailTitleBarrier;
    this.fragmentCaravanDetailTts = fragmentCaravanDetailTts;
    this.fragmentCaravanDetailWeather = fragmentCaravanDetailWeather;
    this.fragmentCaravanDetailWeatherTitle = fragmentCaravanDetailWeatherTitle;
    this.toolbar = toolbar;
  }

  /**
   * Meets the ViewBinding contract by returning, on every call, the same root instance that was
   * given to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaravanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root belongs to no view group yet and the caller
    // must place it; with no parent, LayoutInflater also does not turn the root's layout
    // attributes into LayoutParams.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when it is true the code calls
   * parent.addView directly, so a null parent throws a NullPointerException there.
   */
  @NonNull
  public static FragmentCaravanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false, even when attaching, because LayoutInflater.inflate
    // returns the parent rather than the inflated root when it attaches; passing parent still lets
    // the root's layout parameters be generated for that parent's type.
    View root = inflater.inflate(R.layout.fragment_caravan_detail, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps root as the layout's own top view, which is the view bind needs to
      // cast to CoordinatorLayout.
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids, not only a freshly inflated one;
   * rootView itself must be a CoordinatorLayout, but that cast happens only after all lookups
   * succeed.
   */
  @NonNull
  public static FragmentCaravanDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by resource name.
    int id;
    // The labelled block stands in for nested ifs: every null check breaks straight to the code
    // after the block, skipping the return, while id still holds the id that failed. For example,
    // if the comment button is missing, the badges and camping lookups pass, id becomes
    // R.id.fragment_caravan_detail_comment, the lookup returns null, and the exception names that
    // resource.
    missingId: {
      id = R.id.fragment_caravan_detail_badges;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when no view has the id; because its return type is
      // generic, a view of the wrong class under this id fails here with a ClassCastException
      // rather than taking the missing-id path.
      BadgeLayout fragmentCaravanDetailBadges = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailBadges == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_camping_attributes;
      // Lookups run in field order, so when several views are missing, only the first one in this
      // sequence is reported.
      ExpandableList fragmentCaravanDetailCampingAttributes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailCampingAttributes == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_comment;
      Button fragmentCaravanDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailComment == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_distance;
      TextView fragmentCaravanDetailDistance = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailDistance == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_general_information;
      ExpandableList fragmentCaravanDetailGeneralInformation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailGeneralInformation == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_info_buttons;
      InfoButtons fragmentCaravanDetailInfoButtons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailInfoButtons == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_loader;
      ScreenLoadingProgressBar fragmentCaravanDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_location;
      TextView fragmentCaravanDetailLocation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailLocation == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_mini_pois_play;
      Button fragmentCaravanDetailMiniPoisPlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailMiniPoisPlay == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_mini_pois_recycler;
      RecyclerView fragmentCaravanDetailMiniPoisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailMiniPoisRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_mini_pois_title;
      TextView fragmentCaravanDetailMiniPoisTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailMiniPoisTitle == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_perex;
      TextView fragmentCaravanDetailPerex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailPerex == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_poi;
      Poi fragmentCaravanDetailPoi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailPoi == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_rating;
      Rating fragmentCaravanDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRating == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_list;
      RecyclerView fragmentCaravanDetailRelationsList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsList == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_title;
      TextView fragmentCaravanDetailRelationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_types;
      HorizontalScrollView fragmentCaravanDetailRelationsTypes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTypes == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_types_articles;
      // The chips are searched for from rootView, not from the ChipGroup, so each only has to be
      // somewhere below the root.
      Chip fragmentCaravanDetailRelationsTypesArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTypesArticles == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_types_caravans;
      Chip fragmentCaravanDetailRelationsTypesCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTypesCaravans == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_types_chips;
      ChipGroup fragmentCaravanDetailRelationsTypesChips = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTypesChips == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_types_events;
      Chip fragmentCaravanDetailRelationsTypesEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTypesEvents == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_relations_types_places;
      Chip fragmentCaravanDetailRelationsTypesPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRelationsTypesPlaces == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_rental_attributes;
      ExpandableList fragmentCaravanDetailRentalAttributes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailRentalAttributes == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_scroll_view;
      NestedScrollView fragmentCaravanDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_service_attributes;
      ExpandableList fragmentCaravanDetailServiceAttributes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailServiceAttributes == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_shop_attributes;
      ExpandableList fragmentCaravanDetailShopAttributes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailShopAttributes == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_show_more;
      Button fragmentCaravanDetailShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_slideshow;
      Slideshow fragmentCaravanDetailSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailSlideshow == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_stellplatz_attributes;
      ExpandableList fragmentCaravanDetailStellplatzAttributes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailStellplatzAttributes == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_title;
      TextView fragmentCaravanDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_title_barrier;
      Barrier fragmentCaravanDetailTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailTitleBarrier == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_tts;
      TextToSpeechButton fragmentCaravanDetailTts = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailTts == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_weather;
      RecyclerView fragmentCaravanDetailWeather = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailWeather == null) {
        break missingId;
      }

      id = R.id.fragment_caravan_detail_weather_title;
      TextView fragmentCaravanDetailWeatherTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravanDetailWeatherTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The final lookup; only after it succeeds does control reach the return, the one exit from
      // bind that does not throw.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout comes last, so a root of another type passes every lookup
      // and then fails with a ClassCastException instead of the missing-id exception.
      return new FragmentCaravanDetailBinding((CoordinatorLayout) rootView,
          fragmentCaravanDetailBadges, fragmentCaravanDetailCampingAttributes,
          fragmentCaravanDetailComment, fragmentCaravanDetailDistance,
          fragmentCaravanDetailGeneralInformation, fragmentCaravanDetailInfoButtons,
          fragmentCaravanDetailLoader, fragmentCaravanDetailLocation,
          fragmentCaravanDetailMiniPoisPlay, fragmentCaravanDetailMiniPoisRecycler,
          fragmentCaravanDetailMiniPoisTitle, fragmentCaravanDetailPerex,
          fragmentCaravanDetailPoi, fragmentCaravanDetailRating,
          fragmentCaravanDetailRelationsList, fragmentCaravanDetailRelationsTitle,
          fragmentCaravanDetailRelationsTypes, fragmentCaravanDetailRelationsTypesArticles,
          fragmentCaravanDetailRelationsTypesCaravans, fragmentCaravanDetailRelationsTypesChips,
          fragmentCaravanDetailRelationsTypesEvents, fragmentCaravanDetailRelationsTypesPlaces,
          fragmentCaravanDetailRentalAttributes, fragmentCaravanDetailScrollView,
          fragmentCaravanDetailServiceAttributes, fragmentCaravanDetailShopAttributes,
          fragmentCaravanDetailShowMore, fragmentCaravanDetailSlideshow,
          fragmentCaravanDetailStellplatzAttributes, fragmentCaravanDetailTitle,
          fragmentCaravanDetailTitleBarrier, fragmentCaravanDetailTts,
          fragmentCaravanDetailWeather, fragmentCaravanDetailWeatherTitle, toolbar);
    }
    // Reached only through a break, so id is the id of the lookup that returned null;
    // getResourceName turns it into a readable name of the form
    // package:id/fragment_caravan_detail_title instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a dedicated type, so callers that catch
    // failures from bind must catch that class; the message is the fixed prefix followed by the
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

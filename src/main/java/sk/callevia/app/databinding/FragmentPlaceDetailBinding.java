/*
 * Gathers typed references to the views of the place-detail layout into one object, so a screen
 * can reach its title, pagers, chips, buttons and lists without its own lookups. Both inflate
 * methods build the tree from R.layout.fragment_place_detail and pass the root to bind, which is
 * the only caller of the private constructor. bind resolves each required view by ID and either
 * returns an instance with every field set or throws, naming the first ID it could not find. The
 * root view handed to bind must be a CoordinatorLayout, because bind casts it once all lookups
 * have passed.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.BadgeLayout;
import sk.callevia.common.ui.widget.InfoButtons;
import sk.callevia.common.ui.widget.Poi;
import sk.callevia.common.ui.widget.Rating;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;
import sk.callevia.common.ui.widget.Slideshow;
import sk.callevia.common.ui.widget.TextToSpeechButton;

public final class FragmentPlaceDetailBinding implements ViewBinding {
  /**
   * Root of the layout and the same object that was passed to bind; only getRoot exposes it, and
   * nothing in this class changes it after construction.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor, and bind only constructs
   * after all its lookups returned non-null, so callers can use any field without a null check.
   */
  @NonNull
  public final BadgeLayout fragmentPlaceDetailBadges;

  @NonNull
  public final Button fragmentPlaceDetailComment;

  @NonNull
  public final TextView fragmentPlaceDetailDistance;

  @NonNull
  public final TextView fragmentPlaceDetailEventsTitle;

  @NonNull
  public final ViewPager2 fragmentPlaceDetailEventsViewPager;

  @NonNull
  public final InfoButtons fragmentPlaceDetailInfoButtons;

  @NonNull
  public final Button fragmentPlaceDetailKnowledgePoiGame;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPlaceDetailLoader;

  @NonNull
  public final TextView fragmentPlaceDetailLocation;

  @NonNull
  public final Button fragmentPlaceDetailMiniPoisPlay;

  @NonNull
  public final RecyclerView fragmentPlaceDetailMiniPoisRecycler;

  @NonNull
  public final TextView fragmentPlaceDetailMiniPoisTitle;

  @NonNull
  public final Button fragmentPlaceDetailOnlineReservation;

  @NonNull
  public final TextView fragmentPlaceDetailPerex;

  @NonNull
  public final TextView fragmentPlaceDetailPhotostoriesTitle;

  @NonNull
  public final ViewPager2 fragmentPlaceDetailPhotostoriesViewPager;

  /**
   * Like BadgeLayout, InfoButtons, Rating, Slideshow, ScreenLoadingProgressBar and
   * TextToSpeechButton, this field's type comes from sk.callevia.common.ui.widget; the layout must
   * declare that class or a subclass for the ID, or bind fails with ClassCastException.
   */
  @NonNull
  public final Poi fragmentPlaceDetailPoi;

  @NonNull
  public final Rating fragmentPlaceDetailRating;

  @NonNull
  public final RecyclerView fragmentPlaceDetailRelationsList;

  @NonNull
  public final TextView fragmentPlaceDetailRelationsTitle;

  /**
   * The scroller, the chip group and each of the four chips are bound by separate IDs; none is
   * reached through another, so each must carry its own ID somewhere under the root.
   */
  @NonNull
  public final HorizontalScrollView fragmentPlaceDetailRelationsTypes;

  @NonNull
  public final Chip fragmentPlaceDetailRelationsTypesArticles;

  @NonNull
  public final Chip fragmentPlaceDetailRelationsTypesCaravans;

  @NonNull
  public final ChipGroup fragmentPlaceDetailRelationsTypesChips;

  @NonNull
  public final Chip fragmentPlaceDetailRelationsTypesEvents;

  @NonNull
  public final Chip fragmentPlaceDetailRelationsTypesPlaces;

  @NonNull
  public final NestedScrollView fragmentPlaceDetailScrollView;

  @NonNull
  public final Button fragmentPlaceDetailShowMore;

  @NonNull
  public final Slideshow fragmentPlaceDetailSlideshow;

  @NonNull
  public final TextView fragmentPlaceDetailTitle;

  /**
   * A constraint helper rather than a visible widget, yet bind treats it like any other required
   * view: removing its ID from the layout makes binding fail.
   */
  @NonNull
  public final Barrier fragmentPlaceDetailTitleBarrier;

  @NonNull
  public final TextView fragmentPlaceDetailTracksTitle;

  @NonNull
  public final ViewPager2 fragmentPlaceDetailTracksViewPager;

  @NonNull
  public final TextToSpeechButton fragmentPlaceDetailTts;

  @NonNull
  public final RecyclerView fragmentPlaceDetailWeather;

  @NonNull
  public final TextView fragmentPlaceDetailWeatherTitle;

  /**
   * Bound by the unprefixed ID R.id.toolbar, the same ID FragmentPlacesListBinding looks up; each
   * binding searches only under its own root, so the two do not interfere.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances come only from bind; it copies each argument into its field unchanged and
   * checks nothing, relying on bind to have rejected missing views.
   */
  private FragmentPlaceDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BadgeLayout fragmentPlaceDetailBadges, @NonNull Button fragmentPlaceDetailComment,
      @NonNull TextView fragmentPlaceDetailDistance,
      @NonNull TextView fragmentPlaceDetailEventsTitle,
      @NonNull ViewPager2 fragmentPlaceDetailEventsViewPager,
      @NonNull InfoButtons fragmentPlaceDetailInfoButtons,
      @NonNull Button fragmentPlaceDetailKnowledgePoiGame,
      @NonNull ScreenLoadingProgressBar fragmentPlaceDetailLoader,
      @NonNull TextView fragmentPlaceDetailLocation,
      @NonNull Button fragmentPlaceDetailMiniPoisPlay,
      @NonNull RecyclerView fragmentPlaceDetailMiniPoisRecycler,
      @NonNull TextView fragmentPlaceDetailMiniPoisTitle,
      @NonNull Button fragmentPlaceDetailOnlineReservation,
      @NonNull TextView fragmentPlaceDetailPerex,
      @NonNull TextView fragmentPlaceDetailPhotostoriesTitle,
      @NonNull ViewPager2 fragmentPlaceDetailPhotostoriesViewPager,
      @NonNull Poi fragmentPlaceDetailPoi, @NonNull Rating fragmentPlaceDetailRating,
      @NonNull RecyclerView fragmentPlaceDetailRelationsList,
      @NonNull TextView fragmentPlaceDetailRelationsTitle,
      @NonNull HorizontalScrollView fragmentPlaceDetailRelationsTypes,
      @NonNull Chip fragmentPlaceDetailRelationsTypesArticles,
      @NonNull Chip fragmentPlaceDetailRelationsTypesCaravans,
      @NonNull ChipGroup fragmentPlaceDetailRelationsTypesChips,
      @NonNull Chip fragmentPlaceDetailRelationsTypesEvents,
      @NonNull Chip fragmentPlaceDetailRelationsTypesPlaces,
      @NonNull NestedScrollView fragmentPlaceDetailScrollView,
      @NonNull Button fragmentPlaceDetailShowMore, @NonNull Slideshow fragmentPlaceDetailSlideshow,
      @NonNull TextView fragmentPlaceDetailTitle, @NonNull Barrier fragmentPlaceDetailTitleBarrier,
      @NonNull TextView fragmentPlaceDetailTracksTitle,
      @NonNull ViewPager2 fragmentPlaceDetailTracksViewPager,
      @NonNull TextToSpeechButton fragmentPlaceDetailTts,
      @NonNull RecyclerView fragmentPlaceDetailWeather,
      @NonNull TextView fragmentPlaceDetailWeatherTitle, @NonNull Toolbar toolbar) {
    // Plain assignments; their order carries no meaning because none of them reads another field.
    this.rootView = rootView;
    this.fragmentPlaceDetailBadges = fragmentPlaceDetailBadges;
    this.fragmentPlaceDetailComment = fragmentPlaceDetailComment;
    this.fragmentPlaceDetailDistance = fragmentPlaceDetailDistance;
    this.fragmentPlaceDetailEventsTitle = fragmentPlaceDetailEventsTitle;
    this.fragmentPlaceDetailEventsViewPager = fragmentPlaceDetailEventsViewPager;
    this.fragmentPlaceDetailInfoButtons = fragmentPlaceDetailInfoButtons;
    this.fragmentPlaceDetailKnowledgePoiGame = fragmentPlaceDetailKnowledgePoiGame;
    this.fragmentPlaceDetailLoader = fragmentPlaceDetailLoader;
    this.fragmentPlaceDetailLocation = fragmentPlaceDetailLocation;
    this.fragmentPlaceDetailMiniPoisPlay = fragmentPlaceDetailMiniPoisPlay;
    this.fragmentPlaceDetailMiniPoisRecycler = fragmentPlaceDetailMiniPoisRecycler;
    this.fragmentPlaceDetailMiniPoisTitle = fragmentPlaceDetailMiniPoisTitle;
    this.fragmentPlaceDetailOnlineReservation = fragmentPlaceDetailOnlineReservation;
    this.fragmentPlaceDetailPerex = fragmentPlaceDetailPerex;
    this.fragmentPlaceDetailPhotostoriesTitle = fragmentPlaceDetailPhotostoriesTitle;
    this.fragmentPlaceDetailPhotostoriesViewPager = fragmentPlaceDetailPhotostoriesViewPager;
    this.fragmentPlaceDetailPoi = fragmentPlaceDetailPoi;
    this.fragmentPlaceDetailRating = fragmentPlaceDetailRating;
    this.fragmentPlaceDetailRelationsList = fragmentPlaceDetailRelationsList;
    this.fragmentPlaceDetailRelationsTitle = fragmentPlaceDetailRelationsTitle;
    this.fragmentPlaceDetailRelationsTypes = fragmentPlaceDetailRelationsTypes;
    this.fragmentPlaceDetailRelationsTypesArticles = fragmentPlaceDetailRelationsTypesArticles;
    this.fragmentPlaceDetailRelationsTypesCaravans = fragmentPlaceDetailRelationsTypesCaravans;
    this.fragmentPlaceDetailRelationsTypesChips = fragmentPlaceDetailRelationsTypesChips;
    this.fragmentPlaceDetailRelationsTypesEvents = fragmentPlaceDetailRelationsTypesEvents;
    this.fragmentPlaceDetailRelationsTypesPlaces = fragmentPlaceDetailRelationsTypesPlaces;
    this.fragmentPlaceDetailScrollView = fragmentPlaceDetailScrollView;
    this.fragmentPlaceDetailShowMore = fragmentPlaceDetailShowMore;
    this.fragmentPlaceDetailSlideshow = fragmentPlaceDetailSlideshow;
    this.fragmentPlaceDetailTitle = fragmentPlaceDetailTitle;
    this.fragmentPlaceDetailTitleBarrier = fragmentPlaceDetailTitleBarrier;
    this.fragmentPlaceDetailTracksTitle = fragmentPlaceDetailTracksTitle;
    this.fragmentPlaceDetailTracksViewPager = fragmentPlaceDetailTracksViewPager;
    this.fragmentPlaceDetailTts = fragmentPlaceDetailTts;
    this.fragmentPlaceDetailWeather = fragmentPlaceDetailWeather;
    this.fragmentPlaceDetailWeatherTitle = fragmentPlaceDetailWeatherTitle;
    this.toolbar = toolbar;
  }

  /**
   * Implements ViewBinding with the narrower CoordinatorLayout return type, so callers can use
   * coordinator features on the root without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, by delegating with null and false; with no
   * parent, LayoutInflater does not turn the root element's layout_ attributes into layout
   * parameters.
   */
  @NonNull
  public static FragmentPlaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to LayoutInflater so the root's layout_ attributes become layout parameters for
   * that parent, but always passes false for attaching; inflate then returns the layout root
   * itself rather than the parent, which is the view bind needs.
   */
  @NonNull
  public static FragmentPlaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_place_detail, parent, false);
    // Attaching is done here instead, after inflation; parent must be non-null whenever
    // attachToParent is true, because it is dereferenced without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs all the ID checks, so a layout missing a required view makes inflate throw as
    // well, after the view may already have been added to parent.
    return bind(root);
  }

  /**
   * Each lookup first stores the ID in id and then resolves it with
   * ViewBindings.findChildViewById, which searches the descendants of rootView; a null result
   * breaks out of the labelled block with id still holding the ID that failed. Lookups run in
   * alphabetical order of the ID names, so that order decides which ID is reported when several
   * are missing. A view that exists but has another class fails at its assignment with
   * ClassCastException instead of the missing-ID message.
   */
  @NonNull
  public static FragmentPlaceDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block can only be left by one of the breaks, since its last statement returns; every
    // break therefore lands on the exception code after it.
    missingId: {
      // id is written before every findChildViewById call, never after, which is what lets the
      // code after the block know which view was missing.
      id = R.id.fragment_place_detail_badges;
      BadgeLayout fragmentPlaceDetailBadges = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailBadges == null) {
        break missingId;
      }

      // Worked case: if the layout lacks the comment button, the badges lookup succeeds, id
      // becomes R.id.fragment_place_detail_comment, the lookup below returns null, and the break
      // leaves the block with that ID reported; no later lookup runs.
      id = R.id.fragment_place_detail_comment;
      Button fragmentPlaceDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailComment == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_distance;
      TextView fragmentPlaceDetailDistance = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailDistance == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_events_title;
      TextView fragmentPlaceDetailEventsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailEventsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_events_view_pager;
      ViewPager2 fragmentPlaceDetailEventsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailEventsViewPager == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_info_buttons;
      InfoButtons fragmentPlaceDetailInfoButtons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailInfoButtons == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_knowledge_poi_game;
      Button fragmentPlaceDetailKnowledgePoiGame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailKnowledgePoiGame == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_loader;
      ScreenLoadingProgressBar fragmentPlaceDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_location;
      TextView fragmentPlaceDetailLocation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailLocation == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_mini_pois_play;
      Button fragmentPlaceDetailMiniPoisPlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailMiniPoisPlay == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_mini_pois_recycler;
      RecyclerView fragmentPlaceDetailMiniPoisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailMiniPoisRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_mini_pois_title;
      TextView fragmentPlaceDetailMiniPoisTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailMiniPoisTitle == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_online_reservation;
      Button fragmentPlaceDetailOnlineReservation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailOnlineReservation == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_perex;
      TextView fragmentPlaceDetailPerex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailPerex == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_photostories_title;
      TextView fragmentPlaceDetailPhotostoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailPhotostoriesTitle == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_photostories_view_pager;
      ViewPager2 fragmentPlaceDetailPhotostoriesViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailPhotostoriesViewPager == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_poi;
      Poi fragmentPlaceDetailPoi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailPoi == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_rating;
      Rating fragmentPlaceDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRating == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_list;
      RecyclerView fragmentPlaceDetailRelationsList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsList == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_title;
      TextView fragmentPlaceDetailRelationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_types;
      HorizontalScrollView fragmentPlaceDetailRelationsTypes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTypes == null) {
        break missingId;
      }

      // The chips are found from rootView directly, not from the chip group bound a few steps
      // later, so their position in the hierarchy does not matter as long as they stay under the
      // root.
      id = R.id.fragment_place_detail_relations_types_articles;
      Chip fragmentPlaceDetailRelationsTypesArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTypesArticles == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_types_caravans;
      Chip fragmentPlaceDetailRelationsTypesCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTypesCaravans == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_types_chips;
      ChipGroup fragmentPlaceDetailRelationsTypesChips = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTypesChips == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_types_events;
      Chip fragmentPlaceDetailRelationsTypesEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTypesEvents == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_relations_types_places;
      Chip fragmentPlaceDetailRelationsTypesPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailRelationsTypesPlaces == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_scroll_view;
      NestedScrollView fragmentPlaceDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_show_more;
      Button fragmentPlaceDetailShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_slideshow;
      Slideshow fragmentPlaceDetailSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailSlideshow == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_title;
      TextView fragmentPlaceDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_title_barrier;
      Barrier fragmentPlaceDetailTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailTitleBarrier == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_tracks_title;
      TextView fragmentPlaceDetailTracksTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailTracksTitle == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_tracks_view_pager;
      ViewPager2 fragmentPlaceDetailTracksViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailTracksViewPager == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_tts;
      TextToSpeechButton fragmentPlaceDetailTts = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailTts == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_weather;
      RecyclerView fragmentPlaceDetailWeather = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailWeather == null) {
        break missingId;
      }

      id = R.id.fragment_place_detail_weather_title;
      TextView fragmentPlaceDetailWeatherTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceDetailWeatherTitle == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every local below is non-null and the constructor
      // call is reached.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout runs only after all lookups have passed, so a root of
      // another class fails here with ClassCastException rather than with the missing-ID message.
      // Arguments follow the same alphabetical order as the constructor parameters; since many
      // share a type, swapping two of the same type, such as two TextViews, would still compile
      // but bind the wrong views.
      return new FragmentPlaceDetailBinding((CoordinatorLayout) rootView, fragmentPlaceDetailBadges,
          fragmentPlaceDetailComment, fragmentPlaceDetailDistance, fragmentPlaceDetailEventsTitle,
          fragmentPlaceDetailEventsViewPager, fragmentPlaceDetailInfoButtons,
          fragmentPlaceDetailKnowledgePoiGame, fragmentPlaceDetailLoader, fragmentPlaceDetailLocation,
          fragmentPlaceDetailMiniPoisPlay, fragmentPlaceDetailMiniPoisRecycler,
          fragmentPlaceDetailMiniPoisTitle, fragmentPlaceDetailOnlineReservation,
          fragmentPlaceDetailPerex, fragmentPlaceDetailPhotostoriesTitle,
          fragmentPlaceDetailPhotostoriesViewPager, fragmentPlaceDetailPoi, fragmentPlaceDetailRating,
          fragmentPlaceDetailRelationsList, fragmentPlaceDetailRelationsTitle,
          fragmentPlaceDetailRelationsTypes, fragmentPlaceDetailRelationsTypesArticles,
          fragmentPlaceDetailRelationsTypesCaravans, fragmentPlaceDetailRelationsTypesChips,
          fragmentPlaceDetailRelationsTypesEvents, fragmentPlaceDetailRelationsTypesPlaces,
          fragmentPlaceDetailScrollView, fragmentPlaceDetailShowMore, fragmentPlaceDetailSlideshow,
          fragmentPlaceDetailTitle, fragmentPlaceDetailTitleBarrier, fragmentPlaceDetailTracksTitle,
          fragmentPlaceDetailTracksViewPager, fragmentPlaceDetailTts, fragmentPlaceDetailWeather,
          fragmentPlaceDetailWeatherTitle, toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full name, of
    // the form package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive an unchecked NullPointerException; for example, a layout missing only the
    // toolbar yields a message ending in id/toolbar, the last ID tried.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

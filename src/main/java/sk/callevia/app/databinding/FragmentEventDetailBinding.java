/*
 * Wraps the view tree inflated from the fragment_event_detail layout and exposes each required
 * child as a typed, non-null field. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or hand an already inflated root to bind directly. bind
 * looks up every child id in a fixed sequence and stops at the first one that is absent, throwing
 * with that id's resource name. Only when all ids are found does it call the private constructor,
 * which stores the views once. The object holds no other state, and getRoot gives back the same
 * root view that bind received.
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
import androidx.appcompat.widget.LinearLayoutCompat;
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
import sk.callevia.common.ui.widget.InfoButtons;
import sk.callevia.common.ui.widget.InfoText;
import sk.callevia.common.ui.widget.Poi;
import sk.callevia.common.ui.widget.Rating;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;
import sk.callevia.common.ui.widget.Slideshow;
import sk.callevia.common.ui.widget.TextToSpeechButton;

/**
 * Instances exist only through bind, because the constructor is private, so every public field
 * holds the view found for its id when the binding was made. The fields are final and are not
 * refreshed if the view tree later changes, so a view removed from the layout afterwards is still
 * referenced here.
 */
public final class FragmentEventDetailBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the view it is given to CoordinatorLayout, but only
   * after all child lookups succeed, so a root of another class fails with ClassCastException at
   * that last step.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Its id is the first lookup in bind, so if this view is missing, the exception names it no
   * matter what else is absent. The id reads detail_event rather than event_detail, and the field
   * name follows the id.
   */
  @NonNull
  public final BadgeLayout fragmentDetailEventBadges;

  @NonNull
  public final InfoText fragmentEventDetailAdmission;

  @NonNull
  public final Button fragmentEventDetailAttendButton;

  @NonNull
  public final Button fragmentEventDetailBuyTicket;

  @NonNull
  public final Button fragmentEventDetailComment;

  @NonNull
  public final RecyclerView fragmentEventDetailDateButtons;

  @NonNull
  public final TextView fragmentEventDetailDistance;

  @NonNull
  public final LinearLayoutCompat fragmentEventDetailExhibitorsList;

  @NonNull
  public final TextView fragmentEventDetailExhibitorsTitle;

  @NonNull
  public final InfoButtons fragmentEventDetailInfoButtons;

  @NonNull
  public final ScreenLoadingProgressBar fragmentEventDetailLoader;

  @NonNull
  public final TextView fragmentEventDetailLocation;

  @NonNull
  public final Button fragmentEventDetailMiniPoisPlay;

  @NonNull
  public final RecyclerView fragmentEventDetailMiniPoisRecycler;

  @NonNull
  public final TextView fragmentEventDetailMiniPoisTitle;

  @NonNull
  public final TextView fragmentEventDetailPerex;

  @NonNull
  public final Poi fragmentEventDetailPoi;

  @NonNull
  public final Rating fragmentEventDetailRating;

  @NonNull
  public final RecyclerView fragmentEventDetailRelationsList;

  @NonNull
  public final TextView fragmentEventDetailRelationsTitle;

  /**
   * bind resolves this scroller, the chip group and the four chips each by its own id with its own
   * null check. Dropping any one chip from the layout therefore makes bind throw rather than
   * leaving that field unset.
   */
  @NonNull
  public final HorizontalScrollView fragmentEventDetailRelationsTypes;

  @NonNull
  public final Chip fragmentEventDetailRelationsTypesArticles;

  @NonNull
  public final Chip fragmentEventDetailRelationsTypesCaravans;

  @NonNull
  public final ChipGroup fragmentEventDetailRelationsTypesChips;

  @NonNull
  public final Chip fragmentEventDetailRelationsTypesEvents;

  @NonNull
  public final Chip fragmentEventDetailRelationsTypesPlaces;

  @NonNull
  public final NestedScrollView fragmentEventDetailScrollView;

  @NonNull
  public final Button fragmentEventDetailSearchPoi;

  @NonNull
  public final Button fragmentEventDetailSelectCyclingTrack;

  @NonNull
  public final Button fragmentEventDetailShowMore;

  @NonNull
  public final Slideshow fragmentEventDetailSlideshow;

  @NonNull
  public final InfoText fragmentEventDetailTime;

  @NonNull
  public final InfoText fragmentEventDetailTimeDescription;

  @NonNull
  public final TextView fragmentEventDetailTitle;

  /**
   * A ConstraintLayout Barrier is a helper view, yet bind treats it like any other child, so the
   * layout must keep this id or binding fails.
   */
  @NonNull
  public final Barrier fragmentEventDetailTitleBarrier;

  @NonNull
  public final TextToSpeechButton fragmentEventDetailTts;

  @NonNull
  public final RecyclerView fragmentEventDetailWeather;

  @NonNull
  public final TextView fragmentEventDetailWeatherTitle;

  /**
   * Looked up by the unprefixed id toolbar, the same id FragmentEventsListBinding requires, so
   * both layouts must contain a descendant with exactly that id. It is the last id bind checks.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the root plus one argument per field, in the order bind passes them. Nothing here checks
   * for null, because bind calls it only after every lookup has returned a view.
   */
  private FragmentEventDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BadgeLayout fragmentDetailEventBadges, @NonNull InfoText fragmentEventDetailAdmission,
      @NonNull Button fragmentEventDetailAttendButton, @NonNull Button fragmentEventDetailBuyTicket,
      @NonNull Button fragmentEventDetailComment, @NonNull RecyclerView fragmentEventDetailDateButtons,
      @NonNull TextView fragmentEventDetailDistance,
      @NonNull LinearLayoutCompat fragmentEventDetailExhibitorsList,
      @NonNull TextView fragmentEventDetailExhibitorsTitle,
      @NonNull InfoButtons fragmentEventDetailInfoButtons,
      @NonNull ScreenLoadingProgressBar fragmentEventDetailLoader,
      @NonNull TextView fragmentEventDetailLocation, @NonNull Button fragmentEventDetailMiniPoisPlay,
      @NonNull RecyclerView fragmentEventDetailMiniPoisRecycler,
      @NonNull TextView fragmentEventDetailMiniPoisTitle, @NonNull TextView fragmentEventDetailPerex,
      @NonNull Poi fragmentEventDetailPoi, @NonNull Rating fragmentEventDetailRating,
      @NonNull RecyclerView fragmentEventDetailRelationsList,
      @NonNull TextView fragmentEventDetailRelationsTitle,
      @NonNull HorizontalScrollView fragmentEventDetailRelationsTypes,
      @NonNull Chip fragmentEventDetailRelationsTypesArticles,
      @NonNull Chip fragmentEventDetailRelationsTypesCaravans,
      @NonNull ChipGroup fragmentEventDetailRelationsTypesChips,
      @NonNull Chip fragmentEventDetailRelationsTypesEvents,
      @NonNull Chip fragmentEventDetailRelationsTypesPlaces,
      @NonNull NestedScrollView fragmentEventDetailScrollView,
      @NonNull Button fragmentEventDetailSearchPoi,
      @NonNull Button fragmentEventDetailSelectCyclingTrack,
      @NonNull Button fragmentEventDetailShowMore, @NonNull Slideshow fragmentEventDetailSlideshow,
      @NonNull InfoText fragmentEventDetailTime,
      @NonNull InfoText fragmentEventDetailTimeDescription, @NonNull TextView fragmentEventDetailTitle,
      @NonNull Barrier fragmentEventDetailTitleBarrier,
      @NonNull TextToSpeechButton fragmentEventDetailTts,
      @NonNull RecyclerView fragmentEventDetailWeather,
      @NonNull TextView fragmentEventDetailWeatherTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentDetailEventBadges = fragmentDetailEventBadges;
    this.fragmentEventDetailAdmission = fragmentEventDetailAdmission;
    this.fragmentEventDetailAttendButton = fragmentEventDetailAttendButton;
    this.fragmentEventDetailBuyTicket = fragmentEventDetailBuyTicket;
    this.fragmentEventDetailComment = fragmentEventDetailComment;
    this.fragmentEventDetailDateButtons = fragmentEventDetailDateButtons;
    this.fragmentEventDetailDistance = fragmentEventDetailDistance;
    this.fragmentEventDetailExhibitorsList = fragmentEventDetailExhibitorsList;
    this.fragmentEventDetailExhibitorsTitle = fragmentEventDetailExhibitorsTitle;
    this.fragmentEventDetailInfoButtons = fragmentEventDetailInfoButtons;
    this.fragmentEventDetailLoader = fragmentEventDetailLoader;
    this.fragmentEventDetailLocation = fragmentEventDetailLocation;
    this.fragmentEventDetailMiniPoisPlay = fragmentEventDetailMiniPoisPlay;
    this.fragmentEventDetailMiniPoisRecycler = fragmentEventDetailMiniPoisRecycler;
    this.fragmentEventDetailMiniPoisTitle = fragmentEventDetailMiniPoisTitle;
    this.fragmentEventDetailPerex = fragmentEventDetailPerex;
    this.fragmentEventDetailPoi = fragmentEventDetailPoi;
    this.fragmentEventDetailRating = fragmentEventDetailRating;
    this.fragmentEventDetailRelationsList = fragmentEventDetailRelationsList;
    this.fragmentEventDetailRelationsTitle = fragmentEventDetailRelationsTitle;
    this.fragmentEventDetailRelationsTypes = fragmentEventDetailRelationsTypes;
    this.fragmentEventDetailRelationsTypesArticles = fragmentEventDetailRelationsTypesArticles;
    this.fragmentEventDetailRelationsTypesCaravans = fragmentEventDetailRelationsTypesCaravans;
    this.fragmentEventDetailRelationsTypesChips = fragmentEventDetailRelationsTypesChips;
    this.fragmentEventDetailRelationsTypesEvents = fragmentEventDetailRelationsTypesEvents;
    this.fragmentEventDetailRelationsTypesPlaces = fragmentEventDetailRelationsTypesPlaces;
    this.fragmentEventDetailScrollView = fragmentEventDetailScrollView;
    this.fragmentEventDetailSearchPoi = fragmentEventDetailSearchPoi;
    this.fragmentEventDetailSelectCyclingTrack = fragmentEventDetailSelectCyclingTrack;
    this.fragmentEventDetailShowMore = fragmentEventDetailShowMore;
    this.fragmentEventDetailSlideshow = fragmentEventDetailSlideshow;
    this.fragmentEventDetailTime = fragmentEventDetailTime;
    this.fragmentEventDetailTimeDescription = fragmentEventDetailTimeDescription;
    this.fragmentEventDetailTitle = fragmentEventDetailTitle;
    this.fragmentEventDetailTitleBarrier = fragmentEventDetailTitleBarrier;
    this.fragmentEventDetailTts = fragmentEventDetailTts;
    this.fragmentEventDetailWeather = fragmentEventDetailWeather;
    this.fragmentEventDetailWeatherTitle = fragmentEventDetailWeatherTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout stored at construction, which is the same object bind was given
   * rather than one of its children.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the null parent is never
   * dereferenced and no container is needed. Without a parent, the inflater cannot generate layout
   * parameters for the root from its XML attributes.
   */
  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds the new root to parent, then binds it. parent may be null
   * only when attachToParent is false, because with true the addView call dereferences it.
   */
  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root, but
    // attachToRoot stays false. With true, inflate would return the parent instead of the new
    // root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_event_detail, parent, false);
    if (attachToParent) {
      // Attaching happens before binding, so if bind then throws, the inflated view has already
      // been added to parent.
      parent.addView(root);
    }
    // In both branches the binding wraps the inflated layout's own top view, never parent.
    return bind(root);
  }

  /**
   * Resolves every required child id under rootView and builds the binding, or throws
   * NullPointerException naming the first absent id. It accepts a view inflated anywhere, but that
   * view must be the layout's CoordinatorLayout root, since the final step casts it.
   */
  @NonNull
  public static FragmentEventDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name after the break.
    int id;
    // The labeled block works as an early exit: a failed check breaks straight past the block,
    // while the success path returns from inside it, so the throw below runs only after some
    // lookup returned null. Checks run in source order, so if both the rating and the toolbar were
    // missing, the error would name the rating's id, because that lookup comes first.
    missingId: {
      id = R.id.fragment_detail_event_badges;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches. Its result is cast to the declared variable type, so a match of another class
      // throws ClassCastException here instead of breaking out.
      BadgeLayout fragmentDetailEventBadges = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailEventBadges == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_admission;
      InfoText fragmentEventDetailAdmission = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailAdmission == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_attend_button;
      Button fragmentEventDetailAttendButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailAttendButton == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_buy_ticket;
      Button fragmentEventDetailBuyTicket = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailBuyTicket == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_comment;
      Button fragmentEventDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailComment == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_date_buttons;
      RecyclerView fragmentEventDetailDateButtons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailDateButtons == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_distance;
      TextView fragmentEventDetailDistance = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailDistance == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_exhibitors_list;
      LinearLayoutCompat fragmentEventDetailExhibitorsList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailExhibitorsList == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_exhibitors_title;
      TextView fragmentEventDetailExhibitorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailExhibitorsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_info_buttons;
      InfoButtons fragmentEventDetailInfoButtons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailInfoButtons == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_loader;
      ScreenLoadingProgressBar fragmentEventDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_location;
      TextView fragmentEventDetailLocation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailLocation == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_mini_pois_play;
      Button fragmentEventDetailMiniPoisPlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailMiniPoisPlay == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_mini_pois_recycler;
      RecyclerView fragmentEventDetailMiniPoisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailMiniPoisRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_mini_pois_title;
      TextView fragmentEventDetailMiniPoisTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailMiniPoisTitle == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_perex;
      TextView fragmentEventDetailPerex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailPerex == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_poi;
      Poi fragmentEventDetailPoi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailPoi == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_rating;
      Rating fragmentEventDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRating == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_list;
      RecyclerView fragmentEventDetailRelationsList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsList == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_title;
      TextView fragmentEventDetailRelationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTitle == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_types;
      HorizontalScrollView fragmentEventDetailRelationsTypes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTypes == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_types_articles;
      Chip fragmentEventDetailRelationsTypesArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTypesArticles == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_types_caravans;
      Chip fragmentEventDetailRelationsTypesCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTypesCaravans == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_types_chips;
      ChipGroup fragmentEventDetailRelationsTypesChips = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTypesChips == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_types_events;
      Chip fragmentEventDetailRelationsTypesEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTypesEvents == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_relations_types_places;
      Chip fragmentEventDetailRelationsTypesPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailRelationsTypesPlaces == null) {
        break missingId;
      }

      // Each lookup repeats three steps: set id, search, check for null. A new required view needs
      // all three, and id must be set before the search, or a failure would report the previous
      // view's name.
      id = R.id.fragment_event_detail_scroll_view;
      NestedScrollView fragmentEventDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_search_poi;
      Button fragmentEventDetailSearchPoi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailSearchPoi == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_select_cycling_track;
      Button fragmentEventDetailSelectCyclingTrack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailSelectCyclingTrack == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_show_more;
      Button fragmentEventDetailShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_slideshow;
      Slideshow fragmentEventDetailSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailSlideshow == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_time;
      InfoText fragmentEventDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailTime == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_time_description;
      InfoText fragmentEventDetailTimeDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailTimeDescription == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_title;
      TextView fragmentEventDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_title_barrier;
      Barrier fragmentEventDetailTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailTitleBarrier == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_tts;
      TextToSpeechButton fragmentEventDetailTts = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailTts == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_weather;
      RecyclerView fragmentEventDetailWeather = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailWeather == null) {
        break missingId;
      }

      id = R.id.fragment_event_detail_weather_title;
      TextView fragmentEventDetailWeatherTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventDetailWeatherTitle == null) {
        break missingId;
      }

      // The last lookup. Getting past its check means every id in this block was found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout happens only after every lookup has succeeded. A root of the
      // wrong class that has all the ids therefore fails here with ClassCastException rather than
      // with the missing-view error.
      return new FragmentEventDetailBinding((CoordinatorLayout) rootView, fragmentDetailEventBadges,
          fragmentEventDetailAdmission, fragmentEventDetailAttendButton, fragmentEventDetailBuyTicket,
          fragmentEventDetailComment, fragmentEventDetailDateButtons, fragmentEventDetailDistance,
          fragmentEventDetailExhibitorsList, fragmentEventDetailExhibitorsTitle,
          fragmentEventDetailInfoButtons, fragmentEventDetailLoader, fragmentEventDetailLocation,
          fragmentEventDetailMiniPoisPlay, fragmentEventDetailMiniPoisRecycler,
          fragmentEventDetailMiniPoisTitle, fragmentEventDetailPerex, fragmentEventDetailPoi,
          fragmentEventDetailRating, fragmentEventDetailRelationsList, fragmentEventDetailRelationsTitle,
          fragmentEventDetailRelationsTypes, fragmentEventDetailRelationsTypesArticles,
          fragmentEventDetailRelationsTypesCaravans, fragmentEventDetailRelationsTypesChips,
          fragmentEventDetailRelationsTypesEvents, fragmentEventDetailRelationsTypesPlaces,
          fragmentEventDetailScrollView, fragmentEventDetailSearchPoi,
          fragmentEventDetailSelectCyclingTrack, fragmentEventDetailShowMore, fragmentEventDetailSlideshow,
          fragmentEventDetailTime, fragmentEventDetailTimeDescription, fragmentEventDetailTitle,
          fragmentEventDetailTitleBarrier, fragmentEventDetailTts, fragmentEventDetailWeather,
          fragmentEventDetailWeatherTitle, toolbar);
    }
    // Reached only through a break, with id still holding the id whose lookup failed.
    // getResourceName turns it into a package:type/entry string, so a missing toolbar gives a name
    // ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind, of both inflate
    // methods and of every field. The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

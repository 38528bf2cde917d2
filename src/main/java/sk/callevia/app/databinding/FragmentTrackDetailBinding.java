/*
 * Collects typed references to the 31 required views of the fragment_track_detail layout, so a
 * caller can fill the track detail screen without its own lookups. Both inflate overloads pass the
 * inflated root to bind, which searches the tree for each ID in a fixed order and builds the
 * binding only once all are found. Otherwise it throws a NullPointerException naming the first
 * missing ID. The CoordinatorLayout root and all views sit in final fields set once by the private
 * constructor, so a binding never changes after bind returns.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.InfoButtons;
import sk.callevia.common.ui.widget.InfoText;
import sk.callevia.common.ui.widget.Poi;
import sk.callevia.common.ui.widget.Rating;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;
import sk.callevia.common.ui.widget.Slideshow;
import sk.callevia.common.ui.widget.TextToSpeechButton;

/**
 * No view here is optional: bind checks every field's view before construction, so a layout
 * lacking any one of these IDs cannot be bound at all.
 */
public final class FragmentTrackDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout fragmentTrackDetailBadges;

  /**
   * Flow and Barrier are ConstraintLayout helpers that position other views rather than show
   * content, yet each carries an ID and is required like any other view.
   */
  @NonNull
  public final Flow fragmentTrackDetailBadgesFlow;

  @NonNull
  public final InfoText fragmentTrackDetailBike;

  @NonNull
  public final Button fragmentTrackDetailComment;

  @NonNull
  public final TextView fragmentTrackDetailDistance;

  @NonNull
  public final InfoText fragmentTrackDetailEnd;

  @NonNull
  public final InfoButtons fragmentTrackDetailInfoButtons;

  @NonNull
  public final InfoText fragmentTrackDetailLength;

  @NonNull
  public final ScreenLoadingProgressBar fragmentTrackDetailLoader;

  @NonNull
  public final InfoText fragmentTrackDetailLocality;

  /**
   * The Buttons get no click listeners from this class; whatever they do is attached by the code
   * that owns the binding.
   */
  @NonNull
  public final Button fragmentTrackDetailMiniPoisPlay;

  /**
   * The binding only holds this RecyclerView and sets no adapter or layout manager on it, so no
   * items appear until its caller supplies them.
   */
  @NonNull
  public final RecyclerView fragmentTrackDetailMiniPoisRecycler;

  @NonNull
  public final TextView fragmentTrackDetailMiniPoisTitle;

  @NonNull
  public final TextView fragmentTrackDetailPerex;

  @NonNull
  public final Poi fragmentTrackDetailPoi;

  @NonNull
  public final Rating fragmentTrackDetailRating;

  @NonNull
  public final NestedScrollView fragmentTrackDetailScrollView;

  @NonNull
  public final Button fragmentTrackDetailShowMore;

  @NonNull
  public final Slideshow fragmentTrackDetailSlideshow;

  @NonNull
  public final InfoText fragmentTrackDetailStart;

  @NonNull
  public final TextView fragmentTrackDetailTitle;

  @NonNull
  public final Barrier fragmentTrackDetailTitleBarrier;

  /**
   * bind starts every lookup from rootView, so this container and the icon, subtitle and title
   * fields after it are found wherever they sit in the tree.
   */
  @NonNull
  public final ConstraintLayout fragmentTrackDetailTrackRecorder;

  @NonNull
  public final ImageView fragmentTrackDetailTrackRecorderIcon;

  @NonNull
  public final TextView fragmentTrackDetailTrackRecorderSubtitle;

  @NonNull
  public final TextView fragmentTrackDetailTrackRecorderTitle;

  @NonNull
  public final TextToSpeechButton fragmentTrackDetailTts;

  @NonNull
  public final TextView fragmentTrackDetailUnofficialMessage;

  /**
   * Like the mini POI list, this RecyclerView gets no adapter here.
   */
  @NonNull
  public final RecyclerView fragmentTrackDetailWeather;

  @NonNull
  public final TextView fragmentTrackDetailWeatherTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the root plus 31 views in field order; eight TextView and five InfoText parameters share
   * types, so the compiler cannot catch two same-typed arguments given in swapped order.
   */
  private FragmentTrackDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout fragmentTrackDetailBadges,
      @NonNull Flow fragmentTrackDetailBadgesFlow, @NonNull InfoText fragmentTrackDetailBike,
      @NonNull Button fragmentTrackDetailComment, @NonNull TextView fragmentTrackDetailDistance,
      @NonNull InfoText fragmentTrackDetailEnd,
      @NonNull InfoButtons fragmentTrackDetailInfoButtons,
      @NonNull InfoText fragmentTrackDetailLength,
      @NonNull ScreenLoadingProgressBar fragmentTrackDetailLoader,
      @NonNull InfoText fragmentTrackDetailLocality,
      @NonNull Button fragmentTrackDetailMiniPoisPlay,
      @NonNull RecyclerView fragmentTrackDetailMiniPoisRecycler,
      @NonNull TextView fragmentTrackDetailMiniPoisTitle,
      @NonNull TextView fragmentTrackDetailPerex, @NonNull Poi fragmentTrackDetailPoi,
      @NonNull Rating fragmentTrackDetailRating,
      @NonNull NestedScrollView fragmentTrackDetailScrollView,
      @NonNull Button fragmentTrackDetailShowMore, @NonNull Slideshow fragmentTrackDetailSlideshow,
      @NonNull InfoText fragmentTrackDetailStart, @NonNull TextView fragmentTrackDetailTitle,
      @NonNull Barrier fragmentTrackDetailTitleBarrier,
      @NonNull ConstraintLayout fragmentTrackDetailTrackRecorder,
      @NonNull ImageView fragmentTrackDetailTrackRecorderIcon,
      @NonNull TextView fragmentTrackDetailTrackRecorderSubtitle,
      @NonNull TextView fragmentTrackDetailTrackRecorderTitle,
      @NonNull TextToSpeechButton fragmentTrackDetailTts,
      @NonNull TextView fragmentTrackDetailUnofficialMessage,
      @NonNull RecyclerView fragmentTrackDetailWeather,
      @NonNull TextView fragmentTrackDetailWeatherTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentTrackDetailBadges = fragmentTrackDetailBadges;
    this.fragmentTrackDetailBadgesFlow = fragmentTrackDetailBadgesFlow;
    this.fragmentTrackDetailBike = fragmentTrackDetailBike;
    this.fragmentTrackDetailComment = fragmentTrackDetailComment;
    this.fragmentTrackDetailDistance = fragmentTrackDetailDistance;
    this.fragmentTrackDetailEnd = fragmentTrackDetailEnd;
    this.fragmentTrackDetailInfoButtons = fragmentTrackDetailInfoButtons;
    this.fragmentTrackDetailLength = fragmentTrackDetailLength;
    this.fragmentTrackDetailLoader = fragmentTrackDetailLoader;
    this.fragmentTrackDetailLocality = fragmentTrackDetailLocality;
    this.fragmentTrackDetailMiniPoisPlay = fragmentTrackDetailMiniPoisPlay;
    this.fragmentTrackDetailMiniPoisRecycler = fragmentTrackDetailMiniPoisRecycler;
    this.fragmentTrackDetailMiniPoisTitle = fragmentTrackDetailMiniPoisTitle;
    this.fragmentTrackDetailPerex = fragmentTrackDetailPerex;
    this.fragmentTrackDetailPoi = fragmentTrackDetailPoi;
    this.fragmentTrackDetailRating = fragmentTrackDetailRating;
    this.fragmentTrackDetailScrollView = fragmentTrackDetailScrollView;
    this.fragmentTrackDetailShowMore = fragmentTrackDetailShowMore;
    this.fragmentTrackDetailSlideshow = fragmentTrackDetailSlideshow;
    this.fragmentTrackDetailStart = fragmentTrackDetailStart;
    this.fragmentTrackDetailTitle = fragmentTrackDetailTitle;
    this.fragmentTrackDetailTitleBarrier = fragmentTrackDetailTitleBarrier;
    this.fragmentTrackDetailTrackRecorder = fragmentTrackDetailTrackRecorder;
    this.fragmentTrackDetailTrackRecorderIcon = fragmentTrackDetailTrackRecorderIcon;
    this.fragmentTrackDetailTrackRecorderSubtitle = fragmentTrackDetailTrackRecorderSubtitle;
    this.fragmentTrackDetailTrackRecorderTitle = fragmentTrackDetailTrackRecorderTitle;
    this.fragmentTrackDetailTts = fragmentTrackDetailTts;
    this.fragmentTrackDetailUnofficialMessage = fragmentTrackDetailUnofficialMessage;
    this.fragmentTrackDetailWeather = fragmentTrackDetailWeather;
    this.fragmentTrackDetailWeatherTitle = fragmentTrackDetailWeatherTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The root is the view to place on screen; every other field holds a view found below it.
    return rootView;
  }

  @NonNull
  public static FragmentTrackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attaching, so the root gets no layout parameters from a
    // parent and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate's return value the layout's own root, which bind must receive; with true
    // it would return parent instead, and parent still supplies layout parameters here.
    View root = inflater.inflate(R.layout.fragment_track_detail, parent, false);
    // Attaching happens by hand after inflating and dereferences parent, so a true attachToParent
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding after attaching means that, when attachToParent is true, the returned fields refer
    // to views already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentTrackDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Every null result breaks out of this labelled block and skips the return, so the statements
    // after the block run only for a missing view, with id still holding the ID that failed.
    missingId: {
      id = R.id.fragment_track_detail_badges;
      // The search covers the views below rootView; a view set to GONE is still found and counts
      // as present.
      ConstraintLayout fragmentTrackDetailBadges = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailBadges == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_badges_flow;
      Flow fragmentTrackDetailBadgesFlow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailBadgesFlow == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_bike;
      InfoText fragmentTrackDetailBike = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailBike == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_comment;
      Button fragmentTrackDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailComment == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_distance;
      TextView fragmentTrackDetailDistance = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailDistance == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_end;
      InfoText fragmentTrackDetailEnd = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailEnd == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_info_buttons;
      InfoButtons fragmentTrackDetailInfoButtons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailInfoButtons == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_length;
      InfoText fragmentTrackDetailLength = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailLength == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_loader;
      // The loader is the ninth lookup; if it fails, the eight views already found are discarded,
      // as no partial binding is ever returned.
      ScreenLoadingProgressBar fragmentTrackDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_locality;
      InfoText fragmentTrackDetailLocality = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailLocality == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_mini_pois_play;
      Button fragmentTrackDetailMiniPoisPlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailMiniPoisPlay == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_mini_pois_recycler;
      RecyclerView fragmentTrackDetailMiniPoisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailMiniPoisRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_mini_pois_title;
      TextView fragmentTrackDetailMiniPoisTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailMiniPoisTitle == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_perex;
      TextView fragmentTrackDetailPerex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailPerex == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_poi;
      // Custom widgets such as Poi are matched by ID and then cast by the generic return type, so
      // the layout must declare this ID on a Poi or a subclass.
      Poi fragmentTrackDetailPoi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailPoi == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_rating;
      Rating fragmentTrackDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailRating == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_scroll_view;
      NestedScrollView fragmentTrackDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_show_more;
      Button fragmentTrackDetailShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_slideshow;
      Slideshow fragmentTrackDetailSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailSlideshow == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_start;
      InfoText fragmentTrackDetailStart = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailStart == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_title;
      TextView fragmentTrackDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_title_barrier;
      // The Barrier helper is a View in the tree, so findViewById finds it like any other child.
      Barrier fragmentTrackDetailTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTitleBarrier == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_track_recorder;
      ConstraintLayout fragmentTrackDetailTrackRecorder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTrackRecorder == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_track_recorder_icon;
      ImageView fragmentTrackDetailTrackRecorderIcon = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTrackRecorderIcon == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_track_recorder_subtitle;
      TextView fragmentTrackDetailTrackRecorderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTrackRecorderSubtitle == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_track_recorder_title;
      TextView fragmentTrackDetailTrackRecorderTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTrackRecorderTitle == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_tts;
      // The text-to-speech button is required as well; removing its ID from the layout would make
      // every bind of this screen throw.
      TextToSpeechButton fragmentTrackDetailTts = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailTts == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_unofficial_message;
      TextView fragmentTrackDetailUnofficialMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailUnofficialMessage == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_weather;
      RecyclerView fragmentTrackDetailWeather = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailWeather == null) {
        break missingId;
      }

      id = R.id.fragment_track_detail_weather_title;
      TextView fragmentTrackDetailWeatherTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTrackDetailWeatherTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar ID has no screen prefix and is also looked up by the stories binding; because
      // the search stays below rootView, only a toolbar in this tree can match.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; swapping two same-typed
      // ones, say distance and perex, would compile yet bind each field to the other view.
      return new FragmentTrackDetailBinding((CoordinatorLayout) rootView,
          fragmentTrackDetailBadges, fragmentTrackDetailBadgesFlow, fragmentTrackDetailBike,
          fragmentTrackDetailComment, fragmentTrackDetailDistance, fragmentTrackDetailEnd,
          fragmentTrackDetailInfoButtons, fragmentTrackDetailLength, fragmentTrackDetailLoader,
          fragmentTrackDetailLocality, fragmentTrackDetailMiniPoisPlay,
          fragmentTrackDetailMiniPoisRecycler, fragmentTrackDetailMiniPoisTitle,
          fragmentTrackDetailPerex, fragmentTrackDetailPoi, fragmentTrackDetailRating,
          fragmentTrackDetailScrollView, fragmentTrackDetailShowMore, fragmentTrackDetailSlideshow,
          fragmentTrackDetailStart, fragmentTrackDetailTitle, fragmentTrackDetailTitleBarrier,
          fragmentTrackDetailTrackRecorder, fragmentTrackDetailTrackRecorderIcon,
          fragmentTrackDetailTrackRecorderSubtitle, fragmentTrackDetailTrackRecorderTitle,
          fragmentTrackDetailTts, fragmentTrackDetailUnofficialMessage,
          fragmentTrackDetailWeather, fragmentTrackDetailWeatherTitle, toolbar);
    }
    // Example: if only the weather title were absent, lookups 1 to 29 pass, the 30th fails, the
    // toolbar is never searched, and the message ends in id/fragment_track_detail_weather_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

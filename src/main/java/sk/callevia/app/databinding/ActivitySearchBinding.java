/*
 * Wraps the activity_search layout in a typed holder for its CoordinatorLayout root and
 * twenty-five child views: eight RecyclerViews, ten LinearLayoutCompats, two Buttons, and one each
 * of NestedScrollView, EditText, ScreenLoadingProgressBar, TextView and Toolbar. The inflate
 * methods inflate the layout, optionally attach it to a parent and pass the root to bind, and bind
 * can also be called on a root inflated elsewhere. bind resolves all twenty-five ids in a fixed
 * order and either builds the holder through the private constructor or throws a
 * NullPointerException naming the first id it could not find, so a finished instance never holds a
 * null view.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * The class and all its fields are final, so the set of views is fixed once bind returns; a fresh
 * inflation needs a new instance from bind or inflate.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as CoordinatorLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every RecyclerView field here, this is only the view bind found under the matching id;
   * this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView activitySearchArticles;

  /**
   * Each container field is typed LinearLayoutCompat; if the view under that id has another type,
   * bind fails with ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public final LinearLayoutCompat activitySearchArticlesContainer;

  @NonNull
  public final RecyclerView activitySearchCaravans;

  @NonNull
  public final LinearLayoutCompat activitySearchCaravansContainer;

  /**
   * The only NestedScrollView among the fields; it is found by id like the others, with no check
   * of where it sits in the tree.
   */
  @NonNull
  public final NestedScrollView activitySearchContent;

  @NonNull
  public final RecyclerView activitySearchEvents;

  @NonNull
  public final LinearLayoutCompat activitySearchEventsContainer;

  @NonNull
  public final LinearLayoutCompat activitySearchHistory;

  /**
   * This Button and activitySearchHistoryQueryClear are plain references; no listeners are
   * attached anywhere in this class.
   */
  @NonNull
  public final Button activitySearchHistoryClear;

  @NonNull
  public final RecyclerView activitySearchHistoryList;

  @NonNull
  public final LinearLayoutCompat activitySearchHistoryListContainer;

  @NonNull
  public final Button activitySearchHistoryQueryClear;

  @NonNull
  public final RecyclerView activitySearchHistoryQueryList;

  @NonNull
  public final LinearLayoutCompat activitySearchHistoryQueryListContainer;

  @NonNull
  public final EditText activitySearchInput;

  /**
   * ScreenLoadingProgressBar comes from the sk.callevia.common.ui.widget package rather than the
   * framework, and the view under activity_search_loader must be of that type.
   */
  @NonNull
  public final ScreenLoadingProgressBar activitySearchLoader;

  @NonNull
  public final TextView activitySearchMessage;

  @NonNull
  public final RecyclerView activitySearchPlaces;

  @NonNull
  public final LinearLayoutCompat activitySearchPlacesContainer;

  @NonNull
  public final RecyclerView activitySearchPois;

  @NonNull
  public final LinearLayoutCompat activitySearchPoisContainer;

  @NonNull
  public final LinearLayoutCompat activitySearchResult;

  @NonNull
  public final RecyclerView activitySearchTracks;

  @NonNull
  public final LinearLayoutCompat activitySearchTracksContainer;

  /**
   * R.id.toolbar is the same id that ActivityPoisArBinding looks up; each binding searches only
   * below its own root, so the two do not clash.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the twenty-six views in exactly the order bind passes them; many arguments share a type,
   * so swapping two of them would still compile and silently mix up fields.
   */
  private ActivitySearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView activitySearchArticles,
      @NonNull LinearLayoutCompat activitySearchArticlesContainer,
      @NonNull RecyclerView activitySearchCaravans,
      @NonNull LinearLayoutCompat activitySearchCaravansContainer,
      @NonNull NestedScrollView activitySearchContent, @NonNull RecyclerView activitySearchEvents,
      @NonNull LinearLayoutCompat activitySearchEventsContainer,
      @NonNull LinearLayoutCompat activitySearchHistory, @NonNull Button activitySearchHistoryClear,
      @NonNull RecyclerView activitySearchHistoryList,
      @NonNull LinearLayoutCompat activitySearchHistoryListContainer,
      @NonNull Button activitySearchHistoryQueryClear,
      @NonNull RecyclerView activitySearchHistoryQueryList,
      @NonNull LinearLayoutCompat activitySearchHistoryQueryListContainer,
      @NonNull EditText activitySearchInput, @NonNull ScreenLoadingProgressBar activitySearchLoader,
      @NonNull TextView activitySearchMessage, @NonNull RecyclerView activitySearchPlaces,
      @NonNull LinearLayoutCompat activitySearchPlacesContainer,
      @NonNull RecyclerView activitySearchPois,
      @NonNull LinearLayoutCompat activitySearchPoisContainer,
      @NonNull LinearLayoutCompat activitySearchResult,
      @NonNull RecyclerView activitySearchTracks,
      @NonNull LinearLayoutCompat activitySearchTracksContainer, @NonNull Toolbar toolbar) {
    // Plain assignments with no null checks; bind has already ruled out nulls before calling this.
    this.rootView = rootView;
    this.activitySearchArticles = activitySearchArticles;
    this.activitySearchArticlesContainer = activitySearchArticlesContainer;
    this.activitySearchCaravans = activitySearchCaravans;
    this.activitySearchCaravansContainer = activitySearchCaravansContainer;
    this.activitySearchContent = activitySearchContent;
    this.activitySearchEvents = activitySearchEvents;
    this.activitySearchEventsContainer = activitySearchEventsContainer;
    this.activitySearchHistory = activitySearchHistory;
    this.activitySearchHistoryClear = activitySearchHistoryClear;
    this.activitySearchHistoryList = activitySearchHistoryList;
    this.activitySearchHistoryListContainer = activitySearchHistoryListContainer;
    this.activitySearchHistoryQueryClear = activitySearchHistoryQueryClear;
    this.activitySearchHistoryQueryList = activitySearchHistoryQueryList;
    this.activitySearchHistoryQueryListContainer = activitySearchHistoryQueryListContainer;
    this.activitySearchInput = activitySearchInput;
    this.activitySearchLoader = activitySearchLoader;
    this.activitySearchMessage = activitySearchMessage;
    this.activitySearchPlaces = activitySearchPlaces;
    this.activitySearchPlacesContainer = activitySearchPlacesContainer;
    this.activitySearchPois = activitySearchPois;
    this.activitySearchPoisContainer = activitySearchPoisContainer;
    this.activitySearchResult = activitySearchResult;
    this.activitySearchTracks = activitySearchTracks;
    this.activitySearchTracksContainer = activitySearchTracksContainer;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view bind received, already cast to CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent for layout parameters and nothing attached.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root, which bind
    // expects, rather than parent; a non-null parent still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly; the
    // root is added before bind runs, so a missing id throws after the root is already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The label lets any failed lookup jump past the return straight to the throw, with id still
    // set to the id that was being looked up.
    missingId: {
      id = R.id.activity_search_articles;
      // findChildViewById searches the views below rootView and returns null when no view has the
      // id; its result is cast to the declared type, so a view of the wrong type throws
      // ClassCastException here.
      RecyclerView activitySearchArticles = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchArticles == null) {
        break missingId;
      }

      id = R.id.activity_search_articles_container;
      LinearLayoutCompat activitySearchArticlesContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchArticlesContainer == null) {
        break missingId;
      }

      id = R.id.activity_search_caravans;
      RecyclerView activitySearchCaravans = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchCaravans == null) {
        break missingId;
      }

      id = R.id.activity_search_caravans_container;
      LinearLayoutCompat activitySearchCaravansContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchCaravansContainer == null) {
        break missingId;
      }

      id = R.id.activity_search_content;
      NestedScrollView activitySearchContent = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchContent == null) {
        break missingId;
      }

      id = R.id.activity_search_events;
      RecyclerView activitySearchEvents = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchEvents == null) {
        break missingId;
      }

      id = R.id.activity_search_events_container;
      LinearLayoutCompat activitySearchEventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchEventsContainer == null) {
        break missingId;
      }

      id = R.id.activity_search_history;
      LinearLayoutCompat activitySearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistory == null) {
        break missingId;
      }

      id = R.id.activity_search_history_clear;
      Button activitySearchHistoryClear = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryClear == null) {
        break missingId;
      }

      id = R.id.activity_search_history_list;
      RecyclerView activitySearchHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryList == null) {
        break missingId;
      }

      id = R.id.activity_search_history_list_container;
      LinearLayoutCompat activitySearchHistoryListContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryListContainer == null) {
        break missingId;
      }

      id = R.id.activity_search_history_query_clear;
      Button activitySearchHistoryQueryClear = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryQueryClear == null) {
        break missingId;
      }

      id = R.id.activity_search_history_query_list;
      RecyclerView activitySearchHistoryQueryList = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryQueryList == null) {
        break missingId;
      }

      id = R.id.activity_search_history_query_list_container;
      LinearLayoutCompat activitySearchHistoryQueryListContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryQueryListContainer == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so when several views are missing only the earliest is
      // reported: with both activity_search_input and toolbar absent, the exception names
      // activity_search_input and the toolbar is never searched for.
      id = R.id.activity_search_input;
      EditText activitySearchInput = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchInput == null) {
        break missingId;
      }

      id = R.id.activity_search_loader;
      ScreenLoadingProgressBar activitySearchLoader = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchLoader == null) {
        break missingId;
      }

      id = R.id.activity_search_message;
      TextView activitySearchMessage = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchMessage == null) {
        break missingId;
      }

      id = R.id.activity_search_places;
      RecyclerView activitySearchPlaces = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPlaces == null) {
        break missingId;
      }

      id = R.id.activity_search_places_container;
      LinearLayoutCompat activitySearchPlacesContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPlacesContainer == null) {
        break missingId;
      }

      id = R.id.activity_search_pois;
      RecyclerView activitySearchPois = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPois == null) {
        break missingId;
      }

      id = R.id.activity_search_pois_container;
      LinearLayoutCompat activitySearchPoisContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchPoisContainer == null) {
        break missingId;
      }

      id = R.id.activity_search_result;
      LinearLayoutCompat activitySearchResult = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchResult == null) {
        break missingId;
      }

      id = R.id.activity_search_tracks;
      RecyclerView activitySearchTracks = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchTracks == null) {
        break missingId;
      }

      id = R.id.activity_search_tracks_container;
      LinearLayoutCompat activitySearchTracksContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchTracksContainer == null) {
        break missingId;
      }

      // The toolbar is checked last; reaching the constructor call means all twenty-five lookups
      // returned non-null views.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout, or this cast throws ClassCastException even
      // though every child was found.
      return new ActivitySearchBinding((CoordinatorLayout) rootView, activitySearchArticles,
          activitySearchArticlesContainer, activitySearchCaravans, activitySearchCaravansContainer,
          activitySearchContent, activitySearchEvents, activitySearchEventsContainer,
          activitySearchHistory, activitySearchHistoryClear, activitySearchHistoryList,
          activitySearchHistoryListContainer, activitySearchHistoryQueryClear,
          activitySearchHistoryQueryList, activitySearchHistoryQueryListContainer,
          activitySearchInput, activitySearchLoader, activitySearchMessage, activitySearchPlaces,
          activitySearchPlacesContainer, activitySearchPois, activitySearchPoisContainer,
          activitySearchResult, activitySearchTracks, activitySearchTracksContainer, toolbar);
    }
    // getResourceName turns the int id back into its full name in package:type/entry form, so the
    // message names the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

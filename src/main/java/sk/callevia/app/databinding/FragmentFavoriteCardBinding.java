/*
 * Holds typed references to the views of the fragment_favorite_card layout, whose root must be a
 * CoordinatorLayout. Callers either inflate the layout through one of the two inflate overloads or
 * pass an existing root to bind, and both paths end in bind. bind looks up thirteen required
 * descendants by resource id and hands them, with the root, to the private constructor. Once
 * built, an instance never changes, so its references stay tied to the one view tree they were
 * found in.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Every field is final and set once by the constructor, and only bind calls the constructor, so a
 * binding either holds all thirteen views or is never created.
 */
public final class FragmentFavoriteCardBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot with its
   * CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Five RecyclerView fields follow, each paired by name with a LinearLayoutCompat field for the
   * same category: articles, caravans, events, places and tracks.
   */
  @NonNull
  public final RecyclerView fragmentFavoriteCardArticles;

  @NonNull
  public final LinearLayoutCompat fragmentFavoriteCardArticlesContainer;

  @NonNull
  public final RecyclerView fragmentFavoriteCardCaravans;

  @NonNull
  public final LinearLayoutCompat fragmentFavoriteCardCaravansContainer;

  @NonNull
  public final RecyclerView fragmentFavoriteCardEvents;

  @NonNull
  public final LinearLayoutCompat fragmentFavoriteCardEventsContainer;

  @NonNull
  public final ScreenLoadingProgressBar fragmentFavoriteCardLoader;

  @NonNull
  public final TextView fragmentFavoriteCardMessage;

  @NonNull
  public final RecyclerView fragmentFavoriteCardPlaces;

  @NonNull
  public final LinearLayoutCompat fragmentFavoriteCardPlacesContainer;

  @NonNull
  public final RecyclerView fragmentFavoriteCardTracks;

  @NonNull
  public final LinearLayoutCompat fragmentFavoriteCardTracksContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the references exactly as bind found them and checks nothing itself, so the non-null
   * guarantee on each field comes only from bind.
   */
  private FragmentFavoriteCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView fragmentFavoriteCardArticles,
      @NonNull LinearLayoutCompat fragmentFavoriteCardArticlesContainer,
      @NonNull RecyclerView fragmentFavoriteCardCaravans,
      @NonNull LinearLayoutCompat fragmentFavoriteCardCaravansContainer,
      @NonNull RecyclerView fragmentFavoriteCardEvents,
      @NonNull LinearLayoutCompat fragmentFavoriteCardEventsContainer,
      @NonNull ScreenLoadingProgressBar fragmentFavoriteCardLoader,
      @NonNull TextView fragmentFavoriteCardMessage,
      @NonNull RecyclerView fragmentFavoriteCardPlaces,
      @NonNull LinearLayoutCompat fragmentFavoriteCardPlacesContainer,
      @NonNull RecyclerView fragmentFavoriteCardTracks,
      @NonNull LinearLayoutCompat fragmentFavoriteCardTracksContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentFavoriteCardArticles = fragmentFavoriteCardArticles;
    this.fragmentFavoriteCardArticlesContainer = fragmentFavoriteCardArticlesContainer;
    this.fragmentFavoriteCardCaravans = fragmentFavoriteCardCaravans;
    this.fragmentFavoriteCardCaravansContainer = fragmentFavoriteCardCaravansContainer;
    this.fragmentFavoriteCardEvents = fragmentFavoriteCardEvents;
    this.fragmentFavoriteCardEventsContainer = fragmentFavoriteCardEventsContainer;
    this.fragmentFavoriteCardLoader = fragmentFavoriteCardLoader;
    this.fragmentFavoriteCardMessage = fragmentFavoriteCardMessage;
    this.fragmentFavoriteCardPlaces = fragmentFavoriteCardPlaces;
    this.fragmentFavoriteCardPlacesContainer = fragmentFavoriteCardPlacesContainer;
    this.fragmentFavoriteCardTracks = fragmentFavoriteCardTracks;
    this.fragmentFavoriteCardTracksContainer = fragmentFavoriteCardTracksContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false, so the root is left detached and
    // gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentFavoriteCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can supply layout parameters; with the attach
    // flag false the inflater returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_favorite_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a lookup fails the exception is thrown while the root is
    // already a child of the parent.
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and stops at the first one missing. The labeled
   * block lets every failed check jump straight to the error path, while full success returns from
   * inside it. A view found under an id but of another class fails with a ClassCastException at
   * its assignment, because each lookup's return type is inferred from the local variable it is
   * assigned to.
   */
  @NonNull
  public static FragmentFavoriteCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_favorite_card_articles;
      RecyclerView fragmentFavoriteCardArticles = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardArticles == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_articles_container;
      LinearLayoutCompat fragmentFavoriteCardArticlesContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardArticlesContainer == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_caravans;
      RecyclerView fragmentFavoriteCardCaravans = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardCaravans == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_caravans_container;
      LinearLayoutCompat fragmentFavoriteCardCaravansContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardCaravansContainer == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_events;
      RecyclerView fragmentFavoriteCardEvents = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardEvents == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_events_container;
      LinearLayoutCompat fragmentFavoriteCardEventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardEventsContainer == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_loader;
      ScreenLoadingProgressBar fragmentFavoriteCardLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardLoader == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_message;
      TextView fragmentFavoriteCardMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardMessage == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_places;
      RecyclerView fragmentFavoriteCardPlaces = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardPlaces == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_places_container;
      LinearLayoutCompat fragmentFavoriteCardPlacesContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardPlacesContainer == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_tracks;
      RecyclerView fragmentFavoriteCardTracks = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardTracks == null) {
        break missingId;
      }

      id = R.id.fragment_favorite_card_tracks_container;
      LinearLayoutCompat fragmentFavoriteCardTracksContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFavoriteCardTracksContainer == null) {
        break missingId;
      }

      // R.id.toolbar has no layout prefix and is the same id the other bindings look up, so only
      // the search within this root keeps this toolbar apart from theirs.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast of rootView is reached only after all thirteen lookups succeed. A root that is
      // not a CoordinatorLayout then fails with a ClassCastException, not the missing-view error.
      return new FragmentFavoriteCardBinding((CoordinatorLayout) rootView,
          fragmentFavoriteCardArticles, fragmentFavoriteCardArticlesContainer,
          fragmentFavoriteCardCaravans, fragmentFavoriteCardCaravansContainer,
          fragmentFavoriteCardEvents, fragmentFavoriteCardEventsContainer,
          fragmentFavoriteCardLoader, fragmentFavoriteCardMessage, fragmentFavoriteCardPlaces,
          fragmentFavoriteCardPlacesContainer, fragmentFavoriteCardTracks,
          fragmentFavoriteCardTracksContainer, toolbar);
    }
    // id still holds the first id whose lookup returned null, since the later lookups never ran.
    // For example, if the caravans list is absent, the articles list and its container are found,
    // id is set to fragment_favorite_card_caravans, and getResourceName gives a name of the form
    // package:id/fragment_favorite_card_caravans.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller never gets a partial binding; a layout that does not match this class ends in
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

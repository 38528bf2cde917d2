/*
 * Binds the sixteen views of the fragment_poi_detail layout to typed public fields, among them the
 * custom Poi, Slideshow and ScreenLoadingProgressBar widgets. Both inflate overloads inflate the
 * layout and pass its root to bind, and bind can also be called directly on an existing tree. bind
 * looks each id up under the root in a fixed order and throws a NullPointerException naming the
 * first missing one, so a returned binding never holds a null field. Instances are immutable and
 * share the single view tree they were bound from.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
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
import sk.callevia.common.ui.widget.Poi;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;
import sk.callevia.common.ui.widget.Slideshow;

/**
 * Created only through bind, because the constructor is private; holds the root plus one final
 * reference per required view.
 */
public final class FragmentPoiDetailBinding implements ViewBinding {
  /**
   * Private so the root is read through getRoot, which returns the CoordinatorLayout type instead
   * of a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button fragmentPoiDetailKnowledgePoiGame;

  @NonNull
  public final ScreenLoadingProgressBar fragmentPoiDetailLoader;

  @NonNull
  public final TextView fragmentPoiDetailLocation;

  @NonNull
  public final Button fragmentPoiDetailMiniPoisPlay;

  @NonNull
  public final RecyclerView fragmentPoiDetailMiniPoisRecycler;

  @NonNull
  public final TextView fragmentPoiDetailMiniPoisTitle;

  @NonNull
  public final TextView fragmentPoiDetailPerex;

  /**
   * The lookup that fills this field takes its type from the declaration in bind. If the view
   * under fragment_poi_detail_poi is not a Poi, bind fails with a ClassCastException rather than
   * the missing-view error.
   */
  @NonNull
  public final Poi fragmentPoiDetailPoi;

  @NonNull
  public final NestedScrollView fragmentPoiDetailScrollView;

  @NonNull
  public final Button fragmentPoiDetailShowMore;

  @NonNull
  public final Slideshow fragmentPoiDetailSlideshow;

  @NonNull
  public final LinearLayoutCompat fragmentPoiDetailState;

  @NonNull
  public final ProgressBar fragmentPoiDetailStateLoader;

  @NonNull
  public final TextView fragmentPoiDetailStateText;

  @NonNull
  public final TextView fragmentPoiDetailTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives views that bind has already checked against null; it only stores them and does no
   * lookups of its own.
   */
  private FragmentPoiDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button fragmentPoiDetailKnowledgePoiGame,
      @NonNull ScreenLoadingProgressBar fragmentPoiDetailLoader,
      @NonNull TextView fragmentPoiDetailLocation, @NonNull Button fragmentPoiDetailMiniPoisPlay,
      @NonNull RecyclerView fragmentPoiDetailMiniPoisRecycler,
      @NonNull TextView fragmentPoiDetailMiniPoisTitle, @NonNull TextView fragmentPoiDetailPerex,
      @NonNull Poi fragmentPoiDetailPoi, @NonNull NestedScrollView fragmentPoiDetailScrollView,
      @NonNull Button fragmentPoiDetailShowMore, @NonNull Slideshow fragmentPoiDetailSlideshow,
      @NonNull LinearLayoutCompat fragmentPoiDetailState,
      @NonNull ProgressBar fragmentPoiDetailStateLoader,
      @NonNull TextView fragmentPoiDetailStateText, @NonNull TextView fragmentPoiDetailTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentPoiDetailKnowledgePoiGame = fragmentPoiDetailKnowledgePoiGame;
    this.fragmentPoiDetailLoader = fragmentPoiDetailLoader;
    this.fragmentPoiDetailLocation = fragmentPoiDetailLocation;
    this.fragmentPoiDetailMiniPoisPlay = fragmentPoiDetailMiniPoisPlay;
    this.fragmentPoiDetailMiniPoisRecycler = fragmentPoiDetailMiniPoisRecycler;
    this.fragmentPoiDetailMiniPoisTitle = fragmentPoiDetailMiniPoisTitle;
    this.fragmentPoiDetailPerex = fragmentPoiDetailPerex;
    this.fragmentPoiDetailPoi = fragmentPoiDetailPoi;
    this.fragmentPoiDetailScrollView = fragmentPoiDetailScrollView;
    this.fragmentPoiDetailShowMore = fragmentPoiDetailShowMore;
    this.fragmentPoiDetailSlideshow = fragmentPoiDetailSlideshow;
    this.fragmentPoiDetailState = fragmentPoiDetailState;
    this.fragmentPoiDetailStateLoader = fragmentPoiDetailStateLoader;
    this.fragmentPoiDetailStateText = fragmentPoiDetailStateText;
    this.fragmentPoiDetailTitle = fragmentPoiDetailTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root handed to bind, so attaching it attaches every bound view.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent container, so the root's layout params come from no container; pass a
   * parent to the other overload to get params suited to it.
   */
  @NonNull
  public static FragmentPoiDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attach set to false, so the returned view is the layout's root rather
   * than parent. The parent, if given, only shapes the root's layout params until the optional
   * addView below.
   */
  @NonNull
  public static FragmentPoiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_poi_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is absent, bind throws and no binding is returned.
    return bind(root);
  }

  /**
   * Each view is fetched with ViewBindings.findChildViewById starting from rootView itself, never
   * from a view found earlier, so how the state, loader and text views nest inside each other does
   * not affect the lookups. A null result breaks out to the error path, so reaching the
   * constructor means all sixteen lookups succeeded.
   */
  @NonNull
  public static FragmentPoiDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // A complete run returns from inside this block; leaving it by break always means a lookup
    // failed.
    missingId: {
      // Lookup order sets which name is reported when several ids are absent: with both
      // fragment_poi_detail_perex and fragment_poi_detail_title missing, the message names only
      // perex, because it is checked first.
      id = R.id.fragment_poi_detail_knowledge_poi_game;
      Button fragmentPoiDetailKnowledgePoiGame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailKnowledgePoiGame == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_loader;
      ScreenLoadingProgressBar fragmentPoiDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailLoader == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_location;
      TextView fragmentPoiDetailLocation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailLocation == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_mini_pois_play;
      Button fragmentPoiDetailMiniPoisPlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailMiniPoisPlay == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_mini_pois_recycler;
      RecyclerView fragmentPoiDetailMiniPoisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailMiniPoisRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_mini_pois_title;
      TextView fragmentPoiDetailMiniPoisTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailMiniPoisTitle == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_perex;
      TextView fragmentPoiDetailPerex = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailPerex == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_poi;
      Poi fragmentPoiDetailPoi = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailPoi == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_scroll_view;
      NestedScrollView fragmentPoiDetailScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailScrollView == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_show_more;
      Button fragmentPoiDetailShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_slideshow;
      Slideshow fragmentPoiDetailSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailSlideshow == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_state;
      LinearLayoutCompat fragmentPoiDetailState = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailState == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_state_loader;
      ProgressBar fragmentPoiDetailStateLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailStateLoader == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_state_text;
      TextView fragmentPoiDetailStateText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailStateText == null) {
        break missingId;
      }

      id = R.id.fragment_poi_detail_title;
      TextView fragmentPoiDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPoiDetailTitle == null) {
        break missingId;
      }

      // This is the last check; passing it means the constructor below receives sixteen non-null
      // views.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; a different root type throws
      // a ClassCastException here.
      return new FragmentPoiDetailBinding((CoordinatorLayout) rootView,
          fragmentPoiDetailKnowledgePoiGame, fragmentPoiDetailLoader, fragmentPoiDetailLocation,
          fragmentPoiDetailMiniPoisPlay, fragmentPoiDetailMiniPoisRecycler,
          fragmentPoiDetailMiniPoisTitle, fragmentPoiDetailPerex, fragmentPoiDetailPoi,
          fragmentPoiDetailScrollView, fragmentPoiDetailShowMore, fragmentPoiDetailSlideshow,
          fragmentPoiDetailState, fragmentPoiDetailStateLoader, fragmentPoiDetailStateText,
          fragmentPoiDetailTitle, toolbar);
    }
    // id holds the id of the failed lookup, because each break comes right after its assignment;
    // getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with id/ and the missing entry name, for example
    // id/fragment_poi_detail_slideshow, which points straight at the view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

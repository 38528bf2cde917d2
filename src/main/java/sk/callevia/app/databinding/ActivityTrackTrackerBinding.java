/*
 * Binds the views of the activity_track_tracker layout to typed fields, so callers can reach each
 * view without their own findViewById calls and casts. Both inflate overloads build the layout and
 * hand its root to bind. bind looks up every required id beneath that root in a fixed order. When
 * every lookup succeeds, bind casts the root to CoordinatorLayout and passes the root and views to
 * the private constructor. The first failed lookup ends bind with a NullPointerException that
 * names that id.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.tabs.TabLayout;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.MapCard;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Instances come only from bind, since the constructor is private, so any binding a caller holds
 * has passed every lookup and has no null view field.
 */
public final class ActivityTrackTrackerBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed through getRoot; it is typed
   * CoordinatorLayout because bind casts the given root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor, so it points at the same
   * view for as long as the binding lives.
   */
  @NonNull
  public final TextView activityTrackTrackerAltitude;

  @NonNull
  public final TextView activityTrackTrackerAltitudeText;

  @NonNull
  public final ConstraintLayout activityTrackTrackerBtn;

  @NonNull
  public final ImageView activityTrackTrackerBtnIcon;

  @NonNull
  public final TextView activityTrackTrackerBtnSubtitle;

  @NonNull
  public final TextView activityTrackTrackerBtnTitle;

  @NonNull
  public final MapCard activityTrackTrackerCard;

  @NonNull
  public final ConstraintLayout activityTrackTrackerInfo;

  /**
   * Holds the container view only; whatever fragment is placed in it is not reachable through this
   * binding.
   */
  @NonNull
  public final FragmentContainerView activityTrackTrackerMap;

  @NonNull
  public final ScreenLoadingProgressBar activityTrackTrackerProgress;

  @NonNull
  public final MapScaleView activityTrackTrackerScale;

  @NonNull
  public final TabLayout activityTrackTrackerTabs;

  @NonNull
  public final TextView activityTrackTrackerTime;

  @NonNull
  public final TextView activityTrackTrackerTimeText;

  /**
   * Unlike the other fields, it is found by the unprefixed id toolbar, which is also the last id
   * bind checks.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityTrackTrackerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activityTrackTrackerAltitude,
      @NonNull TextView activityTrackTrackerAltitudeText,
      @NonNull ConstraintLayout activityTrackTrackerBtn, @NonNull ImageView activityTrackTrackerBtnIcon,
      @NonNull TextView activityTrackTrackerBtnSubtitle,
      @NonNull TextView activityTrackTrackerBtnTitle, @NonNull MapCard activityTrackTrackerCard,
      @NonNull ConstraintLayout activityTrackTrackerInfo,
      @NonNull FragmentContainerView activityTrackTrackerMap,
      @NonNull ScreenLoadingProgressBar activityTrackTrackerProgress,
      @NonNull MapScaleView activityTrackTrackerScale, @NonNull TabLayout activityTrackTrackerTabs,
      @NonNull TextView activityTrackTrackerTime, @NonNull TextView activityTrackTrackerTimeText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityTrackTrackerAltitude = activityTrackTrackerAltitude;
    this.activityTrackTrackerAltitudeText = activityTrackTrackerAltitudeText;
    this.activityTrackTrackerBtn = activityTrackTrackerBtn;
    this.activityTrackTrackerBtnIcon = activityTrackTrackerBtnIcon;
    this.activityTrackTrackerBtnSubtitle = activityTrackTrackerBtnSubtitle;
    this.activityTrackTrackerBtnTitle = activityTrackTrackerBtnTitle;
    this.activityTrackTrackerCard = activityTrackTrackerCard;
    this.activityTrackTrackerInfo = activityTrackTrackerInfo;
    this.activityTrackTrackerMap = activityTrackTrackerMap;
    this.activityTrackTrackerProgress = activityTrackTrackerProgress;
    this.activityTrackTrackerScale = activityTrackTrackerScale;
    this.activityTrackTrackerTabs = activityTrackTrackerTabs;
    this.activityTrackTrackerTime = activityTrackTrackerTime;
    this.activityTrackTrackerTimeText = activityTrackTrackerTimeText;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same root view that was passed to bind, unchanged, on every call.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate with no parent and no attach, so the root gets no layout params from a
   * parent and is left for the caller to add.
   */
  @NonNull
  public static ActivityTrackTrackerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the root is then added with
   * parent.addView; with false, parent may be null and only shapes inflation.
   */
  @NonNull
  public static ActivityTrackTrackerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets LayoutInflater build the root's layout
    // params from that parent without adding it, so the addView below is the only attach step.
    View root = inflater.inflate(R.layout.activity_track_tracker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws only once the root is already inside the
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required id below rootView and fails on the first one that is absent; rootView
   * itself must also be a CoordinatorLayout.
   */
  @NonNull
  public static ActivityTrackTrackerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.activity_track_tracker_altitude;
      // findChildViewById returns its generic type, so a view with this id but of another class
      // fails this assignment with a ClassCastException rather than yielding null.
      TextView activityTrackTrackerAltitude = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerAltitude == null) {
        break missingId;
      }

      // Checks run in this fixed order, so if both altitude_text and time were absent, the message
      // would name altitude_text and bind would never reach time.
      id = R.id.activity_track_tracker_altitude_text;
      TextView activityTrackTrackerAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerAltitudeText == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_btn;
      ConstraintLayout activityTrackTrackerBtn = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerBtn == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_btn_icon;
      ImageView activityTrackTrackerBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerBtnIcon == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_btn_subtitle;
      TextView activityTrackTrackerBtnSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerBtnSubtitle == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_btn_title;
      TextView activityTrackTrackerBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerBtnTitle == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_card;
      MapCard activityTrackTrackerCard = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerCard == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_info;
      ConstraintLayout activityTrackTrackerInfo = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerInfo == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_map;
      FragmentContainerView activityTrackTrackerMap = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerMap == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_progress;
      ScreenLoadingProgressBar activityTrackTrackerProgress = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerProgress == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_scale;
      MapScaleView activityTrackTrackerScale = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerScale == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_tabs;
      TabLayout activityTrackTrackerTabs = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerTabs == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_time;
      TextView activityTrackTrackerTime = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerTime == null) {
        break missingId;
      }

      id = R.id.activity_track_tracker_time_text;
      TextView activityTrackTrackerTimeText = ViewBindings.findChildViewById(rootView, id);
      if (activityTrackTrackerTimeText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast is the last step, so a root that is not a CoordinatorLayout throws
      // ClassCastException here, after every id lookup has already passed.
      return new ActivityTrackTrackerBinding((CoordinatorLayout) rootView,
          activityTrackTrackerAltitude, activityTrackTrackerAltitudeText, activityTrackTrackerBtn,
          activityTrackTrackerBtnIcon, activityTrackTrackerBtnSubtitle, activityTrackTrackerBtnTitle,
          activityTrackTrackerCard, activityTrackTrackerInfo, activityTrackTrackerMap,
          activityTrackTrackerProgress, activityTrackTrackerScale, activityTrackTrackerTabs,
          activityTrackTrackerTime, activityTrackTrackerTimeText, toolbar);
    }
    // getResourceName returns the full name, so a missing toolbar reads "Missing required view
    // with ID: sk.callevia.app:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

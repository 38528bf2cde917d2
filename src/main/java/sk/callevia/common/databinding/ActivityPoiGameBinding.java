/*
 * Binds the two views of activity_poi_game, a BlocksContent and a toolbar, to fields of one
 * object. inflate creates the tree and calls bind. bind finds both views before the private
 * constructor runs and throws NullPointerException naming the first one that is absent.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;
import sk.callevia.common.ui.widget.BlocksContent;

/**
 * Binding for activity_poi_game: a toolbar over the blocks of the POI game.
 */
public final class ActivityPoiGameBinding implements ViewBinding {
  /**
   * Given to bind and returned as is by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BlocksContent activityPoiGameContent;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPoiGameBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BlocksContent activityPoiGameContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityPoiGameContent = activityPoiGameContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoiGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoiGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflater returns the layout root; attaching is done below if
    // asked.
    View root = inflater.inflate(R.layout.activity_poi_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoiGameBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up, so that after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.activity_poi_game_content;
      // Only the children of rootView and their subtrees are searched; a view here that is not a
      // BlocksContent throws ClassCastException.
      BlocksContent activityPoiGameContent = ViewBindings.findChildViewById(rootView, id);
      if (activityPoiGameContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityPoiGameBinding((CoordinatorLayout) rootView, activityPoiGameContent,
          toolbar);
    }
    // For example, with no toolbar in the tree, this yields the toolbar's package:id/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

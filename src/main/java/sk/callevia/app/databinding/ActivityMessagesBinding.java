/*
 * Holds the messages layout's TextView, RecyclerView, loading bar and toolbar as final fields for
 * direct use. inflate inflates R.layout.activity_messages and passes its root to bind, which
 * resolves the four views in order and throws NullPointerException naming the first one absent. A
 * returned binding has all four set; it only stores references and adds no behaviour of its own.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class ActivityMessagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView activityMessagesEmpty;

  @NonNull
  public final RecyclerView activityMessagesList;

  @NonNull
  public final ScreenLoadingProgressBar activityMessagesLoader;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller, and it passes views it has already null-checked.
   */
  private ActivityMessagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView activityMessagesEmpty, @NonNull RecyclerView activityMessagesList,
      @NonNull ScreenLoadingProgressBar activityMessagesLoader, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityMessagesEmpty = activityMessagesEmpty;
    this.activityMessagesList = activityMessagesList;
    this.activityMessagesLoader = activityMessagesLoader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls parent.addView.
   */
  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, which bind needs; a given parent
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in this fixed order; if both the list and the loader are missing, the message
    // names the list because it is checked first.
    missingId: {
      id = R.id.activity_messages_empty;
      TextView activityMessagesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (activityMessagesEmpty == null) {
        break missingId;
      }

      id = R.id.activity_messages_list;
      RecyclerView activityMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (activityMessagesList == null) {
        break missingId;
      }

      id = R.id.activity_messages_loader;
      ScreenLoadingProgressBar activityMessagesLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityMessagesLoader == null) {
        break missingId;
      }

      // R.id.toolbar is also used by other layouts, but findChildViewById searches only under this
      // rootView, so only this layout's toolbar can match.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, even though all four
      // children were found.
      return new ActivityMessagesBinding((CoordinatorLayout) rootView, activityMessagesEmpty,
          activityMessagesList, activityMessagesLoader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

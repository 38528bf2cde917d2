/*
 * Wraps the activity_search_history_value_item layout, a LinearLayoutCompat root with two child
 * views, in a typed holder. The inflate methods inflate the layout and pass its root to bind,
 * which finds both children by id and either builds the holder or throws a NullPointerException
 * naming the first missing id.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;

public final class ActivitySearchHistoryValueItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as plain View, so whatever view sits under activity_search_history_value_item_line is
   * accepted with no type check.
   */
  @NonNull
  public final View activitySearchHistoryValueItemLine;

  /**
   * Unlike the line field, this one must be an AppCompatTextView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView activitySearchHistoryValueItemTitle;

  private ActivitySearchHistoryValueItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull View activitySearchHistoryValueItemLine,
      @NonNull AppCompatTextView activitySearchHistoryValueItemTitle) {
    this.rootView = rootView;
    this.activitySearchHistoryValueItemLine = activitySearchHistoryValueItemLine;
    this.activitySearchHistoryValueItemTitle = activitySearchHistoryValueItemTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchHistoryValueItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchHistoryValueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent and attachToParent false, the root takes parent's layout parameters
    // but is left unattached.
    View root = inflater.inflate(R.layout.activity_search_history_value_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchHistoryValueItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // If the line view is missing, the title is never searched for and the message names
    // activity_search_history_value_item_line.
    missingId: {
      id = R.id.activity_search_history_value_item_line;
      View activitySearchHistoryValueItemLine = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryValueItemLine == null) {
        break missingId;
      }

      id = R.id.activity_search_history_value_item_title;
      AppCompatTextView activitySearchHistoryValueItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (activitySearchHistoryValueItemTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new ActivitySearchHistoryValueItemBinding((LinearLayoutCompat) rootView,
          activitySearchHistoryValueItemLine, activitySearchHistoryValueItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_events_list layout by having bind find a loader, a message TextView, a
 * RecyclerView and a toolbar under the given root. bind throws NullPointerException naming the
 * first missing id, and otherwise builds an instance holding those views, with the root cast to
 * CoordinatorLayout. Both inflate methods inflate without attaching, add the root to parent only
 * on request, then call bind.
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

public final class FragmentEventsListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentEventsListLoader;

  @NonNull
  public final TextView fragmentEventsListMessage;

  @NonNull
  public final RecyclerView fragmentEventsListRecycler;

  @NonNull
  public final Toolbar toolbar;

  private FragmentEventsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentEventsListLoader,
      @NonNull TextView fragmentEventsListMessage, @NonNull RecyclerView fragmentEventsListRecycler,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentEventsListLoader = fragmentEventsListLoader;
    this.fragmentEventsListMessage = fragmentEventsListMessage;
    this.fragmentEventsListRecycler = fragmentEventsListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, not parent. parent must be
    // non-null when attachToParent is true, since the next line calls addView on it.
    View root = inflater.inflate(R.layout.fragment_events_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name after the break.
    int id;
    // Checks run in the order loader, message, recycler, toolbar. If the message and the toolbar
    // were both missing, the exception would name the message id, because its lookup runs first
    // and breaks out.
    missingId: {
      id = R.id.fragment_events_list_loader;
      ScreenLoadingProgressBar fragmentEventsListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventsListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_events_list_message;
      TextView fragmentEventsListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventsListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_events_list_recycler;
      RecyclerView fragmentEventsListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEventsListRecycler == null) {
        break missingId;
      }

      // This is the unprefixed toolbar id that FragmentEventDetailBinding also requires.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views, so every field is non-null. A root that
      // is not a CoordinatorLayout fails here with ClassCastException.
      return new FragmentEventsListBinding((CoordinatorLayout) rootView, fragmentEventsListLoader,
          fragmentEventsListMessage, fragmentEventsListRecycler, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the four views of the articles list layout: a loader, a message text, a
 * recycler and a toolbar. inflate builds the layout from R.layout.fragment_articles_list and
 * passes its root to bind. bind looks up the views in order and throws with the name of the first
 * id it cannot find; only when all four are found does it cast the root to CoordinatorLayout and
 * construct the binding.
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

/**
 * Built only through bind, so every public field on an existing instance holds a view that was
 * found.
 */
public final class FragmentArticlesListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentArticlesListLoader;

  @NonNull
  public final TextView fragmentArticlesListMessage;

  @NonNull
  public final RecyclerView fragmentArticlesListRecycler;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The three view arguments after the root have distinct types, so the compiler catches a
   * mismatch between argument order and fields.
   */
  private FragmentArticlesListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentArticlesListLoader,
      @NonNull TextView fragmentArticlesListMessage,
      @NonNull RecyclerView fragmentArticlesListRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentArticlesListLoader = fragmentArticlesListLoader;
    this.fragmentArticlesListMessage = fragmentArticlesListMessage;
    this.fragmentArticlesListRecycler = fragmentArticlesListRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticlesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticlesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the layout's own root rather than
    // the parent. When attachToParent is true, a non-null parent is required for the addView call.
    View root = inflater.inflate(R.layout.fragment_articles_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticlesListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is loader, message, recycler, then toolbar. Example: if the message and the
    // toolbar are both absent, the break after the message lookup fires first and only the message
    // id is reported.
    missingId: {
      id = R.id.fragment_articles_list_loader;
      ScreenLoadingProgressBar fragmentArticlesListLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticlesListLoader == null) {
        break missingId;
      }

      id = R.id.fragment_articles_list_message;
      TextView fragmentArticlesListMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticlesListMessage == null) {
        break missingId;
      }

      id = R.id.fragment_articles_list_recycler;
      RecyclerView fragmentArticlesListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticlesListRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout passes every lookup and then fails at this cast
      // with a ClassCastException.
      return new FragmentArticlesListBinding((CoordinatorLayout) rootView,
          fragmentArticlesListLoader, fragmentArticlesListMessage, fragmentArticlesListRecycler,
          toolbar);
    }
    // The full resource name looks like sk.callevia.app:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the full resource name of the last id tried before the
    // break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

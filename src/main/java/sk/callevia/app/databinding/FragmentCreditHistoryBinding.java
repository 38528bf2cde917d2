/*
 * Binds the credit history layout, whose CoordinatorLayout root holds a loading indicator, a
 * message text view, a RecyclerView and a toolbar, to typed fields. Inflating through either
 * inflate method and binding an existing root both finish in bind, which resolves the four
 * children by ID in order. If any child is absent, no binding is created; instead a
 * NullPointerException names the first missing ID.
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
 * Every field is final and non-null once constructed, since only bind calls the private
 * constructor and only after all lookups succeed.
 */
public final class FragmentCreditHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScreenLoadingProgressBar fragmentCreditHistoryLoader;

  @NonNull
  public final TextView fragmentCreditHistoryMessage;

  @NonNull
  public final RecyclerView fragmentCreditHistoryRecycler;

  @NonNull
  public final Toolbar toolbar;

  private FragmentCreditHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScreenLoadingProgressBar fragmentCreditHistoryLoader,
      @NonNull TextView fragmentCreditHistoryMessage,
      @NonNull RecyclerView fragmentCreditHistoryRecycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentCreditHistoryLoader = fragmentCreditHistoryLoader;
    this.fragmentCreditHistoryMessage = fragmentCreditHistoryMessage;
    this.fragmentCreditHistoryRecycler = fragmentCreditHistoryRecycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take layout params suited to
    // that parent, while attaching happens separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_credit_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after addView has run, the inflated root stays attached to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCreditHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // The id variable is updated before each lookup, so breaking out of this block leaves it
    // pointing at whichever of loader, message, recycler or toolbar was searched first and not
    // found.
    missingId: {
      id = R.id.fragment_credit_history_loader;
      ScreenLoadingProgressBar fragmentCreditHistoryLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCreditHistoryLoader == null) {
        break missingId;
      }

      id = R.id.fragment_credit_history_message;
      TextView fragmentCreditHistoryMessage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCreditHistoryMessage == null) {
        break missingId;
      }

      id = R.id.fragment_credit_history_recycler;
      RecyclerView fragmentCreditHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCreditHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root has to be a CoordinatorLayout for this cast to succeed.
      return new FragmentCreditHistoryBinding((CoordinatorLayout) rootView,
          fragmentCreditHistoryLoader, fragmentCreditHistoryMessage, fragmentCreditHistoryRecycler,
          toolbar);
    }
    // The resource name of the missing ID becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

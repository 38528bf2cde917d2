/*
 * Holds typed references to the views of the activity_sign_in layout, so callers can reach them
 * without doing their own lookups. inflate builds the view tree from R.layout.activity_sign_in and
 * passes the root to bind. bind can also wrap a tree inflated elsewhere. bind searches below the
 * root for thirteen views by ID, in a fixed order, then casts the root to CoordinatorLayout and
 * constructs the binding. Any missing view stops the process with an exception that names the
 * first absent ID, so a half-filled binding never exists.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.EditText;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

public final class ActivitySignInBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. It is the view given to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found by bind like the fields after it. Both LinearLayoutCompat fields are containers within
   * the same tree, and the buttons and inputs are looked up separately rather than through them.
   */
  @NonNull
  public final LinearLayoutCompat activitySignInActions;

  @NonNull
  public final Button activitySignInCreateAccount;

  /**
   * Typed as the project's own EditText widget, not the platform android.widget.EditText. A view
   * with this ID of another type fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final EditText activitySignInEmail;

  @NonNull
  public final Button activitySignInFacebook;

  @NonNull
  public final Button activitySignInForgotPassword;

  @NonNull
  public final LinearLayoutCompat activitySignInForm;

  @NonNull
  public final Button activitySignInGoogle;

  @NonNull
  public final ScreenLoadingProgressBar activitySignInLoader;

  @NonNull
  public final EditText activitySignInPassword;

  @NonNull
  public final Button activitySignInSubmit;

  @NonNull
  public final TextView activitySignInTerms;

  @NonNull
  public final TextView activitySignInVersion;

  /**
   * Uses the shared ID R.id.toolbar, the same ID name the other bindings in this package resolve.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so callers must go through bind, which guarantees all thirteen views are present
   * before this runs.
   */
  private ActivitySignInBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat activitySignInActions,
      @NonNull Button activitySignInCreateAccount, @NonNull EditText activitySignInEmail,
      @NonNull Button activitySignInFacebook, @NonNull Button activitySignInForgotPassword,
      @NonNull LinearLayoutCompat activitySignInForm, @NonNull Button activitySignInGoogle,
      @NonNull ScreenLoadingProgressBar activitySignInLoader,
      @NonNull EditText activitySignInPassword, @NonNull Button activitySignInSubmit,
      @NonNull TextView activitySignInTerms, @NonNull TextView activitySignInVersion,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activitySignInActions = activitySignInActions;
    this.activitySignInCreateAccount = activitySignInCreateAccount;
    this.activitySignInEmail = activitySignInEmail;
    this.activitySignInFacebook = activitySignInFacebook;
    this.activitySignInForgotPassword = activitySignInForgotPassword;
    this.activitySignInForm = activitySignInForm;
    this.activitySignInGoogle = activitySignInGoogle;
    this.activitySignInLoader = activitySignInLoader;
    this.activitySignInPassword = activitySignInPassword;
    this.activitySignInSubmit = activitySignInSubmit;
    this.activitySignInTerms = activitySignInTerms;
    this.activitySignInVersion = activitySignInVersion;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is left detached and gets no layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the layout root. parent, when
    // given, still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // unconditionally.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before the lookups. A missing ID therefore throws while the root is
    // already inside parent.
    return bind(root);
  }

  /**
   * Works on any view tree containing these IDs, but the root itself must be a CoordinatorLayout.
   * The cast is applied only after all thirteen lookups succeed.
   */
  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out so its ID is reported.
    int id;
    missingId: {
      // Lookups run in declaration order. id is overwritten before each one, so when two views are
      // missing, only the earlier one in this order is reported.
      id = R.id.activity_sign_in_actions;
      LinearLayoutCompat activitySignInActions = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInActions == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_create_account;
      Button activitySignInCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInCreateAccount == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_email;
      // Assigning the result to this widget type requires the found view to be that class. A plain
      // platform EditText under this ID would throw ClassCastException.
      EditText activitySignInEmail = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInEmail == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_facebook;
      Button activitySignInFacebook = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInFacebook == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_forgot_password;
      Button activitySignInForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInForgotPassword == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_form;
      LinearLayoutCompat activitySignInForm = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInForm == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_google;
      Button activitySignInGoogle = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInGoogle == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_loader;
      ScreenLoadingProgressBar activitySignInLoader = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInLoader == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_password;
      EditText activitySignInPassword = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInPassword == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_submit;
      Button activitySignInSubmit = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInSubmit == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_terms;
      TextView activitySignInTerms = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInTerms == null) {
        break missingId;
      }

      id = R.id.activity_sign_in_version;
      TextView activitySignInVersion = ViewBindings.findChildViewById(rootView, id);
      if (activitySignInVersion == null) {
        break missingId;
      }

      // Last lookup. If it passes, every local below is non-null.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySignInBinding((CoordinatorLayout) rootView, activitySignInActions,
          activitySignInCreateAccount, activitySignInEmail, activitySignInFacebook,
          activitySignInForgotPassword, activitySignInForm, activitySignInGoogle,
          activitySignInLoader, activitySignInPassword, activitySignInSubmit, activitySignInTerms,
          activitySignInVersion, toolbar);
    }
    // Only reached via a break. getResourceName gives the full package:type/entry name of the
    // failing ID, for example one ending in id/activity_sign_in_password when that field is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, not as a dedicated
    // exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

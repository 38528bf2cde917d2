/*
 * Collects the account-editing layout's seven EditText inputs, form container, loading indicator,
 * submit button and toolbar into one object of final fields. Callers get an instance from inflate,
 * which inflates R.layout.activity_edit_account and hands the root to bind, or from bind on a tree
 * inflated elsewhere. bind checks the views in a fixed sequence and throws NullPointerException
 * naming the first one absent, so a returned binding always has every field set. The fields are
 * read-only references, and the binding keeps no other state.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

public final class ActivityEditAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot; stored as CoordinatorLayout because bind casts the root to that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityEditAccountEmail;

  @NonNull
  public final EditText activityEditAccountFirstName;

  @NonNull
  public final LinearLayoutCompat activityEditAccountForm;

  @NonNull
  public final EditText activityEditAccountLastName;

  @NonNull
  public final ScreenLoadingProgressBar activityEditAccountLoader;

  @NonNull
  public final EditText activityEditAccountNewPassword;

  @NonNull
  public final EditText activityEditAccountNickName;

  @NonNull
  public final EditText activityEditAccountOldPassword;

  @NonNull
  public final EditText activityEditAccountPasswordConfirmation;

  @NonNull
  public final Button activityEditAccountSubmit;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way in is bind, which ensures each argument is non-null.
   */
  private ActivityEditAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityEditAccountEmail, @NonNull EditText activityEditAccountFirstName,
      @NonNull LinearLayoutCompat activityEditAccountForm,
      @NonNull EditText activityEditAccountLastName,
      @NonNull ScreenLoadingProgressBar activityEditAccountLoader,
      @NonNull EditText activityEditAccountNewPassword,
      @NonNull EditText activityEditAccountNickName,
      @NonNull EditText activityEditAccountOldPassword,
      @NonNull EditText activityEditAccountPasswordConfirmation,
      @NonNull Button activityEditAccountSubmit, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityEditAccountEmail = activityEditAccountEmail;
    this.activityEditAccountFirstName = activityEditAccountFirstName;
    this.activityEditAccountForm = activityEditAccountForm;
    this.activityEditAccountLastName = activityEditAccountLastName;
    this.activityEditAccountLoader = activityEditAccountLoader;
    this.activityEditAccountNewPassword = activityEditAccountNewPassword;
    this.activityEditAccountNickName = activityEditAccountNickName;
    this.activityEditAccountOldPassword = activityEditAccountOldPassword;
    this.activityEditAccountPasswordConfirmation = activityEditAccountPasswordConfirmation;
    this.activityEditAccountSubmit = activityEditAccountSubmit;
    this.toolbar = toolbar;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Parent is null here, but attachToParent is false, so the attach branch in the three-argument
   * form is never taken and cannot hit the null parent.
   */
  @NonNull
  public static ActivityEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is this layout's root, not parent; a parent,
    // when given, only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.activity_edit_account, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null one makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditAccountBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Labeled block: any break skips the constructor call and lands on the error path, with id set
    // to the lookup that failed.
    missingId: {
      id = R.id.activity_edit_account_email;
      EditText activityEditAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountEmail == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_first_name;
      EditText activityEditAccountFirstName = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountFirstName == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_form;
      LinearLayoutCompat activityEditAccountForm = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountForm == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_last_name;
      EditText activityEditAccountLastName = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountLastName == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_loader;
      ScreenLoadingProgressBar activityEditAccountLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountLoader == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_new_password;
      // The three password inputs are looked up separately and each is required; the order of
      // these steps, not their order in the layout, decides which one is reported first when
      // several are missing.
      EditText activityEditAccountNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountNewPassword == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_nick_name;
      EditText activityEditAccountNickName = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountNickName == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_old_password;
      EditText activityEditAccountOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountOldPassword == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_password_confirmation;
      EditText activityEditAccountPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountPasswordConfirmation == null) {
        break missingId;
      }

      id = R.id.activity_edit_account_submit;
      Button activityEditAccountSubmit = ViewBindings.findChildViewById(rootView, id);
      if (activityEditAccountSubmit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // If the root is not a CoordinatorLayout, this cast throws ClassCastException, even after
      // all eleven lookups succeeded.
      return new ActivityEditAccountBinding((CoordinatorLayout) rootView,
          activityEditAccountEmail, activityEditAccountFirstName, activityEditAccountForm,
          activityEditAccountLastName, activityEditAccountLoader, activityEditAccountNewPassword,
          activityEditAccountNickName, activityEditAccountOldPassword,
          activityEditAccountPasswordConfirmation, activityEditAccountSubmit, toolbar);
    }
    // Example: with the new-password view absent, the steps up to activity_edit_account_loader
    // pass, id becomes R.id.activity_edit_account_new_password, and that id's resource name ends
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

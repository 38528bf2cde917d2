/*
 * Holds typed references to the views of the account-creation layout, so callers reach them
 * without repeated id lookups. A binding comes from inflate, which inflates
 * R.layout.activity_create_account and passes the new root to bind, or from bind called directly
 * on a tree that is already inflated. bind resolves every view by id and only then calls the
 * private constructor, so an instance never exists with a null field. The root must be a
 * CoordinatorLayout and each id must resolve to a view of the declared type, or bind throws
 * instead of returning.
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

public final class ActivityCreateAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the layout's top-level container.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText activityCreateAccountEmail;

  @NonNull
  public final EditText activityCreateAccountFirstName;

  @NonNull
  public final LinearLayoutCompat activityCreateAccountForm;

  @NonNull
  public final EditText activityCreateAccountLastName;

  @NonNull
  public final ScreenLoadingProgressBar activityCreateAccountLoader;

  @NonNull
  public final EditText activityCreateAccountNickName;

  @NonNull
  public final EditText activityCreateAccountPassword;

  @NonNull
  public final Button activityCreateAccountSubmit;

  @NonNull
  public final TextView activityCreateAccountTerms;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so every instance passes through bind's checks; it only stores views that are already
   * resolved.
   */
  private ActivityCreateAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText activityCreateAccountEmail,
      @NonNull EditText activityCreateAccountFirstName,
      @NonNull LinearLayoutCompat activityCreateAccountForm,
      @NonNull EditText activityCreateAccountLastName,
      @NonNull ScreenLoadingProgressBar activityCreateAccountLoader,
      @NonNull EditText activityCreateAccountNickName,
      @NonNull EditText activityCreateAccountPassword, @NonNull Button activityCreateAccountSubmit,
      @NonNull TextView activityCreateAccountTerms, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityCreateAccountEmail = activityCreateAccountEmail;
    this.activityCreateAccountFirstName = activityCreateAccountFirstName;
    this.activityCreateAccountForm = activityCreateAccountForm;
    this.activityCreateAccountLastName = activityCreateAccountLastName;
    this.activityCreateAccountLoader = activityCreateAccountLoader;
    this.activityCreateAccountNickName = activityCreateAccountNickName;
    this.activityCreateAccountPassword = activityCreateAccountPassword;
    this.activityCreateAccountSubmit = activityCreateAccountSubmit;
    this.activityCreateAccountTerms = activityCreateAccountTerms;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: nothing is attached, and without a parent the inflater builds
   * no LayoutParams from the root's own layout_ attributes.
   */
  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root rather than parent, while a
    // non-null parent still supplies LayoutParams; attaching is then done by hand, so bind always
    // receives this layout's root.
    View root = inflater.inflate(R.layout.activity_create_account, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout, not a parent of it; ViewBindings.findChildViewById searches
   * beneath rootView, so every lookup returns null when rootView is not a ViewGroup.
   */
  @NonNull
  public static ActivityCreateAccountBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor, with id still
    // holding the id that failed, so execution falls through to the throw below.
    missingId: {
      id = R.id.activity_create_account_email;
      // The lookup's result type is inferred from the variable, so a view with this id but a
      // different class fails here with ClassCastException rather than returning null.
      EditText activityCreateAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountEmail == null) {
        break missingId;
      }

      id = R.id.activity_create_account_first_name;
      EditText activityCreateAccountFirstName = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountFirstName == null) {
        break missingId;
      }

      id = R.id.activity_create_account_form;
      LinearLayoutCompat activityCreateAccountForm = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountForm == null) {
        break missingId;
      }

      id = R.id.activity_create_account_last_name;
      EditText activityCreateAccountLastName = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountLastName == null) {
        break missingId;
      }

      id = R.id.activity_create_account_loader;
      ScreenLoadingProgressBar activityCreateAccountLoader = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountLoader == null) {
        break missingId;
      }

      id = R.id.activity_create_account_nick_name;
      EditText activityCreateAccountNickName = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountNickName == null) {
        break missingId;
      }

      id = R.id.activity_create_account_password;
      EditText activityCreateAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountPassword == null) {
        break missingId;
      }

      id = R.id.activity_create_account_submit;
      Button activityCreateAccountSubmit = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountSubmit == null) {
        break missingId;
      }

      id = R.id.activity_create_account_terms;
      TextView activityCreateAccountTerms = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateAccountTerms == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException even when all ten views were found.
      return new ActivityCreateAccountBinding((CoordinatorLayout) rootView,
          activityCreateAccountEmail, activityCreateAccountFirstName, activityCreateAccountForm,
          activityCreateAccountLastName, activityCreateAccountLoader, activityCreateAccountNickName,
          activityCreateAccountPassword, activityCreateAccountSubmit, activityCreateAccountTerms,
          toolbar);
    }
    // Example: if the email field resolves but the first-name field does not, id holds
    // R.id.activity_create_account_first_name, and the message ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds fragment_contact, whose toolbar, two text fields and five action buttons must all exist.
 * Callers inflate the layout or pass an existing root to bind. bind resolves the eight views one
 * by one, starting with the toolbar, and stops at the first missing ID with a NullPointerException
 * naming it. Only a complete set reaches the private constructor, so each public field is non-null
 * for the life of the instance.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for fragment_contact: the name and address, and one button for each way to reach the
 * place.
 */
public final class FragmentContactBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView fragmentContactName;

  @NonNull
  public final TextView fragmentContactAddress;

  /**
   * The five Button fields are told apart only by their IDs in bind, and this class leaves their
   * state, such as visibility, to the caller.
   */
  @NonNull
  public final Button fragmentContactNavigate;

  @NonNull
  public final Button fragmentContactPhone;

  @NonNull
  public final Button fragmentContactEmail;

  @NonNull
  public final Button fragmentContactWebsite;

  @NonNull
  public final Button fragmentContactFacebook;

  private FragmentContactBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView fragmentContactName, @NonNull TextView fragmentContactAddress,
      @NonNull Button fragmentContactNavigate, @NonNull Button fragmentContactPhone,
      @NonNull Button fragmentContactEmail, @NonNull Button fragmentContactWebsite,
      @NonNull Button fragmentContactFacebook) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.fragmentContactName = fragmentContactName;
    this.fragmentContactAddress = fragmentContactAddress;
    this.fragmentContactNavigate = fragmentContactNavigate;
    this.fragmentContactPhone = fragmentContactPhone;
    this.fragmentContactEmail = fragmentContactEmail;
    this.fragmentContactWebsite = fragmentContactWebsite;
    this.fragmentContactFacebook = fragmentContactFacebook;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attachment; the root returned has no parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given with attachToRoot false only provides layout params. The root is added by
    // hand afterwards, so the view passed to bind is still the CoordinatorLayout.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is checked first here, so a layout missing both it and a button reports
      // toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.fragment_contact_name;
      TextView fragmentContactName = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactName == null) {
        break missingId;
      }

      id = R.id.fragment_contact_address;
      TextView fragmentContactAddress = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactAddress == null) {
        break missingId;
      }

      // The navigate, phone, email, website and Facebook buttons follow in that order, so when
      // several buttons are missing the earliest in this sequence is reported.
      id = R.id.fragment_contact_navigate;
      Button fragmentContactNavigate = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactNavigate == null) {
        break missingId;
      }

      id = R.id.fragment_contact_phone;
      Button fragmentContactPhone = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactPhone == null) {
        break missingId;
      }

      id = R.id.fragment_contact_email;
      Button fragmentContactEmail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactEmail == null) {
        break missingId;
      }

      id = R.id.fragment_contact_website;
      Button fragmentContactWebsite = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactWebsite == null) {
        break missingId;
      }

      // Last lookup: an error naming this ID means all seven earlier views were found.
      id = R.id.fragment_contact_facebook;
      Button fragmentContactFacebook = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContactFacebook == null) {
        break missingId;
      }

      return new FragmentContactBinding((CoordinatorLayout) rootView, toolbar, fragmentContactName,
          fragmentContactAddress, fragmentContactNavigate, fragmentContactPhone,
          fragmentContactEmail, fragmentContactWebsite, fragmentContactFacebook);
    }
    // getResourceName expands the ID into the full package:id/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

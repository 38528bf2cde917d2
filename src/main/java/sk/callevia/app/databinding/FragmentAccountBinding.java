/*
 * Binds the fragment_account layout's views to typed public fields, covering text views, rows
 * named as buttons, message containers, a loader and the toolbar. inflate builds the layout,
 * optionally attaches the root to a parent, and then calls bind. bind resolves every required id
 * beneath the root in a fixed order and builds the binding through the private constructor only
 * when all ids are found. The first absent id aborts bind with a NullPointerException carrying
 * that id's resource name, and a root that is not a CoordinatorLayout fails the final cast.
 * Nothing in a binding changes after construction.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.ScreenLoadingProgressBar;

/**
 * Every field is final and set once by the private constructor, which bind calls only after all
 * lookups succeed, so no field of a returned binding is null.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot, the method that ViewBinding requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Lookups search the whole subtree below the root, so each field may point at a view at any
   * depth, and the fields stay flat whatever the layout's nesting.
   */
  @NonNull
  public final LinearLayoutCompat fragmentAccountButtonsContainer;

  @NonNull
  public final TextView fragmentAccountCredits;

  @NonNull
  public final TextView fragmentAccountCreditsCountText;

  @NonNull
  public final LinearLayoutCompat fragmentAccountDiscountCard;

  @NonNull
  public final TextView fragmentAccountDiscountCardNumber;

  @NonNull
  public final TextView fragmentAccountEmail;

  /**
   * Like the other rows named as buttons here, it is typed LinearLayoutCompat rather than Button;
   * only markAllAsRead and partnerApp are Button fields.
   */
  @NonNull
  public final LinearLayoutCompat fragmentAccountFavoriteButton;

  @NonNull
  public final TextView fragmentAccountFullName;

  @NonNull
  public final LinearLayoutCompat fragmentAccountHistoryButton;

  @NonNull
  public final TextView fragmentAccountInitials;

  @NonNull
  public final ScreenLoadingProgressBar fragmentAccountLoader;

  @NonNull
  public final Button fragmentAccountMarkAllAsRead;

  @NonNull
  public final LinearLayoutCompat fragmentAccountMessagesContainer;

  @NonNull
  public final TextView fragmentAccountMessagesEmpty;

  @NonNull
  public final LinearLayoutCompat fragmentAccountMessagesMainContainer;

  @NonNull
  public final LinearLayoutCompat fragmentAccountMessagesMainContainerInner;

  @NonNull
  public final LinearLayoutCompat fragmentAccountMessagesMoreButton;

  @NonNull
  public final LinearLayoutCompat fragmentAccountOrdersButton;

  @NonNull
  public final Button fragmentAccountPartnerApp;

  @NonNull
  public final LinearLayoutCompat fragmentAccountPhotostoriesButton;

  @NonNull
  public final LinearLayoutCompat fragmentAccountPoiButton;

  @NonNull
  public final LinearLayoutCompat fragmentAccountPointButtonsContainer;

  @NonNull
  public final ImageView fragmentAccountProfileImage;

  @NonNull
  public final LinearLayoutCompat fragmentAccountRechargeRedeemButton;

  @NonNull
  public final LinearLayoutCompat fragmentAccountTipsButton;

  @NonNull
  public final LinearLayoutCompat fragmentAccountTracksButton;

  @NonNull
  public final TextView fragmentAccountVersion;

  /**
   * Found by the shared id toolbar and checked after all fragment_account ids;
   * ActivityTrackTrackerBinding looks up the same id in its own layout.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the views in the same order bind finds them and does no checks of its own, relying on
   * bind to pass only non-null views.
   */
  private FragmentAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat fragmentAccountButtonsContainer,
      @NonNull TextView fragmentAccountCredits, @NonNull TextView fragmentAccountCreditsCountText,
      @NonNull LinearLayoutCompat fragmentAccountDiscountCard,
      @NonNull TextView fragmentAccountDiscountCardNumber, @NonNull TextView fragmentAccountEmail,
      @NonNull LinearLayoutCompat fragmentAccountFavoriteButton,
      @NonNull TextView fragmentAccountFullName,
      @NonNull LinearLayoutCompat fragmentAccountHistoryButton,
      @NonNull TextView fragmentAccountInitials,
      @NonNull ScreenLoadingProgressBar fragmentAccountLoader,
      @NonNull Button fragmentAccountMarkAllAsRead,
      @NonNull LinearLayoutCompat fragmentAccountMessagesContainer,
      @NonNull TextView fragmentAccountMessagesEmpty,
      @NonNull LinearLayoutCompat fragmentAccountMessagesMainContainer,
      @NonNull LinearLayoutCompat fragmentAccountMessagesMainContainerInner,
      @NonNull LinearLayoutCompat fragmentAccountMessagesMoreButton,
      @NonNull LinearLayoutCompat fragmentAccountOrdersButton, @NonNull Button fragmentAccountPartnerApp,
      @NonNull LinearLayoutCompat fragmentAccountPhotostoriesButton,
      @NonNull LinearLayoutCompat fragmentAccountPoiButton,
      @NonNull LinearLayoutCompat fragmentAccountPointButtonsContainer,
      @NonNull ImageView fragmentAccountProfileImage,
      @NonNull LinearLayoutCompat fragmentAccountRechargeRedeemButton,
      @NonNull LinearLayoutCompat fragmentAccountTipsButton,
      @NonNull LinearLayoutCompat fragmentAccountTracksButton, @NonNull TextView fragmentAccountVersion,
      @NonNull Toolbar toolbar) {
    // Plain reference assignments: the fields point at the very views found in the tree.
    this.rootView = rootView;
    this.fragmentAccountButtonsContainer = fragmentAccountButtonsContainer;
    this.fragmentAccountCredits = fragmentAccountCredits;
    this.fragmentAccountCreditsCountText = fragmentAccountCreditsCountText;
    this.fragmentAccountDiscountCard = fragmentAccountDiscountCard;
    this.fragmentAccountDiscountCardNumber = fragmentAccountDiscountCardNumber;
    this.fragmentAccountEmail = fragmentAccountEmail;
    this.fragmentAccountFavoriteButton = fragmentAccountFavoriteButton;
    this.fragmentAccountFullName = fragmentAccountFullName;
    this.fragmentAccountHistoryButton = fragmentAccountHistoryButton;
    this.fragmentAccountInitials = fragmentAccountInitials;
    this.fragmentAccountLoader = fragmentAccountLoader;
    this.fragmentAccountMarkAllAsRead = fragmentAccountMarkAllAsRead;
    this.fragmentAccountMessagesContainer = fragmentAccountMessagesContainer;
    this.fragmentAccountMessagesEmpty = fragmentAccountMessagesEmpty;
    this.fragmentAccountMessagesMainContainer = fragmentAccountMessagesMainContainer;
    this.fragmentAccountMessagesMainContainerInner = fragmentAccountMessagesMainContainerInner;
    this.fragmentAccountMessagesMoreButton = fragmentAccountMessagesMoreButton;
    this.fragmentAccountOrdersButton = fragmentAccountOrdersButton;
    this.fragmentAccountPartnerApp = fragmentAccountPartnerApp;
    this.fragmentAccountPhotostoriesButton = fragmentAccountPhotostoriesButton;
    this.fragmentAccountPoiButton = fragmentAccountPoiButton;
    this.fragmentAccountPointButtonsContainer = fragmentAccountPointButtonsContainer;
    this.fragmentAccountProfileImage = fragmentAccountProfileImage;
    this.fragmentAccountRechargeRedeemButton = fragmentAccountRechargeRedeemButton;
    this.fragmentAccountTipsButton = fragmentAccountTipsButton;
    this.fragmentAccountTracksButton = fragmentAccountTracksButton;
    this.fragmentAccountVersion = fragmentAccountVersion;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout that bind cast, which is the top of the tree that every bound
   * view sits under.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is built without parent layout params and
   * left detached for the caller to place.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the tree, then binds it; with attachToParent true, parent must not be null, because the
   * root goes to parent.addView before bind runs.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater always gets false, so the add happens in one place below; parent is still
    // passed so that the root's layout params are resolved against it.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after an attach, the root has already been added to the parent.
    return bind(root);
  }

  /**
   * Can also bind a tree the caller built elsewhere, as long as the root is a CoordinatorLayout
   * and every listed id appears beneath it; views with other ids are ignored.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The labeled block lets one shared error path follow all the lookups instead of a throw after
    // each one; returning from inside the block skips that path.
    missingId: {
      id = R.id.fragment_account_buttons_container;
      // The generic return is cast at this assignment, so a view with this id but another class
      // throws ClassCastException, which the missingId path does not handle.
      LinearLayoutCompat fragmentAccountButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountButtonsContainer == null) {
        break missingId;
      }

      id = R.id.fragment_account_credits;
      TextView fragmentAccountCredits = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountCredits == null) {
        break missingId;
      }

      id = R.id.fragment_account_credits_count_text;
      TextView fragmentAccountCreditsCountText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountCreditsCountText == null) {
        break missingId;
      }

      id = R.id.fragment_account_discount_card;
      LinearLayoutCompat fragmentAccountDiscountCard = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountDiscountCard == null) {
        break missingId;
      }

      id = R.id.fragment_account_discount_card_number;
      TextView fragmentAccountDiscountCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountDiscountCardNumber == null) {
        break missingId;
      }

      id = R.id.fragment_account_email;
      TextView fragmentAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountEmail == null) {
        break missingId;
      }

      id = R.id.fragment_account_favorite_button;
      LinearLayoutCompat fragmentAccountFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountFavoriteButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_full_name;
      TextView fragmentAccountFullName = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountFullName == null) {
        break missingId;
      }

      id = R.id.fragment_account_history_button;
      LinearLayoutCompat fragmentAccountHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountHistoryButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_initials;
      TextView fragmentAccountInitials = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountInitials == null) {
        break missingId;
      }

      id = R.id.fragment_account_loader;
      ScreenLoadingProgressBar fragmentAccountLoader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountLoader == null) {
        break missingId;
      }

      id = R.id.fragment_account_mark_all_as_read;
      Button fragmentAccountMarkAllAsRead = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountMarkAllAsRead == null) {
        break missingId;
      }

      id = R.id.fragment_account_messages_container;
      LinearLayoutCompat fragmentAccountMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountMessagesContainer == null) {
        break missingId;
      }

      id = R.id.fragment_account_messages_empty;
      TextView fragmentAccountMessagesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountMessagesEmpty == null) {
        break missingId;
      }

      // Main container and inner container are separate ids; if both were missing, the one checked
      // first, fragment_account_messages_main_container, would be the one reported.
      id = R.id.fragment_account_messages_main_container;
      LinearLayoutCompat fragmentAccountMessagesMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountMessagesMainContainer == null) {
        break missingId;
      }

      id = R.id.fragment_account_messages_main_container_inner;
      LinearLayoutCompat fragmentAccountMessagesMainContainerInner = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountMessagesMainContainerInner == null) {
        break missingId;
      }

      id = R.id.fragment_account_messages_more_button;
      LinearLayoutCompat fragmentAccountMessagesMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountMessagesMoreButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_orders_button;
      LinearLayoutCompat fragmentAccountOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountOrdersButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_partner_app;
      Button fragmentAccountPartnerApp = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountPartnerApp == null) {
        break missingId;
      }

      id = R.id.fragment_account_photostories_button;
      LinearLayoutCompat fragmentAccountPhotostoriesButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountPhotostoriesButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_poi_button;
      LinearLayoutCompat fragmentAccountPoiButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountPoiButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_point_buttons_container;
      LinearLayoutCompat fragmentAccountPointButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountPointButtonsContainer == null) {
        break missingId;
      }

      // Looked up like any other view; the binding holds the ImageView only and puts nothing into
      // it.
      id = R.id.fragment_account_profile_image;
      ImageView fragmentAccountProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountProfileImage == null) {
        break missingId;
      }

      id = R.id.fragment_account_recharge_redeem_button;
      LinearLayoutCompat fragmentAccountRechargeRedeemButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountRechargeRedeemButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_tips_button;
      LinearLayoutCompat fragmentAccountTipsButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountTipsButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_tracks_button;
      LinearLayoutCompat fragmentAccountTracksButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountTracksButton == null) {
        break missingId;
      }

      id = R.id.fragment_account_version;
      TextView fragmentAccountVersion = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAccountVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Any view with id toolbar below the root satisfies this lookup, and the first match found
      // while walking the children in order is the one bound.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the cast to CoordinatorLayout happens here, so a
      // wrong root type surfaces as a ClassCastException after all ids were found.
      return new FragmentAccountBinding((CoordinatorLayout) rootView, fragmentAccountButtonsContainer,
          fragmentAccountCredits, fragmentAccountCreditsCountText, fragmentAccountDiscountCard,
          fragmentAccountDiscountCardNumber, fragmentAccountEmail, fragmentAccountFavoriteButton,
          fragmentAccountFullName, fragmentAccountHistoryButton, fragmentAccountInitials,
          fragmentAccountLoader, fragmentAccountMarkAllAsRead, fragmentAccountMessagesContainer,
          fragmentAccountMessagesEmpty, fragmentAccountMessagesMainContainer,
          fragmentAccountMessagesMainContainerInner, fragmentAccountMessagesMoreButton,
          fragmentAccountOrdersButton, fragmentAccountPartnerApp, fragmentAccountPhotostoriesButton,
          fragmentAccountPoiButton, fragmentAccountPointButtonsContainer, fragmentAccountProfileImage,
          fragmentAccountRechargeRedeemButton, fragmentAccountTipsButton,
          fragmentAccountTracksButton, fragmentAccountVersion, toolbar);
    }
    // The id still holds the value that failed its lookup. getResourceName turns it into a form
    // like "sk.callevia.app:id/fragment_account_version".
    String missingId = rootView.getResources().getResourceName(id);
    // The message names one id only; after that view is added to the layout, bind may still fail
    // on a later id in the list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the credit-detail layout's accept button, four TextViews, price container and toolbar into
 * final fields of one object. inflate builds the view tree from R.layout.activity_credit_detail
 * and delegates to bind. bind checks the seven views in a fixed order and stops at the first one
 * missing. An instance is made only after every lookup succeeds, so callers can use each field
 * without null checks.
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

public final class ActivityCreditDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button activityCreditDetailButtonAccept;

  @NonNull
  public final TextView activityCreditDetailCredit;

  @NonNull
  public final TextView activityCreditDetailPrice;

  @NonNull
  public final LinearLayoutCompat activityCreditDetailPriceContainer;

  @NonNull
  public final TextView activityCreditDetailUsage;

  @NonNull
  public final TextView activityCreditDetailValue;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind, after all seven lookups have returned non-null views.
   */
  private ActivityCreditDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button activityCreditDetailButtonAccept,
      @NonNull TextView activityCreditDetailCredit, @NonNull TextView activityCreditDetailPrice,
      @NonNull LinearLayoutCompat activityCreditDetailPriceContainer,
      @NonNull TextView activityCreditDetailUsage, @NonNull TextView activityCreditDetailValue,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activityCreditDetailButtonAccept = activityCreditDetailButtonAccept;
    this.activityCreditDetailCredit = activityCreditDetailCredit;
    this.activityCreditDetailPrice = activityCreditDetailPrice;
    this.activityCreditDetailPriceContainer = activityCreditDetailPriceContainer;
    this.activityCreditDetailUsage = activityCreditDetailUsage;
    this.activityCreditDetailValue = activityCreditDetailValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityCreditDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreditDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the new root; the addView below then attaches it
    // when asked, so bind sees the same view either way.
    View root = inflater.inflate(R.layout.activity_credit_detail, parent, false);
    // A true flag with a null parent fails inside addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreditDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Order matters only for error reporting: when several views are missing, the one checked
    // first is the one named; here that is the accept button.
    missingId: {
      id = R.id.activity_credit_detail_button_accept;
      Button activityCreditDetailButtonAccept = ViewBindings.findChildViewById(rootView, id);
      if (activityCreditDetailButtonAccept == null) {
        break missingId;
      }

      id = R.id.activity_credit_detail_credit;
      TextView activityCreditDetailCredit = ViewBindings.findChildViewById(rootView, id);
      if (activityCreditDetailCredit == null) {
        break missingId;
      }

      id = R.id.activity_credit_detail_price;
      TextView activityCreditDetailPrice = ViewBindings.findChildViewById(rootView, id);
      if (activityCreditDetailPrice == null) {
        break missingId;
      }

      id = R.id.activity_credit_detail_price_container;
      // The view with this id must be a LinearLayoutCompat or a subclass; a plain LinearLayout
      // would throw ClassCastException at this assignment.
      LinearLayoutCompat activityCreditDetailPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityCreditDetailPriceContainer == null) {
        break missingId;
      }

      id = R.id.activity_credit_detail_usage;
      TextView activityCreditDetailUsage = ViewBindings.findChildViewById(rootView, id);
      if (activityCreditDetailUsage == null) {
        break missingId;
      }

      id = R.id.activity_credit_detail_value;
      TextView activityCreditDetailValue = ViewBindings.findChildViewById(rootView, id);
      if (activityCreditDetailValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast after the lookups, so a wrong root type is reported only once every child
      // has been found.
      return new ActivityCreditDetailBinding((CoordinatorLayout) rootView,
          activityCreditDetailButtonAccept, activityCreditDetailCredit, activityCreditDetailPrice,
          activityCreditDetailPriceContainer, activityCreditDetailUsage, activityCreditDetailValue,
          toolbar);
    }
    // The id left by the failed step is turned into a readable resource name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

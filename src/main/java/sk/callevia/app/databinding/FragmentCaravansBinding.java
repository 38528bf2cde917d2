/*
 * Binds the caravans screen layout to typed fields: a CoordinatorLayout root holding six
 * horizontal teaser strips, each paired with its own show-more button, plus a toolbar. Callers
 * either inflate the layout through one of the two inflate methods or hand an already inflated
 * root to bind, and both paths end in bind. Bind looks up all thirteen child views by ID in a
 * fixed order and stops at the first one it cannot find, reporting that ID by its resource name.
 * The resulting object holds final references only, so it adds no state beyond the view tree it
 * points into.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;
import sk.callevia.common.ui.widget.HorizontalTeasers;

/**
 * Instances are immutable holders whose fields are all set once in the private constructor and are
 * never null, because bind refuses to build one while any lookup fails.
 */
public final class FragmentCaravansBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout so callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Teaser strips and show-more buttons come in pairs: campings, parkings, rentals, services,
   * shops and stellplatze, each strip declared just before its button, and bind looks them up in
   * that same order.
   */
  @NonNull
  public final HorizontalTeasers fragmentCaravansCampings;

  @NonNull
  public final Button fragmentCaravansCampingsShowMore;

  @NonNull
  public final HorizontalTeasers fragmentCaravansParkings;

  @NonNull
  public final Button fragmentCaravansParkingsShowMore;

  @NonNull
  public final HorizontalTeasers fragmentCaravansRentals;

  @NonNull
  public final Button fragmentCaravansRentalsShowMore;

  @NonNull
  public final HorizontalTeasers fragmentCaravansServices;

  @NonNull
  public final Button fragmentCaravansServicesShowMore;

  @NonNull
  public final HorizontalTeasers fragmentCaravansShops;

  @NonNull
  public final Button fragmentCaravansShopsShowMore;

  @NonNull
  public final HorizontalTeasers fragmentCaravansStellplatze;

  @NonNull
  public final Button fragmentCaravansStellplatzeShowMore;

  /**
   * Looked up by the plain toolbar ID rather than a screen-prefixed one, the same ID the other
   * bindings here use for their toolbars.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so that only bind can create a binding, which keeps the non-null promise on every
   * field.
   */
  private FragmentCaravansBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HorizontalTeasers fragmentCaravansCampings,
      @NonNull Button fragmentCaravansCampingsShowMore,
      @NonNull HorizontalTeasers fragmentCaravansParkings,
      @NonNull Button fragmentCaravansParkingsShowMore,
      @NonNull HorizontalTeasers fragmentCaravansRentals,
      @NonNull Button fragmentCaravansRentalsShowMore,
      @NonNull HorizontalTeasers fragmentCaravansServices,
      @NonNull Button fragmentCaravansServicesShowMore,
      @NonNull HorizontalTeasers fragmentCaravansShops,
      @NonNull Button fragmentCaravansShopsShowMore,
      @NonNull HorizontalTeasers fragmentCaravansStellplatze,
      @NonNull Button fragmentCaravansStellplatzeShowMore, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentCaravansCampings = fragmentCaravansCampings;
    this.fragmentCaravansCampingsShowMore = fragmentCaravansCampingsShowMore;
    this.fragmentCaravansParkings = fragmentCaravansParkings;
    this.fragmentCaravansParkingsShowMore = fragmentCaravansParkingsShowMore;
    this.fragmentCaravansRentals = fragmentCaravansRentals;
    this.fragmentCaravansRentalsShowMore = fragmentCaravansRentalsShowMore;
    this.fragmentCaravansServices = fragmentCaravansServices;
    this.fragmentCaravansServicesShowMore = fragmentCaravansServicesShowMore;
    this.fragmentCaravansShops = fragmentCaravansShops;
    this.fragmentCaravansShopsShowMore = fragmentCaravansShopsShowMore;
    this.fragmentCaravansStellplatze = fragmentCaravansStellplatze;
    this.fragmentCaravansStellplatzeShowMore = fragmentCaravansStellplatzeShowMore;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaravansBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCaravansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater uses the parent only to build layout
    // params for the root; attaching is done by hand below. When attachToParent is true the parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_caravans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so if a view is missing the exception comes from here while the root
    // may already sit inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCaravansBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Labeled block: every failed lookup breaks out with id still holding the ID it was searching
    // for, and only a run in which all thirteen lookups succeed reaches the return. For example,
    // if the parkings strip is absent, the campings strip and its button are found, id is set to
    // the parkings ID, the lookup returns null, and the exception below names that parkings ID.
    missingId: {
      id = R.id.fragment_caravans_campings;
      HorizontalTeasers fragmentCaravansCampings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansCampings == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_campings_show_more;
      Button fragmentCaravansCampingsShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansCampingsShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_parkings;
      HorizontalTeasers fragmentCaravansParkings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansParkings == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_parkings_show_more;
      Button fragmentCaravansParkingsShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansParkingsShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_rentals;
      HorizontalTeasers fragmentCaravansRentals = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansRentals == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_rentals_show_more;
      Button fragmentCaravansRentalsShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansRentalsShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_services;
      HorizontalTeasers fragmentCaravansServices = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansServices == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_services_show_more;
      Button fragmentCaravansServicesShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansServicesShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_shops;
      HorizontalTeasers fragmentCaravansShops = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansShops == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_shops_show_more;
      Button fragmentCaravansShopsShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansShopsShowMore == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_stellplatze;
      HorizontalTeasers fragmentCaravansStellplatze = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansStellplatze == null) {
        break missingId;
      }

      id = R.id.fragment_caravans_stellplatze_show_more;
      Button fragmentCaravansStellplatzeShowMore = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCaravansStellplatzeShowMore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout; any other view type makes this cast throw
      // ClassCastException even though every child lookup succeeded.
      return new FragmentCaravansBinding((CoordinatorLayout) rootView, fragmentCaravansCampings,
          fragmentCaravansCampingsShowMore, fragmentCaravansParkings,
          fragmentCaravansParkingsShowMore, fragmentCaravansRentals,
          fragmentCaravansRentalsShowMore, fragmentCaravansServices, fragmentCaravansServicesShowMore,
          fragmentCaravansShops, fragmentCaravansShopsShowMore, fragmentCaravansStellplatze,
          fragmentCaravansStellplatzeShowMore, toolbar);
    }
    // Converts the numeric ID of the first missing view into its full resource name so the
    // exception message reads as an ID from the layout rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the photostory detail item layout, whose root is a NestedScrollView, to three typed child
 * views: a guideline view, an image and a text. inflate builds the view tree and hands its root to
 * bind. bind looks up the children by ID in order and either constructs the binding or throws a
 * NullPointerException naming the first ID it could not find.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.app.R;

public final class FragmentPhotostoryDetailItemBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final View fragmentPhotostoryDetailItemGuideline;

  @NonNull
  public final ImageView fragmentPhotostoryDetailItemImage;

  @NonNull
  public final TextView fragmentPhotostoryDetailItemText;

  /**
   * Only bind calls this, after all three lookups returned non-null views.
   */
  private FragmentPhotostoryDetailItemBinding(@NonNull NestedScrollView rootView,
      @NonNull View fragmentPhotostoryDetailItemGuideline,
      @NonNull ImageView fragmentPhotostoryDetailItemImage,
      @NonNull TextView fragmentPhotostoryDetailItemText) {
    this.rootView = rootView;
    this.fragmentPhotostoryDetailItemGuideline = fragmentPhotostoryDetailItemGuideline;
    this.fragmentPhotostoryDetailItemImage = fragmentPhotostoryDetailItemImage;
    this.fragmentPhotostoryDetailItemText = fragmentPhotostoryDetailItemText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotostoryDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotostoryDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching, so the parent only shapes the layout parameters; the
    // explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_photostory_detail_item, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotostoryDetailItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported.
    int id;
    // A break from any check leaves this block with id still set to the failed lookup. For
    // example, a missing image leaves the image's ID in id and skips the constructor.
    missingId: {
      id = R.id.fragment_photostory_detail_item_guideline;
      // The guideline is bound as a plain View, so callers get only View methods on it unless they
      // cast.
      View fragmentPhotostoryDetailItemGuideline = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailItemGuideline == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_item_image;
      ImageView fragmentPhotostoryDetailItemImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailItemImage == null) {
        break missingId;
      }

      id = R.id.fragment_photostory_detail_item_text;
      TextView fragmentPhotostoryDetailItemText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotostoryDetailItemText == null) {
        break missingId;
      }

      // The cast assumes the root is a NestedScrollView; any other root class throws
      // ClassCastException here.
      return new FragmentPhotostoryDetailItemBinding((NestedScrollView) rootView,
          fragmentPhotostoryDetailItemGuideline, fragmentPhotostoryDetailItemImage,
          fragmentPhotostoryDetailItemText);
    }
    // getResourceName turns the failing ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

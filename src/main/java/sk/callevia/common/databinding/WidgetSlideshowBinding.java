/*
 * Gives typed access to the single container of the slideshow widget layout. Because the layout is
 * a merge, inflate adds its children straight into the given parent. bind then searches that
 * parent, and the parent becomes the binding's root. For this reason getRoot returns a plain View
 * and no cast is made.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for widget_slideshow, a <merge> layout: its views are added to the parent given to
 * inflate, and that parent is the root.
 */
public final class WidgetSlideshowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout widgetSlideshowContainer;

  private WidgetSlideshowBinding(@NonNull View rootView,
      @NonNull FrameLayout widgetSlideshowContainer) {
    this.rootView = rootView;
    this.widgetSlideshowContainer = widgetSlideshowContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent" if a caller passes null despite the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout needs in order to inflate
    // at all. The inflated view is not used; parent is bound instead.
    inflater.inflate(R.layout.widget_slideshow, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetSlideshowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the container is missing, id keeps its value, so the exception names
      // widget_slideshow_container.
      id = R.id.widget_slideshow_container;
      FrameLayout widgetSlideshowContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetSlideshowContainer == null) {
        break missingId;
      }

      return new WidgetSlideshowBinding(rootView, widgetSlideshowContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

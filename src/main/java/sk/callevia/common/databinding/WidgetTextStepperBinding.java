/*
 * Gives typed access to the views of a text stepper: title, description, a counter and decrement
 * and increment buttons. The layout is a merge, so inflate adds its children into the parent, and
 * bind treats that parent as the root. bind looks up the five children in a fixed order and throws
 * on the first one that is absent. This class sets up no behaviour; callers wire the buttons and
 * counter text themselves.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for widget_text_stepper, a <merge> layout: its views are added to the parent given to
 * inflate, and that parent is the root.
 */
public final class WidgetTextStepperBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView widgetTextStepperCounter;

  @NonNull
  public final ImageButton widgetTextStepperDecrement;

  @NonNull
  public final TextView widgetTextStepperDescription;

  @NonNull
  public final ImageButton widgetTextStepperIncrement;

  @NonNull
  public final TextView widgetTextStepperTitle;

  private WidgetTextStepperBinding(@NonNull View rootView,
      @NonNull TextView widgetTextStepperCounter, @NonNull ImageButton widgetTextStepperDecrement,
      @NonNull TextView widgetTextStepperDescription,
      @NonNull ImageButton widgetTextStepperIncrement, @NonNull TextView widgetTextStepperTitle) {
    this.rootView = rootView;
    this.widgetTextStepperCounter = widgetTextStepperCounter;
    this.widgetTextStepperDecrement = widgetTextStepperDecrement;
    this.widgetTextStepperDescription = widgetTextStepperDescription;
    this.widgetTextStepperIncrement = widgetTextStepperIncrement;
    this.widgetTextStepperTitle = widgetTextStepperTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTextStepperBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent". A merge layout has nothing to hold its
    // views without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This attaches the merged children directly to parent, and the result is ignored. bind then
    // finds the children inside parent, which also becomes the binding's root.
    inflater.inflate(R.layout.widget_text_stepper, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetTextStepperBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view being sought. The message
    // therefore names only the first missing view in the order counter, decrement, description,
    // increment, title.
    missingId: {
      id = R.id.widget_text_stepper_counter;
      TextView widgetTextStepperCounter = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextStepperCounter == null) {
        break missingId;
      }

      id = R.id.widget_text_stepper_decrement;
      ImageButton widgetTextStepperDecrement = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextStepperDecrement == null) {
        break missingId;
      }

      id = R.id.widget_text_stepper_description;
      TextView widgetTextStepperDescription = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextStepperDescription == null) {
        break missingId;
      }

      id = R.id.widget_text_stepper_increment;
      ImageButton widgetTextStepperIncrement = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextStepperIncrement == null) {
        break missingId;
      }

      id = R.id.widget_text_stepper_title;
      TextView widgetTextStepperTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextStepperTitle == null) {
        break missingId;
      }

      // Reached only after all five views are found. No cast is applied, because the root here can
      // be any view that contains the merged children.
      return new WidgetTextStepperBinding(rootView, widgetTextStepperCounter,
          widgetTextStepperDecrement, widgetTextStepperDescription, widgetTextStepperIncrement,
          widgetTextStepperTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

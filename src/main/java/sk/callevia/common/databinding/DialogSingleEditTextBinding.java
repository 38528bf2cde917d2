/*
 * Binds the single edit text dialog layout, a FrameLayout holding one input field. bind requires
 * that field by ID and throws naming it if it is absent; inflate just builds the tree and calls
 * bind.
 */
package sk.callevia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sk.callevia.common.R;

/**
 * Binding for the content of the single edit text dialog.
 */
public final class DialogSingleEditTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the platform EditText, so any subclass under this ID binds, while the cast on
   * assignment in bind rejects other view classes.
   */
  @NonNull
  public final EditText dialogSingleEditTextInput;

  private DialogSingleEditTextBinding(@NonNull FrameLayout rootView,
      @NonNull EditText dialogSingleEditTextInput) {
    this.rootView = rootView;
    this.dialogSingleEditTextInput = dialogSingleEditTextInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSingleEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSingleEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the FrameLayout root, not the parent, reaches bind and its
    // cast.
    View root = inflater.inflate(R.layout.dialog_single_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSingleEditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required view, a failure here always reports this ID.
      id = R.id.dialog_single_edit_text_input;
      EditText dialogSingleEditTextInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogSingleEditTextInput == null) {
        break missingId;
      }

      // The root is cast only now, so a missing input is reported before a wrong root type would
      // be.
      return new DialogSingleEditTextBinding((FrameLayout) rootView, dialogSingleEditTextInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

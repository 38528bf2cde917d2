/*
 * Binds the fragment_map_chip layout, whose root view is itself a Chip, so there are no child
 * lookups. inflate loads the layout unattached, optionally adds it to a parent, and bind wraps the
 * root.
 */
package sk.callevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import sk.callevia.app.R;

public final class FragmentMapChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private FragmentMapChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_map_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapChipBinding bind(@NonNull View rootView) {
    // There is no child ID to report here, so a null root fails by name before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a Chip.
    return new FragmentMapChipBinding((Chip) rootView);
  }
}

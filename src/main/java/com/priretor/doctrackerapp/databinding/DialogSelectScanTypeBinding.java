/*
 * Inflates dialog_select_scan_type and binds its root FrameLayout and one MaterialDropdown under
 * the id dropdown. The inflate overloads delegate to bind, which returns the holder when the child
 * exists and otherwise throws with the missing id's resource name. Callers work with the dropdown
 * field and add getRoot to the dialog.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.priretor.doctrackerapp.views.MaterialDropdown;

public final class DialogSelectScanTypeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialDropdown dropdown;

  private DialogSelectScanTypeBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialDropdown dropdown) {
    this.rootView = rootView;
    this.dropdown = dropdown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so nothing is attached and no parent layout params reach the root.
   */
  @NonNull
  public static DialogSelectScanTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static DialogSelectScanTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the returned View is this layout's root, which is the object bind
    // casts and stores.
    View root = inflater.inflate(R.layout.dialog_select_scan_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectScanTypeBinding bind(@NonNull View rootView) {
    // Kept outside the block so that after a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.dropdown;
      MaterialDropdown dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      // A ClassCastException results if the root is not a FrameLayout.
      return new DialogSelectScanTypeBinding((FrameLayout) rootView, dropdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates dialog_select_location and returns its root FrameLayout together with the single
 * MaterialDropdown found by id. Both inflate overloads end in bind, which either builds the holder
 * or throws a NullPointerException that names the id it could not find. Callers fill and read
 * dropdown, and show getRoot.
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

public final class DialogSelectLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialDropdown dropdown;

  private DialogSelectLocationBinding(@NonNull FrameLayout rootView,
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
   * A null parent means the layout root gets no layout params from a container.
   */
  @NonNull
  public static DialogSelectLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false, since addView is called on it
   * otherwise.
   */
  @NonNull
  public static DialogSelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated layout rather than parent, which bind
    // relies on.
    View root = inflater.inflate(R.layout.dialog_select_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectLocationBinding bind(@NonNull View rootView) {
    // This stays at the last id tried, so the error can report it after the break.
    int id;
    missingId: {
      id = R.id.dropdown;
      MaterialDropdown dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout throws ClassCastException here.
      return new DialogSelectLocationBinding((FrameLayout) rootView, dropdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates dialog_select_freight and exposes its root RelativeLayout, a MaterialDropdown and a
 * message TextView. bind looks up dropdown first and then message. The first lookup that returns
 * null stops the checks, and its id is named in the thrown exception. Callers set the message text
 * and read the dropdown through the returned holder, and use getRoot as the dialog content.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.priretor.doctrackerapp.views.MaterialDropdown;

public final class DialogSelectFreightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialDropdown dropdown;

  @NonNull
  public final TextView message;

  private DialogSelectFreightBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialDropdown dropdown, @NonNull TextView message) {
    this.rootView = rootView;
    this.dropdown = dropdown;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root's own
   * layout attributes are not applied.
   */
  @NonNull
  public static DialogSelectFreightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView; with false, attaching is left to
   * the caller.
   */
  @NonNull
  public static DialogSelectFreightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps root as the inflated layout itself; an attached inflate would
    // return parent instead, and the cast in bind would then fail.
    View root = inflater.inflate(R.layout.dialog_select_freight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectFreightBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id that failed is still set after the break.
    int id;
    missingId: {
      id = R.id.dropdown;
      MaterialDropdown dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogSelectFreightBinding((RelativeLayout) rootView, dropdown, message);
    }
    // Resource names take the form "package:id/entry", e.g.
    // "com.priretor.doctrackerapp:id/message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

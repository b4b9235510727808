/*
 * Inflates the dialog_manual_input layout and gives typed access to its root FrameLayout and the
 * MaterialEditText inside it. Both inflate overloads end in bind, which looks up that child by id
 * and either builds the holder or throws with the missing id's name. Callers read manualInput from
 * the returned holder and use getRoot as the view to show.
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
import com.priretor.doctrackerapp.views.MaterialEditText;

/**
 * Holds only view references found once in bind; nothing is looked up again later, so the fields
 * stay tied to this one inflated tree.
 */
public final class DialogManualInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialEditText manualInput;

  private DialogManualInputBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialEditText manualInput) {
    this.rootView = rootView;
    this.manualInput = manualInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManualInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent must be non-null when attachToParent is true, because addView is called on it; with
   * false the caller adds getRoot itself.
   */
  @NonNull
  public static DialogManualInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root rather than parent,
    // and bind needs that root to cast it to FrameLayout.
    View root = inflater.inflate(R.layout.dialog_manual_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManualInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.manual_input;
      MaterialEditText manualInput = ViewBindings.findChildViewById(rootView, id);
      if (manualInput == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new DialogManualInputBinding((FrameLayout) rootView, manualInput);
    }
    // id still holds the failed lookup, so the message names it, e.g.
    // "com.priretor.doctrackerapp:id/manual_input".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

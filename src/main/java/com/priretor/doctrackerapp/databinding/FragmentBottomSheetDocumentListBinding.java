/*
 * Inflates fragment_bottom_sheet_document_list and binds its MaterialCardView root plus four
 * children: an add button, an empty-state text, a RecyclerView and a title. Each inflate overload
 * ends in bind, which looks the children up one at a time and stops at the first that is absent.
 * Callers reach the views only through the returned holder's public fields, and getRoot is the
 * card to place in the sheet.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Each field is set once in the constructor and never reassigned, so a holder always refers to the
 * views of one inflated card.
 */
public final class FragmentBottomSheetDocumentListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton addItemButton;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to get an instance, which ensures that all five references
   * were found before one is created.
   */
  private FragmentBottomSheetDocumentListBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton addItemButton, @NonNull TextView noItemText,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.addItemButton = addItemButton;
    this.noItemText = noItemText;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because of the addView call; when it is
   * false, the card is returned unattached.
   */
  @NonNull
  public static FragmentBottomSheetDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call so that the returned View is the card itself and not
    // parent, which the cast in bind depends on.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetDocumentListBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before trying the lookup, so after any break id names exactly the
    // view that was not found.
    int id;
    missingId: {
      // Checks run in the order add_item_button, no_item_text, recycler_view, title; this order
      // decides which id the error names when several are missing.
      id = R.id.add_item_button;
      MaterialButton addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.no_item_text;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView makes this cast throw ClassCastException.
      return new FragmentBottomSheetDocumentListBinding((MaterialCardView) rootView, addItemButton,
          noItemText, recyclerView, title);
    }
    // id holds only the first missing view, e.g. "com.priretor.doctrackerapp:id/no_item_text",
    // even when later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

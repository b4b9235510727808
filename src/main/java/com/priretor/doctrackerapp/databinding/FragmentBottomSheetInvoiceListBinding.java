/*
 * Inflates fragment_bottom_sheet_invoice_list and binds a MaterialCardView root with an add
 * button, an empty-state text, a RecyclerView and a title. It uses the same four child ids as the
 * document-list sheet, but takes them from its own layout resource. bind finds each child in turn
 * and returns the holder only when all four are present; otherwise it throws, naming the first
 * absent id. Callers use the public fields and attach getRoot.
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
 * References are final and are filled only by bind, so a holder never has a null view field.
 */
public final class FragmentBottomSheetInvoiceListBinding implements ViewBinding {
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
   * Only bind calls this, after every lookup has succeeded.
   */
  private FragmentBottomSheetInvoiceListBinding(@NonNull MaterialCardView rootView,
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

  /**
   * Passing a null parent leaves the card unattached and without parent layout params.
   */
  @NonNull
  public static FragmentBottomSheetInvoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentBottomSheetInvoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the card rather than parent; with attach set to
    // true, bind would receive the parent and the cast would fail.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_invoice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetInvoiceListBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves it on the id that returned null.
    int id;
    missingId: {
      // The lookup order, add_item_button, no_item_text, recycler_view, title, fixes which id is
      // reported when more than one is absent.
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

      // The layout root must be a MaterialCardView, or this cast throws ClassCastException.
      return new FragmentBottomSheetInvoiceListBinding((MaterialCardView) rootView, addItemButton,
          noItemText, recyclerView, title);
    }
    // Only the first missing id is reported, e.g. "com.priretor.doctrackerapp:id/add_item_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to one invoice list item: a card root and text views for a credit note, a
 * document number and a scan date. inflate inflates R.layout.list_invoice and passes the top view
 * to bind, which can also wrap an existing item view. bind builds the object only when all three
 * texts are found, otherwise it throws naming the first missing one. The root and cardView are the
 * same card.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.google.android.material.card.MaterialCardView;

public final class ListInvoiceBinding implements ViewBinding {
  /**
   * Top view of the item; bind casts its argument to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView creditNote;

  @NonNull
  public final TextView documentNo;

  @NonNull
  public final TextView scanDate;

  private ListInvoiceBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull TextView creditNote,
      @NonNull TextView documentNo, @NonNull TextView scanDate) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.creditNote = creditNote;
    this.documentNo = documentNo;
    this.scanDate = scanDate;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card comes back rather than parent; parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.list_invoice, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListInvoiceBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    missingId: {
      // Cast, not looked up, because the card is the root; a root of another type throws
      // ClassCastException.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // For example, with credit_note present but document_no missing, the second lookup breaks
      // out and the message names document_no.
      id = R.id.credit_note;
      TextView creditNote = ViewBindings.findChildViewById(rootView, id);
      if (creditNote == null) {
        break missingId;
      }

      id = R.id.document_no;
      TextView documentNo = ViewBindings.findChildViewById(rootView, id);
      if (documentNo == null) {
        break missingId;
      }

      id = R.id.scan_date;
      TextView scanDate = ViewBindings.findChildViewById(rootView, id);
      if (scanDate == null) {
        break missingId;
      }

      return new ListInvoiceBinding((MaterialCardView) rootView, cardView, creditNote, documentNo,
          scanDate);
    }
    // Full package:id/entry name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

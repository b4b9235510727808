/*
 * Holds typed references to one document list item: a card root and three text views for the
 * document number, date and type. inflate inflates R.layout.list_document and passes its top view
 * to bind; bind can also wrap an already inflated item view. The root card and cardView refer to
 * the same object, so either can be used to style or click the whole item.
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

public final class ListDocumentBinding implements ViewBinding {
  /**
   * Top view of the item, typed as MaterialCardView because bind casts its argument to that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView documentDate;

  @NonNull
  public final TextView documentNo;

  @NonNull
  public final TextView documentType;

  private ListDocumentBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull TextView documentDate,
      @NonNull TextView documentNo, @NonNull TextView documentType) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.documentDate = documentDate;
    this.documentNo = documentNo;
    this.documentType = documentType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item card rather than parent; a list
    // parent passed here still supplies the card's layout params.
    View root = inflater.inflate(R.layout.list_document, parent, false);
    // attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDocumentBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    missingId: {
      // The root itself is the card, so it is cast rather than looked up; a root of any other type
      // throws ClassCastException before any child lookup.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // If document_date is missing, the block exits at once and the message names document_date,
      // even when later views are also missing.
      id = R.id.document_date;
      TextView documentDate = ViewBindings.findChildViewById(rootView, id);
      if (documentDate == null) {
        break missingId;
      }

      id = R.id.document_no;
      TextView documentNo = ViewBindings.findChildViewById(rootView, id);
      if (documentNo == null) {
        break missingId;
      }

      id = R.id.document_type;
      TextView documentType = ViewBindings.findChildViewById(rootView, id);
      if (documentType == null) {
        break missingId;
      }

      // Both the first and second arguments are rootView, so getRoot and cardView return the same
      // card.
      return new ListDocumentBinding((MaterialCardView) rootView, cardView, documentDate,
          documentNo, documentType);
    }
    // Full name, package:id/entry, of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

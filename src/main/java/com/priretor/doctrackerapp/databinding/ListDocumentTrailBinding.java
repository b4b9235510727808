/*
 * Holds typed references to one entry of a document trail list: a card root and text views for the
 * check-in user's name, a date-time and a location name. inflate inflates
 * R.layout.list_document_trail and hands its top view to bind, which may also be used on an
 * existing item view. bind throws when any of the three texts is absent, so a returned instance
 * always has every view set. The root and cardView are one and the same card.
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

public final class ListDocumentTrailBinding implements ViewBinding {
  /**
   * Top view of the item; bind requires it to be a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView checkInUserName;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final TextView locationName;

  private ListDocumentTrailBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull TextView checkInUserName,
      @NonNull TextView datetime, @NonNull TextView locationName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.checkInUserName = checkInUserName;
    this.datetime = datetime;
    this.locationName = locationName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDocumentTrailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDocumentTrailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card itself comes back rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.list_document_trail, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDocumentTrailBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    missingId: {
      // The card is the root, so it is cast, not searched for; a root of any other type throws
      // ClassCastException.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // Lookups stop at the first missing view; for example, if datetime is absent,
      // check_in_user_name is found and the exception names datetime.
      id = R.id.check_in_user_name;
      TextView checkInUserName = ViewBindings.findChildViewById(rootView, id);
      if (checkInUserName == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as cardView.
      return new ListDocumentTrailBinding((MaterialCardView) rootView, cardView, checkInUserName,
          datetime, locationName);
    }
    // Builds the package:id/entry name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

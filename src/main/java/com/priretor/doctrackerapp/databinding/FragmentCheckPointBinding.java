/*
 * Inflates fragment_check_point and binds a ConstraintLayout root with eight children: a location
 * dropdown, an empty-state text, a RecyclerView, scan and search cards, a search field, a search
 * title and a submit button. Both inflate overloads pass the inflated root to bind. bind looks up
 * the children in a fixed order and builds the holder only when every one is found. Otherwise it
 * throws at the first gap. The screen's code reaches each view through these public fields, and
 * getRoot gives the view to return as the fragment's content.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.priretor.doctrackerapp.views.MaterialDropdown;
import com.priretor.doctrackerapp.views.MaterialEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * All eight child fields are final and are set only through bind, so a holder never holds a
 * partial set of views.
 */
public final class FragmentCheckPointBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialDropdown, so the child with id check_point_location must be that class or a
   * subclass of it.
   */
  @NonNull
  public final MaterialDropdown checkPointLocation;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Like searchButton, this is bound as a MaterialCardView, not a button type, so callers get the
   * card's API; submitButton is the only MaterialButton here.
   */
  @NonNull
  public final MaterialCardView scanButton;

  @NonNull
  public final MaterialEditText search;

  @NonNull
  public final MaterialCardView searchButton;

  @NonNull
  public final TextView searchDocumentTitle;

  @NonNull
  public final MaterialButton submitButton;

  /**
   * Private; bind calls it only after all eight lookups have returned non-null views.
   */
  private FragmentCheckPointBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDropdown checkPointLocation, @NonNull TextView noItemText,
      @NonNull RecyclerView recyclerView, @NonNull MaterialCardView scanButton,
      @NonNull MaterialEditText search, @NonNull MaterialCardView searchButton,
      @NonNull TextView searchDocumentTitle, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.checkPointLocation = checkPointLocation;
    this.noItemText = noItemText;
    this.recyclerView = recyclerView;
    this.scanButton = scanButton;
    this.search = search;
    this.searchButton = searchButton;
    this.searchDocumentTitle = searchDocumentTitle;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the root unattached and without parent layout params.
   */
  @NonNull
  public static FragmentCheckPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static FragmentCheckPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the result is the ConstraintLayout root, not parent; bind casts that
    // root.
    View root = inflater.inflate(R.layout.fragment_check_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckPointBinding bind(@NonNull View rootView) {
    // Set before each of the eight lookups, so after a break it holds only the id whose lookup
    // returned null.
    int id;
    missingId: {
      // Lookup order is check_point_location, no_item_text, recycler_view, scan_button, search,
      // search_button, search_document_title, submit_button; this order decides which id the
      // exception names.
      id = R.id.check_point_location;
      MaterialDropdown checkPointLocation = ViewBindings.findChildViewById(rootView, id);
      if (checkPointLocation == null) {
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

      id = R.id.scan_button;
      MaterialCardView scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.search;
      MaterialEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_button;
      MaterialCardView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_document_title;
      TextView searchDocumentTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchDocumentTitle == null) {
        break missingId;
      }

      // Last check; reaching it means the seven views before it were all found.
      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentCheckPointBinding((ConstraintLayout) rootView, checkPointLocation,
          noItemText, recyclerView, scanButton, search, searchButton, searchDocumentTitle,
          submitButton);
    }
    // Later missing views go unreported, e.g. only
    // "com.priretor.doctrackerapp:id/check_point_location" appears even if search is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

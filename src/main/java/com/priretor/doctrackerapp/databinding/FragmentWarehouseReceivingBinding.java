/*
 * Holds typed references to the views of the warehouse receiving screen: a header, an empty-list
 * text, a list, a scan button, and a search field with its button and title. An inflate method
 * inflates R.layout.fragment_warehouse_receiving and passes the top view to bind, which can also
 * be called directly on an inflated view. bind either finds all seven children and returns a fully
 * filled object, or throws with the name of the first missing id. Fields are final and are set
 * only in the private constructor.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.priretor.doctrackerapp.views.MaterialEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentWarehouseReceivingBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts its argument to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A MaterialButton here, unlike the card-typed scanButton of the folio creation binding.
   */
  @NonNull
  public final MaterialButton scanButton;

  @NonNull
  public final MaterialEditText search;

  @NonNull
  public final MaterialCardView searchButton;

  @NonNull
  public final TextView searchDocumentTitle;

  private FragmentWarehouseReceivingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextView noItemText,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton scanButton,
      @NonNull MaterialEditText search, @NonNull MaterialCardView searchButton,
      @NonNull TextView searchDocumentTitle) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.noItemText = noItemText;
    this.recyclerView = recyclerView;
    this.scanButton = scanButton;
    this.search = search;
    this.searchButton = searchButton;
    this.searchDocumentTitle = searchDocumentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarehouseReceivingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarehouseReceivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, not parent; parent is
    // still used for layout params.
    View root = inflater.inflate(R.layout.fragment_warehouse_receiving, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWarehouseReceivingBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // A failed lookup breaks out with id holding that view's id. For example, if scan_button is
    // absent, header_layout, no_item_text and recycler_view are found, the fourth lookup fails,
    // and the exception names scan_button.
    missingId: {
      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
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
      MaterialButton scanButton = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all seven children exist; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new FragmentWarehouseReceivingBinding((ConstraintLayout) rootView, headerLayout,
          noItemText, recyclerView, scanButton, search, searchButton, searchDocumentTitle);
    }
    // Full resource name, package:id/entry, of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

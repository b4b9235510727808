/*
 * Holds typed references to the views of the folio creation screen: a header, an empty-list text,
 * a list, a search field with its button and title, a scan card and a submit button. Callers get
 * an instance from an inflate method, which inflates R.layout.fragment_folio_creation and hands
 * its top view to bind, or they call bind on a view they already inflated. bind either finds every
 * required child and builds the object, or throws, so a returned instance never holds a null view.
 * The root and all fields are final and are set once, in the private constructor.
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

public final class FragmentFolioCreationBinding implements ViewBinding {
  /**
   * Top view of the layout, typed as ConstraintLayout because bind casts the view it is given to
   * that type.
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
   * A card view in this layout, unlike the MaterialButton of the same name in the warehouse
   * receiving binding.
   */
  @NonNull
  public final MaterialCardView scanButton;

  /**
   * Text input of the app's own MaterialEditText type.
   */
  @NonNull
  public final MaterialEditText search;

  @NonNull
  public final MaterialCardView searchButton;

  @NonNull
  public final TextView searchDocumentTitle;

  @NonNull
  public final MaterialButton submitButton;

  private FragmentFolioCreationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull TextView noItemText,
      @NonNull RecyclerView recyclerView, @NonNull MaterialCardView scanButton,
      @NonNull MaterialEditText search, @NonNull MaterialCardView searchButton,
      @NonNull TextView searchDocumentTitle, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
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

  @NonNull
  public static FragmentFolioCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFolioCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout's own top view, which bind
    // must cast, rather than parent; parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_folio_creation, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFolioCreationBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // A failed lookup leaves this labeled block with id still holding the id just tried. For
    // example, if no_item_text is absent, the lookups stop after the second one and the exception
    // names no_item_text, not recycler_view. Because lookups run in this order, when several views
    // are missing only the earliest is reported.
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

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentFolioCreationBinding((ConstraintLayout) rootView, headerLayout, noItemText,
          recyclerView, scanButton, search, searchButton, searchDocumentTitle, submitButton);
    }
    // getResourceName gives the full name in the form package:id/entry, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

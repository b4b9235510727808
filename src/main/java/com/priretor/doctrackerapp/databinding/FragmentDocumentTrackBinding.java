/*
 * Inflates fragment_document_track and binds a ConstraintLayout root with seven children: a header
 * RelativeLayout, an empty-state text, a RecyclerView, a scan button, a search field, a search
 * card and a search title. The inflate overloads funnel into bind, which finds each child by id in
 * a fixed order. It returns the holder only when all seven exist and throws at the first one that
 * is absent. Callers work through the public fields and use getRoot as the fragment's view.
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

/**
 * Fields are final and are filled only by bind, so each holder refers to one complete inflated
 * tree.
 */
public final class FragmentDocumentTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be a RelativeLayout or one of its subclasses in the layout, or the typed lookup cannot
   * return it as this field.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Here scan_button is bound as a MaterialButton, while the check-point screen binds the same id
   * name as a MaterialCardView; each binding follows its own layout.
   */
  @NonNull
  public final MaterialButton scanButton;

  @NonNull
  public final MaterialEditText search;

  @NonNull
  public final MaterialCardView searchButton;

  @NonNull
  public final TextView searchDocumentTitle;

  /**
   * Private, so a holder exists only after bind has found all seven views.
   */
  private FragmentDocumentTrackBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * With a null parent the root is left unattached and gets no parent layout params.
   */
  @NonNull
  public static FragmentDocumentTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FragmentDocumentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the ConstraintLayout root itself, which bind then casts.
    View root = inflater.inflate(R.layout.fragment_document_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentTrackBinding bind(@NonNull View rootView) {
    // Each lookup reassigns this first, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Order is header_layout, no_item_text, recycler_view, scan_button, search, search_button,
      // search_document_title; when several views are absent, the earliest in this order is the
      // one reported.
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

      // If the layout root is not a ConstraintLayout, this cast throws ClassCastException.
      return new FragmentDocumentTrackBinding((ConstraintLayout) rootView, headerLayout, noItemText,
          recyclerView, scanButton, search, searchButton, searchDocumentTitle);
    }
    // Only the first missing id is named, e.g. "com.priretor.doctrackerapp:id/header_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_document_trail layout, whose root is a
 * ConstraintLayout. Callers either use one of the two inflate methods, which build the view tree
 * and then hand it to bind, or pass an already inflated root straight to bind. bind looks up each
 * required child id in a fixed order. It then either builds the binding through the private
 * constructor or throws, naming the first id it could not find, so a returned binding never holds
 * a null view.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;

/**
 * All twelve view fields are final and are set once. The constructor is private and is only called
 * from bind, after every lookup has succeeded.
 */
public final class ActivityDocumentTrailBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its type is ConstraintLayout because bind casts the
   * root to that class before constructing.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView documentDate;

  @NonNull
  public final TextView documentInfo;

  @NonNull
  public final TextView documentNo;

  @NonNull
  public final TextView documentType;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final FrameLayout noItemFrame;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * Stores the arguments as given, with no checks of its own; it relies on bind having already
   * rejected a null for every view.
   */
  private ActivityDocumentTrailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider divider, @NonNull TextView documentDate,
      @NonNull TextView documentInfo, @NonNull TextView documentNo, @NonNull TextView documentType,
      @NonNull RelativeLayout headerLayout, @NonNull FrameLayout noItemFrame,
      @NonNull TextView noItemText, @NonNull FrameLayout progressFrame,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar,
      @NonNull AppBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.documentDate = documentDate;
    this.documentInfo = documentInfo;
    this.documentNo = documentNo;
    this.documentType = documentType;
    this.headerLayout = headerLayout;
    this.noItemFrame = noItemFrame;
    this.noItemText = noItemText;
    this.progressFrame = progressFrame;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent LayoutParams are applied to the root and nothing is
   * attached.
   */
  @NonNull
  public static ActivityDocumentTrailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but with attachToRoot false, so the root receives LayoutParams
   * generated by parent while attaching is left to the flag. If attachToParent is true, parent
   * must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityDocumentTrailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_document_trail, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so if a required id is missing, the exception is
      // thrown after the root is already a child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view that carries the right id but is of another class fails its typed assignment with
   * ClassCastException. A rootView that is not a ConstraintLayout fails the final cast in the same
   * way.
   */
  @NonNull
  public static ActivityDocumentTrailBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break it still identifies the view
    // that was missing.
    int id;
    // Any failed lookup breaks out to the error path below this block; a full pass returns from
    // inside the block and never reaches that path.
    missingId: {
      // Lookups run in sequence and stop at the first miss. With divider present but document_date
      // absent, id is left as R.id.document_date, and later ids are never checked or reported.
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.document_date;
      TextView documentDate = ViewBindings.findChildViewById(rootView, id);
      if (documentDate == null) {
        break missingId;
      }

      id = R.id.document_info;
      TextView documentInfo = ViewBindings.findChildViewById(rootView, id);
      if (documentInfo == null) {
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

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.no_item_frame;
      FrameLayout noItemFrame = ViewBindings.findChildViewById(rootView, id);
      if (noItemFrame == null) {
        break missingId;
      }

      id = R.id.no_item_text;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.progress_frame;
      FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      return new ActivityDocumentTrailBinding((ConstraintLayout) rootView, divider, documentDate,
          documentInfo, documentNo, documentType, headerLayout, noItemFrame, noItemText,
          progressFrame, recyclerView, toolbar, toolbarLayout);
    }
    // getResourceName gives the full "package:type/entry" form, for example a name ending in
    // "id/document_date" in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the resolved name appended, rather than leaving a null field to fail
    // later on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_infrared_receiving_scan layout, whose root is a
 * ConstraintLayout. The inflate overloads build the view tree and then delegate to bind, and
 * callers holding an existing root can call bind directly. bind resolves fourteen child ids one
 * after another. It either passes every view to the private constructor or throws, naming the
 * first absent id. The fields are then fixed references for the life of the binding and are never
 * looked up again.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

/**
 * Each public field is final and non-null by construction, because the only path to the private
 * constructor goes through a bind that found every view.
 */
public final class ActivityInfraredReceivingScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final FrameLayout noItemFrame;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView scanned;

  /**
   * Typed as the app's MaterialEditText, so the view under the search id must be that class or a
   * subclass, or the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialEditText search;

  /**
   * Typed as MaterialCardView, so whatever the layout places under search_button must be a card
   * view for bind to succeed.
   */
  @NonNull
  public final MaterialCardView searchButton;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final TextView total;

  /**
   * Private and reached only from bind; it stores its arguments unchecked.
   */
  private ActivityInfraredReceivingScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialDivider divider, @NonNull RelativeLayout headerLayout,
      @NonNull LinearLayout inputLayout, @NonNull FrameLayout noItemFrame,
      @NonNull TextView noItemText, @NonNull FrameLayout progressFrame,
      @NonNull RecyclerView recyclerView, @NonNull TextView scanned,
      @NonNull MaterialEditText search, @NonNull MaterialCardView searchButton,
      @NonNull MaterialButton submitButton, @NonNull MaterialToolbar toolbar,
      @NonNull AppBarLayout toolbarLayout, @NonNull TextView total) {
    this.rootView = rootView;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.inputLayout = inputLayout;
    this.noItemFrame = noItemFrame;
    this.noItemText = noItemText;
    this.progressFrame = progressFrame;
    this.recyclerView = recyclerView;
    this.scanned = scanned;
    this.search = search;
    this.searchButton = searchButton;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.total = total;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfraredReceivingScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfraredReceivingScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_infrared_receiving_scan, parent, false);
    if (attachToParent) {
      // Adding the view before bind means the root is already in parent if bind then throws for a
      // missing id.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfraredReceivingScanBinding bind(@NonNull View rootView) {
    // Overwritten before every lookup, so on a break it holds exactly the id that returned null.
    int id;
    // A break skips straight to the error path below this block; a complete pass returns from
    // within it.
    missingId: {
      // The first missing id stops the sequence. If divider, header_layout and input_layout are
      // found but no_item_frame is absent, the error names no_item_frame, and the remaining ten
      // ids are never checked.
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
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

      id = R.id.scanned;
      TextView scanned = ViewBindings.findChildViewById(rootView, id);
      if (scanned == null) {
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

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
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

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      return new ActivityInfraredReceivingScanBinding((ConstraintLayout) rootView, divider,
          headerLayout, inputLayout, noItemFrame, noItemText, progressFrame, recyclerView, scanned,
          search, searchButton, submitButton, toolbar, toolbarLayout, total);
    }
    // Resolves the numeric id to its "package:type/entry" name, so the message shows the layout id
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time rather than leaving a null field to be discovered when that view is first
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

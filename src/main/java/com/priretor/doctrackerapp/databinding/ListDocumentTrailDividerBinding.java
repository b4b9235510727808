/*
 * Wraps the single FrameLayout of R.layout.list_document_trail_divider, which has no children to
 * look up, so bind only checks for null and casts the root.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.priretor.doctrackerapp.R;

public final class ListDocumentTrailDividerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListDocumentTrailDividerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDocumentTrailDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDocumentTrailDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the FrameLayout itself, which bind casts,
    // rather than parent.
    View root = inflater.inflate(R.layout.list_document_trail_divider, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDocumentTrailDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new ListDocumentTrailDividerBinding((FrameLayout) rootView);
  }
}

/*
 * Binds custom_scanner views that are inflated straight into a given parent. inflate needs a
 * parent: it inflates into that parent and binds it. bind then requires the zxing_viewfinder_view
 * child and throws a NullPointerException naming that child's resource when it is absent.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * custom_scanner is a merge layout that DecoratedBarcodeView inflates into itself, so the binding's
 * root is whatever view it is bound to, usually the screen's root.
 */
public final class CustomScannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewfinderView zxingViewfinderView;

  private CustomScannerBinding(@NonNull View rootView,
      @NonNull ViewfinderView zxingViewfinderView) {
    this.rootView = rootView;
    this.zxingViewfinderView = zxingViewfinderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with an exception named after the parameter, before the
    // inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.custom_scanner, parent);
    // Binding the parent lets findChildViewById search the views that were just added to it.
    return bind(parent);
  }

  @NonNull
  public static CustomScannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.zxing_viewfinder_view;
      ViewfinderView zxingViewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (zxingViewfinderView == null) {
        break missingId;
      }

      // rootView is kept as the plain View it was given, so no cast is needed and any view type is
      // accepted.
      return new CustomScannerBinding(rootView, zxingViewfinderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

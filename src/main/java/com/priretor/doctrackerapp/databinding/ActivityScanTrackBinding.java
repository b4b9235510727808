/*
 * Gives typed access to the four child views of the activity_scan_track layout, whose root is a
 * ConstraintLayout, among them a DecoratedBarcodeView from the ZXing Android embedded library. The
 * inflate overloads inflate the layout and then call bind; bind can also wrap an existing root.
 * bind either returns a binding holding all four views or throws, naming the first one it could
 * not find.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Its final fields are set only by the private constructor, which bind calls after all four
 * lookups succeed.
 */
public final class ActivityScanTrackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  /**
   * Typed FrameLayout here, while the QR receiving binding types its footer_layout as a
   * RelativeLayout; each binding checks the id only against its own layout.
   */
  @NonNull
  public final FrameLayout footerLayout;

  @NonNull
  public final MaterialButton torchButton;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  /**
   * Stores the four views unchecked; bind has already ensured that none is null.
   */
  private ActivityScanTrackBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull FrameLayout footerLayout,
      @NonNull MaterialButton torchButton, @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.footerLayout = footerLayout;
    this.torchButton = torchButton;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanTrackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first id that is not found ends the search. With back_button present but footer_layout
      // absent, footer_layout is the id reported.
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      FrameLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.torch_button;
      MaterialButton torchButton = ViewBindings.findChildViewById(rootView, id);
      if (torchButton == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      return new ActivityScanTrackBinding((ConstraintLayout) rootView, backButton, footerLayout,
          torchButton, zxingBarcodeScanner);
    }
    // getResourceName gives the "package:type/entry" form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

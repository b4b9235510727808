/*
 * Holds typed references to the views of the scan screen: a barcode scanner view, torch, infrared
 * and submit buttons, a checkpoint text in a card, a scanned-document count with its title in
 * another card, a footer and a progress frame. An inflate method inflates R.layout.fragment_scan
 * and passes its top view to bind; bind can also be called on a view that is already inflated.
 * bind looks up all twelve children in a fixed order and builds the object only when every one is
 * found, otherwise it throws naming the first missing id. Every field is final and is set once in
 * the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class FragmentScanBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts its argument to ConstraintLayout, so any other root type
   * fails.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView checkPoint;

  /**
   * Card that holds the checkPoint text.
   */
  @NonNull
  public final MaterialCardView checkPointCard;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton infraredButton;

  /**
   * Plain FrameLayout; nothing in this class shows or hides it.
   */
  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final MaterialCardView scanDocumentCard;

  /**
   * Count text, with scanDocumentCountTitle as its label, both inside scanDocumentCard.
   */
  @NonNull
  public final TextView scanDocumentCount;

  @NonNull
  public final TextView scanDocumentCountTitle;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final MaterialButton torchButton;

  /**
   * Barcode scanner view from the ZXing Android Embedded library, found like any other child by
   * id.
   */
  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  private FragmentScanBinding(@NonNull ConstraintLayout rootView, @NonNull TextView checkPoint,
      @NonNull MaterialCardView checkPointCard, @NonNull RelativeLayout footerLayout,
      @NonNull TextView footerText, @NonNull MaterialButton infraredButton,
      @NonNull FrameLayout progressFrame, @NonNull MaterialCardView scanDocumentCard,
      @NonNull TextView scanDocumentCount, @NonNull TextView scanDocumentCountTitle,
      @NonNull MaterialButton submitButton, @NonNull MaterialButton torchButton,
      @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.checkPoint = checkPoint;
    this.checkPointCard = checkPointCard;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.infraredButton = infraredButton;
    this.progressFrame = progressFrame;
    this.scanDocumentCard = scanDocumentCard;
    this.scanDocumentCount = scanDocumentCount;
    this.scanDocumentCountTitle = scanDocumentCountTitle;
    this.submitButton = submitButton;
    this.torchButton = torchButton;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's top view instead of parent, which
    // bind needs for its cast; parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    // When attachToParent is true a non-null parent is required, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // Each missing view breaks out of this block with id left on the id just tried. For example,
    // if progress_frame is absent, the first five lookups succeed, the sixth fails, and the
    // exception names progress_frame. The later lookups never run, so only the earliest missing
    // view in this order is reported.
    missingId: {
      id = R.id.check_point;
      TextView checkPoint = ViewBindings.findChildViewById(rootView, id);
      if (checkPoint == null) {
        break missingId;
      }

      id = R.id.check_point_card;
      MaterialCardView checkPointCard = ViewBindings.findChildViewById(rootView, id);
      if (checkPointCard == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.infrared_button;
      MaterialButton infraredButton = ViewBindings.findChildViewById(rootView, id);
      if (infraredButton == null) {
        break missingId;
      }

      id = R.id.progress_frame;
      FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.scan_document_card;
      MaterialCardView scanDocumentCard = ViewBindings.findChildViewById(rootView, id);
      if (scanDocumentCard == null) {
        break missingId;
      }

      id = R.id.scan_document_count;
      TextView scanDocumentCount = ViewBindings.findChildViewById(rootView, id);
      if (scanDocumentCount == null) {
        break missingId;
      }

      id = R.id.scan_document_count_title;
      TextView scanDocumentCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanDocumentCountTitle == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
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

      // Reached only after all twelve lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentScanBinding((ConstraintLayout) rootView, checkPoint, checkPointCard,
          footerLayout, footerText, infraredButton, progressFrame, scanDocumentCard,
          scanDocumentCount, scanDocumentCountTitle, submitButton, torchButton, zxingBarcodeScanner);
    }
    // Turns the failed id into its full name, package:id/entry, for the message; an id with no
    // name makes getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

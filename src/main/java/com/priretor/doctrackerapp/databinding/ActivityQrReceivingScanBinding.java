/*
 * Gives typed access to the views of the activity_qr_receiving_scan layout, whose root is a
 * ConstraintLayout; they include a DecoratedBarcodeView from the ZXing Android embedded library.
 * The inflate overloads build the view tree and then delegate to bind, and bind can also wrap a
 * root that already exists. bind looks up eleven child ids in a fixed order. It either constructs
 * the binding with all of them or throws, naming the first missing id.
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

/**
 * Every field is final and non-null, because the private constructor is reached only after bind
 * has found each view.
 */
public final class ActivityQrReceivingScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView documentNo;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final MaterialCardView scanDocumentCard;

  @NonNull
  public final TextView scanDocumentCount;

  @NonNull
  public final TextView scanDocumentCountTitle;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final MaterialButton torchButton;

  /**
   * Typed as the library's DecoratedBarcodeView, so the zxing_barcode_scanner id must belong to
   * that class or a subclass for bind to succeed.
   */
  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  /**
   * Private and called only from bind; it performs no checks of its own.
   */
  private ActivityQrReceivingScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull TextView documentNo,
      @NonNull RelativeLayout footerLayout, @NonNull TextView footerText,
      @NonNull FrameLayout progressFrame, @NonNull MaterialCardView scanDocumentCard,
      @NonNull TextView scanDocumentCount, @NonNull TextView scanDocumentCountTitle,
      @NonNull MaterialButton submitButton, @NonNull MaterialButton torchButton,
      @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.documentNo = documentNo;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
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
  public static ActivityQrReceivingScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrReceivingScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_receiving_scan, parent, false);
    if (attachToParent) {
      // Attaching comes before bind, so a layout missing a required id is already in parent when
      // bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrReceivingScanBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies the view that was not found.
    int id;
    // Breaking out of this block leads to the error path below; only a complete pass returns the
    // binding.
    missingId: {
      // The order decides which id is reported. If back_button and document_no exist but
      // footer_layout does not, the error names footer_layout, and the remaining eight ids are
      // never checked.
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.document_no;
      TextView documentNo = ViewBindings.findChildViewById(rootView, id);
      if (documentNo == null) {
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

      return new ActivityQrReceivingScanBinding((ConstraintLayout) rootView, backButton, documentNo,
          footerLayout, footerText, progressFrame, scanDocumentCard, scanDocumentCount,
          scanDocumentCountTitle, submitButton, torchButton, zxingBarcodeScanner);
    }
    // Resolves the id to a "package:type/entry" name so that the message identifies the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time instead of leaving a field null for later use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

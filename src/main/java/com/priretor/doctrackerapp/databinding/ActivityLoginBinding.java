/*
 * Gives typed access to the views of the activity_login layout, whose root is a CoordinatorLayout.
 * inflate builds the view tree and calls bind, or bind takes an existing root directly. bind
 * resolves nine child ids in order and constructs the binding only when all of them are present;
 * otherwise it throws with the name of the first id it could not find.
 */
package com.priretor.doctrackerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priretor.doctrackerapp.R;
import com.priretor.doctrackerapp.views.MaterialDropdown;
import com.priretor.doctrackerapp.views.MaterialEditText;
import com.priretor.doctrackerapp.views.ShimmerImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Its final fields are set once by the private constructor, which only bind calls, and only after
 * every lookup has returned a view.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * appLogo and company use the app's own view classes, so the layout must declare those classes
   * (or subclasses) under these ids.
   */
  @NonNull
  public final ShimmerImageView appLogo;

  @NonNull
  public final MaterialDropdown company;

  @NonNull
  public final MaterialCardView loginCard;

  @NonNull
  public final MaterialEditText password;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialEditText username;

  /**
   * Stores the views unchecked; bind is responsible for passing only non-null views.
   */
  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ShimmerImageView appLogo, @NonNull MaterialDropdown company,
      @NonNull MaterialCardView loginCard, @NonNull MaterialEditText password,
      @NonNull FrameLayout progressFrame, @NonNull MaterialButton signInButton,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull MaterialEditText username) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.company = company;
    this.loginCard = loginCard;
    this.password = password;
    this.progressFrame = progressFrame;
    this.signInButton = signInButton;
    this.subtitle = subtitle;
    this.title = title;
    this.username = username;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the block is left early it holds the id that was not
    // found.
    int id;
    missingId: {
      // Checks stop at the first miss. With app_logo and company present but login_card absent,
      // only login_card is reported.
      id = R.id.app_logo;
      ShimmerImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.company;
      MaterialDropdown company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.login_card;
      MaterialCardView loginCard = ViewBindings.findChildViewById(rootView, id);
      if (loginCard == null) {
        break missingId;
      }

      id = R.id.password;
      MaterialEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.progress_frame;
      FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.username;
      MaterialEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new ActivityLoginBinding((CoordinatorLayout) rootView, appLogo, company, loginCard,
          password, progressFrame, signInButton, subtitle, title, username);
    }
    // Turns the id into its "package:type/entry" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time, before any caller can touch a field that would otherwise be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

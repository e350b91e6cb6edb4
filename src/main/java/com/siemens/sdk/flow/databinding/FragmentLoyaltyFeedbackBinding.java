/*
 * Connects the inflated fragment_loyalty_feedback layout to typed fields. Both inflate overloads
 * end in bind, which looks up each required child by id in turn and throws on the first one
 * missing, naming it by resource name. When bind succeeds, every public field is non-null, and
 * getRoot returns the layout's root, which bind casts to ConstraintLayout.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.siemens.sdk.flow.R;

/**
 * Binds fragment_loyalty_feedback: the form card with its questions, the send button, progress and the thank-you view.
 */
public final class FragmentLoyaltyFeedbackBinding implements ViewBinding {
  /**
   * The layout's outermost view, which getRoot returns; it is the view passed to bind, not a child
   * found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView loyaltyFeedbackCard;

  @NonNull
  public final CircularProgressIndicator loyaltyFeedbackCp;

  @NonNull
  public final LinearLayout loyaltyFeedbackQuestionsLl;

  @NonNull
  public final Button loyaltyFeedbackSendButton;

  @NonNull
  public final ConstraintLayout loyaltyFeedbackSuccessCl;

  @NonNull
  public final ImageView loyaltySponsorImage;

  private FragmentLoyaltyFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull CardView loyaltyFeedbackCard, @NonNull CircularProgressIndicator loyaltyFeedbackCp, @NonNull LinearLayout loyaltyFeedbackQuestionsLl, @NonNull Button loyaltyFeedbackSendButton, @NonNull ConstraintLayout loyaltyFeedbackSuccessCl, @NonNull ImageView loyaltySponsorImage) {
    this.rootView = rootView;
    this.loyaltyFeedbackCard = loyaltyFeedbackCard;
    this.loyaltyFeedbackCp = loyaltyFeedbackCp;
    this.loyaltyFeedbackQuestionsLl = loyaltyFeedbackQuestionsLl;
    this.loyaltyFeedbackSendButton = loyaltyFeedbackSendButton;
    this.loyaltyFeedbackSuccessCl = loyaltyFeedbackSuccessCl;
    this.loyaltySponsorImage = loyaltySponsorImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached to one.
   */
  @NonNull
  public static FragmentLoyaltyFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching is always
    // left to the next step, so bind runs on a tree that is not yet attached.
    View root = inflater.inflate(R.layout.fragment_loyalty_feedback, parent, false);
    // If attachToParent is true and parent is null, this fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyFeedbackBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Each lookup breaks out of this labelled block on null. Only the final return leaves it, and
    // only after all six children were found in the order listed here.
    missingId: {
      id = R.id.loyalty_feedback_card;
      CardView loyaltyFeedbackCard = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFeedbackCard == null) {
        break missingId;
      }

      id = R.id.loyalty_feedback_cp;
      CircularProgressIndicator loyaltyFeedbackCp = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFeedbackCp == null) {
        break missingId;
      }

      id = R.id.loyalty_feedback_questions_ll;
      LinearLayout loyaltyFeedbackQuestionsLl = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFeedbackQuestionsLl == null) {
        break missingId;
      }

      id = R.id.loyalty_feedback_send_button;
      Button loyaltyFeedbackSendButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFeedbackSendButton == null) {
        break missingId;
      }

      id = R.id.loyalty_feedback_success_cl;
      ConstraintLayout loyaltyFeedbackSuccessCl = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFeedbackSuccessCl == null) {
        break missingId;
      }

      id = R.id.loyalty_sponsor_image;
      ImageView loyaltySponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySponsorImage == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; for any other root type it
      // throws ClassCastException, even though every child was found.
      return new FragmentLoyaltyFeedbackBinding((ConstraintLayout) rootView, loyaltyFeedbackCard, loyaltyFeedbackCp, loyaltyFeedbackQuestionsLl, loyaltyFeedbackSendButton, loyaltyFeedbackSuccessCl, loyaltySponsorImage);
    }
    // Example: if the card and the progress indicator are found but loyalty_feedback_questions_ll
    // is not, id still holds that id. The message then ends in a name of the form
    // package:id/loyalty_feedback_questions_ll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

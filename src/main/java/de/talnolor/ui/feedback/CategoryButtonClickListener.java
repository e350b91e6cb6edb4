/*
 * Click handler that shows a single-choice dialog of the categories from a string array resource,
 * with the feedback's current category preselected. On confirmation it writes the chosen label
 * into the feedback and into the button's summary.
 */
package de.talnolor.ui.feedback;

import android.view.View;

import java.util.Arrays;

import de.talnolor.android.R;
import de.talnolor.ui.view.ComplexButton;

/**
 * Lets the user choose the feedback's category from a list; the chosen one is kept in the feedback
 * and shown on the button.
 */
class CategoryButtonClickListener implements View.OnClickListener {

    private final FeedbackConnectionScreen screen;
    private final ComplexButton categoryButton;

    CategoryButtonClickListener(FeedbackConnectionScreen screen, ComplexButton categoryButton) {
        this.screen = screen;
        this.categoryButton = categoryButton;
    }

    @Override
    public void onClick(View v) {
        CharSequence[] categories = screen.getResources().getTextArray(R.array.haf_feedback_categories);
        // indexOf gives -1 when the current category is null or not among the array entries, and
        // that -1 is passed on as the checked item.
        int checked = Arrays.asList(categories).indexOf(screen.feedback.getCategory());
        new ChoiceDialog(screen.getString(R.string.haf_feedback_category_title), categories, checked, new ChoiceDialog.Callback() {
            @Override
            public void onPositiveClick(String label) {
                // A null label leaves both the feedback and the button unchanged.
                if (label != null) {
                    screen.feedback.setCategory(label);
                    categoryButton.setSummaryText(label);
                }
            }

            // Cancelling keeps the category that was set before.
            @Override
            public void onNegativeClick() {
            }
        }).show(screen.getParentFragmentManager(), "feedback_category");
    }
}

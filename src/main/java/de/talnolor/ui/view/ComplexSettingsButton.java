package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;

/**
 * Class for buttons, which are vertically stacked and organized as a
 * left icon on the left side and its title and summary on the right,
 * as well as an icon at the very right for status indication.
 */
public class ComplexSettingsButton extends ComplexButton {
  public ComplexSettingsButton(Context context) {
    super(context);
  }

  public ComplexSettingsButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ComplexSettingsButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Replaces the parent's layout with the settings variant. The four fields are the parent's and
   * stay null for any id the inflated layout lacks.
   */
  @Override
  public void findViews() {
    // The layout comes from de.talnolor.android.R while its view ids come from de.talnolor.common.R.
    LayoutInflater.from(getContext()).inflate(R.layout.haf_view_complex_settings_button, this, true);

    leftIcon = (ImageView) findViewById(de.talnolor.common.R.id.image_complex_left_icon);
    titleView = (TextView) findViewById(de.talnolor.common.R.id.text_complex_title);
    summaryView = (TextView) findViewById(de.talnolor.common.R.id.text_complex_summary);
    rightIcon = (ImageView) findViewById(de.talnolor.common.R.id.image_complex_right_icon);
  }
}

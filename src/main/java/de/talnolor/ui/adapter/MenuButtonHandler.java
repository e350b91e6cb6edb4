/*
 * Lets the user pick one value for an option from a dialog list, and shows the label of the chosen
 * value as the summary of a ComplexButton. Subclasses store the value through getValue, setValue
 * and getDefaultValue. The choices array holds the labels and the values array holds the integers,
 * and the two are matched by index. A pick, like reset, stores a value and then refreshes the
 * summary through updateView.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

import de.talnolor.ui.builder.TabletDialogTitleBuilder;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;

/**
 * A {@link OptionHandler} implementation that provides the choice between different options via a list of choices.
 */
public abstract class MenuButtonHandler implements View.OnClickListener, OptionHandler {

	private final ComplexButton button;

	final Context context;

	private final int titleRes;
	private final int choicesArrayRes;
	/**
	 * Must have the same length and order as the choices array, because the index of a picked
	 * label is looked up in this array.
	 */
	final int valuesArrayRes;

	public MenuButtonHandler(@NonNull Context context, @NonNull ComplexButton button, @ArrayRes int choicesArrayRes,
							 @ArrayRes int valuesArrayRes, @StringRes int titleRes) {
		this.context = context;
		this.choicesArrayRes = choicesArrayRes;
		this.valuesArrayRes = valuesArrayRes;
		this.titleRes = titleRes;

		this.button = button;
		// The handler registers itself here, so every click on the button reaches onClick.
		button.setOnClickListener(this);
	}

	/**
	 * Gets this option's current value
	 */
	protected abstract int getValue();

	/**
	 * Sets this option's value
	 *
	 * @param value The new value
	 */
	protected abstract void setValue(int value);

	/**
	 * Get the default value for the option
	 *
	 * @return The option's default value
	 */
	protected abstract int getDefaultValue();

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Stays -1 when the current value is not in the values array, so the dialog opens with no
		// item checked. The loop stops at the first match, so with duplicate values the earliest
		// index wins.
		int selectedIndex = -1;
		int value = getValue();
		int[] valuesArray = context.getResources().getIntArray(valuesArrayRes);
		for (int i = 0; i < valuesArray.length && selectedIndex == -1; i++) {
			if (value == valuesArray[i])
				selectedIndex = i;
		}
		builder.setTitle(titleRes)
				.setSingleChoiceItems(choicesArrayRes, selectedIndex, (dialogInterface, i) -> {
					// Index i is the position in the choices list, so picking the second label
					// stores values[1].
					setValue(context.getResources().getIntArray(valuesArrayRes)[i]);
					dialogInterface.dismiss();
					// Runs after setValue so that the summary shows the value just stored.
					updateView();
				});

		AlertDialog alertDialog = AppUtils.isTabletLayout
				? TabletDialogTitleBuilder.createDialogWithTitleFromBuilder(builder, titleRes) : builder.create();
		alertDialog.show();
	}

	@Override
	public void updateView() {
		button.setSummaryText(StringUtils.getCorrespondingStringForValue(getValue(), context.getResources().getStringArray(choicesArrayRes), context.getResources().getIntArray(valuesArrayRes)));
	}

	@Override
	public void reset() {
		setValue(getDefaultValue());
		updateView();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}

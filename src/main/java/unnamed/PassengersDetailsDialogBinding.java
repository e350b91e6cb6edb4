/*
 * Binds the dialog_passengers_details layout to typed fields for the close button, ticket names
 * text, next button and passenger list. The inflate methods inflate the layout and hand its root
 * to bind. bind looks up each required child and fails with the id of the first missing one. The
 * root view itself is the NestedScrollView that getRoot returns.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;

public final class PassengersDetailsDialogBinding implements ViewBinding {

	@NonNull
	public final NestedScrollView rootView;

	@NonNull
	public final AppCompatImageButton btnClose;

	@NonNull
	public final TextView dialogTicketNames;

	@NonNull
	public final BrandedButton nextBtn;

	@NonNull
	public final RecyclerView passengerDataList;

	public PassengersDetailsDialogBinding(
			@NonNull NestedScrollView rootView,
			@NonNull AppCompatImageButton btnClose,
			@NonNull TextView dialogTicketNames,
			@NonNull BrandedButton nextBtn,
			@NonNull RecyclerView passengerDataList
	) {
		this.rootView = rootView;
		this.btnClose = btnClose;
		this.dialogTicketNames = dialogTicketNames;
		this.nextBtn = nextBtn;
		this.passengerDataList = passengerDataList;
	}

	@Override
	@NonNull
	public NestedScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static PassengersDetailsDialogBinding inflate(@NonNull LayoutInflater inflater) {
		// This inflates without a parent and does not attach the view.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PassengersDetailsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The view is inflated unattached and added by hand, so parent must be non-null when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.dialog_passengers_details, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	@NonNull
	public static PassengersDetailsDialogBinding bind(@NonNull View rootView) {
		// id always holds the id of the view being looked up, so after a failed lookup it names
		// the first missing view.
		int id = R.id.btn_close;
		AppCompatImageButton btnClose = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
		if (btnClose != null) {
			id = R.id.dialog_ticket_names;
			TextView dialogTicketNames = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (dialogTicketNames != null) {
				id = R.id.nextBtn;
				BrandedButton nextBtn = (BrandedButton) ViewBindings.findChildViewById(rootView, id);
				if (nextBtn != null) {
					id = R.id.passenger_data_list;
					RecyclerView passengerDataList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
					if (passengerDataList != null) {

						// The root is cast to NestedScrollView, so a layout with a different root
						// type throws ClassCastException here.
						return new PassengersDetailsDialogBinding((NestedScrollView) rootView, btnClose,
								dialogTicketNames, nextBtn, passengerDataList);
					}
				}
			}
		}

		// The resource name has the form package:id/entry, for example ending in "id/nextBtn" when
		// the next button is missing.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}

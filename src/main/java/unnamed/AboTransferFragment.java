/*
 * Screen for a subscription transfer. It inflates its layout and sets the title each time it
 * resumes. Its accept button moves on to AboChipCardFragment through the base class's
 * showFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.R;

public class AboTransferFragment extends BaseFragment
{


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_abo_transfer_subscription, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set in onResume rather than in onCreateView, so it is restored whenever the
		// screen comes back to the front.
		updateTitle(getString(R.string.abo_title_transfer));
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button btnSubscribtionAccept = view.findViewById(R.id.btn_abo_subs_accept);
		btnSubscribtionAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click creates a new AboChipCardFragment instance and hands it to the static
				// helper below.
				AboTransferFragment.openFragment(AboTransferFragment.this, new AboChipCardFragment());
			}
		});

	}



	public static void openFragment(AboTransferFragment fragment,Fragment injectFragment)
	{
		fragment.showFragment(injectFragment);
	}

	@Override
	public String getScreenTag() {
		return "AboTransferFragment";
	}
}

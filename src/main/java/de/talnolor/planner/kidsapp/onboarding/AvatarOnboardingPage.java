/*
 * Onboarding page for picking an avatar, built on the same AvatarViewModel and
 * AvatarPickerController types as the avatar edit screen. It shows the pending drawable and opens
 * the picker menu when the container is tapped. The view model serves as the page state, and
 * proceeding saves the pending avatar before moving on. Permission results reach the controller
 * through onBooleansChanged.
 */
package de.talnolor.planner.kidsapp.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.app.BooleanMapListener;
import de.talnolor.app.ViewNavigation;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.planner.kidsapp.avatar.AvatarPickerController;
import de.talnolor.planner.kidsapp.avatar.AvatarViewModel;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.Map;

public class AvatarOnboardingPage extends OnboardingPage implements BooleanMapListener {
    public ImageView avatarIcon;
    public FrameLayout avatarContainer;
    public final AvatarViewModel avatarViewModel;
    public final AvatarPickerController avatarHandler;

    public AvatarOnboardingPage(TalnolorViewFragment fragment, ViewNavigation navigation) {
        super(fragment);

        // The hosting fragment is the lookup scope here, and below it is also passed to the
        // controller.
        avatarViewModel = AvatarViewModel.obtain(fragment.requireActivity(), fragment);

        avatarHandler = new AvatarPickerController(getContext(),
                fragment.getPermissionsRequest(),
                navigation,
                avatarViewModel,
                fragment);
    }

    @Override
    public View createView(ViewGroup parent) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_kidsapp_onboarding_avatar, parent, false);

        avatarContainer = root.findViewById(R.id.avatar_picture_container);
        avatarIcon = root.findViewById(R.id.kidsapp_avatar_icon);

        // Both calls run after findViewById and use the fields just set, so each createView wires
        // up the newly inflated views.
        setupContainerClick();
        bindAvatarIcon();

        return root;
    }

    @Override
    public PageState getPageState() {
        return avatarViewModel;
    }

    @Override
    public void proceed(Runnable onSuccess) {
        // saveAvatar does nothing without a pending avatar, and onSuccess runs either way, so this
        // page never holds the flow back.
        avatarViewModel.saveAvatar();
        onSuccess.run();
    }

    public final void bindAvatarIcon() {
        BindingUtils.bindDrawable(avatarIcon, fragment, avatarViewModel.getPendingDrawable());
    }

    public final void setupContainerClick() {
        if (avatarContainer != null) {
            avatarContainer.setOnClickListener(new AvatarClickListener());
        }
    }

    public class AvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Uses the hosting fragment's parent fragment manager, whereas the edit screen
                // passes its child manager. A NullPointerException here is printed, and the tap
                // has no further effect.
                getAvatarHandler(AvatarOnboardingPage.this).showEditMenu(fragment.getParentFragmentManager(), fragment);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBooleansChanged(Map<String, Boolean> results) {
        try {
            // OnboardingFragment forwards results here only while this page is the current one.
            avatarHandler.onPermissionResult(results);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static AvatarPickerController getAvatarHandler(AvatarOnboardingPage avatarOnboardingPage) {
        return avatarOnboardingPage.avatarHandler;
    }
}

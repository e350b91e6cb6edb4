package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.Observable;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;

import de.talnolor.utils.PermissionUtils;

public class ShowPermissionButton extends SettingsButton {

    public ShowPermissionButton(Context context) {
        super(context);
    }

    /**
     * A null state leaves the current status as it is. LIMITED counts as on but shows the
     * in-between text instead of the on text, and every other state shows the off text.
     */
    private void applyState(PermissionItem permissionItem, PermissionUtils.PermissionGroupState state) {
        if (state != null) {
            switch (state) {
                case GRANTED:
                    setStatus(permissionItem.getOnStringRes(), true);
                    break;
                case LIMITED:
                    setStatus(permissionItem.getInBetweenStringRes(), true);
                    break;
                default:
                    setStatus(permissionItem.getOffStringRes(), false);
                    break;
            }
        }
    }

    public void bind(LifecycleOwner owner, PermissionItem permissionItem) {
        setIcon(permissionItem.getIcon());
        setTitle(permissionItem.getLabel());
        setDescription(permissionItem.getExplanation());
        // The status follows each emitted state, while the divider is set only once here from
        // granted.
        permissionItem.getStateData().observe(owner, t -> applyState(permissionItem, t));
        setDividerVisible(!permissionItem.getGranted());
    }

    public ShowPermissionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ShowPermissionButtonModel boundModel;
    private Observable.OnPropertyChangedCallback modelCallback;

    /**
     * Shows a fixed permission row: the model's name, icon and description, and its on/off state,
     * which follows the model. A model set before stops updating the row.
     */
    public void setModel(ShowPermissionButtonModel model) {
        if (boundModel != null) {
            boundModel.removeOnPropertyChangedCallback(modelCallback);
        }
        boundModel = model;
        setIcon(model.getPermissionIcon());
        setTitle(model.getPermissionName());
        setDescription(model.getPermissionDescription());
        applyModelState(model);
        model.addOnPropertyChangedCallback(modelCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                applyModelState(model);
            }
        });
    }

    private void applyModelState(ShowPermissionButtonModel model) {
        setStatus(model.getOnOff() ? R.string.haf_settings_permissions_on : R.string.haf_settings_permissions_off, model.getOnOff());
    }
}

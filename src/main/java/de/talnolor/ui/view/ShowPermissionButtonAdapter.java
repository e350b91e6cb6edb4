/*
 * Turns a list of Android permission names into settings rows, each showing an on/off state and
 * color that depend on whether the permission is currently granted. The constructor builds the
 * models once. Unknown permissions are dropped, the read and write storage permissions share a
 * single row, and the last row is marked to have no bottom divider. refreshModels re-checks the
 * grants and updates the models in place, and row taps go to an optional ItemClickListener.
 */
package de.talnolor.ui.view;

import android.Manifest;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafViewShowPermissionButtonBinding;
import de.talnolor.style.R;
import de.talnolor.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowPermissionButtonAdapter extends RecyclerView.Adapter<ShowPermissionButtonAdapter.ShowPermissionButtonViewHolder> {
    private Context context;
    private List<ShowPermissionButtonModel> models;
    /**
     * Set when the first storage permission produces a row, so any later read or write storage
     * permission is skipped. createModels runs only from the constructor and nothing resets the
     * flag, so this holds for the one model list.
     */
    private boolean showStorageEntry = false;

    public interface ItemClickListener {
        void onItemClick(@NonNull ShowPermissionButtonModel model);
    }

    /**
     * May be null, and is read at tap time, so a listener set after rows were bound still receives
     * their clicks.
     */
    ItemClickListener itemClickListener;

    public ShowPermissionButtonAdapter(List<String> permissions, Context context) {
        this.context = context;
        // context must be assigned first, because createModels uses it for strings, drawables and
        // permission checks.
        this.models = createModels(permissions);
    }

    @Override
    public ShowPermissionButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views to the parent itself.
        final HafViewShowPermissionButtonBinding binding = HafViewShowPermissionButtonBinding.inflate(layoutInflater, parent,
                false);
        return new ShowPermissionButtonViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ShowPermissionButtonViewHolder holder, int position) {
        final HafViewShowPermissionButtonBinding binding = holder.getBinding();
        ShowPermissionButtonModel model = models.get(position);
        // The model is handed to the row's data binding, and the click lambda captures that model.
        // A recycled holder therefore gets a fresh listener for its new position's model.
        binding.setVariable(42, model);
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Updates each model in place from the current grant state. The size and order of the list
     * stay as the constructor built them.
     */
    public void refreshModels() {
        for (ShowPermissionButtonModel model : models) {
            applyPermissionState(model, PermissionUtils.isPermissionGranted(context,
                    model.getSystemPermissionName()));
        }
    }

    private List<ShowPermissionButtonModel> createModels(List<String> permissions) {
        List<ShowPermissionButtonModel> items = new ArrayList<>();
        // Input order is kept. For example, [WRITE_EXTERNAL_STORAGE, CAMERA,
        // READ_EXTERNAL_STORAGE, an unknown name] gives a storage row and a camera row; the camera
        // row is last and gets setLastEntry(true).
        for (String permission : permissions) {
            ShowPermissionButtonModel model = createModel(permission);
            if (model != null) {
                // The storage row records the first storage permission seen, so that permission
                // alone decides the row's granted state.
                model.setSystemPermissionName(permission);
                applyPermissionState(model, PermissionUtils.isPermissionGranted(context,
                        model.getSystemPermissionName()));
                items.add(model);
            }
        }
        // mark last entry to have no bottom divider
        if (!items.isEmpty()) {
            items.get(items.size() - 1).setLastEntry(true);
        }
        return items;
    }

    /**
     * The grant state sets both the on/off flag and a color resource id, which is passed to the
     * model together with the context.
     */
    private void applyPermissionState(ShowPermissionButtonModel model, boolean permissionGranted) {
        if (model != null) {
            model.setOnOff(permissionGranted);
            model.setOnOffColor(permissionGranted ? R.color.haf_permission_on : R.color.haf_permission_off, context);
        }
    }

    /**
     * Returns null for permissions that have no row, and for any storage permission after the
     * first. Each known permission yields a name, an icon, a description and a fixed key string.
     */
    private ShowPermissionButtonModel createModel(String permission) {
        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            return new ShowPermissionButtonModel(context.getString(de.talnolor.common.R.string.haf_settings_permissions_name_contacts),
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_contacts),
                    context.getString(de.talnolor.common.R.string.haf_settings_permissions_contacts_descr), "permission-contacts");
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return new ShowPermissionButtonModel(context.getString(de.talnolor.common.R.string.haf_settings_permissions_name_location),
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_location),
                    context.getString(de.talnolor.common.R.string.haf_settings_permissions_location_descr), "permission-location");
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            // just create one entry for storage permissions
            if (showStorageEntry) {
                return null;
            }
            showStorageEntry = true;
            return new ShowPermissionButtonModel(context.getString(de.talnolor.common.R.string.haf_settings_permissions_name_storage),
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_storage),
                    context.getString(de.talnolor.common.R.string.haf_settings_permissions_storage_descr), "permission-storage");
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return new ShowPermissionButtonModel(context.getString(de.talnolor.common.R.string.haf_settings_permissions_name_camera),
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_camera),
                    context.getString(de.talnolor.common.R.string.haf_settings_permissions_camera_descr), "permission-camera");
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return new ShowPermissionButtonModel(context.getString(de.talnolor.common.R.string.haf_settings_permissions_name_phone_state),
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_phone),
                    context.getString(de.talnolor.common.R.string.haf_settings_permissions_phone_state_descr), "permission-phonestate");
        } else if (Manifest.permission.READ_CALENDAR.equals(permission)) {
            return new ShowPermissionButtonModel(context.getString(de.talnolor.common.R.string.haf_settings_permissions_name_calendar),
                    ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_calendar),
                    context.getString(de.talnolor.common.R.string.haf_settings_permissions_calendar_descr), "permission-calendar");
        }
        return null;
    }

    class ShowPermissionButtonViewHolder extends RecyclerView.ViewHolder {
        HafViewShowPermissionButtonBinding binding;

        ShowPermissionButtonViewHolder(final HafViewShowPermissionButtonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.executePendingBindings();
        }

        HafViewShowPermissionButtonBinding getBinding() {
            return binding;
        }
    }
}

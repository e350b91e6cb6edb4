/*
 * Wraps a TakeMeThereItem being edited as an observable for data binding: setters write through to
 * the item, mark it modified and fire property-change notifications so bound views refresh. The
 * constructor records the stored name and icon key when the store already holds an item under that
 * name, which decides whether deletion is offered and, on save, whether an old entry must be
 * removed first. Icon key, bitmap and initials exclude each other: each icon setter clears the
 * other two. Name edits from the view are ignored between onHide and onShow.
 */
package de.talnolor.ui.takemethere.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.utils.TakeMeThereResourceProvider;

public class TakeMeThereItemEditModel extends BaseObservable {

    @NonNull
    protected final TakeMeThereItem item;
    @Nullable
    private String savedName;
    @Nullable
    private String savedIconKey;
    private boolean modified;
    @NonNull
    protected final TakeMeThereResourceProvider resourceProvider;
    private boolean checkInputMode;

    TakeMeThereItemEditModel(@NonNull TakeMeThereItem item, @NonNull TakeMeThereResourceProvider resourceProvider) {
        this.item = item;
        this.resourceProvider = resourceProvider;
        // savedName stays null when the store has no item under this name, so the item counts as
        // new.
        if (TakeMeThereStore.getInstance().getItem(item.getName()) != null) {
            savedName = item.getName();
            savedIconKey = item.getIconKey();
        }
        // An incomplete item starts as modified; an item that is already complete starts
        // unmodified.
        modified = !isInputComplete();
    }

    @Nullable
    String getSavedName() {
        return savedName;
    }

    @Nullable
    String getSavedIconKey() {
        return savedIconKey;
    }

    @NonNull
    public TakeMeThereItem getItem() {
        return item;
    }

    @Bindable
    public String getName() {
        return item.getName();
    }

    public String getInitials() {
        return item.getInitials();
    }

    @Bindable
    public String getLocationName() {
        return item.getLocation() == null ? "" : item.getLocation().getName();
    }

    @Bindable
    public Drawable getIcon() {
        return resourceProvider.getDrawable(item);
    }

    public void setChanged() {
        modified = true;
        // generated data binding property ids
        notifyPropertyChanged(75);
        notifyPropertyChanged(74);
        notifyPropertyChanged(88);
    }

    @Bindable
    public boolean isDeleteAvailable() {
        return savedName != null;
    }

    @Bindable
    public boolean isChanged() {
        return modified;
    }

    @Bindable
    public boolean isCheckInputMode() {
        return checkInputMode;
    }

    void setCheckInputMode(boolean checkInputMode) {
        this.checkInputMode = checkInputMode;

        notifyPropertyChanged(3);
    }

    @Bindable
    public boolean isInputComplete() {
        // Complete means a location, a non-empty name and at least one of icon key, bitmap or
        // initials.
        return item.getLocation() != null && item.getName() != null && item.getName().length() > 0 && (item.getIconKey() != null || item.getBitmap() != null || item.getInitials() != null);
    }

    void applyIconKey(@NonNull String iconKey) {
        // The name counts as the user's own when a bitmap is set, or when a non-empty name differs
        // from the text of the current icon key. If the name equals the current key's text or is
        // empty, it follows the new key's text.
        boolean differentName = item.getBitmap() != null || item.getName() != null && item.getName().length() > 0 && !item.getName().equals(resourceProvider.getIconText(item.getIconKey()));
        if (!differentName) {
            setName(resourceProvider.getIconText(iconKey), true);
        }
        setIcon(iconKey);
    }

    void setIcon(@NonNull String iconKey) {
        // An unchanged key returns early, so nothing is flagged as changed and no notification
        // fires.
        if (iconKey.equals(item.getIconKey())) {
            return;
        }
        item.setIconKey(iconKey);
        item.setBitmap(null);
        item.setInitials(null);
        setChanged();
        notifyPropertyChanged(37);
    }

    void setIcon(@NonNull Bitmap bitmap) {
        if (bitmap.equals(item.getBitmap())) {
            return;
        }
        item.setBitmap(bitmap);
        item.setIconKey(null);
        item.setInitials(null);
        setChanged();
        notifyPropertyChanged(37);
    }

    void setInitials(@NonNull String initials) {
        if (initials.equals(item.getInitials())) {
            return;
        }
        item.setInitials(initials);
        item.setBitmap(null);
        item.setIconKey(null);
        setChanged();
        notifyPropertyChanged(37);
    }

    void setLocation(@NonNull Location location) {
        if (location.equals(item.getLocation())) {
            return;
        }
        item.setLocation(location);
        setChanged();
        notifyPropertyChanged(47);
    }

    private boolean suppressNameChange;

    public void onNameChanged(CharSequence charSequence, int start, int before, int count) {
        // Set by onHide, so text callbacks from a hidden view cannot overwrite the name.
        if (suppressNameChange) {
            return;
        }
        setName(charSequence == null ? "" : charSequence.toString());
    }

    public void setName(String name, boolean notifyNameChange) {
        if (name.equals(item.getName())) {
            return;
        }
        item.setName(name);
        setChanged();
        if (notifyNameChange) {
            // Text-field callbacks go through setName(name), which passes false, so the text being
            // typed is not pushed back into the view.
            notifyPropertyChanged(69);
        }
    }

    public void setName(String name) {
        setName(name, false);
    }

    public void onHide() {
        suppressNameChange = true;
    }

    public void onShow() {
        suppressNameChange = false;
        // Re-notifies the name so the shown view re-reads it from the item.
        notifyPropertyChanged(69);
    }

    protected boolean wouldOverwriteOtherItem() {
        // True only when the name differs from the saved one and another stored item already uses
        // it.
        return !item.getName().equals(savedName) && TakeMeThereStore.getInstance().getItem(item.getName()) != null;
    }

    protected void saveItem(String newName) {
        // On a rename the old entry is deleted first, so the store does not keep the item under
        // both names.
        if (savedName != null && !savedName.equals(newName)) {
            TakeMeThereStore.getInstance().deleteItem(savedName);
        }
        // With a name given, overwriteItem writes under that name; otherwise storeItem is used.
        if (newName != null) {
            TakeMeThereStore.getInstance().overwriteItem(newName, item);
        } else {
            TakeMeThereStore.getInstance().storeItem(item);
        }
        // After saving, the saved name and key follow the item, so isDeleteAvailable and later
        // renames see it as stored.
        savedName = item.getName();
        savedIconKey = item.getIconKey();
    }
}

/*
 * Keeps the subscriptions screen in step with a SubscriptionList model by tracking pending updates
 * as bits in a single dirty mask. setModel and the change callbacks only set bits and request a
 * rebind; executeBindings later takes the mask, reads just the model values whose bits are set,
 * and pushes them into the switch, swipe layout, six group views and hint text. Slot 0 observes
 * the model and slots 1 to 6 observe its six SubscriptionGroup objects, which are re-registered
 * whenever they are re-read. All access to mDirtyFlags is synchronized on this binding.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;
import de.talnolor.ui.notification.viewmodel.SubscriptionList;

public class HafScreenSubscriptionsBindingImpl extends HafScreenSubscriptionsBinding {

    /**
     * No included layouts and no id-to-index table: mapBindings locates all ten views by their
     * binding tags alone.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds= null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HafScreenSubscriptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills ten slots; index 0 is the root LinearLayout and 1 to 9 are the views
        // handed to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HafScreenSubscriptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observable slots: 0 for the model and 1 to 6 for the interval, reminder, region,
        // single, journey and rss groups, matching the updateRegistration indices in
        // executeBindings.
        super(bindingComponent, root, 7
            , (android.widget.Switch) bindings[1]
            , (de.talnolor.ui.notification.view.SubscriptionGroupView) bindings[5]
            , (de.talnolor.ui.notification.view.SubscriptionGroupView) bindings[8]
            , (de.talnolor.ui.notification.view.SubscriptionGroupView) bindings[7]
            , (de.talnolor.ui.notification.view.SubscriptionGroupView) bindings[6]
            , (de.talnolor.ui.notification.view.SubscriptionGroupView) bindings[9]
            , (de.talnolor.ui.notification.view.SubscriptionGroupView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing each tag after mapBindings has read it leaves the views' tags free for other
        // use.
        this.mboundView0.setTag(null);
        this.pushGlobalPauseSwitch.setTag(null);
        this.pushGroupIntervalPush.setTag(null);
        this.pushGroupJourneyPush.setTag(null);
        this.pushGroupRegionPush.setTag(null);
        this.pushGroupReminder.setTag(null);
        this.pushGroupRssPush.setTag(null);
        this.pushGroupSinglePush.setTag(null);
        this.pushTextNoSubscriptions.setTag(null);
        this.swipeRefresh.setTag(null);
        // Marks the root so the binding can later be looked up from the view.
        setRootTag(root);
        // Must come last: it sets the dirty mask and schedules the first pass, which needs every
        // view field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10000 is contained in every mask tested in executeBindings, so the next pass
                // refreshes every view even without a model.
                mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the all-ones start value before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the only variable id this layout accepts; for any other id nothing is stored and
        // false tells the caller the variable does not belong here.
        if (13 == variableId) {
            setModel((SubscriptionList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SubscriptionList Model) {
        // Switches the slot 0 listener to the new model, dropping the old one, so later property
        // changes of a replaced model no longer reach this binding.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 appears in every mask in executeBindings, so replacing the model refreshes
            // all views and re-reads all six groups.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding's own model property see the replacement.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; returning true asks the base
        // class to schedule a rebind, false drops the callback.
        switch (localFieldId) {
            case 0:
                return onChangeModel((SubscriptionList) object, fieldId);
            case 1:
                return onChangeModelIntervalPushGroup((SubscriptionGroup) object, fieldId);
            case 2:
                return onChangeModelReminderGroup((SubscriptionGroup) object, fieldId);
            case 3:
                return onChangeModelRegionPushGroup((SubscriptionGroup) object, fieldId);
            case 4:
                return onChangeModelSinglePushGroup((SubscriptionGroup) object, fieldId);
            case 5:
                return onChangeModelJourneyPushGroup((SubscriptionGroup) object, fieldId);
            case 6:
                return onChangeModelRssPushGroup((SubscriptionGroup) object, fieldId);
            default:
                return false;
        }
    }

    // each observed property of the model marks its own dirty bit
    private boolean onChangeModel(SubscriptionList Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        // Unlisted field ids fall through to false, so changes to properties no view depends on
        // cause no rebind.
        if (fieldId == 81) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        if (fieldId == 23) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        if (fieldId == 80) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
                return true;
            }
        }
        if (fieldId == 84) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
                return true;
            }
        }
        if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
                return true;
            }
        }
        if (fieldId == 62) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
                return true;
            }
        }
        if (fieldId == 38) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
                return true;
            }
        }
        if (fieldId == 29) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
                return true;
            }
        }
        if (fieldId == 10) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    /**
     * A group only reports whole-object changes (fieldId 0); each group's bit is tested only by
     * the mask that calls setGroup on its own view, e.g. 0x2 reaches only mask 0x10003 for the
     * interval group view.
     */
    private boolean onChangeModelIntervalPushGroup(SubscriptionGroup group, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelReminderGroup(SubscriptionGroup group, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelRegionPushGroup(SubscriptionGroup group, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelSinglePushGroup(SubscriptionGroup group, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelJourneyPushGroup(SubscriptionGroup group, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeModelRssPushGroup(SubscriptionGroup group, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under the lock means changes arriving while views are
            // updated set fresh bits and trigger another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so every value in this pass comes from the same model even if setModel runs
        // concurrently.
        SubscriptionList model = this.mModel;
        SubscriptionGroup rssPushGroup = null;
        int visible = 0;
        CompoundButton.OnCheckedChangeListener pauseSwitchListener;
        int alarmStateText;
        boolean alarmPaused;
        SubscriptionGroup regionPushGroup;
        SubscriptionGroup singlePushGroup;
        SubscriptionGroup reminderGroup;
        int noSubscriptionsVisibility;
        int singlePushVisibility;
        int[] colorSchemeResources;
        int intervalPushVisibility;
        int rssPushVisibility;
        int regionPushVisibility;
        int reminderVisibility;
        SubscriptionGroup intervalPushGroup;
        SubscriptionGroup journeyPushGroup;
        boolean swipeRefreshEnabled;
        int journeyPushVisibility;
        // 0x1ffff covers every bit the callbacks and invalidateAll can set; when none is set, the
        // else branch gives all locals neutral values and the apply steps below are skipped by
        // their own masks.
        if ((dirtyFlags & 0x1ffffL) != 0) {
            if ((dirtyFlags & 0x10003L) != 0) {
                if (model != null) {
                    intervalPushGroup = model.getIntervalPushGroup();
                } else {
                    intervalPushGroup = null;
                }
                // Re-registering on each read moves slot 1's listener to whatever group the model
                // now returns, or clears it when the group is null.
                updateRegistration(1, intervalPushGroup);
            } else {
                intervalPushGroup = null;
            }
            // Listener, swipe flag and color scheme have no property bit of their own, so they
            // refresh only on a model replacement, a full model change or invalidateAll.
            if ((dirtyFlags & 0x10001L) != 0 && model != null) {
                pauseSwitchListener = model.getPauseSwitchListener();
                swipeRefreshEnabled = model.isSwipeRefreshEnabled();
                colorSchemeResources = model.getColorSchemeResources();
            } else {
                pauseSwitchListener = null;
                colorSchemeResources = null;
                swipeRefreshEnabled = false;
            }
            long intervalPushFlags = dirtyFlags & 0x10801L;
            // With a null model the group is treated as unavailable and hidden; 8 is View.GONE and
            // 0 is View.VISIBLE.
            if (intervalPushFlags != 0) {
                boolean intervalPushAvailable;
                if (model != null) {
                    intervalPushAvailable = model.isIntervalPushAvailable();
                } else {
                    intervalPushAvailable = false;
                }
                if (intervalPushFlags != 0) {
                    dirtyFlags |= intervalPushAvailable ? 0x10000000L : 0x8000000L;
                }
                if (!intervalPushAvailable) {
                    intervalPushVisibility = 8;
                } else {
                    intervalPushVisibility = 0;
                }
            } else {
                intervalPushVisibility = 0;
            }
            long rssPushFlags = dirtyFlags & 0x18001L;
            if (rssPushFlags != 0) {
                boolean rssPushAvailable;
                if (model != null) {
                    rssPushAvailable = model.isRssPushAvailable();
                } else {
                    rssPushAvailable = false;
                }
                if (rssPushFlags != 0) {
                    dirtyFlags |= rssPushAvailable ? 0x400000L : 0x200000L;
                }
                if (!rssPushAvailable) {
                    rssPushVisibility = 8;
                } else {
                    rssPushVisibility = 0;
                }
            } else {
                rssPushVisibility = 0;
            }
            if ((dirtyFlags & 0x10005L) != 0) {
                if (model != null) {
                    reminderGroup = model.getReminderGroup();
                } else {
                    reminderGroup = null;
                }
                updateRegistration(2, reminderGroup);
            } else {
                reminderGroup = null;
            }
            // Switch text and checked state use separate bits, so a change to one does not rewrite
            // the other.
            alarmStateText = (dirtyFlags & 0x10081L) != 0 && model != null ? model.getAlarmStateText() : 0;
            long regionPushFlags = dirtyFlags & 0x12001L;
            if (regionPushFlags != 0) {
                boolean regionPushAvailable;
                if (model != null) {
                    regionPushAvailable = model.isRegionPushAvailable();
                } else {
                    regionPushAvailable = false;
                }
                if (regionPushFlags != 0) {
                    dirtyFlags |= regionPushAvailable ? 0x1000000L : 0x800000L;
                }
                if (!regionPushAvailable) {
                    regionPushVisibility = 8;
                } else {
                    regionPushVisibility = 0;
                }
            } else {
                regionPushVisibility = 0;
            }
            if ((dirtyFlags & 0x10009L) != 0) {
                if (model != null) {
                    regionPushGroup = model.getRegionPushGroup();
                } else {
                    regionPushGroup = null;
                }
                updateRegistration(3, regionPushGroup);
            } else {
                regionPushGroup = null;
            }
            alarmPaused = (dirtyFlags & 0x10101L) != 0 && model != null ? model.isAlarmPaused() : false;
            long journeyPushFlags = dirtyFlags & 0x14001L;
            if (journeyPushFlags != 0) {
                boolean journeyPushAvailable;
                if (model != null) {
                    journeyPushAvailable = model.isJourneyPushAvailable();
                } else {
                    journeyPushAvailable = false;
                }
                if (journeyPushFlags != 0) {
                    dirtyFlags |= journeyPushAvailable ? 0x40000000L : 0x20000000L;
                }
                if (!journeyPushAvailable) {
                    journeyPushVisibility = 8;
                } else {
                    journeyPushVisibility = 0;
                }
            } else {
                journeyPushVisibility = 0;
            }
            long reminderFlags = dirtyFlags & 0x11001L;
            if (reminderFlags != 0) {
                boolean remindersAvailable;
                if (model != null) {
                    remindersAvailable = model.isRemindersAvailable();
                } else {
                    remindersAvailable = false;
                }
                if (reminderFlags != 0) {
                    dirtyFlags |= remindersAvailable ? 0x4000000L : 0x2000000L;
                }
                if (!remindersAvailable) {
                    reminderVisibility = 8;
                } else {
                    reminderVisibility = 0;
                }
            } else {
                reminderVisibility = 0;
            }
            if ((dirtyFlags & 0x10011L) != 0) {
                if (model != null) {
                    singlePushGroup = model.getSinglePushGroup();
                } else {
                    singlePushGroup = null;
                }
                updateRegistration(4, singlePushGroup);
            } else {
                singlePushGroup = null;
            }
            if ((dirtyFlags & 0x10021L) != 0) {
                if (model != null) {
                    journeyPushGroup = model.getJourneyPushGroup();
                } else {
                    journeyPushGroup = null;
                }
                updateRegistration(5, journeyPushGroup);
            } else {
                journeyPushGroup = null;
            }
            if ((dirtyFlags & 0x10041L) != 0) {
                // With a null model rssPushGroup keeps its null initial value, and registering
                // null clears slot 6.
                if (model != null) {
                    rssPushGroup = model.getRssPushGroup();
                }
                updateRegistration(6, rssPushGroup);
            }
            long hintFlags = dirtyFlags & 0x10201L;
            if (hintFlags != 0) {
                boolean hideHint;
                if (model != null) {
                    hideHint = model.isHideHint();
                } else {
                    hideHint = false;
                }
                if (hintFlags != 0) {
                    dirtyFlags |= hideHint ? 0x40000L : 0x20000L;
                }
                // The hint is hidden when the model asks for it; with a null model hideHint is
                // false, so the no-subscriptions text shows.
                if (hideHint) {
                    noSubscriptionsVisibility = 8;
                } else {
                    noSubscriptionsVisibility = 0;
                }
            } else {
                noSubscriptionsVisibility = 0;
            }
            long singlePushFlags = dirtyFlags & 0x10401L;
            if (singlePushFlags != 0) {
                boolean singlePushAvailable;
                if (model != null) {
                    singlePushAvailable = model.isSinglePushAvailable();
                } else {
                    singlePushAvailable = false;
                }
                if (singlePushFlags != 0) {
                    dirtyFlags |= singlePushAvailable ? 0x100000L : 0x80000L;
                }
                // visible holds 0, so an available single-push group becomes View.VISIBLE and an
                // unavailable one View.GONE (8).
                singlePushVisibility = !singlePushAvailable ? 8 : visible;
            } else {
                singlePushVisibility = 0;
            }
        } else {
            colorSchemeResources = null;
            pauseSwitchListener = null;
            intervalPushGroup = null;
            journeyPushGroup = null;
            regionPushGroup = null;
            reminderGroup = null;
            rssPushGroup = null;
            singlePushGroup = null;
            swipeRefreshEnabled = false;
            intervalPushVisibility = 0;
            alarmPaused = false;
            journeyPushVisibility = 0;
            alarmStateText = 0;
            regionPushVisibility = 0;
            reminderVisibility = 0;
            rssPushVisibility = 0;
            singlePushVisibility = 0;
            noSubscriptionsVisibility = 0;
        }
        // Every apply step tests the same mask used when computing its value, so a view is only
        // touched when its value was actually read in this pass.
        if ((dirtyFlags & 0x10081L) != 0) {
            this.pushGlobalPauseSwitch.setText(alarmStateText);
        }
        if ((dirtyFlags & 0x10101L) != 0) {
            this.pushGlobalPauseSwitch.setChecked(alarmPaused);
        }
        if ((dirtyFlags & 0x10001L) != 0) {
            // Passing null, as with a null model, removes any previous listener from the switch.
            this.pushGlobalPauseSwitch.setOnCheckedChangeListener(pauseSwitchListener);
            this.swipeRefresh.setColorSchemeResources(colorSchemeResources);
            this.swipeRefresh.setEnabled(swipeRefreshEnabled);
        }
        if ((dirtyFlags & 0x10801L) != 0) {
            this.pushGroupIntervalPush.setVisibility(intervalPushVisibility);
        }
        if ((dirtyFlags & 0x10003L) != 0) {
            this.pushGroupIntervalPush.setGroup(intervalPushGroup);
        }
        if ((dirtyFlags & 0x14001L) != 0) {
            this.pushGroupJourneyPush.setVisibility(journeyPushVisibility);
        }
        if ((dirtyFlags & 0x10021L) != 0) {
            this.pushGroupJourneyPush.setGroup(journeyPushGroup);
        }
        if ((dirtyFlags & 0x12001L) != 0) {
            this.pushGroupRegionPush.setVisibility(regionPushVisibility);
        }
        if ((dirtyFlags & 0x10009L) != 0) {
            this.pushGroupRegionPush.setGroup(regionPushGroup);
        }
        if ((dirtyFlags & 0x11001L) != 0) {
            this.pushGroupReminder.setVisibility(reminderVisibility);
        }
        if ((dirtyFlags & 0x10005L) != 0) {
            this.pushGroupReminder.setGroup(reminderGroup);
        }
        if ((dirtyFlags & 0x18001L) != 0) {
            this.pushGroupRssPush.setVisibility(rssPushVisibility);
        }
        if ((dirtyFlags & 0x10041L) != 0) {
            this.pushGroupRssPush.setGroup(rssPushGroup);
        }
        if ((dirtyFlags & 0x10401L) != 0) {
            this.pushGroupSinglePush.setVisibility(singlePushVisibility);
        }
        if ((dirtyFlags & 0x10011L) != 0) {
            this.pushGroupSinglePush.setGroup(singlePushGroup);
        }
        if ((dirtyFlags & 0x10201L) != 0) {
            this.pushTextNoSubscriptions.setVisibility(noSubscriptionsVisibility);
        }
    }
    /**
     * Bit layout: 0x1 model replaced or all its properties changed; 0x2 to 0x40 the interval,
     * reminder, region, single, journey and rss groups in slot order; 0x80 to 0x8000 single model
     * properties; 0x10000 full invalidation. Starts as all ones so the binding reports pending
     * work until the constructor's invalidateAll narrows it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds NavigationService from Android components and hands its BaseNavigationManager to a
 * NavigationManagerListener. In lifecycle mode, an observer binds on ON_START and unbinds on
 * ON_STOP, delivering the controller after each connection. In one-shot mode, a connection unbinds
 * as soon as it is established. Both reject any binder other than NavigationService.LocalBinder by
 * throwing IllegalArgumentException.
 */
package de.talnolor.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class NavigationManagerProvider {

    public static void bindLifecycle(Context context, LifecycleOwner lifecycle, NavigationManagerListener listener) {
        // Binding starts only when the owner reaches the started state, so the listener can be
        // called again after every stop and start cycle.
        lifecycle.getLifecycle().addObserver(new ServiceBindingLifecycleObserver(context, listener, null));
    }

    public static void bindFragment(Fragment fragment, NavigationManagerListener listener) {
        // Uses the fragment's current context, unlike requestManager, which binds through the
        // application context.
        bindLifecycle(fragment.getContext(), fragment, listener);
    }

    /**
     * One-shot request: binds the navigation service, hands its controller to the listener once
     * the binding has connected and releases the binding right after.
     */
    public static void requestManager(Fragment fragment, NavigationManagerListener listener) {
        // The application context performs both the bind here and the later unbind in
        // OneShotConnection, so both calls use the same context.
        Context context = fragment.requireContext().getApplicationContext();
        context.bindService(new Intent(context, NavigationService.class), new OneShotConnection(context, listener), Context.BIND_AUTO_CREATE);
    }

    public static class OneShotConnection implements ServiceConnection {

        public final Context context;
        public final NavigationManagerListener listener;

        public OneShotConnection(Context context, NavigationManagerListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binding is released before the binder is checked, so it is freed even when the
            // exception below is thrown.
            context.unbindService(this);
            if (service instanceof NavigationService.LocalBinder) {
                listener.onControllerReady(((NavigationService.LocalBinder) service).getController());
            } else {
                throw new IllegalArgumentException("Unexpected binder " + service.getClass().getName());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // nothing to do, the binding is released once connected
        }
    }

    public static class ServiceBindingLifecycleObserver implements ServiceConnection, LifecycleObserver {

        public final Context context;
        public final NavigationManagerListener listener;

        /**
         * The NavigationPlaceholderA argument is ignored; this constructor only forwards to the
         * two-argument one.
         */
        public ServiceBindingLifecycleObserver(Context context, NavigationManagerListener listener, NavigationPlaceholderA tag) {
            this(context, listener);
        }

        public ServiceBindingLifecycleObserver(Context context, NavigationManagerListener activity) {
            this.context = context;
            this.listener = activity;
        }

        /**
         * Paired with onStop, so each start and stop cycle makes exactly one bindService and one
         * unbindService call.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            context.bindService(new Intent(context, NavigationService.class), this, Context.BIND_AUTO_CREATE);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            context.unbindService(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner lifecycleOwner) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs again after every rebinding in onStart, so the listener may receive the
            // controller several times.
            if (service instanceof NavigationService.LocalBinder) {
                this.listener.onControllerReady(((NavigationService.LocalBinder) service).getController());
            } else {
                throw new IllegalArgumentException("Unexpected binder " + service.getClass().getName());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // nothing to do, the service is unbound in onStop
        }
    }
}

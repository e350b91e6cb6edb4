/*
 * Stands in for Play services' fused location client under Robolectric: the shadowed factory
 * returns a dynamic proxy of FusedLocationProviderClient. Each Task-returning call completes at
 * once. Calls whose names start with getCurrentLocation or getLastLocation carry the
 * LocationManager's last GPS fix, read at call time, so a test may set the position after the
 * client exists.
 */
package de.talnolor.testutil;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Google Play services' location on the test device, which Robolectric has not: the fused location client
 * answers with the GPS position of the device's LocationManager (set by a test through ShadowLocationManager).
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager locations = context.getSystemService(LocationManager.class);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (client, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // equals and hashCode go by identity, so the proxy can serve as a map key.
                        // toString, the only other Object method a proxy receives, gives a fixed
                        // name.
                        return method.getName().equals("equals") ? (Object) (client == args[0])
                                : method.getName().equals("hashCode") ? (Object) System.identityHashCode(client)
                                : "FusedLocationProviderClient";
                    }
                    if (method.getReturnType() != Task.class) {
                        return null;
                    }
                    boolean position = method.getName().startsWith("getCurrentLocation")
                            || method.getName().startsWith("getLastLocation");
                    // Every other Task method completes with a null result, and so does a position
                    // call when no GPS fix has been set.
                    Location last = position ? locations.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                    return Tasks.forResult(last);
                });
    }
}

/*
 * Groups the permission and accuracy enums with companion helpers that hand off to top-level
 * permission functions. Every hasPermission check tests fine location alone. So getBestPermission
 * returns ALWAYS whenever fine location is granted and never reaches WHEN_IN_USE.
 */
package net.belteria.common.util

class LocationPermissions {

    enum class Permission {
        DENIED, WHEN_IN_USE, ALWAYS
    }

    enum class Accuracy {
        COARSE, FINE
    }

    companion object {

        fun hasPermission(context: ScanContext, permission: Permission): Boolean =
            hasFineLocation(context, permission)

        fun isCoarseOnly(context: ScanContext): Boolean =
            isCoarseLocationOnly(context)

        fun isLocationEnabled(context: ScanContext): Boolean =
            isGpsProviderEnabled(context)

        /**
         * Gives COARSE whenever fine location is not granted, even when no location permission is
         * held at all.
         */
        fun getAccuracy(context: ScanContext): Accuracy =
            if (isCoarseOnly(context)) Accuracy.COARSE else Accuracy.FINE

        fun getBestPermission(context: ScanContext): Permission {
            return when {
                hasPermission(context, Permission.ALWAYS) -> Permission.ALWAYS
                hasPermission(context, Permission.WHEN_IN_USE) -> Permission.WHEN_IN_USE
                else -> Permission.DENIED
            }
        }

        suspend fun requestPermission(context: ScanContext, permission: Permission): Boolean {
            return requestLocationPermission(context, permission)
        }
    }
}

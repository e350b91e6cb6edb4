/*
 * Receives the outcome of a photo capture: onPhotoTaken with a bitmap that may be null, or
 * onPhotoError with a reason.
 */
package de.talnolor.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface PhotoCallback
{
    void onPhotoTaken(@Nullable Bitmap bitmap);

    void onPhotoError(ErrorCode errorCode);

    enum ErrorCode
    {
        CAMERA_PERMISSION_MISSING,
        CANCELED_BY_USER,
        UNKNOWN;

        ErrorCode()
        {
        }

        /**
         * Returns a new array on each call, listing the constants in declaration order, so callers
         * may change it freely.
         */
        public static ErrorCode[] allValues()
        {
            return new ErrorCode[] {
                    CAMERA_PERMISSION_MISSING,
                    CANCELED_BY_USER,
                    UNKNOWN
            };
        }
    }
}

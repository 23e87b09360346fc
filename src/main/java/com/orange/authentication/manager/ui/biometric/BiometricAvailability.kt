/*
 * Reports whether a biometric prompt can be used. On API 23 and above, either the biometric or the
 * fingerprint permission must be granted and BiometricManager.canAuthenticate must return
 * BIOMETRIC_SUCCESS. Below API 23, or on any exception, the answer is false.
 */
package com.orange.authentication.manager.ui.biometric

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.biometric.BiometricManager

class BiometricAvailability {

    companion object AvailabilityCompanion {
        fun isAvailable(ctx: Context): Boolean {
            var available = false;
            // Context.checkSelfPermission exists only from API 23, so older devices never reach it
            // and report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    val biometricPermissionGranted: Int =
                        ctx.checkSelfPermission(Manifest.permission.USE_BIOMETRIC)
                    val fingerprintPermissionGranted: Int =
                        ctx.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)

                    val manager = BiometricManager.from(ctx)
                    val authenticated = manager.canAuthenticate()
                    available = ((biometricPermissionGranted == PackageManager.PERMISSION_GRANTED || fingerprintPermissionGranted == PackageManager.PERMISSION_GRANTED) && authenticated == BiometricManager.BIOMETRIC_SUCCESS)

                } catch (e: Exception) {
                    available = false
                }
            }
            return available

        }
    }
}

package com.orange.grd.storage.impl

import android.content.Context
import android.provider.Settings
import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.orange.grd.storage.GrdStorageConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageTest {

    @Test
    fun passwordIsStoredCipheredAndReadBackByANewInstance() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f")
        val key = String.format(GrdStorageConstants.LIVEBOX_ADMIN_PASSWORD_KEY, "AA:BB:CC:DD:EE:FF")
        Storage(app).setStringForKey(key, "s3cret-Pwd")

        val file = app.getSharedPreferences(app.applicationInfo.packageName, Context.MODE_PRIVATE).all
        assertFalse(file.keys.any { it.contains("AdminPassword") } || file.values.any { "$it".contains("s3cret") })

        val again = Storage(app)
        assertEquals("s3cret-Pwd", again.getStringForKey(key))
        again.removeDataForKey(key)
        assertNull(Storage(app).getStringForKey(key))
    }

    @Test
    fun dataStoredAfterClearingAllIsReadBackByANewInstance() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f")
        val key = String.format(GrdStorageConstants.LIVEBOX_ADMIN_PASSWORD_KEY, "AA:BB:CC:DD:EE:FF")
        val storage = Storage(app)
        storage.setStringForKey(key, "old-Pwd")

        storage.removeAllStoredData()
        assertNull(storage.getStringForKey(key))
        storage.setStringForKey(key, "new-Pwd")

        assertEquals("new-Pwd", Storage(app).getStringForKey(key))
    }
}

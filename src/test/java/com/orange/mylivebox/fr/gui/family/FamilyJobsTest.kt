package com.orange.mylivebox.fr.gui.family

import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.fragment.app.FragmentActivity
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Family jobs from the dashboard, read back from the backend and box stand-ins. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FamilyJobsTest {

    private val host = AppHost()

    // The app's modules stop too, so their timers do not poll this test's stand-ins during the next tests.
    @After
    fun stop() {
        host.stop()
    }

    // The main looper's clock moves with the wall clock, so delayed posts (the dashboard's family fetch) run.
    private fun shown(id: Int): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return host.current.findViewById<View>(id)?.takeIf { it.isShown }
    }

    private fun tap(id: Int) = assertTrue("no view ${host.current.resources.getResourceEntryName(id)} on ${where()}", host.runUntil { host.tap(id) })

    private inline fun <reified T> fragment(): T? =
            (host.current as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it is T && it.isResumed } as T?

    private fun where() = host.current.javaClass.simpleName + ": " + host.texts()

    private fun memberNamed(name: String) = host.backend.family.find(null, name)

    /** From the start to a new member's name, with no family yet. */
    private fun toNewMemberName() {
        host.launch()
        // The user's part of the start: the first-run tutorial, the consent screen, the box's admin password.
        assertTrue(host.toDashboard(60) != null)
        tap(R.id.dashboard_devices_family)
        tap(R.id.family_init__continue__button)
        // No family yet: it is created, then the member is made from scratch (the suggestions' footer).
        assertTrue(where(), host.runUntil { host.click(host.current.getString(R.string.family_init__create__title)) })
        assertTrue(host.runUntil { fragment<MemberEditFragment>() != null && shown(R.id.grd_toolbar_next_button) != null })
    }

    @Test
    fun memberIsCreatedWithADeviceFromTheDashboard() {
        toNewMemberName()
        // A member without a first name cannot go on.
        assertTrue(!shown(R.id.grd_toolbar_next_button)!!.isEnabled)
        assertTrue(host.runUntil { host.type("Lea", R.id.family_edit_member_name_edittext) })
        tap(R.id.grd_toolbar_next_button)
        tap(R.id.device_item_type_icon_checkbox)
        tap(R.id.grd_toolbar_next_button)

        assertTrue(host.texts().toString(), host.runUntil { host.current is FamilyActivity && memberNamed("Lea") != null })
        val id = memberNamed("Lea")!!["id"]
        assertTrue(host.runUntil { host.box.devices.any { it.owner == id } })
    }

    @Test
    fun aNameWithAForbiddenCharacterStaysRefusedWhenTheUserComesBack() {
        toNewMemberName()
        assertTrue(host.runUntil { host.type("Lea#", R.id.family_edit_member_name_edittext) })
        assertTrue(!shown(R.id.grd_toolbar_next_button)!!.isEnabled)
        // The user switches to another app and back: the name is shown again, and still cannot be saved.
        host.leaveAndComeBack {}
        host.runUntil(1) { false }
        assertTrue(!shown(R.id.grd_toolbar_next_button)!!.isEnabled)
    }

    private fun post(path: String, body: String) = (java.net.URL(host.backend.url() + "/erb/app/family/families" + path).openConnection() as java.net.HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; outputStream.write(body.toByteArray()); responseCode
    }

    /** A member [name] stored in the backend; the user opens it from the dashboard's family list. */
    private fun memberDetails(name: String, before: (Any?) -> Unit = {}, onList: () -> Unit = {}): Any? {
        post("", "{}")
        post("/${host.backend.family.id}/members", """{"party":{"firstName":"$name"},"avatarId":"2"}""")
        val id = memberNamed(name)!!["id"]
        before(id)
        host.launch()
        assertTrue(host.toDashboard(60) != null)
        tap(R.id.dashboard_devices_family)
        assertTrue(where(), host.runUntil { host.current is FamilyActivity && shown(R.id.family_member_list__footer) != null })
        onList()
        // The user taps the member's row in the member list.
        assertTrue(where(), host.runUntil { host.current is FamilyActivity && host.click(name) })
        assertTrue(where(), host.runUntil { host.current is MemberDetailsActivity && shown(R.id.family_member_detail__deletion_button) != null })
        return id
    }

    @Test
    fun memberIsRenamedThenRemovedFromTheDashboard() {
        val id = memberDetails("Lea")
        assertTrue(where(), host.runUntil { host.click(host.current.getString(R.string.family_member_details__edit)) })
        assertTrue(host.runUntil { fragment<MemberEditFragment>() != null && shown(R.id.grd_toolbar_next_button) != null })
        assertTrue(host.runUntil { host.type("Lou", R.id.family_edit_member_name_edittext) })
        tap(R.id.grd_toolbar_next_button)
        assertTrue(host.runUntil { memberNamed("Lou") != null })

        tap(R.id.family_member_detail__deletion_button)
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.common_confirm)) })
        assertTrue(host.runUntil { host.backend.family.find(id as String, null) == null && host.current is FamilyActivity })
    }

    @Test
    fun memberInternetIsBlockedInTheBoxAndThePromotionOpens() {
        // Tom's phone is his in the box, and the box holds an access schedule, so his details offer the restriction.
        host.box.schedules["ToD:B0:00:00:00:00:01"] = mutableMapOf("ID" to "B0:00:00:00:00:01", "override" to "Enable", "schedule" to listOf<Any>())
        val id = memberDetails("Tom", { id -> host.box.devices.first { it.key == "B0:00:00:00:00:02" }.owner = id as String }) {
            // The parental-control banner opens the browser on the promotion page.
            tap(R.id.family_member_list__footer)
            val browser = shadowOf(host.current.application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertTrue(browser.dataString!!.contains("parental_control"))
        }
        tap(R.id.family_member_detail__restriction_area)
        assertTrue(host.runUntil { host.current is MemberInternetRestrictionConfigActivity })
        tap(R.id.member_internet_restriction_allow_spinner)
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.ask_member_restriction_forbid__ok_button)) })
        assertTrue(host.runUntil { host.box.schedules.keys.any { it == "ToD:$id" } })
    }
}

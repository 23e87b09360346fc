package com.orange.grd.familyref.backend.impl

import android.app.Application
import com.orange.grd.erablecenterlib.impl.ErableUrlCenter
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.backend.IBackendFamilyServiceAnswer
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import com.orange.grd.familyref.model.impl.Member
import com.orange.grd.identity.IIdentity
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.grd.grdconfiguration.IGrdConfiguration
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.Backend

/** Family members created, renamed and removed through the family backend, read back from its stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErableBackendFamilyServiceTest {

    private val backend = Backend(null).start(0)
    private val replies = LinkedBlockingQueue<Any>()
    private val answer = object : IBackendFamilyServiceAnswer {
        override fun onFamilySuccess(family: IFamily?) { replies.add(family ?: "no family") }
        override fun onMemberSuccess(member: IMember) { replies.add(member) }
        override fun onError(errorCode: FamilyServiceResponse) { replies.add(errorCode) }
    }
    private val service = ErableBackendFamilyService().apply {
        erableCenter = ErableUrlCenter().apply { setUrl("urlFamily", backend.url() + "/erb/app/family") }
        mAppConfiguration = stub(IGrdConfiguration::class.java)
        mIdentity = stub(IIdentity::class.java)
    }

    private fun <T> stub(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
        when (m.returnType) { String::class.java -> "test"; java.lang.Boolean.TYPE -> false; else -> null }
    })

    private fun next(): Any = replies.poll(10, TimeUnit.SECONDS)!!

    @After
    fun stop() = backend.stop()

    @Test
    fun memberIsCreatedRenamedAndRemoved() {
        service.createFamily(answer)
        val familyId = (next() as IFamily).id
        assertEquals(backend.family.id, familyId)

        service.createMember("Lea", null, 3, familyId, answer)
        val created = next() as IMember
        assertEquals("Lea", (backend.family.find(created.id, null)!!["party"] as Map<*, *>)["firstName"])

        service.updateMember(Member(created.id, "Lou", null, 3, created.type, false, null, created.lastUpdateDate, created.partyLastUpdateDate), familyId, answer)
        assertEquals("Lou", (next() as IMember).name)
        assertEquals("Lou", (backend.family.find(created.id, null)!!["party"] as Map<*, *>)["firstName"])

        service.removeMember(created, familyId, answer)
        next()
        assertNull(backend.family.find(created.id, null))
    }

    @Test
    fun memberWithABlankFirstNameIsRefusedBeforeAnyRequest() {
        service.createFamily(answer)
        val familyId = (next() as IFamily).id
        service.createMember("  ", null, 0, familyId, answer)
        assertEquals(FamilyServiceResponse.INVALID_ARGUMENT, next())
        assertEquals(1, backend.family.members.size)
    }

    @Test
    fun createdMemberIsFoundInAHashSetWhateverItsSchedule() {
        service.createFamily(answer)
        service.createMember("Lea", null, 3, (next() as IFamily).id, answer)
        val created = next() as Member
        val scheduled = (created.clone() as Member).apply { schedule = LiveboxScheduleInternal() }
        assertEquals(created, scheduled)
        assertTrue(hashSetOf(created).contains(scheduled))
    }
}

package com.orange.grd.diagnosis.impl

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.diagnosis.voip.AllowRebootStep
import com.orange.grd.diagnosis.voip.IVoIpDiagnosisGuiController
import com.orange.grd.diagnosis.voip.VoIpDiagnosisStartStep
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.liveboxmanager.business.LiveboxFactory
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.box.BoxServer
import toothpick.Toothpick
import toothpick.config.Module

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiagnosisSequencerTest {
    private val box = BoxServer().start(0)

    /** An implementation answering [answer] by method name, and false / 0 / null otherwise. */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            answer(m.name) ?: when (m.returnType) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; else -> null }
        } as T

    /** The app's sequencer, with the box's VoIP service down. */
    private fun sequencerWithTheBoxVoipDown(): IDiagnosisSequencer {
        box.voipUp = false
        val app = RuntimeEnvironment.getApplication()
        val livebox = LiveboxFactory().getLivebox(box.url(), ILivebox.LiveboxType.LIVEBOX_LB5, LiveboxSessionCredentials(box.adminPassword))
        val scope = Toothpick.openScope(app).apply {
            installModules(object : Module() {
                init {
                    bind(Application::class.java).toInstance(app)
                    bind(IGrdConfiguration::class.java).toInstance(GrdConfiguration())
                    bind(ILiveboxConnectivityManager::class.java).toInstance(fake { if (it == "getLivebox") livebox else null })
                    bind(IIdentity::class.java).toInstance(fake())
                    bind(IServiceStatusAggregator::class.java).toInstance(fake())
                    bind(IErableCenter::class.java).toInstance(fake())
                    bind(IDiagnosisSequencer::class.java).to(DiagnosisSequencer::class.java).singleton()
                }
            })
        }
        return scope.getInstance(IDiagnosisSequencer::class.java)
    }

    @After
    fun tearDown() {
        box.stop()
        Toothpick.reset()
    }

    @Test
    fun voipDiagnosisMovesToTheRebootStepWhenTheBoxVoipIsDown() {
        val sequencer = sequencerWithTheBoxVoipDown()
        val steps = mutableListOf<String>()
        // The screen: each view it displays tells the sequencer, as the diagnosis screen does.
        sequencer.setDiagnosisGuiController(fake<IVoIpDiagnosisGuiController> { name ->
            if (name.startsWith("display")) Handler(Looper.getMainLooper()).post {
                steps += sequencer.currentStep.javaClass.simpleName
                sequencer.onDiagnosisViewDisplayed()
            }
            null
        })
        sequencer.setCurrentServiceDiagnosis(IDiagnosisSequencer.ServiceDiagnosisID.VOIP_SERVICE_ID)
        sequencer.onDiagnosisGuiControllerVisible()
        sequencer.startLocalDiagnosis()

        val end = System.currentTimeMillis() + 15000
        // until the screen displays the reboot step (the step is set on a worker before the screen is told)
        while (AllowRebootStep::class.java.simpleName !in steps && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(VoIpDiagnosisStartStep::class.java.simpleName, AllowRebootStep::class.java.simpleName), steps.distinct())
        assertFalse(sequencer.isVoIpLiveboxConfigurationOk)
    }

    @Test
    fun theStartStepsDelayedMoveLeavesNoThreadBehind() {
        val sequencer = sequencerWithTheBoxVoipDown()
        // The thread on which the start step, once its result is shown, moves to the reboot step.
        var mover: Thread? = null
        sequencer.setDiagnosisGuiController(fake<IVoIpDiagnosisGuiController> { name ->
            if (name.startsWith("display")) {
                if (sequencer.currentStep is AllowRebootStep) mover = Thread.currentThread()
                Handler(Looper.getMainLooper()).post { sequencer.onDiagnosisViewDisplayed() }
            }
            null
        })
        sequencer.setCurrentServiceDiagnosis(IDiagnosisSequencer.ServiceDiagnosisID.VOIP_SERVICE_ID)
        sequencer.onDiagnosisGuiControllerVisible()
        sequencer.startLocalDiagnosis()

        val end = System.currentTimeMillis() + 15000
        while (mover == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()

        // the delay's thread ends once the move is made
        mover!!.join(3000)
        assertFalse(mover!!.isAlive)
    }
}

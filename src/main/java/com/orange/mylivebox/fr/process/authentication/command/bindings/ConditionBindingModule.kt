/*
 * Registers the condition factory implementation and a self-binding for each startup condition
 * class with Toothpick, so the injection scope can build the conditions. Five of the bindings
 * obtain the class from a freshly constructed instance's javaClass, so those constructors run each
 * time the module is created, while CheckStopAfterLiveboxDetectionOptionCondition uses its class
 * literal.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings

import com.orange.mylivebox.fr.process.authentication.command.startup.condition.AlreadyRegisteredLiveboxCondition
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.AvailableInternetCondition
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.CheckStopAfterLiveboxDetectionOptionCondition
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.CheckStopAfterStartupProcessOptionCondition
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.NullListenerCondition
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.SameDetectedLiveboxCondition
import com.orange.tools.logger.Logger
import toothpick.config.Module

/**
 * Classe définissant les conditions à injecter
 */
class ConditionBindingModule: Module() {

    init {
        Logger.i(LOG_TAG, "configure()")
        // Code injecting ConditionFactory receives ConditionFactoryImpl.
        bind(ConditionFactory::class.java).to(ConditionFactoryImpl::class.java)
        bind(CheckStopAfterLiveboxDetectionOptionCondition::class.java)
        bind(AvailableInternetCondition().javaClass)
        bind(NullListenerCondition().javaClass)
        bind(CheckStopAfterStartupProcessOptionCondition().javaClass)
        bind(SameDetectedLiveboxCondition().javaClass)
        bind(AlreadyRegisteredLiveboxCondition().javaClass)
    }

    companion object {
        /**
         * Fully qualified class name used as the log tag.
         */
        private val LOG_TAG = ConditionBindingModule::class.java.name
    }
}

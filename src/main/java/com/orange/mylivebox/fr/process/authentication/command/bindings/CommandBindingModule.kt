/*
 * Registers with Toothpick the controller, controller factory and command factory implementations,
 * plus a self-binding for each startup command class so the injection scope can build them with
 * their @Inject fields filled. All bindings are made in the init block, so they exist as soon as
 * the module is constructed and installed in a scope. The step comments group the commands in the
 * order of the startup flow, but the order of the bind calls only documents that flow. The steps
 * themselves are chained at run time by commands calling informStartupProgress on the startup
 * controller.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings

import com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingLBCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingLocalLBCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingSIStartCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingSISuccessCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckCurrentConnectivityCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckInternetSuccessCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckIsCustomPasswordCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckSpeedTestAvailabilityCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckTrafficAvailabilityCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckVersionCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchCustomerInfoCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchFamilyCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchLiveboxInfoCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.GlobalAuthenticationFailureStartupListenerCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.GlobalAuthenticationSuccessStartupListenerCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.InitPlatformUrlsCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.InitialiseLBPasswordCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.InternetAvailableCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.InternetNotAvailableCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.LiveboxDetectedCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.NoDetectedLiveboxCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.StartInternetAccessCheckCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.StartupCommand
import com.orange.mylivebox.fr.process.authentication.command.startup.UserConsentCommand
import com.orange.mylivebox.fr.process.authentication.controller.ControllerFactoryImpl
import com.orange.mylivebox.fr.process.authentication.controller.ControllerImpl
import com.orange.mylivebox.fr.process.authentication.controller.IController
import com.orange.mylivebox.fr.process.authentication.controller.IControllerFactory
import com.orange.tools.logger.Logger
import toothpick.config.Module

/**
 * Classe définissant les commandes de démarrage à injecter
 */
class CommandBindingModule: Module() {

    init {
        // Logs each time a module instance is built, which is when all the bindings below are
        // registered.
        Logger.i(LOG_TAG, "configure()")

        // Interface-to-implementation bindings: anything injecting IController, IControllerFactory
        // or ICommandFactory receives the Impl class named here, so swapping an implementation
        // only needs a change on these lines.
        bind(IController::class.java).to(ControllerImpl::class.java)
        bind(IControllerFactory::class.java).to(ControllerFactoryImpl::class.java)
        bind(ICommandFactory::class.java).to(CommandFactoryImpl::class.java)

        // Affichage des écrans 1er démarrage
        bind(StartupCommand::class.java)

        // 1ère étape du démarrage
        bind(CheckCurrentConnectivityCommand::class.java)

        // 1ère étape authentification
        bind(LiveboxDetectedCommand::class.java)

        // Lance l'évaluation sur check internet step
        bind(StartInternetAccessCheckCommand::class.java)

        // 2ème étape authentification
        bind(InternetAvailableCommand::class.java)

        // 2ème étape dégradée authentification (non connecté à internet)
        bind(InternetNotAvailableCommand::class.java)

        // Sortie de la 2ème étape
        bind(CheckInternetSuccessCommand::class.java)

        // Phase intermédiaire : initialisation des URL de la plateforme
        bind(InitPlatformUrlsCommand::class.java)

        // Sortie de check internet vers le check version
        bind(CheckVersionCommand::class.java)
        // Bound under the same heading as the version check; a bind call without to makes the
        // class resolvable as itself, with a new instance per lookup unless the class declares a
        // scope annotation.
        bind(AskRateApplicationCommand::class.java)

        // En cas de succès initialisation des urls
        bind(FetchCustomerInfoCommand::class.java)
        // Each fetch or check command needs its own binding to be resolvable;
        // CheckSpeedTestAvailabilityCommand, for example, always hands over to the
        // checkTrafficAvailability step, whether or not its request succeeds.
        bind(FetchFamilyCommand::class.java)
        bind(CheckSpeedTestAvailabilityCommand::class.java)
        bind(CheckTrafficAvailabilityCommand::class.java)
        bind(FetchLiveboxInfoCommand::class.java)

        // Etape 3 - Authentification générale
        bind(GlobalAuthenticationSuccessStartupListenerCommand::class.java)

        // Remote and Livebox authentication commands share the step 3 heading;
        // CheckIsCustomPasswordCommand below chooses between initialiseLBPassword and
        // authenticatingLocalLB at run time.
        bind(AuthenticatingSIStartCommand::class.java)

        bind(AuthenticatingLBCommand::class.java)

        // Etape 3 - Authentification Custom Password Check
        bind(CheckIsCustomPasswordCommand::class.java)

        // Etape 4 - Authentification Password init
        bind(InitialiseLBPasswordCommand::class.java)

        // Etape 3 procédure standard
        // etape 5 procédure spécifique
        bind(AuthenticatingLocalLBCommand::class.java)

        // Listed after local authentication to match the standard path in the comments; as with
        // every self-binding here, its position has no effect on resolution.
        bind(AuthenticatingSISuccessCommand::class.java)

        // Etape 99 - Authentification générale - En cas d'échec
        bind(GlobalAuthenticationFailureStartupListenerCommand::class.java)

        // Livebox detectionFailure
        bind(NoDetectedLiveboxCommand::class.java)

        // Bound without a step heading; like the others they are only made resolvable here, and
        // where they run in the flow is decided outside this module.
        bind(AirplaneModeCommand::class.java)


        bind(UserConsentCommand::class.java)
    }

    companion object {
        /**
         * Fully qualified class name, used as the tag for the log line in init.
         */
        private val LOG_TAG = CommandBindingModule::class.java.name
    }
}

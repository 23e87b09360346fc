package com.orange.mylivebox.fr.gui.startup.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickDialogFragment;
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity;
import com.orange.mylivebox.fr.gui.startup.command.AbstractStartupControllerResultCommand;
import com.orange.mylivebox.fr.gui.startup.command.FragmentBean;
import com.orange.mylivebox.fr.gui.startup.command.FragmentTagCommandDecorator;
import com.orange.mylivebox.fr.gui.startup.command.StartupControllerConfirmationResultCommand;
import com.orange.mylivebox.fr.gui.startup.command.StartupControllerConfirmationSRResultCommand;
import com.orange.mylivebox.fr.gui.startup.command.StartupControllerInformationResultCommand;
import com.orange.mylivebox.fr.gui.startup.dialogs.AskUserForUpdateMessageDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.ConfirmSwitchReferentBoxDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.CustomerConsentFragment;
import com.orange.mylivebox.fr.gui.startup.dialogs.FinishingMessageDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.InformAirplaneModeIsOnDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.TutorialFragmentDialog;
import com.orange.mylivebox.fr.process.apprater.AppRaterManager;
import com.orange.mylivebox.fr.process.authentication.BasicLiveboxAuthenticationUtil;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupGuiController;
import com.orange.mylivebox.fr.process.authentication.StartupControllerConfirmationResult;
import com.orange.mylivebox.fr.process.authentication.StartupControllerInformationResult;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * This class manages the initialization of the application. <br>
 * It depends on the {@link IStartupController} <br>
 * It displays a text view to send messages on the process progression <br>
 * It calls the {@link IStartupController} when the initialization is started <br>
 * When the startup is done or there is an error, declared in {@link IStartupGuiController}, the fragment display a
 * dialog through {@link StartupControllerInformationResultCommand} or
 * {@link StartupControllerConfirmationSRResultCommand}.
 */
public final class StartupControllerFragment extends AbstractToothpickDialogFragment implements IStartupGuiController {

  /**
   * Argument key read in onCreateView. When the key or the whole arguments bundle is missing, it
   * counts as true, so the activity behind is greyed out and blocked by default.
   */
  private static final String LOG_TAG = StartupControllerFragment.class.getCanonicalName();

  public static final String DISABLE_USER_ACTION_ID = "disableUserActionId";

  // Main Activity
  private AbstractGrdToothpickFragmentActivity mActivity = null;

  // Main fragment manager
  private FragmentManager mFragmentManager = null;

  // Controller
  @Inject
  IStartupController mStartupController;

  // Use to track app's page
  @Inject
  ITrackingManager mTrackingManager;

  // Ask the user to rate the application
  @Inject
  AppRaterManager mAppRater;

  @Inject
  IGrdConfiguration mAppConfiguration;

  // Use to authenticate to livebox
  @Inject
  BasicLiveboxAuthenticationUtil mBasicLBAuthentManager;

  // To get the SSID when box not referenced
  @Inject
  ILiveboxConnectivityManager mConnectivityInstance;

  // UI

  private TextView mProgressTextView = null;
  private TextView mProgressTextViewDebug = null;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    //Verify that the host activity implements the callback interface
    try {
      // mActivity must be set here, because onCreateDialog uses it as the dialog context and
      // onStop-time callbacks reach the activity through it.
      mActivity = (AbstractGrdToothpickFragmentActivity) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must extend " + AbstractGrdToothpickFragmentActivity.class.getSimpleName());
    }
    // Set the fragment manager
    mFragmentManager = getFragmentManager();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The menu is requested only so that onCreateOptionsMenu can clear it; the startup screen then
    // shows no menu items at all.
    super.onCreate(savedInstanceState);
    // Menu is visible
    setHasOptionsMenu(true);
  }

  @Override
  public void onStop() {
    // Every stop cancels a Livebox authentication started through performLiveboxAuthentication,
    // even if the fragment resumes later.
    super.onStop();
    // Stop the authentication process
    mBasicLBAuthentManager.cancel();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // No dialog page
    setCancelable(false);

    Dialog dialog = new Dialog(mActivity, R.style.GrdFullScreenDialog);

    // The fragment flag above and this dialog flag together stop back presses and outside touches
    // from dismissing the startup screen.
    dialog.setCancelable(false);

    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    super.onCreateView(inflater, container, savedInstanceState);

    Bundle args = this.getArguments();
    // default value is true
    // It disables the main activity view to prevent users from clicking on the background
    boolean disableUserAction = (args != null) ? args.getBoolean(DISABLE_USER_ACTION_ID, true) : true;

    // Prepare the view for this fragment
    View view = inflater.inflate(R.layout.startup_fragment_progress, container, false);
    // When user action is disabled the title becomes GONE and gives up its space; otherwise it is
    // INVISIBLE and keeps its layout space.
    View appView = view.findViewById(R.id.app_name);
    // lock the main activity views
    if (disableUserAction && getContext() != null) {
      // grey out to lock
      view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grd_disable_fragment));
      // disable gestion interaction
      view.setClickable(true);
      // and hide the app name title
      if (appView != null) {
        appView.setVisibility(View.GONE);
      }
    } else {
      // reset disable mode
      if (appView != null) {
        appView.setVisibility(View.INVISIBLE);
      }
    }

    // init progressTextView so that classes can access it
    mProgressTextView = (TextView) view.findViewById(R.id.startup_fragment_progress);
    mProgressTextViewDebug = (TextView) view.findViewById(R.id.startup_fragment_progress_debug);

    // Both progress views must exist, or neither is touched. The debug view is shown here only in
    // easter egg mode; updateGui can still show it later.
    if (mProgressTextView != null && mProgressTextViewDebug != null) {
      mProgressTextView.setText(null);
      if (mAppConfiguration.isInEasterEggMode()) {
        mProgressTextViewDebug.setVisibility(View.VISIBLE);
      }
    }

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Initialize the controller
    mStartupController.setGuiController(this);
    mStartupController.setListener(mActivity);
    // The GUI controller and listener are set before start, so early callbacks reach this
    // fragment. Starting after the view exists lets updateStep find mProgressTextView.
    mStartupController.start();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Clear menu
    menu.clear();
  }

  @Override
  public void onDetach() {
    Logger.i(LOG_TAG, "The current fragment is detached from the activity " + mActivity);

    // Clearing these makes the guarded callbacks below only log or return false once detached.
    // Those that use mActivity without a check get null.
    mActivity = null;
    mFragmentManager = null;
    mProgressTextView = null;
    mProgressTextViewDebug = null;

    super.onDetach();
  }

  //-------------------------------------------------------------
  // IStartupGuiController Interface
  //-------------------------------------------------------------

  @Override
  public void updateStep(final StartupProgression step) {

    Logger.i(LOG_TAG, "Update progress to " + step);

    if (mProgressTextView != null) {
      // post runs the update on the view's UI thread, so the caller's thread does not matter. The
      // runnable checks again because the fragment can detach before it runs.
      mProgressTextView.post(new Runnable() {
        @Override
        public void run() {
          if (mProgressTextView != null && mProgressTextViewDebug != null && isAdded()) {
            mProgressTextView.setText(getString(step.customerReadableStringID()));
            mProgressTextViewDebug.setText(step.toString());
          }
        }
      });
    } else {
      Logger.i(LOG_TAG, "No text view defined to display the progression");
    }
  }

  private static String getNotAttachedFragmentMessage(String method) {
    return "The current fragment is not attached to an activity, it cannot execute the method " + method;
  }

  @Override
  public void onFinish(final StartupControllerInformationResult result, final String tag) {
    Logger.i(LOG_TAG, "onFinish()");

    // Display the main dialog message
    exec(new StartupControllerInformationResultCommand(FinishingMessageDialog.class, getFragmentBean(tag), result) {
      @Override
      protected AbstractMessageDialog createMessageDialog() {
        return new FinishingMessageDialog();
      }
    }, "onFinish");
  }

  @Override
  public void askUserForUpdateApplication(final StartupControllerConfirmationResult result, final String tag, final String message, final boolean hasToUpdate) {
    Logger.i(LOG_TAG, "askUserForUpdateApplication()");
    // Ask this information to the user
    exec(new StartupControllerConfirmationResultCommand(AskUserForUpdateMessageDialog.class, getFragmentBean(tag), result) {
      @Override
      protected void setArguments(AbstractConfirmationDialog dialogInstance) {
        Bundle bundle = new Bundle();
        // The keys are plain strings, so they must match exactly whatever reads them from the
        // dialog arguments.
        bundle.putString("AskUserForUpdateMessageDialog.updateMessage", message);
        bundle.putBoolean("AskUserForUpdateMessageDialog.mandatoryUpdate", hasToUpdate);
        dialogInstance.setArguments(bundle);
      }
    }, "askUserForUpdateApplication");
  }

  @Override
  public void performLiveboxAuthentication(BasicLiveboxAuthenticationUtil.BasicLiveboxAuthenticationListener listener) {
    // Only when the fragment is still attached
    if (mFragmentManager != null) {
      // First ensures that all the dialogs are closed
      closeAllDialogs();
    }

    // Only the dialog closing depends on being attached. initialise always runs with the current
    // mActivity.
    mBasicLBAuthentManager.initialise(mActivity, listener, true);
  }

  @Override
  public void performLiveboxPasswordCreation() {
    if (mActivity == null) {
      Logger.w(LOG_TAG, getNotAttachedFragmentMessage("performLiveboxPasswordCreation()"));
      return;
    }
    Intent intent = CreatePasswordActivity.Companion.getIntent(mActivity, false);
    // The result comes back to the hosting activity's onActivityResult with request code 2021, not
    // to this fragment.
    mActivity.startActivityForResult(intent, CreatePasswordActivity.ACTIVITY_REQUEST_CODE_FOR_STARTUP);
  }

  @Override
  public void closeAllDialogs() {
    // If the fragment is not attached anymore, it only logs
    if (mFragmentManager != null) {
      // First ensures that all the dialogs are closed
      DialogsTags.closeAllDialogs(mFragmentManager);
    } else {
      Logger.w(LOG_TAG, getNotAttachedFragmentMessage("closeDialogWithTag()"));
    }
  }

  @Override
  public void closeApplication() {
    if (mActivity != null) {
      mActivity.closeApplication();
    }
  }

  public void updateGui() {
    // Show the debug progression text when the fragment is added
    if (mProgressTextViewDebug != null && isAdded()) {
      mProgressTextViewDebug.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isRunningOnPhone() {
    // Returns false while detached.
    return mActivity != null && mActivity.isRunningOnPhone();
  }

  @Override
  public boolean askUserForRatingApplication() {
    // Returns false while detached; otherwise the rater's own answer.
    if (mFragmentManager != null) {
      return mAppRater.initialize(mFragmentManager, mActivity);
    }
    return false;
  }

  @Override
  public void onAirplaneModeEnabled(final StartupControllerInformationResult result, String tag) {
    Logger.i(LOG_TAG, "onAirplaneModeEnabled()");

    exec(new StartupControllerInformationResultCommand(InformAirplaneModeIsOnDialog.class, getFragmentBean(tag), result), "onAirplaneModeEnabled");
    // Tracking always happens, because exec swallows a CommandException from the dialog command.
    mTrackingManager.track(TrackingPage.LANCEMENT_MODEAVION);
  }

  @Override
  public void onBoxNotReferent(final StartupControllerConfirmationResult result, String tag) {
    Logger.i(LOG_TAG, "onBoxNotReferent()");

    // The current SSID is passed to the confirmation command.
    exec(new StartupControllerConfirmationSRResultCommand(ConfirmSwitchReferentBoxDialog.class, getFragmentBean(tag), result, mConnectivityInstance.getSsid()), "onBoxNotReferent");
  }

  @Override
  public void displayTutorial(LiveboxFormFactor formFactor, boolean isFirstUse, TutorialFragmentDialog.TutorialFragmentListener tutorialFragmentListener, String tag) {
    // A show is skipped when detached, when a fragment with this tag already exists, so repeated
    // calls don't stack copies, or after state is saved, where show would throw
    // IllegalStateException.
    Logger.i(LOG_TAG, "displayTutorial()");
    // If the fragment is not attached anymore, it only logs
    if (mFragmentManager != null && mFragmentManager.findFragmentByTag(tag) == null && !isStateSaved()) {
      //close all other Dialog before display the new one
      closeAllDialogs();
      // Display the tutorial
      TutorialFragmentDialog tutorialFragmentDialog = TutorialFragmentDialog.Companion.createInstance(formFactor, isFirstUse, tutorialFragmentListener);
      tutorialFragmentDialog.show(mFragmentManager, tag);
    } else {
      Logger.w(LOG_TAG, getNotAttachedFragmentMessage("displayTutorial()"));
    }
  }

  @Override
  public void displayCustomerConsent(CustomerConsentFragment.CustomerConsentFragmentListener listener, String tag) {
    // Same guard as displayTutorial: detached, tag already shown, or state already saved.
    Logger.i(LOG_TAG, "displayCustomerConsent()");
    // If the fragment is not attached anymore, it only logs
    if (mFragmentManager != null && mFragmentManager.findFragmentByTag(tag) == null && !isStateSaved()) {
      //close all other Dialog before display the new one
      closeAllDialogs();
      // Display the customer consent
      CustomerConsentFragment customerConsentDialog = new CustomerConsentFragment(listener);
      customerConsentDialog.show(mFragmentManager, tag);
    } else {
      Logger.w(LOG_TAG, getNotAttachedFragmentMessage("displayCustomerConsent()"));
    }
  }

  @Override
  public AbstractGrdToothpickFragmentActivity getHostingActivity() {
    return mActivity;
  }

  private static void exec(AbstractStartupControllerResultCommand command, String methodName) {
    Logger.d(LOG_TAG, "exec()");
    try {
      // The method name is handed to the decorator. A CommandException is logged and never reaches
      // the calling controller.
      new FragmentTagCommandDecorator(command, methodName).run();
    } catch (CommandException e) {
      Logger.e(LOG_TAG, "catching exception on " + command.getClass().getSimpleName(), e);
    }
  }

  private FragmentBean getFragmentBean(String tag) {
    // Once detached, mFragmentManager is null and is passed into the bean as is.
    return new FragmentBean(mFragmentManager, tag);
  }
}

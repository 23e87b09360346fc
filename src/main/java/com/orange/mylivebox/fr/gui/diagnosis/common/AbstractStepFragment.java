package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.dream.PreDiagBlockingFilterStep;
import com.orange.grd.diagnosis.common.dream.PreDiagNotBlockingFilterStep;
import com.orange.grd.diagnosis.internet.EndFailureNetworkTestsInvitationStep;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.AbstractDiagnosisActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Base fragment for a diagnosis step, providing the following facilities:
 * - a layout taken from the STEP_FRAGMENT_LAYOUT_ID_KEY argument, with a title, a subtitle and a set of action buttons (all hidden by default).<br>
 * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
 * - a way to communicate between a diagnostics sequencer (IDiagnosisSequencer) and user interface (IDiagnosisGuiListener)
 * @see IDiagnosisSequencer
 * @see IDiagnosisGuiListener
 */
public abstract class AbstractStepFragment
		extends AbstractToothpickFragment
		implements View.OnClickListener {

	/**
	 * Log tag
	 */
	private static final String LOG_TAG = AbstractStepFragment.class.getName();

	/**
	 * Identifier for the bundle key that store fragment layout identifier.
	 */
	public static final String STEP_FRAGMENT_LAYOUT_ID_KEY = "fragmentLayoutId";

	/**
	 * This listener allows the caller to get some information when the current diagnostic step fragment is visible, and thus fully refreshed
	 */
	public interface IStepFragmentVisibilityListener {

		/**
		 * Notifies the caller that the diagnosis fragment is resumed
		 * @param fragment the current application diagnostic step fragment
		 */
		void onFragmentResumed(final AbstractStepFragment fragment);
	}

	@Inject
	IDiagnosisSequencer mDiagnosisSequencer;

	@Inject
	ITrackingManager mTrackingManager;

	/**
	 * The screen user activities tracking.
	 */
	private TrackingPage trackingPage = null;

	/**
	 * Listener used to communicate with the IDiagnosisGui
	 */
	private IDiagnosisGuiListener mListener;

	/**
	 * Title TextView
	 */
	private TextView mFragmentTitleTextView;

	/**
	 * Subtitle TextView
	 */
	private TextView mFragmentSubtitleTextView;

	/**
	 * "Yes" button
	 */
	private Button mYesButton;

	/**
	 * "No" button
	 */
	private Button mNoButton;

	/**
	 * "Quit" button
	 */
	private Button mQuitButton;

	/**
	 * "Home" button
	 */
	private Button mHomeButton;

	/**
	 * "Continue" button
	 */
	private Button mContinueButton;

	/**
	 * "Repair" button
	 */
	private Button mRepairButton;

	/**
	 * "Stop test" button
	 */
	private Button mStopButton;

	/**
	 * Listener (the container activity) notified when the fragment is resumed
	 */
	private IStepFragmentVisibilityListener mVisibilityListener;

	/**
	 * Default constructor
	 */
	public AbstractStepFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Retained across configuration changes, so mListener and trackingPage survive an activity
		// recreation while the views are rebuilt through onCreateView and onViewCreated.
		setRetainInstance(true);

		// Callers must put STEP_FRAGMENT_LAYOUT_ID_KEY in the arguments; without it an error is
		// logged and -1 is still passed to inflate as the layout id.
		int layoutResourceId = -1;
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(STEP_FRAGMENT_LAYOUT_ID_KEY)) {
			layoutResourceId = bundle.getInt(STEP_FRAGMENT_LAYOUT_ID_KEY);
		}
		else {
			Logger.e(LOG_TAG, "Invalid fragment layout identifier");
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(layoutResourceId, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Every layout given through STEP_FRAGMENT_LAYOUT_ID_KEY must contain the title, the
		// subtitle and all seven button ids, since each lookup result is used below without a null
		// check. All buttons start GONE, and steps reveal them through showButton.
		super.onViewCreated(view, savedInstanceState);

		// Look up GUI items
		mFragmentTitleTextView = (TextView)view.findViewById(R.id.diagnosis_fragment_title);
		mFragmentSubtitleTextView = (TextView)view.findViewById(R.id.diagnosis_fragment_subtitle);
		mYesButton = (Button)view.findViewById(R.id.diagnosis_button_yes);
		mNoButton = (Button)view.findViewById(R.id.diagnosis_button_no);
		mQuitButton = (Button)view.findViewById(R.id.diagnosis_button_quit);
		mHomeButton = (Button)view.findViewById(R.id.diagnosis_button_home);
		mContinueButton = (Button)view.findViewById(R.id.diagnosis_button_continue);
		mRepairButton = (Button)view.findViewById(R.id.diagnosis_button_repair);
		mStopButton = (Button)view.findViewById(R.id.diagnosis_button_stop);

		// Hide all buttons by default
		mYesButton.setVisibility(View.GONE);
		mNoButton.setVisibility(View.GONE);
		mHomeButton.setVisibility(View.GONE);
		mQuitButton.setVisibility(View.GONE);
		mContinueButton.setVisibility(View.GONE);
		mRepairButton.setVisibility(View.GONE);
		mStopButton.setVisibility(View.GONE);

		// Listen to buttons
		mYesButton.setOnClickListener(this);
		// One listener is shared by all buttons; onClick(View) tells them apart by view id.
		mNoButton.setOnClickListener(this);
		mHomeButton.setOnClickListener(this);
		mQuitButton.setOnClickListener(this);
		mContinueButton.setOnClickListener(this);
		mRepairButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);
	}

	/**
	 * Called once the fragment has been associated with its container activity.
	 * We retrieve the container activity as a IStepFragmentVisibilityListener
	 * object in order to send notifications...
	 *
	 * @param context The Context of the Activity which is attaching the Fragment.
	 * @throws ClassCastException When the activity does not implement the
	 *                            listener to send events.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mVisibilityListener = (IStepFragmentVisibilityListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement IStepFragmentVisibilityListener");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (mVisibilityListener != null) {
			mVisibilityListener.onFragmentResumed(this);
		}
		else {
			Logger.e(LOG_TAG, "No visibility listener registered for the current fragment");
		}

		// Force diagnosis step UI to refresh itself
		final IDiagnosisStep currentStep = mDiagnosisSequencer.getCurrentStep();
		// trackingPage is recomputed on every resume, so the quit and continue events in onClick
		// refer to the step that was current at the last resume.
		if (currentStep != null) {
			trackPageAndEvent(currentStep);
			// The host activity must be an AbstractGrdToothpickFragmentActivity, or the cast below
			// throws ClassCastException.
			final Activity activity = getActivity();
			((AbstractGrdToothpickFragmentActivity)activity).showScreenRef(currentStep.getScreenRef());
			currentStep.refreshGui();
		}
	}

	/**
	 * Sets the corresponding tracking page and tracks it.
	 *
	 * @param currentStep the current step.
	 */
	private void trackPageAndEvent(IDiagnosisStep currentStep)
	{
		// The PREDIAG or POSTDIAG page depends on whether the sequencer has started a local
		// diagnosis. Any other step resets trackingPage to null, so no page is tracked and the
		// quit and continue events in onClick fall back to their defaults.
		if (currentStep instanceof PreDiagNotBlockingFilterStep) {
			if (!mDiagnosisSequencer.hasLocalDiagnosisBeenStarted())
				trackingPage = TrackingPage.ASSISTANCE_PREDIAG_PASSANT;
			else
				trackingPage = TrackingPage.ASSISTANCE_POSTDIAG_PASSANT;
		} else if (currentStep instanceof PreDiagBlockingFilterStep) {
			if (!mDiagnosisSequencer.hasLocalDiagnosisBeenStarted())
				trackingPage = TrackingPage.ASSISTANCE_PREDIAG_BLOQUANT;
			else
				trackingPage = TrackingPage.ASSISTANCE_POSTDIAG_BLOQUANT;
		} else
			trackingPage = null;

		if (trackingPage != null) {
			mTrackingManager.track(trackingPage);
		}
	}

	/**
	 * Sets the listener used to interact with the IDiagnosisGui
	 *
	 * @param listener New IDiagnosisGuiListener object
	 */
	public final void setGuiListener(IDiagnosisGuiListener listener)
	{
		mListener = listener;
	}

	/**
	 * Gets the listener used to interact with the IDiagnosisGui
	 *
	 * @return Current IDiagnosisGuiListener object
	 */
	public final IDiagnosisGuiListener getGuiListener()
	{
		return mListener;
	}

	@Override
	public void onClick(View button)
	{
		// Until setGuiListener has been called, clicks are dropped entirely, including the
		// onUserAnsweredYes and onUserAnsweredNo callbacks and all tracking.
		if (mListener != null) {
			onClick(button.getId());
		}
	}

	/**
	 * Runs the subclass callback and the tracking first and notifies the listener last, so both
	 * have happened before the listener reacts to the button.
	 */
	private void onClick(int id)
	{
		IDiagnosisGuiListener.ButtonIdentifier buttonId = null;

		switch (id) {
			case R.id.diagnosis_button_yes:
				onUserAnsweredYes();
				// Checked after onUserAnsweredYes has run, so it sees the sequencer's current step
				// as that callback left it.
				if (mDiagnosisSequencer.getCurrentStep() instanceof  EndFailureNetworkTestsInvitationStep)
					mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_BASCULE_TENTATIVE);
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES;
				break;
			case R.id.diagnosis_button_no:
				onUserAnsweredNo();
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO;
				break;
			case R.id.diagnosis_button_quit:
				TrackingEvent eventType = null;
				// Only the two blocking pages have their own abandon event. Every other page,
				// including a null one, records ASSISTANCE_REPARER_STOPTEST, the same event as the
				// stop button.
				if (trackingPage == TrackingPage.ASSISTANCE_PREDIAG_BLOQUANT)
					eventType = TrackingEvent.ASSISTANCE_PREDIAG_BLOQUANT_ABANDONNER;
				else if (trackingPage == TrackingPage.ASSISTANCE_POSTDIAG_BLOQUANT)
					eventType = TrackingEvent.ASSISTANCE_POSTDIAG_BLOQUANT_ABANDONNER;
				if (eventType != null)
					mTrackingManager.trackEvent(eventType);
				else
					mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_STOPTEST);
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT;
				break;
			case R.id.diagnosis_button_home:
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME;
				break;
			case R.id.diagnosis_button_continue:
				// Outside the two PASSANT pages, continue records no event.
				if (trackingPage == TrackingPage.ASSISTANCE_PREDIAG_PASSANT)
					mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_PREDIAG_PASSANT_CONTINUER);
				else if (trackingPage == TrackingPage.ASSISTANCE_POSTDIAG_PASSANT)
					mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_POSTDIAG_PASSANT_CONTINUER);
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE;
				break;
			case R.id.diagnosis_button_repair:
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_REPAIR;
				break;
			case R.id.diagnosis_button_stop:
				buttonId = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST;
				mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_STOPTEST);
				break;
			default:
				// An unknown id leaves buttonId null, so the listener is not notified.
				Logger.e(LOG_TAG, "Unhandled clicked button identifier");
		}
		if (buttonId != null)
			onClick(buttonId);
	}

	/**
	 * Performs the required notification to the IDiagnosisGui
	 *
	 * @param buttonId Identifier of the clicked button
	 */
	private void onClick(IDiagnosisGuiListener.ButtonIdentifier buttonId)
	{
		// Relies on the null check in onClick(View); any other caller needs the same guard on
		// mListener.
		mListener.onButtonClicked(buttonId, getButtonEventParameters());
	}

	/**
	 * Controls visibility of specified button
	 *
	 * @param buttonId Identifier of the button
	 * @param visible  true to show the button, false to hide it
	 */
	public void showButton(IDiagnosisGuiListener.ButtonIdentifier buttonId, boolean visible)
	{
		// GONE rather than INVISIBLE, so a hidden button frees its layout space. Valid only after
		// onViewCreated, because the button fields are unset before it.
		final int visibility = visible ? View.VISIBLE : View.GONE;
		switch (buttonId) {
			case BUTTON_ID_HOME:
				mHomeButton.setVisibility(visibility);
				break;
			case BUTTON_ID_QUIT:
				mQuitButton.setVisibility(visibility);
				break;
			case BUTTON_ID_CONTINUE:
				mContinueButton.setVisibility(visibility);
				break;
			case BUTTON_ID_NO:
				mNoButton.setVisibility(visibility);
				break;
			case BUTTON_ID_YES:
				mYesButton.setVisibility(visibility);
				break;
			case BUTTON_ID_REPAIR:
				mRepairButton.setVisibility(visibility);
				break;
			case BUTTON_ID_STOP_TEST:
				mStopButton.setVisibility(visibility);
				break;
			default:
				break;
		}
	}

	/**
	 * Enables or disables the specified button.
	 *
	 * @param buttonId Identifier of the button
	 * @param enabled  true to enable the button, false to disable it.
	 */
	public void enableButton(IDiagnosisGuiListener.ButtonIdentifier buttonId, boolean enabled)
	{
		// Changes only the enabled state; a hidden button stays hidden.
		switch (buttonId) {
			case BUTTON_ID_HOME:
				mHomeButton.setEnabled(enabled);
				break;
			case BUTTON_ID_QUIT:
				mQuitButton.setEnabled(enabled);
				break;
			case BUTTON_ID_CONTINUE:
				mContinueButton.setEnabled(enabled);
				break;
			case BUTTON_ID_NO:
				mNoButton.setEnabled(enabled);
				break;
			case BUTTON_ID_YES:
				mYesButton.setEnabled(enabled);
				break;
			case BUTTON_ID_REPAIR:
				mRepairButton.setEnabled(enabled);
				break;
			case BUTTON_ID_STOP_TEST:
				mStopButton.setEnabled(enabled);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the title of the step
	 *
	 * @param resId Resource identifier of the title
	 */
	public final void setTitle(int resId)
	{
		// Only -1 hides the title; any other value, including 0, is passed to setText as a
		// resource id.
		if (resId != -1) {
			mFragmentTitleTextView.setVisibility(View.VISIBLE);
			mFragmentTitleTextView.setText(resId);
		}
		else {
			mFragmentTitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the subtitle of the step
	 *
	 * @param resId Resource identifier of the subtitle
	 */
	public final void setSubtitle(int resId)
	{
		// Same rule as setTitle: only -1 hides the subtitle.
		if (resId != -1) {
			mFragmentSubtitleTextView.setVisibility(View.VISIBLE);
			mFragmentSubtitleTextView.setText(resId);
		}
		else {
			mFragmentSubtitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the subtitle of the step
	 *
	 * @param subtitle Subtitle of the step
	 */
	public final void setSubtitle(String subtitle)
	{
		// Only null hides the subtitle; an empty string leaves it visible and blank, unlike
		// setItemText(TextView, String).
		if (subtitle != null) {
			mFragmentSubtitleTextView.setVisibility(View.VISIBLE);
			mFragmentSubtitleTextView.setText(subtitle);
		}
		else {
			mFragmentSubtitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets text for the specified item
	 * @param textView Target TextView
	 * @param stringId Resource identifier of the text
	 */
	protected final void setItemText(TextView textView, int stringId)
	{
		// Any id of 0 or below hides the view, which is a wider rule than setTitle uses.
		if (stringId > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(stringId);
		}
		else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets text for the specified item
	 * @param textView Target TextView
	 * @param text Text to add to the target TextView
	 */
	protected final void setItemText(TextView textView, String text)
	{
		// Both null and empty text hide the view.
		if (text != null && text.length() > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
		else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Generic method that can be redefined to show a progression bar.
	 * @param progress Current progression value
	 * @param max Maximum progression value
	 */
	public abstract void setProgress(int progress, int max);

	/**
	 * Shows or hides the progress indicator of the container activity.
	 * @param show It is displayed if set to true.
	 */
	public void showActivityIndicator(boolean show)
	{
		final Activity activity = getActivity();
		// When the fragment is detached the activity is null and the call is skipped; a host of
		// another type throws ClassCastException.
		final AbstractGrdToothpickFragmentActivity grdActivity = (AbstractGrdToothpickFragmentActivity)activity;
		if (grdActivity != null) {
			grdActivity.displayProgression(show);
		}
	}

	/**
	 * This method is called each time the LiveBox is detected/not yet detected.
	 * @param detected Boolean to display the message or not
	 */
	public void showLiveBoxDetectedMessage(boolean detected) {
	};

	/**
	 * Hides the current step and shows a message.
	 * @param resId Message resource identifier
	 */
	public abstract void showMessage(int resId);

	/**
	 * Hides the current step and shows a message.
	 * @param resId Message resource identifier
	 * @param hideProgress Hide the progress bar if set to true
	 */
	public abstract void showMessage(int resId, boolean hideProgress);

	/**
	 * Method called on yes button click. It has to be redefined if needed.
	 */
	protected abstract void onUserAnsweredYes();

	/**
	 * Method called on no button click. It has to be redefined if needed.
	 */
	protected abstract void onUserAnsweredNo();

	/**
	 * Return the parameters transmitted to the IDiagnosisGuiListener on a button click
	 * @return the parameters transmitted to the IDiagnosisGuiListener on a button click
	 */
	protected abstract Bundle getButtonEventParameters();

	/**
	 * Return current fragment is running on phone
	 * @return current fragment is running on phone
	 */
	public final boolean isRunningOnPhone()
	{
		// The phone check is simply the boolean resource portrait_orientation.
		return getResources().getBoolean(R.bool.portrait_orientation);
	}

	protected final ITrackingManager getTrackingManager() {
		return mTrackingManager;
	}

	protected final IDiagnosisSequencer getDiagnosisSequencer() {
		return mDiagnosisSequencer;
	}

	/**
	 * May be null: it is set only on resume and only for the two filter step types.
	 */
	protected final TrackingPage getTrackingPage() {
		return trackingPage;
	}

	protected final String convertServiceIdToString() {
		String result = "";
		// Returns an empty string while detached; when attached, the host must be an
		// AbstractDiagnosisActivity.
		final AbstractDiagnosisActivity activity = (AbstractDiagnosisActivity)getActivity();
		if (activity != null)
			result = activity.convertServiceIdToString();
		return result;
	}
}

/*
 * Shows a diagnosis summary step: an optional diagnosis code block, Livebox details, and the
 * localised names of the current service and symptom. onCreate reads the model, constructor, SSID
 * and code visibility flag from the arguments, and onCreateView inflates the summary layout.
 * onViewCreated then binds the views and fills them from those values, the injected connectivity
 * manager and the inherited mDiagnosisSequencer. diagnosisCodeGenerationComplete shows a code and
 * stores it in the sequencer.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier;
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class DiagnosisCodeFragment extends AbstractStepFragment {
	private static final String LOG_TAG = AbstractStepFragment.class.getName();

	public static final String LIVEBOX_MODEL_ARGUMENT = "com.orange.fr.liveboxModelArgument";
	public static final String LIVEBOX_CONSTRUCTOR_ARGUMENT = "com.orange.fr.liveboxConstructorArgument";
	public static final String LIVEBOX_SSID_ARGUMENT = "com.orange.fr.liveboxSSIDArgument";
	public static final String DISPLAY_CODE_SECTION = "com.orange.fr.displayCodeSection";

	@Inject
	ILiveboxConnectivityManager mConnectivity;

	private TextView mCodeHeader;
	private TextView mCodeValue;
	private TextView mLiveboxConstructor;
	private TextView mLiveboxModel;
	private TextView mLiveboxName;
	private String mLiveboxModelValue;
	private View mLiveboxInfoContainer;
	private String mLiveboxConstructorValue;
	private String mLiveboxSSIDValue;
	private TextView mServiceName;
	private TextView mSymptomName;
	
	/**
	 * The initial true is always replaced in onCreate, where a missing DISPLAY_CODE_SECTION
	 * argument gives false.
	 */
	private boolean mDisplayCodeSection = true;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation; a null bundle throws at the first getString.
		Bundle args = getArguments();
		mLiveboxModelValue = args.getString(LIVEBOX_MODEL_ARGUMENT);
		mLiveboxConstructorValue = args.getString(LIVEBOX_CONSTRUCTOR_ARGUMENT);
		mLiveboxSSIDValue = args.getString(LIVEBOX_SSID_ARGUMENT);
		mDisplayCodeSection = args.getBoolean(DISPLAY_CODE_SECTION, false);

		Logger.v(LOG_TAG, mLiveboxModelValue + "\n" + mLiveboxConstructorValue	+ "\n" + mLiveboxSSIDValue	+ "\n");
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.diagnosis_code_fragment, container, false);
	}

	/**
	 * Only valid after onViewCreated has bound the two code views. Passing false uses GONE, so the
	 * hidden header and value take no layout space.
	 */
	public void showDiagnosticCode(boolean visible) {
		int visibility = View.GONE;
		if (visible){
			visibility = View.VISIBLE;
		}
		mCodeHeader.setVisibility(visibility);
		mCodeValue.setVisibility(visibility);

	}
	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mCodeHeader = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_code_label);
		mCodeValue = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_code_value);
		mLiveboxModel = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_livebox_model_value);
		mLiveboxConstructor = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_livebox_constructor_value);
		mServiceName = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_livebox_service_value);
		mSymptomName = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_livebox_symptom_value);
		mLiveboxName = (TextView) view.findViewById(R.id.diagnosis_fragment_contact_selfcare_diag_summary_livebox_label);
		mLiveboxInfoContainer = view.findViewById(R.id.diagnosis_fragment_livebox_info_container);
				
		showDiagnosticCode(mDisplayCodeSection);

		// May be null if the fragment is detached; the service name is then left unset.
		final AbstractGrdToothpickFragmentActivity activity = (AbstractGrdToothpickFragmentActivity) getActivity();

		// Livebox details are shown only when the SSID is non-empty and the connectivity manager
		// currently has a Livebox. For example, an SSID of "" hides the whole container even if a
		// model was passed.
		if (mLiveboxSSIDValue != null && mLiveboxSSIDValue.length() > 0 && mConnectivity.getLivebox() != null) {
			mLiveboxInfoContainer.setVisibility(View.VISIBLE);
			mLiveboxModel.setText(mLiveboxModelValue);
			mLiveboxConstructor.setText(mLiveboxConstructorValue);
			// The SSID is inserted into the formatted header string.
			mLiveboxName.setText(getString(R.string.customer_service__livebox_header__title,mLiveboxSSIDValue));
		}else{
			mLiveboxInfoContainer.setVisibility(View.GONE);
		}

		// Only the four listed service ids set a name; any other id leaves the service label as
		// the layout defines it.
		if (activity != null && mDiagnosisSequencer.getCurrentServiceDiagnosis() != null) {
			switch (mDiagnosisSequencer.getCurrentServiceDiagnosis()) {
			case INTERNET_SERVICE_ID:
				mServiceName.setText(ServiceIdentifier.INTERNET.getLocalisedString(activity));
				break;
			case WIFI_SERVICE_ID:
				mServiceName.setText(ServiceIdentifier.WIFI.getLocalisedString(activity));
				break;
			case TV_SERVICE_ID:
				mServiceName.setText(ServiceIdentifier.TELEVISION.getLocalisedString(activity));
				break;
			case VOIP_SERVICE_ID:
				mServiceName.setText(ServiceIdentifier.TELEPHONY.getLocalisedString(activity));
				break;
			}
		}

		if (mDiagnosisSequencer.getCurrentSymptomDiagnosis() != null) {
			// The symptom id is converted to a SymptomIdentifier, and its title resource id is
			// passed to setText.
			mSymptomName.setText(SymptomIdentifier.fromSymptomDiagnosisId(mDiagnosisSequencer.getCurrentSymptomDiagnosis())
					.getStringTitleId());

		}
	}

	/**
	 * The label update is posted to the UI thread, but the sequencer is updated on the calling
	 * thread, so the stored code can be set before the label shows it. getActivity must be
	 * non-null when this runs.
	 */
	private void diagnosisCodeGenerationComplete(final String code) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCodeValue.setText(code);
			}
		});

		mDiagnosisSequencer.setGeneratedDiagnosisCode(code);
	}

	@Override
    protected void onUserAnsweredYes() {
	    
    }

	@Override
    protected void onUserAnsweredNo() {
	    
    }

	@Override
	protected final Bundle getButtonEventParameters() {
		// Null, so button events from this step carry no extra parameters.
		return null;
	}

	@Override
	public void setProgress(int progress, int max) {

	}

	@Override
	public void showMessage(int messageId) {
		
	}

	@Override
	public void showMessage(int messageId, boolean fromActivity) {
	}
}

package com.orange.grd.identity;

import com.orange.tools.logger.Logger;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * NRA, etc
 */
public final class CustomerInfo implements Serializable {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -5722028081810815592L;
	
	// Private constantes
	private static final String LOG_TAG = CustomerInfo.class.getName();
	

	// Attributs privés
	private boolean mIsInternetSubscribed = true;
	/**
	 * Access and offer types stay null on a default-constructed instance, while the subscription
	 * flags start true. The JSON factory always sets all of them.
	 */
	private InternetAccessType mInternetAccessType;
	private boolean mIsVoIpSubscribed = true;
	private VoIpAccessType mVoIpAccessType;
	private boolean mIsTvSubscribed = true;
	private TvAccessType mTvAccessType;
	/**
	 * Starts as the empty string, not null. The factory overwrites it with "nd".
	 */
	private String mNDSupport = "";
	private String mFirstName;
	private String mLastName;
	private String mOfferCode;
	private String mOfferLabel;
	private String mMarketSegment;
	private OfferType mOfferType;
	
	public enum InternetAccessType {
		ADSL,
		FIBRE,
		VDSL
	}
	
	public enum VoIpAccessType {
		SIP,
		H323,
		NULL
	}
	
	public enum TvAccessType {
		ADSL,
		SAT,
		NULL
	}
	
	public enum OfferType {
		OPEN_ORANGE,
		OPEN_SOSH,
		UNKNOWN
	}
	
	/**
	 * Constructeur par défaut
	 */
	public CustomerInfo() {
	}
	
	/**
	 * Constructeur par copie
	 * 
	 * @param customerInfo
	 */
	public CustomerInfo(final CustomerInfo customerInfo) {
		// customerInfo must be non-null. Strings and enum constants are shared by reference, which
		// is harmless since both are immutable.
		this.setNDSupport(customerInfo.getNDSupport());
		this.setInternetSubscribed(customerInfo.isInternetSubscribed());
		this.setTvSubscribed(customerInfo.isTvSubscribed());
		this.setVoIpSubscribed(customerInfo.isVoIpSubscribed());
		this.setInternetAccessType(customerInfo.getInternetAccessType());
		this.setTvAccessType(customerInfo.getTvAccessType());
		this.setVoIpAccessType(customerInfo.getVoIpAccessType());
		this.setFirstName(customerInfo.getFirstName());
		this.setLastName(customerInfo.getLastName());
		this.setMarketSegment(customerInfo.getMarketSegment());
		this.setOfferCode(customerInfo.getOfferCode());
		this.setOfferLabel(customerInfo.getOfferLabel());
		this.setOfferType(customerInfo.getOfferType());
	}

	/**
	 * Accesseur en lecture sur le champ "internet"
	 * @return the mIsInternetSubscribed
	 */
	public boolean isInternetSubscribed() {
		return mIsInternetSubscribed;
	}

	/**
	 * Accesseur en écriture sur le champ "internet"
	 * @param isInternetSubscribed the isInternetSubscribed to set
	 */
	public void setInternetSubscribed(boolean isInternetSubscribed) {
		this.mIsInternetSubscribed = isInternetSubscribed;
	}

	/**
	 * Accesseur en lecture sur le champ "voip"
	 * @return the mIsVoIpSubscribed
	 */
	public boolean isVoIpSubscribed() {
		return mIsVoIpSubscribed;
	}

	/**
	 * Accesseur en écriture sur le champ "voip"
	 * @param isVoIpSubscribed the isVoIpSubscribed to set
	 */
	public void setVoIpSubscribed(boolean isVoIpSubscribed) {
		this.mIsVoIpSubscribed = isVoIpSubscribed;
	}

	/**
	 * Accesseur en lecture sur le champ "tv"
	 * @return the mIsTvSubscribed
	 */
	public boolean isTvSubscribed() {
		return mIsTvSubscribed;
	}

	/**
	 * Accesseur en écriture sur le champ "tv"
	 * @param isTvSubscribed the isTvSubscribed to set
	 */
	public void setTvSubscribed(boolean isTvSubscribed) {
		this.mIsTvSubscribed = isTvSubscribed;
	}

	/**
	 * Accesseur en lecture sur le champ "internetaccess"
	 * @return the mInternetAccessType
	 */
	public InternetAccessType getInternetAccessType() {
		return mInternetAccessType;
	}

	/**
	 * Accesseur en écriture sur le champ "internetaccess"
	 * @param internetAccessType the internetAccessType to set
	 */
	public void setInternetAccessType(InternetAccessType internetAccessType) {
		this.mInternetAccessType = internetAccessType;
	}

	/**
	 * @return the mVoIpAccessType
	 */
	public VoIpAccessType getVoIpAccessType() {
		return mVoIpAccessType;
	}

	/**
	 * @param voIpAccessType the voIpAccessType to set
	 */
	public void setVoIpAccessType(VoIpAccessType voIpAccessType) {
		this.mVoIpAccessType = voIpAccessType;
	}

	/**
	 * @return the mTvAccessType
	 */
	public TvAccessType getTvAccessType() {
		return mTvAccessType;
	}

	/**
	 * @param tvAccessType the tvAccessType to set
	 */
	public void setTvAccessType(TvAccessType tvAccessType) {
		this.mTvAccessType = tvAccessType;
	}

	/**
	 * Accesseur en lecture sur le champ "offertype"
	 * @return the mOfferType
	 */
	public OfferType getOfferType() {
		return mOfferType;
	}
	
	/**
	 * Accesseur en écriture sur le champ "offertype"
	 * @param offerType the mOfferType to set
	 */
	public void setOfferType(OfferType offerType) {
		this.mOfferType = offerType;
	}
	
	/**
	 * Accesseur en lecture sur le champ "nd"
	 * @return the mNDSupport
	 */
	public String getNDSupport() {
		return mNDSupport;
	}
	
	/**
	 * Accesseur en écriture sur le champ nd
	 * @param mNDSupport Le nouveau numéro de téléphone
	 */
	public void setNDSupport(String mNDSupport) {
		this.mNDSupport = mNDSupport;
	}

	/**
	 * Accesseur en lecture sur le champ "firstname"
	 * @return
	 */
	public String getFirstName() {
		return mFirstName;
	}

	/**
	 * Accesseur en écriture sur le champ "firstname"
	 * @param firstName
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	/**
	 * Accesseur en lecture sur le champ "lastname"
	 * @return
	 */
	public String getLastName() {
		return mLastName;
	}

	/**
	 * Accesseur en écriture sur le champ "lastname"
	 * @param lastName
	 */
	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	/**
	 * Accesseur en lecture sur le champ "marketsegment"
	 * @return
	 */
	public String getMarketSegment() {
		return mMarketSegment;
	}

	/**
	 * Accesseur en écriture sur le champ "marketsegment"
	 * @param marketSegment
	 */
	public void setMarketSegment(String marketSegment) {
		this.mMarketSegment = marketSegment;
	}

	/**
	 * Accesseur en lecture sur le champ "offercode"
	 * @return
	 */
	public String getOfferCode() {
		return mOfferCode;
	}

	/**
	 * Accesseur en écriture sur le champ "offercode"
	 * @param offerCode
	 */
	public void setOfferCode(String offerCode) {
		this.mOfferCode = offerCode;
	}
	
	public String getOfferLabel() {
		return mOfferLabel;
	}

	public void setOfferLabel(String offerLabel) {
		this.mOfferLabel = offerLabel;
	}

	/**
	 * Construire un champ CustomerInfo à partir d'une réponse au format JSON (get_customerInfo).
	 * @param customerInfo le contenu de la réponse JSON
	 */
	public static CustomerInfo createCustomerInfoFromJSON(final String customerInfo) {
		// Returns null unless status.code is 200 or 201 and customerinfo.parc holds non-null
		// internet, voip, tv and offer nodes. customerinfo must also hold "nd". Any JSON or cast
		// error also yields null. Name and offer fields are optional.
		CustomerInfo customerInfoObject = null;
		
		if (null != customerInfo) {
			try {
				JSONObject jsonResponse = (JSONObject)new JSONTokener(customerInfo).nextValue();
	
				if (jsonResponse.isNull("status")) {
					Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: status node is null.");
				} else {
					JSONObject status = (JSONObject)jsonResponse.get("status");
					// Both 200 and 201 count as success here, whereas the account list and contact
					// media parsers accept only 200.
					if (status != null && (status.getInt("code") == 200 || status.getInt("code") == 201)) {
						if (jsonResponse.isNull("customerinfo")) {
							Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: customerinfo node is null.");
						} else {
							JSONObject customerInfoObj = (JSONObject) jsonResponse.get("customerinfo");
							
							String firstname = null;
							String lastname = null;
							String marketsegment = null;
							// All or nothing: if any of firstName, lastName or marketSegment is
							// null or missing, all three stay null.
							if(customerInfoObj.isNull("firstName")) {
								Logger.v(LOG_TAG, "createCustomerInfoFromJSON() Error: firstName is null.");
							} else if(customerInfoObj.isNull("lastName")) {
								Logger.v(LOG_TAG, "createCustomerInfoFromJSON() Error: lastName is null.");
							} else if(customerInfoObj.isNull("marketSegment")) {
								Logger.v(LOG_TAG, "createCustomerInfoFromJSON() Error: marketSegment is null.");
							} else {
								firstname = customerInfoObj.getString("firstName");
								lastname = customerInfoObj.getString("lastName");
								marketsegment = customerInfoObj.getString("marketSegment");
							}
							
							String offercode = null;
							String offerlabel = null;
							// Same rule for the offer: code and label are set together or both
							// left null. A null label also disables the Sosh deduction below.
							if(customerInfoObj.isNull("offerSpecification")) {
								Logger.v(LOG_TAG, "createCustomerInfoFromJSON() Error: offerSpecification is null.");
							} else {
								JSONObject offerSpecification = customerInfoObj.getJSONObject("offerSpecification"); 
								if(offerSpecification.isNull("code")) {
									Logger.v(LOG_TAG, "createCustomerInfoFromJSON() Error: offer code is null.");
								} else if(offerSpecification.isNull("label")) {
									Logger.v(LOG_TAG, "createCustomerInfoFromJSON() Error: offer label is null.");
								}  else {
									offerlabel = offerSpecification.getString("label");
									offercode = offerSpecification.getString("code");
								}
							}
							
							if (customerInfoObj.isNull("parc")) {
								Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: parc node is null.");
							} else {
								JSONObject parc = (JSONObject)customerInfoObj.get("parc");
								if (parc.isNull("internet")) {
									Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: internet node is null.");
								} else {
									if (parc.isNull("voip")) {
										Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: voip node is null.");
									} else {
										if (parc.isNull("tv")) {
											Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: tv node is null.");
										} else {
											if (parc.isNull("offer")) {
												Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: offer node is null.");
											} else {
												// "nd" is read only once all four parc nodes are
												// present. A missing "nd" throws, and the whole
												// result is null.
												String nd = customerInfoObj.getString("nd");
												
												JSONObject internet = (JSONObject)parc.get("internet");
												// Subscription flags default to true when "value" is
												// null or missing.
												boolean internetValue = true; 
												if(!internet.isNull("value")) {
													internetValue = internet.getBoolean("value");
												}
												InternetAccessType internetAccess = InternetAccessType.ADSL;
												if(!internet.isNull("access")) {
													try {
														// Matched case-insensitively, so "fibre" becomes
														// FIBRE. Locale.ROOT keeps upper-casing independent
														// of the device language. An unrecognised value
														// keeps ADSL.
														internetAccess = InternetAccessType.valueOf(internet.getString("access").toUpperCase(Locale.ROOT));
													} catch (Exception e) {
														Logger.w(LOG_TAG, "Unknown Internet type value: " + internet.getString("access"));
													}
												} else { 
													Logger.w(LOG_TAG, "null in \"nd/value\" in JSON");
												}
												
												JSONObject voip = (JSONObject)parc.get("voip");
												boolean voipValue = true;
												if(!voip.isNull("value")) {
													voipValue = voip.getBoolean("value");
												}
												// Defaults to the NULL enum constant, not a Java
												// null, so the field is never null after parsing. TV
												// below follows the same rule.
												VoIpAccessType voipAccess = VoIpAccessType.NULL;
												if(!voip.isNull("access")) {
													try {
														voipAccess = VoIpAccessType.valueOf(voip.getString("access").toUpperCase(Locale.ROOT));
													} catch (Exception e) {
														Logger.w(LOG_TAG, "Unknown VoIP type value: " + voip.getString("access"));
													}
												} else {
													Logger.w(LOG_TAG, "null in \"voip/value\" in JSON");
												}												
												
												JSONObject tv = (JSONObject)parc.get("tv");
												boolean tvValue = true;
												if(!tv.isNull("value")) {
													tvValue = tv.getBoolean("value");
												}
												TvAccessType tvAccess = TvAccessType.NULL;
												if(!tv.isNull("access")) {
													try {
														tvAccess = TvAccessType.valueOf(tv.getString("access").toUpperCase(Locale.ROOT));
													} catch (Exception e) {
														Logger.w(LOG_TAG, "Unknown TV type value: " + tv.getString("access"));
													}
												} else {
													Logger.w(LOG_TAG, "null in \"tv/access\" in JSON");
												}
												
												JSONObject offer = (JSONObject)parc.get("offer");
												OfferType offerValue = OfferType.UNKNOWN; 
												if(!offer.isNull("value")) {
													try {
														// For example "open_sosh" becomes OPEN_SOSH.
														// Anything unrecognised stays UNKNOWN.
														offerValue = OfferType.valueOf(offer.getString("value").toUpperCase(Locale.ROOT));
													} catch (Exception e) {
														Logger.w(LOG_TAG, "Unknown offer type value: " + offer.getString("value"));
													}
												} else {
													Logger.w(LOG_TAG, "null value for offer/value in JSON");
												}
												
												// Offre inconnue : déduite du libellé de l'offre
												if (offerValue.equals(OfferType.UNKNOWN)) {
													// Lower-cases with the device default locale, unlike
													// the Locale.ROOT upper-casing above. A label such
													// as "Forfait SOSH" matches.
													if(offerlabel != null && offerlabel.toLowerCase(Locale.getDefault()).contains("sosh")) {
														offerValue = OfferType.OPEN_SOSH;
													}
												}
												
												// Built only on the fully valid path. A non-null
												// result therefore has every access and offer type
												// set, while names and offer code or label may still
												// be null.
												customerInfoObject = new CustomerInfo();
												customerInfoObject.setNDSupport(nd);
												customerInfoObject.setInternetSubscribed(internetValue);
												customerInfoObject.setVoIpSubscribed(voipValue);
												customerInfoObject.setTvSubscribed(tvValue);
												customerInfoObject.setInternetAccessType(internetAccess);
												customerInfoObject.setVoIpAccessType(voipAccess);
												customerInfoObject.setTvAccessType(tvAccess);
												customerInfoObject.setOfferType(offerValue);
												customerInfoObject.setFirstName(firstname);
												customerInfoObject.setLastName(lastname);
												customerInfoObject.setMarketSegment(marketsegment);
												customerInfoObject.setOfferCode(offercode);
												customerInfoObject.setOfferLabel(offerlabel);
											}
										}
									}
								}
							}
						}
					} else {
						Logger.w(LOG_TAG, "createCustomerInfoFromJSON() Error: status code != 200 && != 201");
					}
				}
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "JSON exception");
			} catch (ClassCastException e) {
				Logger.e(LOG_TAG, "ClassCastException : cannot cast customerInfo String to JSONObject.");
			}
		}
		Logger.v(LOG_TAG, "Parsed Customer info object: " + customerInfoObject);
		return customerInfoObject;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "CustomerInfo [mNDSupport=" + mNDSupport + ",\n"
				+ "mIsInternetSubscribed=" + mIsInternetSubscribed + ",\n"
				+ "mInternetAccessType=" + mInternetAccessType + ",\n"
				+ "mIsVoIpSubscribed=" + mIsVoIpSubscribed + ",\n"
				+ "mVoIpAccessType=" + mVoIpAccessType + ",\n"
				+ "mIsTvSubscribed=" + mIsTvSubscribed + ",\n"
				+ "mTvAccessType=" + mTvAccessType + ",\n"
				+ "mFirstname=" + mFirstName + ",\n"
				+ "mLastName=" + mLastName + ",\n"
				+ "mMarketSegment=" + mMarketSegment + ",\n"
				+ "mOfferlabel=" + mOfferLabel + ",\n"
				+ "mOfferCode=" + mOfferCode + ",\n"
				+ "mOfferType=" + mOfferType + "]";
	}


}

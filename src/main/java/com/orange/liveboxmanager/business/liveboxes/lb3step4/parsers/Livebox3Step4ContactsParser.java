/*
 * Turns a Livebox JSON response into a list of contacts. getContacts reads the "status" array. If
 * that array is missing, it asks the error parser for errors in the response and throws when there
 * are any. Each array element goes through getContact, which accepts only names shaped
 * "N:family;first;", reads the unique ID and up to three phone numbers, and builds a
 * LiveboxContactInternal located on the Livebox. Elements that are not objects are recorded in the
 * caller's error container, and contacts whose names don't match are dropped.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers;

import com.orange.liveboxmanager.business.datamodel.ILiveboxContact;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxContactInternal;
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper that parse a Liveboxes step4 request result and returns a list of ILiveboxContact object.
 */
public final class Livebox3Step4ContactsParser { 
    
    /** The Constant LOG_TAG. */
    private static final String LOG_TAG = Livebox3Step4ContactsParser.class.getName();
    
    /**
     * Instantiates a new {@link Livebox3Step4ContactsParser}.
     */
    private Livebox3Step4ContactsParser() {
    }
    
    /**
     * Extract the list from the Livebox response.
     * @param contactsResponse JSON Livebox response
     * @param errors the list of errors encapsulated in a LiveboxRequestErrorContainer
     * @return the contact list
     * @throws Step4ParserException the step4 parser exception
     */
    public static List<ILiveboxContact> getContacts(JSONObject contactsResponse, LiveboxRequestErrorContainer errors) 
                                                                                            throws Step4ParserException {

        Logger.v(LOG_TAG, "getContacts() start");
        // A null response returns this empty list, with nothing added to errors.
        List<ILiveboxContact> contacts = new ArrayList<ILiveboxContact>();
        if (contactsResponse != null) {
            JSONArray contactsArray = contactsResponse.optJSONArray("status");
            if (contactsArray == null) {
                Logger.e(LOG_TAG, "No 'status' JSONArray.");
                // If "status" is missing and no errors are reported, the method returns an empty
                // list instead of throwing.
                List errorsFromJson = Livebox3Step4ErrorJsonParser
                                                                .getErrors(contactsResponse);
                if (!errorsFromJson.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : " + errorsFromJson);
                    throw new Step4ParserException(errorsFromJson);
                }
            } else {
                for (int i = 0; i < contactsArray.length(); i++) {
                    JSONObject currentContactObject = contactsArray.optJSONObject(i);
                    if (currentContactObject == null) {
                        String errorMessage = "Error parsing contact at pos : " + i + ", was null.";
                        Logger.e(LOG_TAG, errorMessage);
                        // The bad element is recorded and the loop goes on, so one broken entry
                        // does not discard the contacts after it.
                        errors.andError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR, errorMessage);
                    } else {
                        ILiveboxContact contact = getContact(currentContactObject);
                        if (contact != null) {
                            contacts.add(contact);
                        }
                    }
                }
            }
        }
        return contacts;
    }

    /** Extract a contact from a JSON object. */
    private static ILiveboxContact getContact(JSONObject contactJSONObject) {
        
        // name ("N:familyName;firstName;")
        String name = contactJSONObject.optString("name");
        
        Pattern regExBegin = null;
        Matcher matcherBegin = null;
        try {
            // Both parts must be non-empty and contain no ';'. So "N:Doe;John;" matches, while
            // "N:;John;" and "N:Doe;John" are rejected.
            regExBegin = Pattern.compile("N:[^;]+;[^;]+;");
            if (regExBegin != null) {
                matcherBegin = regExBegin.matcher(name);
            }
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            Logger.e(LOG_TAG, ex.toString());
        }

        String familyName;
        String firstName;
        String uniqueID;
        ILiveboxContact contact = null;
        // matcherBegin stays null if the pattern failed to compile, so in that case this branch
        // skips the contact.
        if (matcherBegin == null || !matcherBegin.matches()) {
            Logger.w(LOG_TAG, "invalid name : \"" + name + "\", cancel parsing of this contact");
        } else {
            // The match guarantees exactly two semicolons. For "N:Doe;John;", indexOf(";") is 5,
            // so familyName is substring(2, 5) = "Doe". lastIndexOf(";") is 10, so firstName is
            // substring(6, 10) = "John".
            familyName = name.substring(2, name.indexOf(";"));
            firstName = name.substring(name.indexOf(";") + 1, name.lastIndexOf(";"));

            // uniqueID
            uniqueID = contactJSONObject.optString("uniqueID");
            
            String phoneCell = null;
            String phoneHome = null;
            String phoneWork = null;
            JSONArray telephones = contactJSONObject.optJSONArray("telephoneNumbers");
            if (telephones == null) {
                Logger.e(LOG_TAG, "no 'telephoneNumbers' JSONArray.");
            } else {
                // phones
                JSONObject currentObject;
                String type;
                String numberAndType;
                // A repeated type overwrites the earlier number. Other types are ignored, and a
                // type that never appears leaves its number null.
                for (int i = 0; i < telephones.length(); i++) {
                    currentObject = telephones.optJSONObject(i);
                    if (currentObject == null) {
                        Logger.e(LOG_TAG, "error parsing one telephone number.");
                    } else {
                        type = currentObject.optString("type");
                        
                        // The "name" field holds the number text, which is stored as given.
                        numberAndType = currentObject.optString("name");

                        // contentEquals with the literal first works here because optString
                        // returns "" rather than null for a missing type.
                        if ("HOME".contentEquals(type)) {
                            phoneHome = numberAndType;
                        } else if ("WORK".contentEquals(type)) {
                            phoneWork = numberAndType;
                        } else if ("CELL".contentEquals(type)) {
                            phoneCell = numberAndType;
                        }
                    }
                }
            }
            
            // Every contact this parser builds is marked as stored on the Livebox.
            ILiveboxContact.ContactLocation contactLocation = ILiveboxContact.ContactLocation.LIVEBOX;
            contact = new LiveboxContactInternal(contactLocation, uniqueID, firstName, familyName, phoneCell, phoneHome, phoneWork);
        }
        
        // Null here means the name did not match, and getContacts skips such results.
        return contact;
   }

}

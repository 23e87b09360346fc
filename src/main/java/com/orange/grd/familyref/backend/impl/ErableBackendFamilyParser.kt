/*
 * Turns backend JSON answers into family and member objects and maps backend error codes to
 * FamilyServiceResponse values. The two family entry points unwrap response.families, either as an
 * array or as one object, and pass it to the private family parser. That parser stores the owner
 * pid, then parses every used, unused and hidden member through the member parser.
 * initMemberFromJson reuses the member parser, so its owner flag depends on the pid stored by the
 * most recent family parse. Public methods catch parsing exceptions, log them, and return null or
 * a fallback response instead of throwing.
 */
package com.orange.grd.familyref.backend.impl

import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import com.orange.grd.familyref.model.impl.Family
import com.orange.grd.familyref.model.impl.Member
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Responsible for transforming Family JSON to IFamily and
 * Error JSON to FamilyServiceResponse (see enum [FamilyServiceResponse]).
 */
object ErableBackendFamilyParser {

    private val LOG_TAG = ErableBackendFamilyParser::class.java.name

    // Owner pid of the last parsed family, used to flag the owner member.
    private var mOwnerPid: String = ""

    /**
     * Parse member json object and return valid member object.
     * This is a parsing error if :
     * - any mandatory data is missing for 1 member,
     * - input json is not a member.
     * @param jsonMember from which getting member object.
     * @param type established from context se to IMember enum.
     * @return new member object parsed from jsonMember or error as null.
     */
    private fun parseMember(jsonMember: JSONObject?, type: IMember.MemberType): IMember? {
        // Stays null unless every mandatory field is present. Each missing field logs a warning
        // and skips the rest, so callers get either a complete member or null, never a partial
        // member.
        var member: IMember? = null
        if (null != jsonMember) {
            try {
                // Required fields are checked with isNull first because getString on a missing key
                // throws. The check turns that case into a logged warning and a null result
                // instead of an exception caught by the outer JSONException handler.
                if (jsonMember.isNull("id")) {
                    Logger.w(LOG_TAG, "Missing member id (mandatory).")
                } else {
                    val memberId = jsonMember.getString("id")
                    var memberAvatarId: Int
                    try {
                        // optString accepts the avatar id whether it is sent as a number or as a
                        // string. A missing key yields the default id's text, which parses back to
                        // DEFAULT_AVATAR_ID.
                        memberAvatarId = jsonMember.optString("avatarId", IMember.DEFAULT_AVATAR_ID.toString()).toInt()
                        // Values outside MIN_AVATAR_ID_VALUE..MAX_AVATAR_ID_VALUE (both bounds
                        // inclusive) are replaced by the default rather than rejected, so a bad
                        // avatar never drops the member.
                        if (IMember.MIN_AVATAR_ID_VALUE > memberAvatarId || IMember.MAX_AVATAR_ID_VALUE < memberAvatarId) {
                            memberAvatarId = IMember.DEFAULT_AVATAR_ID
                        }
                    } catch (nfe: NumberFormatException) {
                        // A non-numeric value such as "abc", or one too large for Int, also falls
                        // back to the default id.
                        Logger.w(LOG_TAG, "Avatar id bad format.")
                        memberAvatarId = IMember.DEFAULT_AVATAR_ID
                    }

                    // The member-level lastUpdateDate is kept as a raw string; only its presence
                    // is checked, not its format.
                    if (jsonMember.isNull("lastUpdateDate")) {
                        Logger.w(LOG_TAG, "Missing lastUpdateDate value.")
                    } else {
                        val lastUpdateDate = jsonMember.getString("lastUpdateDate")
                        if (jsonMember.isNull("party")) {
                            Logger.w(LOG_TAG, "Missing party object.")
                        } else {
                            // getJSONObject throws if party is present but is not an object. That
                            // JSONException ends parsing here, and the member comes back null
                            // through the outer catch.
                            val party = jsonMember.getJSONObject("party")
                            if (party.isNull("firstName")) {
                                Logger.w(LOG_TAG, "Missing member firstName (mandatory).")
                            } else {
                                val memberFirstName = party.getString("firstName")
                                // Birthdate is optional: a missing or empty value leaves it null
                                // without any warning.
                                val dateSt = party.optString("birthDate", "")
                                var birthdate: Date? = null
                                if (0 < dateSt.length) {
                                    val locale = Locale.getDefault()
                                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
                                    // Non-lenient parsing rejects impossible dates such as
                                    // 2021-02-30 instead of rolling them into March. A rejected or
                                    // malformed date is logged, and the member is still built with
                                    // a null birthdate.
                                    dateFormat.isLenient = false
                                    try {
                                        birthdate = dateFormat.parse(dateSt)
                                    } catch (pe: ParseException) {
                                        Logger.w(LOG_TAG, "Birthdate parsing exception.", pe)
                                    }

                                }
                                // The pid is mandatory. It is compared, ignoring case, with
                                // mOwnerPid, which the family parser sets before any member is
                                // parsed; for example, "ABC" and "abc" both mark the member as
                                // owner.
                                if (party.isNull("pid")) {
                                    Logger.w(LOG_TAG, "Missing member pid (mandatory).")
                                } else {
                                    //check if current member is owner, avoid case sensitive check
                                    val isOwner = party.getString("pid")
                                        .equals(mOwnerPid, ignoreCase = true)
                                    // The null fallback keeps a missing channel as null, and the
                                    // next check folds blank strings into null as well, so a
                                    // single null test covers both absent and blank values.
                                    var creationChannel: String? =
                                        jsonMember.optString("creationChannelType", null)
                                    if (creationChannel != null && creationChannel.isBlank()) {
                                        creationChannel = null
                                    }
                                    // Both timestamps are required. This party-level one is
                                    // separate from the member-level lastUpdateDate read above,
                                    // and the member is built only when both are present.
                                    if (party.isNull("lastUpdateDate")) {
                                        Logger.w(LOG_TAG, "Missing party lastUpdateDate value.")
                                    } else {
                                        val partyLastUpdateDate =
                                            party.getString("lastUpdateDate")
                                        // The member type comes from the caller, based on which
                                        // array the member sat in, not from any field in the
                                        // member JSON.
                                        member = Member(
                                            memberId, memberFirstName, birthdate,
                                            memberAvatarId, type, isOwner,
                                            creationChannel, lastUpdateDate,
                                            partyLastUpdateDate
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // Any JSONException raised while reading nested values is logged here and leaves
                // member null.
                Logger.e(LOG_TAG, "Parsing error", e)
            }
        }
        return member
    }

    /**
     * Check if request succeed or not, from the error code found in the error description.
     *  - 200 : Operation passed OK
     *  - 29  : invalid name.
     *  - 109 : too many members.
     *  - 110, 112 : member already exists.
     * @param jsonString is the standard backend answer to family operation (user, password, ...).
     * @return the matching [FamilyServiceResponse], INTERNAL_ERROR otherwise.
     */
    fun getError(jsonString: String?): FamilyServiceResponse {
        // Starts as INTERNAL_ERROR, so null, empty, non-object or description-less input, and any
        // unrecognised code, all report the same generic failure.
        var errorToReturn = FamilyServiceResponse.INTERNAL_ERROR

        if (null != jsonString) {
            if (0 < jsonString.length) {
                try {
                    // nextValue returns whatever the top-level token is. The cast then fails with
                    // ClassCastException for an array, a plain string or a number, and that
                    // exception is caught below.
                    val mainJsonObject = JSONTokener(jsonString).nextValue() as JSONObject
                    if (mainJsonObject.isNull("description")) {
                        Logger.w(LOG_TAG, "No error description (mandatory).")
                    } else {
                        val errorDescription = mainJsonObject.getString("description")
                        // errorCode stays 0 when no code is found or it cannot be parsed, and 0
                        // falls to the else branch below.
                        var errorCode = 0
                        //errorDescription pattern equals "error.message.code: 110"
                        try {
                            // The regex looks for "code: " followed by digits anywhere in the
                            // text, with exactly one space after the colon. find() takes only the
                            // first match, so a second code later in the description is ignored.
                            val errorCodeParam = "code: (\\d+)"
                            val pattern = Pattern.compile(errorCodeParam)
                            val completeDirPathNameMatcher = pattern.matcher(errorDescription)

                            if (completeDirPathNameMatcher.find()) {
                                // The captured group holds only digits, so a NumberFormatException
                                // here comes only from a value too large for Int, such as "code:
                                // 99999999999", which leaves errorCode at 0.
                                errorCode = (completeDirPathNameMatcher.group(1) ?: "").toInt()

                                Logger.v(LOG_TAG, "Found error code in description : $errorCode")
                            }
                        } catch (pse: PatternSyntaxException) {
                            Logger.w(LOG_TAG, "Pattern is not valid.", pse)
                        } catch (nfe: NumberFormatException) {
                            Logger.w(LOG_TAG, "Error code format is not valid.", nfe)
                        }

                        when (errorCode) {
                            200 -> errorToReturn =
                                FamilyServiceResponse.NO_ERROR           //Request successfully treated
                            29 -> errorToReturn =
                                FamilyServiceResponse.INVALID_NAME       //Invalid family member name
                            109 -> errorToReturn =
                                FamilyServiceResponse.TOO_MANY_MEMBERS       //too many members in the family
                            // Here both 110 and 112 map to MEMBER_ALREADY_EXISTS, whereas
                            // getStatusFunctionnalError maps only 110 and sends 112 to
                            // INTERNAL_ERROR.
                            110, 112 -> errorToReturn =
                                FamilyServiceResponse.MEMBER_ALREADY_EXISTS //member already exists
                            else -> errorToReturn = FamilyServiceResponse.INTERNAL_ERROR
                        }
                    }
                } catch (jsone: JSONException) {
                    // Malformed JSON text lands here and keeps the INTERNAL_ERROR default.
                    Logger.e(LOG_TAG, "JSON exception", jsone)
                } catch (cce: ClassCastException) {
                    Logger.e(
                        LOG_TAG,
                        "ClassCastException : cannot cast String to JSONObject.",
                        cce
                    )
                }
            }
        }

        return errorToReturn
    }


    /**
     * Get status request of a functionnal operation (ie. : add a member in family).
     * Its internal workings :
     *  1    - Check response.
     *  1.1  - Error case : set PARSING_ERROR.
     *  2    - Check status.
     *  2.1  - Error case : get error from status code or PARSING_ERROR.
     * @param jsonString is the standard backend answer to family operation (user, password, ...).
     * @return NO_ERROR if no error or the matching [FamilyServiceResponse] error.
     */
    fun getStatusFunctionnalError(jsonString: String?): FamilyServiceResponse {
        // Starts as PARSING_ERROR, which separates unreadable or incomplete answers from
        // well-formed answers whose code is unknown; those unknown codes become INTERNAL_ERROR.
        var errorToReturn = FamilyServiceResponse.PARSING_ERROR  //read error
        if (null != jsonString) {
            if (0 < jsonString.length) {
                try {

                    // Expects the nested shape {"response":{"status":{"code":...}}}. Each level is
                    // checked with isNull, so a missing level logs a warning and keeps
                    // PARSING_ERROR.
                    val mainJsonObject = JSONTokener(jsonString).nextValue() as JSONObject
                    if (mainJsonObject.isNull("response")) {
                        Logger.w(LOG_TAG, "Missing response object (mandatory).")
                    } else {
                        val response = mainJsonObject.getJSONObject("response")
                        if (response.isNull("status")) {
                            Logger.w(LOG_TAG, "No status object (mandatory).")
                        } else {
                            val status = response.getJSONObject("status")
                            if (status.isNull("code")) {
                                Logger.w(LOG_TAG, "No error code (mandatory).")
                            } else {
                                // getInt also accepts a numeric string such as "200", while a
                                // non-numeric code throws JSONException and keeps PARSING_ERROR.
                                val errorCode = status.getInt("code")
                                when (errorCode) {
                                    200 -> errorToReturn =
                                        FamilyServiceResponse.NO_ERROR           //Request successfully treated
                                    29 -> errorToReturn =
                                        FamilyServiceResponse.INVALID_NAME       //Invalid family member name
                                    109 -> errorToReturn =
                                        FamilyServiceResponse.TOO_MANY_MEMBERS       //too many members in the family
                                    110 -> errorToReturn =
                                        FamilyServiceResponse.MEMBER_ALREADY_EXISTS //member already exists
                                    else -> errorToReturn = FamilyServiceResponse.INTERNAL_ERROR
                                }
                            }
                        }
                    }
                } catch (jsone: JSONException) {
                    // Both catches keep PARSING_ERROR, so a body that is not a JSON object is
                    // reported as a parse failure rather than as a backend error.
                    Logger.e(LOG_TAG, "JSON exception", jsone)
                } catch (cce: ClassCastException) {
                    Logger.e(
                        LOG_TAG,
                        "ClassCastException : cannot cast String to JSONObject.",
                        cce
                    )
                }
            }
        }
        return errorToReturn
    }

    /**
     * Parse input jsonString and return family object with its members.
     * Uses the first family of the families array.
     * @param jsonString to be parsed {"response":{"families":[{...}]}}.
     * @return family object built from input jsonString parsing.
     */
    fun initFamilyFromJsonArray(jsonString: String?): IFamily? {
        // Returns null for null or empty input, a missing response or families entry, an empty
        // array, an unusable first family, or any JSON exception. The return value alone cannot
        // tell these cases apart.
        var family: IFamily? = null

        if (null != jsonString) {
            if (0 < jsonString.length) {
                try {
                    val mainJsonObject = JSONTokener(jsonString).nextValue() as JSONObject

                    if (mainJsonObject.isNull("response")) {
                        Logger.w(LOG_TAG, "No response object.")
                    } else {
                        val response = mainJsonObject.getJSONObject("response")
                        if (response.isNull("families")) {
                            Logger.w(LOG_TAG, "No families array.")
                        } else {
                            // getJSONArray throws if families is a single object. That shape
                            // belongs to initFamilyFromJsonObject; here it ends in the
                            // JSONException catch with a null result.
                            val familiesArray = response.getJSONArray("families")
                            // An empty array means the user has no family yet; it only logs a
                            // warning and returns null, like the other failure cases.
                            if (0 == familiesArray.length()) {
                                Logger.w(LOG_TAG, "No families in array. We gonna have to create one.")
                            } else {
                                // Only the first family is used; any further entries in the array
                                // are ignored.
                                val jsonFamily = familiesArray.getJSONObject(0)
                                family = parseFamilyFromJsonObject(jsonFamily)
                            }
                        }
                    }
                } catch (jsone: JSONException) {
                    Logger.e(LOG_TAG, "JSON exception", jsone)
                } catch (cce: ClassCastException) {
                    Logger.e(
                        LOG_TAG,
                        "ClassCastException : cannot cast String to JSONObject.",
                        cce
                    )
                }
            }
        }

        return family
    }

    /**
     * Parse input jsonString and return family object with its members.
     * Uses a single family object.
     * @param jsonString to be parsed {"response":{"families":{...}}}.
     * @return family object built from input jsonString parsing.
     */
    fun initFamilyFromJsonObject(jsonString: String?): IFamily? {
        var family: IFamily? = null

        if (null != jsonString) {
            if (0 < jsonString.length) {
                try {
                    val mainJsonObject = JSONTokener(jsonString).nextValue() as JSONObject
                    if (mainJsonObject.isNull("response")) {
                        Logger.w(LOG_TAG, "No response object.")
                    } else {
                        val response = mainJsonObject.getJSONObject("response")
                        // Same envelope as initFamilyFromJsonArray, but families must be a single
                        // object here. If it is an array, getJSONObject throws and the
                        // JSONException catch returns null.
                        if (response.isNull("families")) {
                            Logger.w(LOG_TAG, "No families array.")
                        } else {
                            val jsonFamily = response.getJSONObject("families")
                            family = parseFamilyFromJsonObject(jsonFamily)
                        }
                    }
                } catch (jsone: JSONException) {
                    Logger.e(LOG_TAG, "JSON exception", jsone)
                } catch (cce: ClassCastException) {
                    Logger.e(
                        LOG_TAG,
                        "ClassCastException : cannot cast String to JSONObject.",
                        cce
                    )
                }
            }
        }
        return family
    }

    /**
     * Parse input family object.
     * @param family to be parsed {"id":"xxx","members":[{...}],"unusedMembers":[{...}],"hiddenMembers":[{...}]}.
     * @return family object built from input jsonString parsing.
     */
    @Throws(JSONException::class)
    private fun parseFamilyFromJsonObject(family: JSONObject): IFamily? {
        var familyToReturn: IFamily? = null
        // Returns null only for a missing or blank id. A missing member array still yields a
        // family, possibly one with no members.
        val familyId = if (family.isNull("id")) null else family.getString("id")
        if (null == familyId || familyId.isBlank()) {
            Logger.w(LOG_TAG, "No id in family object.")
        } else {
            familyToReturn = Family(family.getString("id"))
            // mOwnerPid must be set before the member loops because parseMember reads it to flag
            // the owner. It stays set after this method returns and is reused by
            // initMemberFromJson. When ownerPid is absent, the fallback text is stored instead.
            mOwnerPid = family.optString("ownerPid", "noOwnerPid")
            if (family.isNull("members")) {
                Logger.w(LOG_TAG, "No members array.")
            } else {
                val members = family.getJSONArray("members")
                val memberCount = members.length()
                // Members are added in array order: USED first, then NOTUSED and REMOVED below,
                // each tagged by the array it came from.
                for (memberIdx in 0 until memberCount) {
                    // getJSONObject throws if an entry is not an object. That JSONException
                    // escapes this method, and the calling init method returns null for the whole
                    // family, not just for this member.
                    val member = members.getJSONObject(memberIdx)
                    val newMember = parseMember(member, IMember.MemberType.USED)
                    // A member rejected by parseMember is logged in full and skipped, and the rest
                    // of the array is still parsed.
                    if (null == newMember) {
                        Logger.w(LOG_TAG, "Ignored member : " + member.toString())
                    } else {
                        familyToReturn.addMember(newMember)
                    }
                }
            }

            // Each of the three arrays is optional and independent of the others; a missing one
            // only logs a warning.
            if (family.isNull("unusedMembers")) {
                Logger.w(LOG_TAG, "No unusedMembers array.")
            } else {
                val unusedMembers = family.getJSONArray("unusedMembers")
                val unusedMemberCount = unusedMembers.length()
                for (memberIdx in 0 until unusedMemberCount) {
                    val jsonObject = unusedMembers.getJSONObject(memberIdx)
                    val member = parseMember(jsonObject, IMember.MemberType.NOTUSED)
                    if (null == member) {
                        Logger.w(LOG_TAG, "Ignored member : " + jsonObject.toString())
                    } else {
                        familyToReturn.addMember(member)
                    }
                }
            }

            if (family.isNull("hiddenMembers")) {
                Logger.w(LOG_TAG, "No hiddenMembers array.")
            } else {
                val hiddenMembers = family.getJSONArray("hiddenMembers")
                val hiddenMemberCount = hiddenMembers.length()
                for (memberIdx in 0 until hiddenMemberCount) {
                    val jsonObject = hiddenMembers.getJSONObject(memberIdx)
                    // The hiddenMembers array supplies the REMOVED members, so the JSON key and
                    // the type name differ here.
                    val member = parseMember(jsonObject, IMember.MemberType.REMOVED)
                    if (null == member) {
                        Logger.w(LOG_TAG, "Ignored member : " + jsonObject.toString())
                    } else {
                        familyToReturn.addMember(member)
                    }
                }
            }
        }
        return familyToReturn
    }

    /**
     * Parse new member object.
     * @param jsonString from which getting new member object.
     * @return new parsed member from input jsonString.
     */
    fun initMemberFromJson(jsonString: String?): IMember? {
        // Returns null for null or empty input, a missing response or members entry, a member
        // missing a mandatory field, or any JSON exception.
        var member: IMember? = null

        if (null != jsonString) {
            if (0 < jsonString.length) {
                try {
                    val mainJsonObject = JSONTokener(jsonString).nextValue() as JSONObject
                    if (mainJsonObject.isNull("response")) {
                        Logger.w(LOG_TAG, "No response object.")
                    } else {
                        val response = mainJsonObject.getJSONObject("response")
                        if (response.isNull("members")) {
                            Logger.w(LOG_TAG, "No members object.")
                        } else {
                            // Here members is a single object, not an array. It is always parsed
                            // as USED, and its owner flag compares against the pid stored by the
                            // most recent family parse, so the flag only reflects a real owner
                            // after a family has been parsed.
                            member = parseMember(
                                response.getJSONObject("members"),
                                IMember.MemberType.USED
                            )
                        }
                    }
                } catch (jsone: JSONException) {
                    Logger.e(LOG_TAG, "JSON exception", jsone)
                } catch (cce: ClassCastException) {
                    Logger.e(
                        LOG_TAG,
                        "ClassCastException : cannot cast String to JSONObject.",
                        cce
                    )
                }
            }
        }

        return member
    }


}

/*
 * Sends the family and member requests of this back end over HTTP and turns each reply into a
 * parsed family or member, or into a FamilyServiceResponse code, for the caller's
 * IBackendFamilyServiceAnswer. Each public method checks its arguments, gets a builder from
 * prepareRequest, adds the verb and JSON body, and enqueues the call on mOkHttpClient, which
 * prepareRequest has just rebuilt with timeouts and the authentication cookie. The callbacks share
 * one order of checks: transport failure, missing body, HTTP error refined by the parser, empty
 * body, functional error, then parsing. restoreMember chains createMember into updateMember.
 */
package com.orange.grd.familyref.backend.impl

import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.familyref.FamilyServiceResponse
import com.orange.grd.familyref.backend.IBackendFamilyService
import com.orange.grd.familyref.backend.IBackendFamilyServiceAnswer
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.familyref.model.IMember
import com.orange.grd.familyref.model.impl.Member
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.IdentityInfo
import com.orange.tools.logger.Logger

import java.io.IOException
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.JavaNetCookieJar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The Erable back end family service implementation.
 */
@Singleton
class ErableBackendFamilyService : IBackendFamilyService
{
    // Supplies the live base URL through getUrl("urlFamily") in prepareRequest; being lateinit,
    // reading it before injection throws UninitializedPropertyAccessException.
    @Inject
    lateinit var erableCenter: IErableCenter

    // Read only in prepareRequest: when useFamilyStubs() returns true, requests go to STUBS_URL
    // instead of the URL from erableCenter.
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    // Provides the authentication cookie value, the user agent and the device identifier that
    // prepareRequest attaches to each request, so it must be injected before any public method
    // runs.
    @Inject
    lateinit var mIdentity: IIdentity

    /*
     * Http Client configuration
     */
    private var mOkHttpClient: OkHttpClient = OkHttpClient()

    // Fetches the family with a GET on the bare families URL. The reply is parsed as a JSON array,
    // and unlike the other requests a NO_ERROR status always ends in onFamilySuccess, with a null
    // family if the parser finds none.
    override fun getFamily(listener: IBackendFamilyServiceAnswer)
    {
        Logger.v(LOG_TAG, "entering")
        // An empty path targets the families collection itself, so the URL is the base URL
        // followed by /families.
        val request = prepareRequest("")
        // A null builder means setting the URL failed; the listener then gets INVALID_URL
        // synchronously, on the caller's thread, and no call is made.
        if(request == null)
        {
            Logger.w(LOG_TAG, "GetFamily() URL is not valid.")
            listener.onError(FamilyServiceResponse.INVALID_URL)
        } else
        {
            val builtRequest : Request = request.get().build()
            Logger.d(LOG_TAG, "getFamily() URL :" + builtRequest.url.toString())

            // mOkHttpClient is read after prepareRequest, which has just replaced it with a client
            // carrying the timeouts and cookie jar; enqueue returns at once and the listener is
            // called later from OkHttp's dispatcher thread.
            mOkHttpClient.newCall(builtRequest).enqueue(
                object : Callback{

                    // Covers connection errors, timeouts and cancellation, all reported as
                    // REQUEST_ERROR; since retryOnConnectionFailure is off, a single failed
                    // attempt lands here.
                    override fun onFailure(call: Call, e: IOException) {
                        Logger.w(LOG_TAG, "getFamily() request exception thrown.", e)
                        listener.onError(FamilyServiceResponse.REQUEST_ERROR)
                    }

                    // Resolves to one listener call. The error code starts from the HTTP outcome
                    // and is refined by the parser when the body has content; for example a 500
                    // with an empty body stays HTTP_ERROR, while a 200 with an empty body becomes
                    // EMPTY_RESPONSE.
                    override fun onResponse(call: Call, response: Response) {
                        var family: IFamily? = null
                        // Set once a family has been parsed, even when the parser returned null
                        var success = false
                        val jsonData: String?
                        var exception: FamilyServiceResponse
                        // A response without a body is reported as HTTP_NO_RESPONSE whatever its
                        // status code, and is not closed here.
                        if(response.body != null)
                        {
                            // isSuccessful covers status codes 200 to 299; anything else is an
                            // HTTP error whose body may describe the server's error.
                            if(!response.isSuccessful)
                            {
                                Logger.w(LOG_TAG, "getFamily() request received an unexpected code $response")
                                exception = FamilyServiceResponse.HTTP_ERROR
                                // The body can be read only once; a read failure becomes null so
                                // the generic HTTP_ERROR is kept instead of an exception escaping
                                // the callback.
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json error : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    // The parser maps the server's error JSON to a more precise
                                    // FamilyServiceResponse, replacing the generic HTTP_ERROR.
                                    exception = ErableBackendFamilyParser.getError(jsonData)
                                }
                            } else
                            {
                                // Here a null from a failed read falls into the empty branch below
                                // and is reported as EMPTY_RESPONSE.
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    // A 2xx reply can still carry a functional error in its JSON;
                                    // only NO_ERROR lets the family be parsed.
                                    exception = ErableBackendFamilyParser.getStatusFunctionnalError(jsonData)
                                    if(exception == FamilyServiceResponse.NO_ERROR) {
                                        // The GET reply is parsed with initFamilyFromJsonArray,
                                        // while createFamily parses its reply with
                                        // initFamilyFromJsonObject.
                                        family = ErableBackendFamilyParser.initFamilyFromJsonArray(jsonData)
                                        success = true
                                    }
                                } else
                                {
                                    Logger.w(LOG_TAG, "Empty Json received")
                                    exception = FamilyServiceResponse.EMPTY_RESPONSE
                                }
                            }
                            // Releases the response and its connection once the body has been
                            // read, on every path that has a body.
                            response.close()
                        } else
                        {
                            exception = FamilyServiceResponse.HTTP_NO_RESPONSE
                        }
                        // When success stays false, exception has been assigned on every branch
                        // above, so the listener gets a concrete code.
                        if(success)
                        {
                            listener.onFamilySuccess(family)
                        } else
                        {
                            listener.onError(exception)
                        }
                    }

                })
        }
    }

    // Creates a family by POSTing an empty JSON object to the families URL and expects the new
    // family back as a JSON object.
    override fun createFamily(listener: IBackendFamilyServiceAnswer)
    {
        Logger.v(LOG_TAG, "entering")
        val request = prepareRequest("")
        if(request == null)
        {
            Logger.w(LOG_TAG, "createFamily() URL is not valid.")
            listener.onError(FamilyServiceResponse.INVALID_URL)
        } else
        {
            // The body is the literal {}; no family data is sent, so the family is built entirely
            // from the reply.
            val builtRequest: Request = request.post("{}".toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())).build()
            Logger.d(LOG_TAG, "createFamily() URL :" + builtRequest.url.toString())

            mOkHttpClient.newCall(builtRequest).enqueue(
                object : Callback{

                    override fun onFailure(call: Call, e: IOException) {
                        Logger.w(LOG_TAG, "createFamily() request exception thrown.", e)
                        listener.onError(FamilyServiceResponse.REQUEST_ERROR)
                    }

                    // Same order of checks as getFamily, except that the family comes from
                    // initFamilyFromJsonObject and a null result counts as failure.
                    override fun onResponse(call: Call, response: Response) {
                        var family: IFamily? = null
                        val jsonData: String?
                        var exception: FamilyServiceResponse
                        if(response.body != null)
                        {
                            if(!response.isSuccessful)
                            {
                                Logger.w(LOG_TAG, "createFamily() request received an unexpected code $response")
                                exception = FamilyServiceResponse.HTTP_ERROR
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json error : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getError(jsonData)
                                }
                            } else
                            {
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getStatusFunctionnalError(jsonData)
                                    if(exception == FamilyServiceResponse.NO_ERROR) {
                                        // Success is judged by a non-null result below, so a
                                        // NO_ERROR status whose body yields no family reaches
                                        // onError carrying NO_ERROR.
                                        family = ErableBackendFamilyParser.initFamilyFromJsonObject(jsonData)
                                    }
                                } else
                                {
                                    Logger.w(LOG_TAG, "Empty Json received")
                                    exception = FamilyServiceResponse.EMPTY_RESPONSE
                                }
                            }
                            response.close()
                        } else
                        {
                            exception = FamilyServiceResponse.HTTP_NO_RESPONSE
                        }
                        if(family != null)
                        {
                            listener.onFamilySuccess(family)
                        } else
                        {
                            listener.onError(exception)
                        }
                    }

                })
        }
    }

    // Adds a member to an existing family by POSTing its first name, optional birth date and
    // avatar id to /families/{familyId}/members, then parses the created member from the reply.
    // familyId and name must be non-blank; avatarId is not checked.
    override fun createMember(name: String, birthdate: Date?, avatarId: Int, familyId: String, listener: IBackendFamilyServiceAnswer)
    {
        Logger.v(LOG_TAG, "entering")
        // Check mandatory argument
        if(familyId.isBlank())
        {
            // These checks stop before any request is built, and the listener is answered
            // synchronously with INVALID_ARGUMENT.
            Logger.w(LOG_TAG, "FamilyId is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        if(name.isBlank())
        {
            Logger.w(LOG_TAG, "Name is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        // Convert birthdate to string to insert into request
        val birthdateStr : String = if(birthdate != null)
        {
            // yyyy-MM-dd with Locale.US gives ASCII digits whatever the device language, and the
            // date is taken in the JVM default time zone; for example a Date on 7 March 2015 local
            // time yields 2015-03-07. A new formatter is made per call because SimpleDateFormat
            // keeps mutable state.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            sdf.format(birthdate)
        } else
        {
            // Optional birthdate field.
            ""
        }
        // familyId is placed in the path as given, so a familyId of abc gives the base URL
        // followed by /families/abc/members.
        val requestBuilder : Request.Builder? = prepareRequest("/$familyId/members")
        if(requestBuilder == null)
        {
            Logger.w(LOG_TAG, "createMember() URL is not valid.")
            listener.onError(FamilyServiceResponse.INVALID_URL)
        } else
        {
            // The JSON is assembled by hand: the birth date is yyyy-MM-dd or an empty string, and
            // avatarId 3 is sent as the quoted string "3". escapeJson doubles backslashes before
            // escaping quotes, so a name a"b becomes a\"b, while the reverse order would give
            // a\\"b and end the JSON string early.
            val json : String = "{" +
                "  \"party\": {" +
                "    \"firstName\": \"" + escapeJson(name) + "\"," +
                "    \"birthDate\": \"" + birthdateStr + "\"" +
                "  }," +
                "  \"avatarId\": \"" + avatarId.toString() + "\"" +
                "}"
            // The body's media type makes this a JSON POST; the Content-Type header added in
            // prepareRequest names the same type.
            val builtRequest: Request = requestBuilder.post(json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())).build()
            Logger.d(LOG_TAG, "createMember() URL :" + builtRequest.url.toString())

            mOkHttpClient.newCall(builtRequest).enqueue(
                object : Callback{

                    override fun onFailure(call: Call, e: IOException) {
                        Logger.w(LOG_TAG, "createMember() request exception thrown.", e)
                        listener.onError(FamilyServiceResponse.REQUEST_ERROR)
                    }

                    // Same order of checks as getFamily, but success is judged by a non-null
                    // member from initMemberFromJson.
                    override fun onResponse(call: Call, response: Response) {
                        var member: IMember? = null
                        val jsonData: String?
                        var exception: FamilyServiceResponse
                        if(response.body != null)
                        {
                            if(!response.isSuccessful)
                            {
                                Logger.w(LOG_TAG, "createMember() request received an unexpected code $response")
                                exception = FamilyServiceResponse.HTTP_ERROR
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json error : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getError(jsonData)
                                }
                            } else
                            {
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getStatusFunctionnalError(jsonData)
                                    if(exception == FamilyServiceResponse.NO_ERROR) {
                                        member = ErableBackendFamilyParser.initMemberFromJson(jsonData)
                                    }
                                } else
                                {
                                    Logger.w(LOG_TAG, "Empty Json received")
                                    exception = FamilyServiceResponse.EMPTY_RESPONSE
                                }
                            }
                            response.close()
                        } else
                        {
                            exception = FamilyServiceResponse.HTTP_NO_RESPONSE
                        }
                        // A NO_ERROR status whose member cannot be parsed ends in onError with
                        // NO_ERROR as the code.
                        if(member != null)
                        {
                            listener.onMemberSuccess(member)
                        } else
                        {
                            listener.onError(exception)
                        }
                    }

                })
        }
    }

    // Sends a PUT to /families/{familyId}/members/{member.id} with the member's current data and
    // returns the updated member. Name and both lastUpdateDate values are required even for a
    // contract holder, whose body sends only one of the dates.
    override fun updateMember(member: IMember, familyId: String, listener: IBackendFamilyServiceAnswer)
    {
        Logger.v(LOG_TAG, "entering")
        // Check mandatory argument
        if(familyId.isBlank())
        {
            Logger.w(LOG_TAG, "FamilyId is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        if(member.id.isBlank())
        {
            Logger.w(LOG_TAG, "Member id is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        if(member.name.isBlank())
        {
            Logger.w(LOG_TAG, "Member name is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        // Both last update dates are inserted verbatim into the body by buildUpdateParameters;
        // blank values stop the request here.
        if(member.partyLastUpdateDate.isBlank())
        {
            Logger.w(LOG_TAG, "Member party lastUpdateDate is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        if(member.lastUpdateDate.isBlank())
        {
            Logger.w(LOG_TAG, "Member lastUpdateDate is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        // The birth date is not mandatory.
        val requestBuilder : Request.Builder? = prepareRequest("/$familyId/members/${member.id}")
        if(requestBuilder == null)
        {
            Logger.w(LOG_TAG, "updateMember() URL is not valid.")
            listener.onError(FamilyServiceResponse.INVALID_URL)
        } else
        {
            // Chooses between the full party body and the contract holder's reduced body.
            val updateParams = buildUpdateParameters(member)

            val builtRequest: Request = requestBuilder.put(updateParams.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())).build()
            Logger.d(LOG_TAG, "updateMember() URL :" + builtRequest.url.toString())

            Logger.d(LOG_TAG, "updateMember() params :$updateParams")

            mOkHttpClient.newCall(builtRequest).enqueue(
                object : Callback{

                    override fun onFailure(call: Call, e: IOException) {
                        Logger.w(LOG_TAG, "updateMember() request exception thrown.", e)
                        listener.onError(FamilyServiceResponse.REQUEST_ERROR)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // This local member shadows the method's member parameter; onMemberSuccess
                        // receives the member parsed from the reply, not the argument.
                        var member: IMember? = null
                        val jsonData: String?
                        var exception: FamilyServiceResponse
                        if(response.body != null)
                        {
                            if(!response.isSuccessful)
                            {
                                Logger.w(LOG_TAG, "updateMember() request received an unexpected code $response")
                                exception = FamilyServiceResponse.HTTP_ERROR
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json error : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getError(jsonData)
                                }
                            } else
                            {
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getStatusFunctionnalError(jsonData)
                                    if(exception == FamilyServiceResponse.NO_ERROR) {
                                        member = ErableBackendFamilyParser.initMemberFromJson(jsonData)
                                    }
                                } else
                                {
                                    Logger.w(LOG_TAG, "Empty Json received")
                                    exception = FamilyServiceResponse.EMPTY_RESPONSE
                                }
                            }
                            response.close()
                        } else
                        {
                            exception = FamilyServiceResponse.HTTP_NO_RESPONSE
                        }
                        if(member != null)
                        {
                            listener.onMemberSuccess(member)
                        } else
                        {
                            listener.onError(exception)
                        }
                    }

                })
        }
    }

    // Deletes one member with a DELETE on /families/{familyId}/members/{member.id}. Only the ids
    // are checked, and a successful reply is parsed as a family array and reported through
    // onFamilySuccess.
    override fun removeMember(member: IMember, familyId: String, listener: IBackendFamilyServiceAnswer)
    {
        Logger.v(LOG_TAG, "entering")
        // Check mandatory argument
        if(familyId.isBlank())
        {
            Logger.w(LOG_TAG, "FamilyId is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        if(member.id.isBlank())
        {
            Logger.w(LOG_TAG, "Member id is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        val requestBuilder : Request.Builder? = prepareRequest("/$familyId/members/${member.id}")
        if(requestBuilder == null)
        {
            Logger.w(LOG_TAG, "removeMember() URL is not valid.")
            listener.onError(FamilyServiceResponse.INVALID_URL)
        } else
        {
            // delete() without arguments sends a DELETE with no body.
            val builtRequest: Request = requestBuilder.delete().build()
            Logger.d(LOG_TAG, "removeMember() URL :" + builtRequest.url.toString())

            mOkHttpClient.newCall(builtRequest).enqueue(
                object : Callback{

                    override fun onFailure(call: Call, e: IOException) {
                        Logger.w(LOG_TAG, "removeMember() request exception thrown.", e)
                        listener.onError(FamilyServiceResponse.REQUEST_ERROR)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        var family: IFamily? = null
                        val jsonData: String?
                        var exception: FamilyServiceResponse
                        if(response.body != null)
                        {
                            if(!response.isSuccessful)
                            {
                                Logger.w(LOG_TAG, "removeMember() request received an unexpected code $response")
                                exception = FamilyServiceResponse.HTTP_ERROR
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json error : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getError(jsonData)
                                }
                            } else
                            {
                                jsonData = try { response.body?.string() } catch (e: IOException) { null }
                                Logger.d(LOG_TAG, "Retrieved Json : $jsonData")
                                if(jsonData != null
                                    && jsonData.isNotEmpty())
                                {
                                    exception = ErableBackendFamilyParser.getStatusFunctionnalError(jsonData)
                                    if(exception == FamilyServiceResponse.NO_ERROR) {
                                        // Parsed like getFamily's reply, but a null family here
                                        // ends in onError rather than onFamilySuccess(null).
                                        family = ErableBackendFamilyParser.initFamilyFromJsonArray(jsonData)
                                    }
                                } else
                                {
                                    Logger.w(LOG_TAG, "Empty Json received")
                                    exception = FamilyServiceResponse.EMPTY_RESPONSE
                                }
                            }
                            response.close()
                        } else
                        {
                            exception = FamilyServiceResponse.HTTP_NO_RESPONSE
                        }
                        if(family != null)
                        {
                            listener.onFamilySuccess(family)
                        } else
                        {
                            listener.onError(exception)
                        }
                    }

                })
        }
    }


    // Brings back a member in two steps: createMember with the member's former name, birth date
    // and avatar, then updateMember applying newName, newBirthdate and newAvatarId to the created
    // member. The caller's listener gets one answer, from whichever step ends the chain.
    override fun restoreMember(member: IMember, newName: String, newBirthdate: Date?, newAvatarId: Int, familyId: String, listener: IBackendFamilyServiceAnswer)
    {
        Logger.v(LOG_TAG, "entering")
        // Check mandatory argument
        if(familyId.isBlank())
        {
            Logger.w(LOG_TAG, "FamilyId is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        // The member is re-created with its former name.
        if(member.name.isBlank())
        {
            Logger.w(LOG_TAG, "Member name is null or empty!")
            listener.onError(FamilyServiceResponse.INVALID_ARGUMENT)
            return
        }
        Logger.d(LOG_TAG, "restoreMember() Starting resurrection incantation...")
        // Re-create the member first, then update it with the new data
        this.createMember(member.name, member.birthDate, member.avatarId, familyId, object : IBackendFamilyServiceAnswer{
            // An error from the creation step is passed through unchanged, and updateMember is
            // never reached.
            override fun onError(errorCode: FamilyServiceResponse) {
                // Member resurrection failed, restoring is not possible.
                Logger.w(LOG_TAG, "restoreMember() Member resurrection failed!")
                listener.onError(errorCode)
            }

            override fun onMemberSuccess(member: IMember) {
                Logger.d(LOG_TAG, "restoreMember() Member has been resurrected! Now we update his data.")
                // The member has been re-created with fresh lastUpdateDate values. Now apply the new data.
                val editedMemberInfos = Member(member.id, newName, newBirthdate, newAvatarId, member.type, member.isContractHolder, member.importInfo, member.lastUpdateDate, member.partyLastUpdateDate)
                // The edited Member keeps the id, type, contract holder flag, import info and both
                // last update dates of the freshly created member, because updateMember sends
                // these dates back and requires them non-blank; only name, birth date and avatar
                // come from the arguments. newName is not checked here, but updateMember answers
                // INVALID_ARGUMENT if it is blank.
                updateMember(editedMemberInfos, familyId, listener)
            }

            override fun onFamilySuccess(family: IFamily?) {
                // Not used by a createMember() request.
            }
        })
    }

    // Builds the request builder used by every public method and, as a side effect, replaces
    // mOkHttpClient with a client configured for that request. Returns null when the composed URL
    // is rejected; the cookie and headers are set only on the non-null path.
    private fun prepareRequest(path: String) : Request.Builder?
    {
        //Init http client
        val configuredBuilder = OkHttpClient().newBuilder()
            .connectTimeout(CONN_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(SOCKET_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
        // Use the stub server when configured
        var familyUrl = if((mAppConfiguration as? IGrdConfiguration)?.useFamilyStubs() == true)
        {
            // Stub mode swaps only the base URL; the /families suffix and the path are still
            // appended to it.
            STUBS_URL
        } else
        {
            // In live mode the base URL is looked up under the key urlFamily.
            erableCenter.getUrl("urlFamily")
        }
        // For example, with base URL B and path /abc/members/42 the request goes to
        // B/families/abc/members/42.
        familyUrl += "/families"

        // Init URL
        var builder: Request.Builder? = null
        try
        {
            // url() throws IllegalArgumentException for a string that is not an HTTP or HTTPS URL;
            // since the assignment happens only after the whole chain, builder then stays null.
            // FORCE_NETWORK makes the call skip any response cache.
            builder = Request.Builder()
                .url(familyUrl + path)
                .cacheControl(CacheControl.FORCE_NETWORK)

            // Prepare identity
            val idInfo: IdentityInfo? = mIdentity.getValidIdentity()
            // Without a valid identity the request is still built and sent, but no cookie jar is
            // installed, so it carries no authentication cookie.
            if(idInfo == null)
            {
                Logger.w(LOG_TAG, "IdentityInfo is null. cannot get the authentication cookie")
            } else
            {
                // A fresh CookieManager per request starts with only this one cookie; cookies the
                // server sets land in it and are dropped when the next prepareRequest replaces the
                // client.
                val cookieManager = CookieManager()
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
                val authCookie = HttpCookie("wassup", idInfo.authenticationCookie)
                authCookie.version = 0 // it's a Netscape cookie
                authCookie.domain = ".family.example"
                // Adding with a null URI stores the cookie by its domain, so JavaNetCookieJar
                // offers it to requests whose host matches that domain.
                cookieManager.cookieStore.add(null, authCookie)

                // The cookie jar goes on the client builder, not the request; it takes effect only
                // when the builder is built into mOkHttpClient at the end of this method.
                configuredBuilder.cookieJar(JavaNetCookieJar(cookieManager))
            }

            // Init User-Agent
            mIdentity.initUserAgentAndDeviceIdentifier()
            // initUserAgentAndDeviceIdentifier runs before the getters so both headers carry
            // initialized values.
            builder.addHeader("X_AMP_UA", mIdentity.getUserAgent())
            builder.addHeader("X_AMP_MID", mIdentity.getDeviceIdentifier())

            // This header is added for every verb, including GET and DELETE, which send no body.
            builder.addHeader("Content-Type", "application/json")

        } catch (e: IllegalArgumentException) {
            // The caller sees the null builder and reports INVALID_URL.
            Logger.w(LOG_TAG, "URL is not valid.")
        }
        // The client is rebuilt even when the URL was rejected. Callers must read mOkHttpClient
        // only after this method returns; a call created earlier would use the previous client's
        // cookie and settings.
        mOkHttpClient = configuredBuilder.build()
        // The builder has URL, cache control and headers but no method or body yet; each caller
        // adds those.
        return builder
    }

    // Produces the PUT body for updateMember as hand-built JSON. Both shapes carry avatarId and
    // the member's lastUpdateDate, and the full shape also nests the party's name, birth date and
    // partyLastUpdateDate.
    private fun buildUpdateParameters(member: IMember): String
    {
        var updateParams: String
        if(member.isContractHolder)
        {
            // A contract holder only sends its avatar and last update date, without the party.
            updateParams = "{" +
                "  \"avatarId\": \"" + member.avatarId.toString() + "\"," +
                "  \"lastUpdateDate\": \"" + member.lastUpdateDate + "\"" +
                "}"
        } else
        {
            val birthdateStr = if(member.birthDate != null)
            {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // The !! restates the null check above: birthDate is an interface property read a
                // second time, so Kotlin cannot smart-cast it.
                sdf.format(member.birthDate!!)
            } else
            {
                // Optional birthdate field.
                ""
            }

            // An absent birth date is sent as an empty string rather than omitted, so the party
            // always carries all three fields.
            updateParams = "{" +
                "  \"party\": {" +
                "    \"firstName\": \"" + escapeJson(member.name) + "\"," +
                "    \"birthDate\": \"" + birthdateStr + "\"," +
                "    \"lastUpdateDate\": \"" + member.partyLastUpdateDate + "\"" +
                "  }," +
                "  \"avatarId\": \"" + member.avatarId.toString() + "\"," +
                "  \"lastUpdateDate\": \"" + member.lastUpdateDate + "\"" +
                "}"
        }
        return updateParams
    }

    /** Escapes backslashes and double quotes so the value can be embedded in a JSON string. */
    private fun escapeJson(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"")

    // Constants for every request this service builds. Both timeouts are in milliseconds, so 20000
    // gives 20 seconds to connect and 20 seconds between reads.
    companion object {
        // The fully qualified class name tags every log line from this service.
        private val LOG_TAG = ErableBackendFamilyService::class.java.name

        /** The HTTP request connection timeout  */
        private const val CONN_TIMEOUT = 20000
        /** The HTTP request read timeout  */
        private const val SOCKET_TIMEOUT = 20000

        /** The stub server URL used when family stubs are enabled  */
        private const val STUBS_URL = "http://stubs.family.example/sistubs/stubs.php/Families"
    }
}

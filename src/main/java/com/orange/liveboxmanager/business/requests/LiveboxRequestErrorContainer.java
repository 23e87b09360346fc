/*
 * Keeps the error outcome of a livebox request as one error code plus a text description. The
 * andError variants merge a new error into the current one: the latest real error code wins and
 * the descriptions are chained. The setError variants overwrite both fields outright.
 */
package com.orange.liveboxmanager.business.requests;

import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError;

/**
 * Defini une erreur possible lors du déroulement d'une requête envoyé à une livebox.
 */
public class LiveboxRequestErrorContainer
{
    private LiveboxRequestError mRequestError        = null;
    /**
     * setErrorDescription replaces this buffer rather than clearing it, so it is never null.
     */
    private StringBuffer        mErrorDescription    = new StringBuffer();

    public LiveboxRequestErrorContainer(LiveboxRequestError requestError)
    {
        super();
        setLiveboxRequestError(requestError);
    }

    public LiveboxRequestErrorContainer()
    {
        super();
        setLiveboxRequestError(LiveboxRequestError.NO_ERROR);
    }

    /**
     * @return LiveboxRequestError
     */
    public LiveboxRequestError getLiveboxRequestError()
    {
        return this.mRequestError;
    }

    /**
     * @param requestError
     *            the mRequestError to set
     */
    public void setLiveboxRequestError(LiveboxRequestError requestError)
    {
        this.mRequestError = requestError;
    }

    public void andError(LiveboxRequestError requestError)
    {
        this.andError(requestError, null);
    }

    /**
     * Merging NO_ERROR changes nothing. From NO_ERROR, the first real error replaces the code and
     * resets the description, with null becoming empty. Once an error is set, a later one
     * overwrites the code and appends its text. For example, FAILURE with "x" followed by
     * andError(TIMEOUT, "y") gives TIMEOUT with "x. y".
     */
    public void andError(LiveboxRequestError requestError, String errorString)
    {
        if(mRequestError == LiveboxRequestError.NO_ERROR && requestError != LiveboxRequestError.NO_ERROR)
        {
            this.mRequestError = requestError;
            setErrorDescription(errorString);
        }
        else if(mRequestError != LiveboxRequestError.NO_ERROR && requestError != LiveboxRequestError.NO_ERROR)
        {
            this.mRequestError = requestError;
             
            appendErrorDescription(errorString);
        }
    }

    public void andError(LiveboxRequestErrorContainer container, String errorString)
    {
        this.andError(container.getLiveboxRequestError(), errorString);
    }

    public void andError(LiveboxRequestErrorContainer container)
    {
        // Carries over both the code and the text of the other container, so chained merges keep
        // every description.
        this.andError(container.getLiveboxRequestError(), container.getErrorDescription());
    }

    public void setErrorDescription(String errorDescription)
    {
        if (errorDescription == null) {
            errorDescription = "";
        }
        this.mErrorDescription = new StringBuffer(errorDescription);
    }
    
    /**
     * A null string is ignored. The separator is added only when text already exists, so appending
     * "a" to an empty description gives "a", not ". a".
     */
    public void appendErrorDescription(String errorString)
    {
        if(errorString != null)
        {
            if(this.mErrorDescription.length() > 0)
            {
                this.mErrorDescription.append(LiveboxRequestError.ERR_SEPARATOR);
            }
            
            this.mErrorDescription.append(errorString);
        }
    }
    
    public String getErrorDescription()
    {
        return this.mErrorDescription.toString();
    }

    /**
     * Replaces the code and empties the description, unlike andError, which keeps the earlier
     * text.
     */
    public void setError(LiveboxRequestError requestError)
    {
        setLiveboxRequestError(requestError);
        setErrorDescription("");
    }

    /**
     * Copie l'erreur et la description du container donné.
     * 
     * @param error
     */
    public void setError(LiveboxRequestErrorContainer error)
    {
        setLiveboxRequestError(error.getLiveboxRequestError());
        setErrorDescription(error.getErrorDescription());
    }
    
    @Override
    public String toString()
    {
        return "LiveboxRequestErrorContainer [mRequestError=" + mRequestError + ", mErrorDescription=" + mErrorDescription + "]";
    }
}

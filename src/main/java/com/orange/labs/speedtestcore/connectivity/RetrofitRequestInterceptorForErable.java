/*
 * Rewrites each outgoing request of an Erable client by adding appName and appVer query parameters
 * and PUID, MR_BEARER, User-Agent and Accept headers. The bearer label is fixed once in the
 * constructor from the network type reported by KpiCatcher, so a client keeps the label of the
 * network it was built on. When SpeedTestCoreImpl has no instance, the request is forwarded
 * unchanged.
 */
package com.orange.labs.speedtestcore.connectivity;

import com.orange.labs.mrnetworkcore.itf.service.KpiCatcher;
import com.orange.labs.speedtestcore.SpeedTestCoreImpl;
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class RetrofitRequestInterceptorForErable implements Interceptor {

    private String mPuid;
    private String mBearer;

    RetrofitRequestInterceptorForErable(String pPuid, String pBearer) {
        mPuid = pPuid;
        // Read once here; the interceptor reuses the resulting label for every request it handles.
        int nwType = KpiCatcher.getSystemCapture(SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext().getContext()).getNetwork();
        // Network codes as reported by KpiCatcher
        switch (nwType) {
            case 1:
                mBearer = "2G";
                break;
            case 2:
            case 3:
            case 7:
                mBearer = "3G";
                break;
            case 8:
                mBearer = "4G";
                break;
            case 4:
                mBearer = "Wifi";
                break;
            case 9:
                mBearer = "5G";
                break;
            // Codes not listed above, such as 5 or 6, end up as DEFAULT.
            default:
                mBearer = "DEFAULT";
                break;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if(SpeedTestCoreImpl.getInstance() != null) {
            final SpeedTestCoreContext speedTestCoreContext = SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext();
            String appNameForErable = speedTestCoreContext.getAppNameForErable();
            String userAgent = speedTestCoreContext.getUserAgent();
            String version = speedTestCoreContext.getStoredAppVersionName();

            // addQueryParameter appends, so a URL that already has appName gets a second value
            // rather than a replacement.
            HttpUrl url = request.url().newBuilder()
                                 .addQueryParameter("appName", appNameForErable)
                                 .addQueryParameter("appVer", version)
                                 .build();

            // addHeader appends rather than replaces, so an existing User-Agent or Accept header
            // stays alongside the new one.
            request = request.newBuilder()
                             .addHeader("PUID", mPuid)
                             .addHeader("MR_BEARER", mBearer)
                             .addHeader("User-Agent", userAgent)
                             .addHeader("Accept", "application/json")
                             .url(url)
                             .build();

            return chain.proceed(request);
        }
        // Fallback when no core instance exists: the original request passes through unmodified.
        return chain.proceed(request);
    }
}

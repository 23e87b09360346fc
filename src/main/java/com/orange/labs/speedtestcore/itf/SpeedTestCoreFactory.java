package com.orange.labs.speedtestcore.itf;

import com.orange.labs.speedtestcore.SpeedTestCoreImpl;

/**
 * Route and instanciate the right implementation version
 */
public class SpeedTestCoreFactory {

    /**
     * Delegates to SpeedTestCoreImpl.instance and returns whatever instance it hands back.
     */
    public static SpeedTestCore instance(SpeedTestCoreContext pContext, SpeedTestHttpHelper pHttpHelper){
        return SpeedTestCoreImpl.instance(pContext, pHttpHelper);
    }
}

package com.orange.labs.speedtestcore.crypto;

/**
 * The speed test's name for the Base64 utility (encodeBytes / decode) of com.orange.util.
 */
public class Base64 extends com.orange.util.Base64 {
}

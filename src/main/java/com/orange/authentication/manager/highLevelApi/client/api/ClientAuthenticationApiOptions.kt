package com.orange.authentication.manager.highLevelApi.client.api

/** Account types offered: internet or merged (internet + mobile) accounts. */
enum class ClientAuthenticationApiFilterRule { INTERNET_OR_MERGED }

/** Whether an account already signed in on the device is signed in again (mobile connect or password). */
enum class ClientAuthenticationApiSsoConfiguration { NO_RE_AUTHENTICATION, RE_AUTHENTICATION_WITH_MC_OR_PWD }

/** Means offered on an enforced sign-in: mobile connect, fingerprint, password, or without fingerprint. */
enum class ClientAuthenticationApiEnforcementConfiguration { STANDARD_MODE_MC_FP_PWD, STRICT_MODE_MC_PWD_NO_FP }

enum class ClientAuthenticationApiTFFeaturesType { authent_features }

/** Network through which mobile connect confirms the code. */
enum class MobileConnectApiCodeConfUrl { mobile, internet, merged }

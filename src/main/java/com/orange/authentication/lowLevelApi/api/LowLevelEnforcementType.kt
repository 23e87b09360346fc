package com.orange.authentication.lowLevelApi.api

enum class LowLevelEnforcementType { none, enforcednocookie, enforcedwithcookie }

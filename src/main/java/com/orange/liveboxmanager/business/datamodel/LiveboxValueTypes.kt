package com.orange.liveboxmanager.business.datamodel

typealias LiveboxModelType = String
typealias LiveboxSoftwareVersionType = String
typealias LiveboxUpTimeType = Long
typealias LiveboxTimeStampType = Long
typealias LiveboxDataCounterType = Long

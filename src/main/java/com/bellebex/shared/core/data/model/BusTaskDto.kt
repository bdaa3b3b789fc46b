/*
 * Holds one bus task as exchanged in JSON through Moshi, with each property bound to its wire key
 * by @Json. Times, dates, stations and names stay as raw nullable strings, so any parsing or
 * formatting happens wherever the object is used.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * Every property has a default, so the class can be built with no arguments; numbers fall back to
 * zero except workingType, which starts at 1. The wire key operationID differs in case from the
 * property operationId.
 */
data class BusTaskDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "operationID") val operationId: Long = 0L,
    @Json(name = "startStation") val startStation: String? = null,
    @Json(name = "startTime") val startTime: String? = null,
    @Json(name = "endStation") val endStation: String? = null,
    @Json(name = "endTime") val endTime: String? = null,
    @Json(name = "departTime") val departTime: String? = null,
    @Json(name = "arrivalTime") val arrivalTime: String? = null,
    @Json(name = "currentStationName") val currentStationName: String? = null,
    @Json(name = "currentStationIndex") val currentStationIndex: Int = 0,
    @Json(name = "workingType") val workingType: Int = 1,
    @Json(name = "workingShift") val workingShift: String? = null,
    @Json(name = "lineNo") val lineNo: String? = null,
    @Json(name = "lineName") val lineName: String? = null,
    @Json(name = "driverName") val driverName: String? = null,
    @Json(name = "caretakerName") val caretakerName: String? = null,
    @Json(name = "carNo") val carNo: String? = null,
    @Json(name = "taskDate") val taskDate: String? = null,
    @Json(name = "state") val state: Int = 0,
    @Json(name = "mileage") val mileage: Double = 0.0,
    @Json(name = "womanNum") val womanNum: Int = 0,
    @Json(name = "manNum") val manNum: Int = 0,
    @Json(name = "stuNum") val stuNum: Int = 0,
    @Json(name = "getCarNum") val getCarNum: Int = 0,
    @Json(name = "deviceNo") val deviceNo: String? = null,
    @Json(name = "version") val version: String? = null
)

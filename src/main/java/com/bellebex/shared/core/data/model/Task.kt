/*
 * Moshi model for one task, holding its route, driver, vehicle, departure time, student list and a
 * TaskStatus.
 */
package com.bellebex.shared.core.data.model

import com.squareup.moshi.Json

/**
 * When studentCount is not supplied, it defaults to students.size, so a task with 3 students
 * reports 3. workingType defaults to 1.
 */
data class Task(
    @Json(name = "taskId")
    val taskId: String,

    @Json(name = "routeName")
    val routeName: String,

    @Json(name = "driverName")
    val driverName: String,

    @Json(name = "vehiclePlate")
    val vehiclePlate: String,

    @Json(name = "departureTime")
    val departureTime: String,

    @Json(name = "students")
    val students: List<Student>,

    @Json(name = "studentCount")
    val studentCount: Int = students.size,

    @Json(name = "workingType")
    val workingType: Int = 1,

    /**
     * 任务状态：PENDING(待出发) / IN_PROGRESS(进行中) / COMPLETED(已完成)
     */
    @Json(name = "status")
    val status: TaskStatus,
)

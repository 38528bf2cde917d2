/*
 * Picks the season for the current month from the default Calendar instance, with winter running
 * December to February.
 */
@file:JvmName("SeasonKt")

package sk.callevia.common.data.callevia.model.enums

import java.util.Calendar

/**
 * UNDECIMBER, a thirteenth month Gregorian calendars never return, counts as winter; any other
 * unmatched value throws.
 */
fun Season.Companion.currentSeason(): Season = when (Calendar.getInstance().get(Calendar.MONTH)) {
    Calendar.DECEMBER,
    Calendar.UNDECIMBER,
    Calendar.JANUARY,
    Calendar.FEBRUARY -> Season.WINTER
    Calendar.MARCH,
    Calendar.APRIL,
    Calendar.MAY -> Season.SPRING
    Calendar.JUNE,
    Calendar.JULY,
    Calendar.AUGUST -> Season.SUMMER
    Calendar.SEPTEMBER,
    Calendar.OCTOBER,
    Calendar.NOVEMBER -> Season.AUTUMN
    else -> throw IllegalStateException()
 }

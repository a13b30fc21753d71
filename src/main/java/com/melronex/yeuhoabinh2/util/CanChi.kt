package com.melronex.yeuhoabinh2.util

import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.sin

/**
 * Vietnamese lunar date and the four pillars (year, month, day, hour) of a solar (Gregorian)
 * date and time in UTC+7. New moons and solar terms are computed astronomically (Meeus-style
 * series) on Julian day numbers. [minute] does not affect any result.
 */
class CanChi(year: Int, month: Int, day: Int, hour: Int, @Suppress("UNUSED_PARAMETER") minute: Int) {

    /** A lunar date; [month] is 1..12, also for a leap month. */
    class LunarDate(val day: Int, val month: Int, val year: Int)

    class Lunar(val lunar: LunarDate)

    val lunarCalendar: Lunar
    val canChiNam: String
    val canChiThang: String
    val canChiNgay: String
    val canChiGio: String
    val canNam: String
    val canGio: String
    val chiGio: String

    init {
        val jd = jdFromDate(day, month, year)
        val lunar = solarToLunar(jd, year)
        lunarCalendar = Lunar(lunar)

        canNam = CAN[(lunar.year + 6) % 10]
        canChiNam = canNam + " " + CHI[(lunar.year + 8) % 12]
        // A leap month repeats the stem-branch of the month number it follows.
        canChiThang = CAN[(lunar.year * 12 + lunar.month + 3) % 10] + " " + CHI[(lunar.month + 1) % 12]
        // E.g. 2000-01-01 has jd 2451545: CAN[2451554 % 10] = Mậu, CHI[2451546 % 12] = Ngọ.
        canChiNgay = CAN[(jd + 9) % 10] + " " + CHI[(jd + 1) % 12]

        // 23:00-23:59 is the Tý hour opening the next day, so its stem follows the next day's stem.
        val branch = ((hour + 1) / 2) % 12
        val dayStem = (if (hour >= 23) jd + 1 + 9 else jd + 9) % 10
        // Two hours per branch: 23 and 0 give Tý, 1 and 2 Sửu, 11 and 12 Ngọ.
        chiGio = CHI[branch]
        // Giáp or Kỷ days open with Giáp Tý, Ất or Canh days with Bính Tý.
        canGio = CAN[((dayStem % 5) * 2 + branch) % 10]
        canChiGio = "$canGio $chiGio"
    }

    private companion object {
        val CAN = arrayOf("Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý")
        val CHI = arrayOf(
            "Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"
        )

        /**
         * Vietnam's UTC+7; dates near a new moon can differ from calendars for UTC+8, as Tết 1985
         * does.
         */
        const val TZ = 7.0
        const val SYNODIC = 29.530588853
        const val NEW_MOON_EPOCH = 2415021.076998695
        const val DR = PI / 180

        /** Julian day number; Gregorian calendar from 1582-10-15, Julian before. */
        fun jdFromDate(dd: Int, mm: Int, yy: Int): Int {
            val a = (14 - mm) / 12
            val y = yy + 4800 - a
            val m = mm + 12 * a - 3
            // Months counted from March put the leap day last; e.g. 2000-01-01 gives a=1, y=6799,
            // m=10, jd=2451545.
            val jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
            // Before that day number the Julian calendar applies, so the century rules drop out.
            return if (jd < 2299161) dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083 else jd
        }

        /** Julian day (TT approximated to UT) of the k-th new moon after 1900-01-01. */
        fun newMoon(k: Int): Double {
            val t = k / 1236.85
            val t2 = t * t
            val t3 = t2 * t
            var jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
            jd1 += 0.00033 * sin((166.56 + 132.87 * t - 0.009173 * t2) * DR)
            val m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3
            val mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3
            val f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3
            val c1 = (0.1734 - 0.000393 * t) * sin(m * DR) + 0.0021 * sin(2 * m * DR) -
                    0.4068 * sin(mpr * DR) + 0.0161 * sin(2 * mpr * DR) - 0.0004 * sin(3 * mpr * DR) +
                    0.0104 * sin(2 * f * DR) - 0.0051 * sin((m + mpr) * DR) -
                    0.0074 * sin((m - mpr) * DR) + 0.0004 * sin((2 * f + m) * DR) -
                    0.0004 * sin((2 * f - m) * DR) - 0.0006 * sin((2 * f + mpr) * DR) +
                    0.0010 * sin((2 * f - mpr) * DR) + 0.0005 * sin((2 * mpr + m) * DR)
            val deltaT = if (t < -11) {
                0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
            } else {
                -0.000278 + 0.000265 * t + 0.000262 * t2
            }
            return jd1 + c1 - deltaT
        }

        /** Local day number on which the k-th new moon falls. */
        fun newMoonDay(k: Int): Int = floor(newMoon(k) + 0.5 + TZ / 24).toInt()

        /** Sector 0..11 (30 degrees each, 0 = from the vernal equinox) of the sun's longitude. */
        fun sunSector(dayNumber: Int): Int {
            val t = (dayNumber - 0.5 - TZ / 24 - 2451545.0) / 36525
            val t2 = t * t
            val m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2
            val l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2
            val dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * sin(m * DR) +
                    (0.019993 - 0.000101 * t) * sin(2 * m * DR) + 0.000290 * sin(3 * m * DR)
            var lon = (l0 + dl) * DR
            lon -= 2 * PI * floor(lon / (2 * PI))
            // 30 degrees each: the winter solstice, at 270 degrees, starts sector 9.
            return floor(lon / PI * 6).toInt()
        }

        /** Day number of the start of lunar month 11 (the one holding the winter solstice) of [yy]. */
        fun lunarMonth11(yy: Int): Int {
            val k = floor((jdFromDate(31, 12, yy) - 2415021) / SYNODIC).toInt()
            val nm = newMoonDay(k)
            // Sector 9 or more: the solstice had passed by this new moon, so month 11 began a
            // lunation earlier.
            return if (sunSector(nm) >= 9) newMoonDay(k - 1) else nm
        }

        /** Months after month 11 starting at [a11] until the first one with no major solar term. */
        fun leapMonthOffset(a11: Int): Int {
            val k = floor((a11 - NEW_MOON_EPOCH) / SYNODIC + 0.5).toInt()
            var i = 1
            var arc = sunSector(newMoonDay(k + i))
            var last: Int
            // Stops at the first month whose sector repeats the last one's, a month with no major
            // term.
            do {
                last = arc
                i++
                arc = sunSector(newMoonDay(k + i))
            } while (arc != last && i < 14)
            return i - 1
        }

        /** [yy] is the civil year holding [dayNumber]. */
        fun solarToLunar(dayNumber: Int, yy: Int): LunarDate {
            // Start from the mean lunation after the day and step back to the last true new moon
            // on or before it (the true one can be almost a day off the mean one).
            var k = floor((dayNumber - NEW_MOON_EPOCH) / SYNODIC).toInt() + 1
            while (newMoonDay(k) > dayNumber) k--
            val monthStart = newMoonDay(k)
            var a11 = lunarMonth11(yy)
            val b11: Int
            var lunarYear: Int
            if (a11 >= monthStart) {
                lunarYear = yy
                b11 = a11
                a11 = lunarMonth11(yy - 1)
            } else {
                lunarYear = yy + 1
                b11 = lunarMonth11(yy + 1)
            }
            // n months span 29n to 30n days, so dividing by 29 gives n exactly for any n under 29.
            val diff = (monthStart - a11) / 29
            var lunarMonth = diff + 11
            // Thirteen months span about 384 days, twelve about 354.
            if (b11 - a11 > 365) {
                val leapDiff = leapMonthOffset(a11)
                // From the leap month on, each month repeats the number before it.
                if (diff >= leapDiff) lunarMonth = diff + 10
            }
            if (lunarMonth > 12) lunarMonth -= 12
            // Months 11 and 12 at the start of the span (diff under 4) fall before Tết, so they
            // belong to the year before.
            if (lunarMonth >= 11 && diff < 4) lunarYear -= 1
            // E.g. 2024-02-10: a11 = 2023-12-13, diff = 59 / 29 = 2, month 13 - 12 = 1, day 1 of
            // 2024.
            return LunarDate(dayNumber - monthStart + 1, lunarMonth, lunarYear)
        }
    }
}

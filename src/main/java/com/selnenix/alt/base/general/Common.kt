/*
 * Holds shared date-format patterns as enum constants, plus fixed privacy-policy address strings,
 * in a class with no state or behaviour.
 */
package com.selnenix.alt.base.general

class Common{

    /**
     * The patterns mix two token styles, lowercase yyyy/dd with a quoted 'T' and uppercase
     * YYYY/DD/hh, so each value only suits a formatter that reads its own tokens.
     */
    enum class DateFormatKinds(val value: String) {
        RegularDate("dd/MM/yyyy"),
        ShortDate("dd/MM/yy"),
        ShortDateDateTime("DD/MM/YY"),
        ServerDateTime("YYYY-MM-DD"),
        ShortDateDateTimeLongYear("DD/MM/YYYY"),
        /**
         * This is built on RegularDate's pattern, so its value is "dd/MM/yyyy HH:mm:ss", and
         * changing RegularDate changes this one too.
         */
        RegularDateWithHours("${RegularDate.value} HH:mm:ss"),
        ServerDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
        DateTimeBaseFormat("YYYY-MM-DD hh:mm:ss"),
        DateTimeServerRequestFormat("YYYY-MM-DDThh:mm:ss"),
        ServerDateTimeFormat("YY-MM-DD'T'hh:mm:ss"),
        MonitoringServerDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ"),
        ShortDateAudit("yyyy-MM-dd"),
        ServerOnlyTimeFormat("HH:mm:ss"),
        ServerOnlyHourAndMinFormat("HH:mm"),
        ServerOnlyHourAndMinDateTime("hh:mm")
    }

    val privacyPolicyUrl = "https://privacy.app.example/privacy_policy.html"
    val privacyPolicyTMUrl = "https://policies.partner.example/privacy_tm.html"
    val privacyPolicyPPAUrl = "https://policies.partner.example/privacy_ppa.html"
}

/*
 * Names the two configuration kinds, STAGE and LIVE, each with a label.
 */
package com.selnenix.alt.base.general.config

enum class ConfigurationType(val configurationType: String) {
    STAGE("Stage"),
    LIVE("Live");
}

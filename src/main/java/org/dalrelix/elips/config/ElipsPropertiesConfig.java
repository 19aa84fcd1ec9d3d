package org.dalrelix.elips.config;

/**
 * Anchor class: elips.properties is read from the folder of this class.
 */
public class ElipsPropertiesConfig {
}

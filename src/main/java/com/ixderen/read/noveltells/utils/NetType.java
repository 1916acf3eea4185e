package com.ixderen.read.noveltells.utils;

/**
 * Network kinds reported by Utils.checkNet.
 */
public enum NetType {
    TYPE_NONE,
    TYPE_WIFI,
    TYPE_2G,
    TYPE_3G,
    TYPE_4G,
    TYPE_UNKNOWN
}

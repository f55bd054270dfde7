package com.thanosfisherman.wifiutils;

/** Part of the WifiUtils replacement: the security type a caller may name. */
public enum TypeEnum {
    OPEN
}

package com.weltetia.jdma;

/**
 * Stand-in for the analytics SDK: what the app tells it at start.
 */
public class MaInitCommonInfo {
    public String appPackage;
}

package com.alnodor.v4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

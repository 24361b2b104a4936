/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.melvilor.app.common.subutils;

public final class CameraUtils {
}

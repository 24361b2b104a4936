package com.melvilor.app.common.subutils;

/**
 * Clipboard helpers; the work is AndroidUtilCode's.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * Puts plain text on the system clipboard.
     */
    public static void copyText(final CharSequence text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }
}

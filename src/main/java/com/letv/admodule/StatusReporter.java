package com.letv.admodule;

/**
 * Type of {@code VideoView.statusReporter}; nothing in this code sets or calls it.
 */
interface StatusReporter {
}

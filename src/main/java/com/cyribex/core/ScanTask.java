/*
 * A Runnable whose run method does nothing.
 */
package com.cyribex.core;

class ScanTask implements Runnable {
    @Override
    public void run() {
    }
}

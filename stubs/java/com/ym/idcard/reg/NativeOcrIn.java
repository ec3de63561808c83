package com.ym.idcard.reg;

/**
 * Stand-in for the native ID-card OCR engine's loader (not served); it loads nothing.
 */
public class NativeOcrIn {
}

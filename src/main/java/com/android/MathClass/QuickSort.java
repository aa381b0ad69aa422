package com.android.MathClass;

/**
 * Kept by the CCA screens (field qsort); they call nothing on it.
 */
public class QuickSort {
}

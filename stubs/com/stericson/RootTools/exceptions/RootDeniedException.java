package com.stericson.RootTools.exceptions;

/**
 * Part of the root shell stand-in: the phone refused root. The stand-in device never refuses.
 */
public class RootDeniedException extends Exception {
}

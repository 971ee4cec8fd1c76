/*
 * Stand-in for figlib's FigException (com.halfhp.fig:figlib, androidplot's configuration library, not served
 * here): what Fig throws when a configuration entry cannot be applied.
 */
package com.halfhp.fig;

public class FigException extends Exception {
    public FigException(String message, Throwable cause) {
        super(message, cause);
    }
}

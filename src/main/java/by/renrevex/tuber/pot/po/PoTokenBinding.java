/*
 * Declares three fixed enum constants, in ordinal order CONTENT, SESSION, NONE.
 */
package by.renrevex.tuber.pot.po;

public enum PoTokenBinding {
    CONTENT,

    SESSION,

    NONE;

}

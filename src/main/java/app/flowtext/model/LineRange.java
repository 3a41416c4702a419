package app.flowtext.model;

/**
 * The part of a text line that text may use, from left to right.
 */
public class LineRange {
    public float left;
    public float right;
}

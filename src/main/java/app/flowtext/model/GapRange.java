package app.flowtext.model;

/**
 * A free span of a text line between obstacles, from start to end, with its width.
 */
public class GapRange {
    public float start;
    public float end;
    public float width;
}

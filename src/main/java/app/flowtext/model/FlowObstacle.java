package app.flowtext.model;

/**
 * An area (an image, for example) that text flows around. FlowLayoutCalculator reads top and
 * bottom as the obstacle's extent along a line and left and right as its extent across lines.
 */
public class FlowObstacle {
    public float top;
    public float bottom;
    public float left;
    public float right;
}

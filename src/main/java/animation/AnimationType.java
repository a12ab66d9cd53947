/*
 * How AnimationHelper brings a view in or out.
 */
package animation;

public enum AnimationType { SLIDE_AND_ALPHA }

/*
 * Holds the timing of one auto-scroll and turns a time into progress: 0 before startTime, a linear
 * ramp to 0.5 over rampDuration, then, once decayStartTime is set and reached, a rise from 1 -
 * decayFactor toward 1 over decayDuration.
 */
package app.widget;

public final class ScrollAnimation {
  public long startTime = Long.MIN_VALUE;
  public long decayStartTime = -1L;
  public int direction = 0;
  public int rampDuration = 0;
  public int decayDuration = 0;
  public long lastTime = 0L;
  public float deltaScale = 0f;
  public float startVelocity = 0f;
  public float decayFactor = 0f;

  public final float getInterpolation(final long currentAnimationTimeMillis) {
    if (currentAnimationTimeMillis < this.startTime) {
      return 0.0f;
    }
    final var n = this.decayStartTime;
    if (n < 0L || currentAnimationTimeMillis < n) {
      return AutoScroller.clamp((float) (currentAnimationTimeMillis - this.startTime) / this.rampDuration, 0.0f, 1.0f) * 0.5f;
    }
    final var decayFactor = this.decayFactor;
    // With decayFactor 0.5 and decayDuration 400, 100 ms after decay start gives 0.25 * 0.5 + 0.5
    // = 0.625.
    return AutoScroller.clamp((float) (currentAnimationTimeMillis - n) / this.decayDuration, 0.0f, 1.0f) * decayFactor + (1.0f - decayFactor);
  }
}

/*
 * Renders a sprite from sequence data whose position follows a BallPath each time the offsets are
 * read. It never applies a transform.
 */
package unnamed;

public final class ScoreWrapper extends SpriteRenderer {

private BallPath delegate;

    public ScoreWrapper(SequenceData source, BallPath delegate) {
        super(source);
        this.delegate = delegate;
    }

    public final byte getTransform() {
        return 0;
    }

public final int getOffsetX() {
		return delegate.getX();
	}

	public final int getOffsetY() {
		return delegate.getY();
	}
}

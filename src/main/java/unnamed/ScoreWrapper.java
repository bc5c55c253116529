package unnamed;

public final class ScoreWrapper extends SpriteRenderer {

private GameState2 delegate;

    public ScoreWrapper(SequenceData source, GameState2 delegate) {
        super(source);
        this.delegate = delegate;
    }

    public final byte getTransform() {
        return 0;
    }

public final int getOffsetX() {
		return delegate.getCount();
	}

	public final int getOffsetY() {
		return delegate.getIndex();
	}
}

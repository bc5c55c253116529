package unnamed;

public final class GameState2 implements Updatable {
	SpriteRenderer screen;
	SequenceData spriteData;
    int count;
	int index;
    byte phase;

	public final void reset() {
		index = 0;
		count = 0;
		screen.clearLoopLimit(-1);
		screen.setSequence(25);
	}

	public final int getCount() {
		return count;
	}

	public final int getIndex() {
		return index;
	}
}

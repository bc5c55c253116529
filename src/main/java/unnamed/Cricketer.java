package unnamed;

public final class Cricketer {
	String name;
	byte teamIndex;

	// entry: the player's name, a comma, then R or L for the batting hand
	public Cricketer(String entry) {
		// Without a comma substring throws; any hand but 'L' gives 0.
		int comma = entry.indexOf(',');
		name = entry.substring(0, comma);
		teamIndex = (byte) (entry.charAt(comma + 1) == 'L' ? 1 : 0);
	}
}

/**
 * Mutable holder for two ints, set by the constructor and read directly.
 */
public class Pair {
	
	public int first, second;
	
	public Pair(int first, int second) {
		this.first = first;
		this.second = second;
	}

}

package obtaria.game.handeval;

/**
 * A ranked hand: the cards, the packed value from HandEval (rank) and its type. highestCard holds
 * indexes into hand of the cards that make the value, numOfSignificantCards how many of them count.
 */
public class HandInfo {
	public int[] hand;
	public int[] highestCard;
	public int numOfSignificantCards;
	public int rank;
	public int type;
}

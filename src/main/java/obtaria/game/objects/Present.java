/*
 * Holds one exchangeable gift's id, type, price, image url and description.
 */
package obtaria.game.objects;

/**
 * A gift that can be exchanged for coins: its image url, description and price.
 */
public class Present {
	public int id;
	public int type;
	public long fee;
	public String img;
	public String des;

	public Present(int id, int type, long fee, String img, String des) {
		this.id = id;
		this.type = type;
		this.fee = fee;
		this.img = img;
		this.des = des;
	}
}

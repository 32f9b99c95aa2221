/*
 * Holds one image url string, which starts empty and is emptied again by reset.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKCloudComponent implements Component {

    /**
     * Image url
     */
    public String url = "";

    @Override
    public void reset() {
        url = "";
    }
}

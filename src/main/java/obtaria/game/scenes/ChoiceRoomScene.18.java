package obtaria.game.scenes;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Data;

public class ChoiceRoomScene extends ChoiceScene {
    private boolean joinLockedRoom;

    /**
     * Handles the response to a join-room request: on success it switches to the state of the
     * current game, on failure it shows an error to the player.
     */
    private class SFSJoinRoomListener implements ISFSConnector.OnResponseListener {

        @Override
        public void success() {
            // Each GameID from 0 to 12 maps to one state name, checked out of numeric order; any
            // other ID changes nothing and shows no message.
            if (Data.GameID == 0) {
                parent.changeState("TalaState");

            } else if (Data.GameID == 2) {
                parent.changeState("TLDLState");
            } else if (Data.GameID == 1) {
                parent.changeState("TLMBState");
            } else if (Data.GameID == 4) {
                parent.changeState("PokerState");
            } else if (Data.GameID == 3) {
                parent.changeState("BacayState");
            } else if (Data.GameID == 5) {
                parent.changeState("XitoState");
            } else if (Data.GameID == 6) {
                parent.changeState("LiengState");
            } else if (Data.GameID == 7) {
                parent.changeState("SamState");
            } else if (Data.GameID == 8) {
                parent.changeState("MaubinhState");
            } else if (Data.GameID == 9) {
                parent.changeState("ChanState");
            } else if (Data.GameID == 10) {
                parent.changeState("TLMNState");
            } else if (Data.GameID == 11) {
                parent.changeState("XocdiaState");
            } else if (Data.GameID == 12) {
                parent.changeState("TaxiuState");

            }

        }

        @Override
        public void error() {
            // A failure while joining a locked room is reported as a wrong password. The flag is
            // cleared first so that a later failed join gets the generic error instead.
            if (joinLockedRoom) {
                joinLockedRoom = false;
                toast("Sai mật khẩu bàn!");

            } else {
                toast("Lỗi vào bàn!");
            }
        }

    }
}

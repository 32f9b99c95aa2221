package obtaria.game.scenes;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Config;
import obtaria.game.handeval.HandInfo;
import obtaria.game.handeval.TexasHoldemHandResult;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.objects.ProgressBar;
import obtaria.game.utils.FontFactory;
import obtaria.utils.Utils;

public class MBScene extends Scene 
{
	private int seat;

	protected MBTouchedCardHandlerSystem cardHandleSystem;

	private Label hintBinhlung;
	private Label hintChi1;
	private Label hintChi2;
	private Label hintChi3;

	private int posXHintSorting;
	private int posYHintSortingChi1;
	private int posYHintSortingChi2;
	private int posYHintSortingChi3;
	
	private int posXHintBinhlung;
	private int posXHintChi1;
	private int posXHintChi2;
	private int posXHintChi3;
	private int posYHintChi;
	
	private Table backOptionsTable;

	private boolean isSendRequestShowCard = false;
	private boolean isSorting = false;
	private int setSpecial = 0;
	
	private void _checkRankNothing()
	{
		// Needs exactly 13 cards; with null or any other count the hint labels keep whatever they
		// showed before.
		List<Integer> cards = cardHandleSystem.getListCards();
		if(cards == null || cards.size() != 13) return;
		
		List<Integer> card1 = new ArrayList<Integer>();
		List<Integer> card2 = new ArrayList<Integer>();
		List<Integer> card3 = new ArrayList<Integer>();
		
		int i;
		
		// chi 1: cards 0-4, chi 2: cards 5-9, chi 3: cards 10-12
		for(i = 0; i < 5;  i++)
			card1.add(cards.get(i));
		
		for(i = 5; i < 10; i++)
			card2.add(cards.get(i));
		
		for(i = 10; i < 13; i++)
			card3.add(cards.get(i));
		
		HandInfo info1 = handResult.rankForMauBinh(card1);
		HandInfo info2 = handResult.rankForMauBinh(card2);
		HandInfo info3 = handResult.rankForMauBinh(card3);
		
		
		// valid order of the three chi
		if(info1.rank >= info2.rank && info2.rank >= info3.rank && (info1.type != 8 || info2.type != 10) && (info1.type != 4 || info2.type != 14))
		{
			// Counts chi 1 cards whose value % 13 is 0. Two or more picks a different special
			// label.
			if(info1.type == 7)
			{
				int countA = 0;
				for( i = 0; i < card1.size(); i++)
				{
					if(card1.get(i) % 13 == 0)
					{
						countA += 1;
					}
				}
				
				if(isSorting)
				{
					if(countA >= 2)
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(12), 180, FontFactory.getFont22()));
					else
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(1), 180, FontFactory.getFont22()));
				}
				else
				{
					if(countA >= 2)	hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(12), 220, FontFactory.getFont22()));
					else hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(1), 220, FontFactory.getFont22()));
				}
			}
			else if(info1.type == 8 || info1.type == 10 || info1.type == 11)
			{
				// Integer.toHexString gives lowercase digits with no leading zeros, so these
				// string tests match one exact rank value only.
				String card20StrRank = Integer.toHexString(info1.rank);

				
				if(isSorting)
				{
					if(card20StrRank.equals("8030000"))
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 180, FontFactory.getFont22()));
					else if(card20StrRank.equals("80c0000"))
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(7), 180, FontFactory.getFont22()));
					else
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(2), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("8030000"))
					{
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 220, FontFactory.getFont22()));
					}
					else if(card20StrRank.equals("80c0000"))
					{
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(7), 220, FontFactory.getFont22()));
					}
					else
					{
						hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(2), 220, FontFactory.getFont22()));
					}
				}
			}
			else
			{
				if(isSorting)
				{
					// Both layouts use width 170 here, while the special labels use 180 when
					// sorting and 220 otherwise.
					hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 170, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 170, FontFactory.getFont22())); // hand info type
				}
			}
			
			
			if(info2.type == 7)
			{
				int countA = 0;
				for( i = 0; i < card2.size(); i++)
				{
					if(card2.get(i) % 13 == 0)
					{
						countA += 1;
					}
				}
				if(isSorting)
				{
					if(countA >= 2)
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(13), 180, FontFactory.getFont22()));
					else
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(5), 180, FontFactory.getFont22()));
				}
				else
				{
					if(countA >= 2)
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(13), 220, FontFactory.getFont22()));
					}
					else
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(5), 220, FontFactory.getFont22()));
					}
				}
				
			}
			else if(info2.type == 6)
			{				
				if(isSorting)
				{
					hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(3), 180, FontFactory.getFont22()));
				}
				else
				{
					hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(3), 220, FontFactory.getFont22()));
				}
			}
			else if(info2.type == 8 || info2.type == 10 ||
					info2.type == 11)
			{
				// Same exact-rank test as chi 1, but chi 2 maps the matches to special labels 10,
				// 9 and 4 instead of 8, 7 and 2.
				String card20StrRank = Integer.toHexString(info2.rank);
				
				if(isSorting)
				{
					if(card20StrRank.equals("8030000"))
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(10), 180, FontFactory.getFont22()));
					else if(card20StrRank.equals("80c0000"))
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(9), 180, FontFactory.getFont22()));
					else
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("8030000"))
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(10), 220, FontFactory.getFont22()));
					}
					else if(card20StrRank.equals("80c0000"))
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(9), 220, FontFactory.getFont22()));
					}
					else
					{
						hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 220, FontFactory.getFont22()));
					}
				}
			}
			else
			{
				if(isSorting)
				{
					hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 170, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 170, FontFactory.getFont22())); // hand info type
				}
			}
			
			
			// Chi 3 has three cards, so only type 3 can map to a special label. Its width is 160
			// in both layouts except for the special label while sorting.
			if(info3.type == 3)
			{
				String card20StrRank = Integer.toHexString(info3.rank);

				if(isSorting)
				{
					if(card20StrRank.equals("30c0000"))
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 180, FontFactory.getFont22()));
					else
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("30c0000")) hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 160, FontFactory.getFont22()));
					else hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 160, FontFactory.getFont22()));
				}
			}
			else
			{
				if(isSorting)
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
			}

			// Labels must be packed before positioning, because the positions below use the new
			// width and height.
			hintChi1.pack();
			hintChi2.pack();
			hintChi3.pack();
			

			
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(true);
			hintChi2.setVisible(true);
			hintChi3.setVisible(true);
			
			// While sorting, labels are left-aligned at one x and centred on their row. Otherwise
			// each is centred on its column and hangs below posYHintChi.
			if(isSorting)
			{
				hintChi1.setPosition(posXHintSorting, posYHintSortingChi1 - hintChi1.getHeight() / 2);
				hintChi2.setPosition(posXHintSorting, posYHintSortingChi2 - hintChi2.getHeight() / 2);
				hintChi3.setPosition(posXHintSorting, posYHintSortingChi3 - hintChi3.getHeight() / 2);
			}
			else
			{
				hintChi1.setPosition(posXHintChi1 - hintChi1.getWidth() / 2, posYHintChi - hintChi1.getHeight());
				hintChi2.setPosition(posXHintChi2 - hintChi2.getWidth() / 2, posYHintChi - hintChi2.getHeight());
				hintChi3.setPosition(posXHintChi3 - hintChi3.getWidth() / 2, posYHintChi - hintChi3.getHeight());
			}
		}
		else if(info1.rank < info2.rank && info1.type == 10 && info2.type == 8)
		{
			// check set special chi 3
			if(info3.type == 3)
			{
				String card20StrRank = Integer.toHexString(info3.rank);
				if(isSorting)
				{
					if(card20StrRank.equals("30c0000"))
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 180, FontFactory.getFont22()));
					else
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("30c0000")) hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 160, FontFactory.getFont22()));
					else hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 160, FontFactory.getFont22()));
				}
				
			}
			else
			{
				if(isSorting)
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
			}
			
			
			
			if(isSorting)
			{
				hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 180, FontFactory.getFont22()));
				hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 180, FontFactory.getFont22()));
			}
			else
			{
				hintChi1.setText(Utils.alignString(checkDisplaySetSpecial(8), 220, FontFactory.getFont22()));
				hintChi2.setText(Utils.alignString(checkDisplaySetSpecial(4), 220, FontFactory.getFont22()));
			}
			
			hintChi1.pack();
			hintChi2.pack();
			hintChi3.pack();
			
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(true);
			hintChi2.setVisible(true);
			hintChi3.setVisible(true);
			
			if(isSorting)
			{
				hintChi1.setPosition(posXHintSorting, posYHintSortingChi1 - hintChi1.getHeight() / 2);
				hintChi2.setPosition(posXHintSorting, posYHintSortingChi2 - hintChi2.getHeight() / 2);
				hintChi3.setPosition(posXHintSorting, posYHintSortingChi3 - hintChi3.getHeight() / 2);
			}
			else
			{
				hintChi1.setPosition(posXHintChi1 - hintChi1.getWidth() / 2, posYHintChi - hintChi1.getHeight());
				hintChi2.setPosition(posXHintChi2 - hintChi2.getWidth() / 2, posYHintChi - hintChi2.getHeight());
				hintChi3.setPosition(posXHintChi3 - hintChi3.getWidth() / 2, posYHintChi - hintChi3.getHeight());
			}
		}
		else if(info1.rank < info2.rank && info1.type == 14 && info2.type == 4)
		{
			// check set special chi 3
			if(info3.type == 3)
			{
				String card20StrRank = Integer.toHexString(info3.rank);
				if(isSorting)
				{
					if(card20StrRank.equals("30c0000"))
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 180, FontFactory.getFont22()));
					else
						hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 180, FontFactory.getFont22()));
				}
				else
				{
					if(card20StrRank.equals("30c0000")) hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(11), 160, FontFactory.getFont22()));
					else hintChi3.setText(Utils.alignString(checkDisplaySetSpecial(6), 160, FontFactory.getFont22()));
				}
			}
			else
			{
				if(isSorting)
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
				else
				{
					hintChi3.setText(Utils.alignString(checkDisplayCardHint(info3.type), 160, FontFactory.getFont22())); // hand info type
				}
			}
			
			// chi 1 and chi 2
			if(isSorting)
			{
				hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 180, FontFactory.getFont22())); // hand info type
				hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 180, FontFactory.getFont22())); // hand info type
			}
			else
			{
				hintChi1.setText(Utils.alignString(checkDisplayCardHint(info1.type), 220, FontFactory.getFont22())); // hand info type
				hintChi2.setText(Utils.alignString(checkDisplayCardHint(info2.type), 220, FontFactory.getFont22())); // hand info type
			}
			
			hintChi1.pack();
			hintChi2.pack();
			hintChi3.pack();
			
			hintBinhlung.setVisible(false);
			hintChi1.setVisible(true);
			hintChi2.setVisible(true);
			hintChi3.setVisible(true);
			
			if(isSorting)
			{
				hintChi1.setPosition(posXHintSorting, posYHintSortingChi1 - hintChi1.getHeight() / 2);
				hintChi2.setPosition(posXHintSorting, posYHintSortingChi2 - hintChi2.getHeight() / 2);
				hintChi3.setPosition(posXHintSorting, posYHintSortingChi3 - hintChi3.getHeight() / 2);
			}
			else
			{
				hintChi1.setPosition(posXHintChi1 - hintChi1.getWidth() / 2, posYHintChi - hintChi1.getHeight());
				hintChi2.setPosition(posXHintChi2 - hintChi2.getWidth() / 2, posYHintChi - hintChi2.getHeight());
				hintChi3.setPosition(posXHintChi3 - hintChi3.getWidth() / 2, posYHintChi - hintChi3.getHeight());
			}
		}
		else
		{
			hintBinhlung.setText(checkDisplayCardHint(-1)); // hand info type
			hintBinhlung.pack();
			hintBinhlung.setVisible(true);
			
			if(isSorting)
			{
				// Unlike the other sorting placements, this y is not offset by half the label
				// height.
				hintBinhlung.setPosition(posXHintSorting, posYHintSortingChi2);
			}
			else
			{
				hintBinhlung.setPosition(posXHintBinhlung - hintBinhlung.getWidth() / 2, posYHintChi - hintBinhlung.getHeight());
			}
			
			hintChi1.setVisible(false);
			hintChi2.setVisible(false);
			hintChi3.setVisible(false);
		}
	}
	
	/**
	 * Shows the special text for setSpecial in place of the three chi labels. It is aligned to
	 * width 180 only while sorting.
	 */
	private void _checkRank()
	{
		if(isSorting)
		{
			hintBinhlung.setText(Utils.alignString(checkDisplaySpecialMaubinh(setSpecial), 180, FontFactory.getFont22()));
		}
		else
		{
			hintBinhlung.setText(checkDisplaySpecialMaubinh(setSpecial));
		}
		hintBinhlung.pack();
		hintBinhlung.setVisible(true);
		if(isSorting)
		{
			hintBinhlung.setPosition(posXHintSorting, posYHintSortingChi2 - hintBinhlung.getHeight() / 2);
		}
		else
		{
			hintBinhlung.setPosition(posXHintBinhlung - hintBinhlung.getWidth() / 2, posYHintChi - hintBinhlung.getHeight());
		}

		hintChi1.setVisible(false);
		hintChi2.setVisible(false);
		hintChi3.setVisible(false);
	}
	
	private void _updateMoveSeatToPreparePlay()
	{
		// Counts down by frame delta. The move runs once, after the delay has run out, because the
		// flag is cleared before the call.
		if(timeDelayMoveSeatToPreparePlay > 0)
		{
			timeDelayMoveSeatToPreparePlay -= world.getDelta();
		}
		else if(isMoveSeatToPreparePlay)
		{
			isMoveSeatToPreparePlay = false;
			movePlayerToPreparingSeat();
		}
	}
	
	private TexasHoldemHandResult handResult;
	private Label sortTimeTextRemainTime;
	private ProgressBar sortTimeProgressbar;
	private Sound countSound;
	private void _updateSortTimeBoard()
	{
		if(sortTime > 0)
		{
			float preTime = sortTime;
			
			sortTime -= world.getDelta();
			
			// Shown seconds are scaled by 60/58. For example, sortTime 29 shows 30 and sortTime 58
			// shows 60.
			int remainTime = (int) (sortTime * 60 / 58);
			
			sortTimeTextRemainTime.setText("Thời gian còn " + remainTime + " giây");
			// The bar is full at 316 when sortTime is 58 and never drops below 15, so it stays
			// visible near the end.
			sortTimeProgressbar.setValue(Math.max(15, (316 * sortTime) / 58 ));
			
			// blink the remaining time during the last seconds
			if(sortTime < 15)
			{
				// Below 15 seconds the text blinks. It is visible only while the fractional part
				// of the scaled seconds is above 0.5.
				if((sortTime * 60 / 58) - remainTime > 0.5f)
				{
					sortTimeTextRemainTime.setVisible(true);
				}
				else
				{
					sortTimeTextRemainTime.setVisible(false);
				}
			}
			else
			{
				sortTimeTextRemainTime.setVisible(true);
			}
			
			// The tick sound plays once each time sortTime crosses a whole second below 16.
			if(sortTime < 16 && (int)preTime !=  (int)sortTime)
			{
				if(Config.SOUND) countSound.play();
			}
		}
		else
		{
			sortTime = 0;
			// The flag makes the show-cards request and card creation run only once after time
			// runs out, even though this branch runs every frame.
			if(isSendRequestShowCard)
			{
				isSendRequestShowCard = false;
				sendRequestShowCards(2);
				createCardWhenSortDone(2);
			}
			
			// The fade is added only while alpha is exactly 1. Once the fade starts, alpha drops,
			// so later frames do not stack more actions.
			if(layerSortTimeBoard.getColor().a == 1)
			{
				layerSortTimeBoard.addAction(Actions.alpha(0, 1, Interpolation.fade));
			}
		}
	}
	
	private Table layerSortTimeBoard;
	
	private float sortTime = 0;
	private float timeDelayMoveSeatToPreparePlay = 0;
	private boolean isMoveSeatToPreparePlay = false;
	private boolean playing = false;
	
	@Override
	public void unload() {
	}
	
	private void choiceSeat(int seat)
	{
		ISFSObject params = new SFSObject();
		
		// The seat index is sent under the key "seat" with the "game.choose_seat" command.
		params.putInt("seat", seat);
		
		connector.sendUDP("game.choose_seat", params, false);
	}
	

	
	private String checkDisplayMoney(long money)
	{
		String result = "";
		// Divides by 1000 per unit step. For example, 1500 gives "1.50", the trailing "0" is cut,
		// and the result is "1.5K". 2000000 gives "2.00", and cutting three characters leaves
		// "2M".
		if(money >= 1000) {
			String unit = null;
			double temp = money;
			do {
				temp /= 1000;
				if(unit == null) {
					unit = "K";
				} else if(unit.equals("K")) {
					unit = "M";
				} else if(unit.equals("M")) {
					unit = "B";
				}
			} while(temp >= 1000);
			result = String.format("%.2f", temp);
			if(result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if(result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			result += unit;
		} else {
			// Values below 1000, including negatives, are shown as plain digits.
			result = Long.toString(money);
		}
		return result;
	}
	
	private boolean isQuitPenalty;
	@Override
	protected void onBackPressed() {
		// A scale of 0 means the options table is closed, so this press opens it. Otherwise it
		// closes it.
		if(backOptionsTable.getScaleX() == 0) {
			// The penalty warning shows only while playing, with isQuitPenalty set and a seat held
			// (seat >= 0).
			if(playing && isQuitPenalty && seat >= 0) toast("Bạn sẽ bị tính sập hầm khi đứng lên\nhoặc thoát ra vào thời điểm này.");
			// Clearing actions lets a press during an open or close animation reverse it at once.
			backOptionsTable.clearActions();
			backOptionsTable.addAction(
					Actions.parallel(
							Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							Actions.alpha(1, 0.6f, Interpolation.fade)
				));
		} else {
			backOptionsTable.clearActions();
			backOptionsTable.addAction(
					Actions.parallel(
							Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							Actions.alpha(0, 0.6f, Interpolation.fade)
				));
		}
	}
	/**
	 * Values with no case, such as 10 to 13, return an empty string. Labels are padded with a
	 * space on each side.
	 */
	private String checkDisplayCardHint(int rank)
	{
		String result = "";
		switch(rank)
		{
			case -1:
				result = " Binh lủng ";
				break;
				
			case 0:
				result = " Mậu thầu ";
				break;
				
			case 1:
				result = " Đôi ";
				break;
				
			case 2:
				result = " Thú ";
				break;
				
			case 3:
				result = " Xám chi ";
				break;
				
			case 4:
				result = " Sảnh ";
				break;
				
			case 5:
				result = " Thùng ";
				break;
				
			case 6:
				result = " Cù lũ ";
				break;
				
			case 7:
				result = " Tứ quý ";
				break;
				
			case 8:
				result = " Thùng phá sảnh ";
				break;
			
			case 9:
				result = " Thùng phá sảnh lớn ";
				break;
				
			case 14:
				result = " Sảnh hạ ";
				break;
				
			case 15:
				result = " Sảnh thượng ";
				break;
		}
		return result;
	}
}

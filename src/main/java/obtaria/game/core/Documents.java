/*
 * Supplies display text for rules and regulations, preferring values loaded into Data and falling
 * back to built-in strings when those are absent. getRule maps a game id to an index into
 * Data.RULES. getClauseOfUse returns Data.REGULATION, and getExchangeRegulation returns
 * Data.REGULATION_EXCHANGE only when it is long enough. The coin-transfer rule strings are public
 * static values that other code can read or reassign directly.
 */
package obtaria.game.core;

public class Documents {

    public static String ExchangeRegulation = "Xem thêm thông tin tại fanpage: Bài 69 hoặc website gameportal.example";
    public static String defaultString = "Xem thêm thông tin tại fanpage: Bài 69";
    /**
     * Holds the literal token <minXu>, and ruleCoinTransfer2 holds <maxXu>. Nothing in this class
     * replaces either token.
     */
    public static String ruleCoinTranfer = "1. Điều kiện chuyển Xu: Số xu chuyển thỏa mãn điều kiện Min >= <minXu>";
    public static String ruleCoinTransfer2 = ", Max <= <maxXu>\n\n2.Mỗi lần chuyển cách nhau 5 phút.\n\n3. Thông tin chuyển xu nằm trong mục tin nhắn.";
    public static CharSequence ruleCoinTranferDefault = "1. Điều kiện chuyển Xu: Số xu chuyển thỏa mãn điều kiện theo quy định \n\n2.Mỗi lần chuyển cách nhau 5 phút.\n\n3. Thông tin chuyển xu nằm trong mục tin nhắn.";

    /**
     * Returns the rule text for a game id, or defaultString when Data.RULES is null or the mapped
     * index is past its end. For example, GameID 11 maps to index 12, so RULES needs at least 13
     * entries. Ids 1 and 9 and any unlisted id keep index 1000 and so return the default unless
     * RULES is that long.
     */
    public static String getRule(int GameID) {
        if (Data.RULES != null) {
            // 1000 acts as a "no mapping" sentinel. Every index assigned here is non-negative, so
            // only the upper bound needs checking.
            int idRule = 1000;
            switch (GameID) {
                case 1:
                    break;
                case 0:
                    idRule = 0;
                    break;
                case 2:
                    idRule = 1;
                    break;
                case 3:
                    idRule = 2;
                    break;
                case 4:
                    idRule = 3;
                    break;
                case 5:
                    idRule = 4;
                    break;
                case 6:
                    idRule = 5;
                    break;
                case 7:
                    idRule = 6;
                    break;
                case 8:
                    idRule = 7;
                    break;
                case 9:
                    break;
                case 10:
                    idRule = 10;
                    break;
                case 11:
                    idRule = 12;
                    break;
                // Ids 11 and 12 map to indices 12 and 11 respectively, and index 8 and 9 are never
                // chosen.
                case 12:
                    idRule = 11;
                    break;
                default:
                    break;
            }
            // This bounds check is what turns the sentinel and any short RULES array into the
            // default text instead of an ArrayIndexOutOfBoundsException.
            if (idRule < Data.RULES.length) {
                return Data.RULES[idRule];
            }
        }

        return defaultString;
    }

    public static String getClauseOfUse() {
        // Any non-null value is returned as is, including an empty string.
        if (Data.REGULATION != null) {
            return Data.REGULATION;
        }
        return defaultString;
    }

    public static String getExchangeRegulation() {
        // Values of 10 characters or fewer count as absent. For example, a 10-character string
        // still yields ExchangeRegulation.
        if (Data.REGULATION_EXCHANGE != null && Data.REGULATION_EXCHANGE.length() > 10) {
            return Data.REGULATION_EXCHANGE;
        }
        return ExchangeRegulation;
    }

    /**
     * Package-private help text, exposed outside the package only through getHelpTaixiu.
     */
    static String taixiuHelp = "\n" +
            "Game tài xỉu được chơi với 3 viên xúc xắc (xí ngầu), mỗi viên gồm 6 mặt (1,2,3,4,5,6) người chơi sẽ đặt cược kết quả của những viên xúc xắc (xí ngầu) sau mỗi lần quay để định thắng thua.\n" +
            "Hướng dẫn cách đặt cược:\n" +
            "Bước 1: Chọn nút D\u01b0\u0323 \u0111oa\u0301n Tài hoặc Xỉu \n" +
            "Bước 2: Nhập số xu d\u01b0\u0323 \u0111oa\u0301n\n" +
            "Bước 3: Chọn nút Đồng ý để xác nhận \n" +
            "Bước 4: Theo dõi kết quả để biết Thắng hay Thua.\n" +
            "Cách tính thắng thua: Tài: >= 11 điểm; Xỉu: <=10 điểm.\n" +
            "\n" +
            "Chú ý:\n" +
            "+ Chỉ được đặt 1 trong 2 cửa là Tài hoặc Xỉu \n" +
            "+ Khi kết thúc thời gian lựa chọn đặt cửa, nếu số xu 2 bên chênh lệch, số chênh lệch sẽ được hoàn trả cho người chơi (ưu tiên người chơi dự đoán sớm hơn)\n" +
            "+ Người chơi dự đoán tối thiểu là 5 và tối đa là số dư tài khoản\n" +
            "+ Có thể chọn nút (!) để xem lịch sử giao dịch.\n ";

    public static String getHelpTaixiu() {
        return taixiuHelp;
    }
}

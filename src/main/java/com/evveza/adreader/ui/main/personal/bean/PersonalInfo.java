package com.evveza.adreader.ui.main.personal.bean;

import java.util.List;

/**
 * The user centre page (action 58): page URLs, today's reading, the user's account, VIP state and
 * the cell sections of the page.
 */
public class PersonalInfo {

    public Urls urls;
    public Data data;
    public Vip vip;
    public List<Section> sections;

    public static class Urls {
        public String cancelUrl;
        public String bindPhoneUrl;
        public String reportUrl;
        public String helpUrl;
        public String aboutUsUrl;
        public String readPrefUrl;
        public String rechargeUrl;
        public String coinListUrl;
        public String cosListUrl;
        public String vipUrl;
    }

    public static class Data {
        /** Minutes read today. */
        public int readMinutes;
        public UserInfo userInfo;

        /**
         * loginState 1 is logged in; a guest shows guestId.
         */
        public static class UserInfo {
            public int loginState;
            public String avatarUrl;
            public String nickname;
            public String guestId;
            public Coins coins;
        }

        /**
         * balance is shown; coinNum is the number of coins stored for the reader.
         */
        public static class Coins {
            public int balance;
            public int coinNum;
        }
    }

    public static class Vip {
        /** End of VIP, "yyyy-MM-dd HH:mm:ss". */
        public String vipEndDate;
        public int vipType;
    }

    /**
     * A section of the page: a list of cells or a grid of cells.
     */
    public static class Section {
        public String title;
        public ListCell listCell;
        public MatrixCell matrixCell;

        public static class ListCell {
            public List<PersonCellBean> list;

            public static class PersonCellBean {
                public String title;
                public String iconUrl;
                public String jumpUrl;
            }
        }

        public static class MatrixCell {
            public List<MatrixCellBean> list;

            public static class MatrixCellBean {
                public String title;
                public String iconUrl;
                public String jumpUrl;
            }
        }
    }
}

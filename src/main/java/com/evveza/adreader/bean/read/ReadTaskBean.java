package com.evveza.adreader.bean.read;

import java.util.List;

/**
 * Reading time tasks: read duration minutes to earn coins.
 */
public class ReadTaskBean {

    private ReadAgeBean readAge;

    public ReadAgeBean getReadAge() {
        return readAge;
    }

    public static class ReadAgeBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * status: 0 not done, 1 done and claimable, 2 claimed.
         */
        public static class ListBean {
            private int id;
            private int duration;
            private int coins;
            private int status;

            public int getId() {
                return id;
            }

            public int getDuration() {
                return duration;
            }

            public int getCoins() {
                return coins;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}

package com.evveza.adreader.bean.bookVault;

import java.util.List;

/**
 * Book vault tabs: each item groups the ranks that can be chosen under it.
 */
public class BookVaultBean {

    public List<ItemsBean> items;

    public static class ItemsBean {
        private int id;
        private String name;
        private List<RankListBean> rankList;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<RankListBean> getRankList() {
            return rankList;
        }
    }

    public static class RankListBean {
        public int rankId;
        public String rankName;
    }
}

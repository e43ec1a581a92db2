package com.evveza.adreader.bean.app;

import java.util.List;

/**
 * Products from the valid product list (action 119); googleList are the Google Play products.
 */
public class RechargeItemBean {

    public List<ItemBean> googleList;

    /**
     * One product. cost is in cents, amount and give are coins, days the VIP days, isDft 1 marks
     * the selected product, logo a corner label.
     */
    public static class ItemBean {
        public int id;
        public String productId;
        public String productName;
        public int cost;
        public int discount;
        public int amount;
        public int give;
        public int days;
        public int isDft;
        public String logo;
    }
}

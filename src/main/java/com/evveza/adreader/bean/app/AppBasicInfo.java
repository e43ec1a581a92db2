package com.evveza.adreader.bean.app;

import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.ui.main.config.bean.AppConfig;
import com.evveza.sea.ad.reader.bean.BlockedWordsConfig;

import java.util.List;

/**
 * The app's basic config (action 35, getAppInfo): tab config, screen-capture rules, URLs, popups
 * and ad switches.
 */
public class AppBasicInfo {

    /** Screen recording and screenshot rules. */
    public BehaviorConf behaviorConf;
    /** App-wide page URLs. */
    public AppConfig.AppUrls urLs;
    /** Download URL of the offline voice package. */
    public String voicePkgDlUrl;
    /** 1 shows the storage permission popup on the shelf. */
    public int isShowShelfAuthPopup;
    /** 1 when there are new messages. */
    public int isMsgUpdate;
    /** Key of the latest VIP expiry message; a key other than the read one marks a new message. */
    public String vipExpireMsgKey;
    /** Version of the message list, compared with the one last read on the mine page. */
    public String msgVersion;
    /** Value of the "about us" red dot; a value other than the stored one shows the dot. */
    public String aboutRedDot;
    /** Tab shown at start, 0-based. */
    public int defaultTab;
    /** 1 uses the icon style for the bottom tabs. */
    public int tabStyle;
    /** 1 restricts the app to its basic mode. */
    public int restricted;
    /** 1 turns the cloud shelf sync off. */
    public int syncDisabled;
    /** Where the "add more" item at the bottom of the shelf leads. */
    public ShelfBottomJump shelfBottomJump;
    public PushConf pushConf;
    public List<TabConfListBean> tabConfList;
    public BenefitConf benefitConf;
    public BenefitBubble benefitBubble;
    public Cash7SignInBean cash7SignIn;
    public CashRaffleCfgBean cashRaffleCfg;
    public ChestTaskBean chestTask;
    public List<DesktopWidget> desktopWidgets;
    /** Launcher shortcuts to create. */
    public List<ShortcutBean> desktopEntrance;
    public BlockConfig blockConfig;
    public ShelfConfig shelfConfig;

    // Ad settings handed to the ad framework.
    public BlockedWordsConfig blockedWordsCfg;
    public List<String> aaReportListCfg;
    public boolean pddAdSwitch;
    public int hotStartSplashTime;
    public int hotStartReqSwitch;
    public int hookAutoOpen;
    public int shelfStyle;
    public int isShowDLPopup;
    public int touTiaoShowDlPopup;
    public List<String> secondOrderList;
    public List<Integer> activeTagList;

    public PushConf getPushConf() {
        return pushConf;
    }

    public boolean isPddAdSwitch() {
        return pddAdSwitch;
    }

    public int getHotStartSplashTime() {
        return hotStartSplashTime;
    }

    public int getShelfStyle() {
        return shelfStyle;
    }

    public int getIsShowDLPopup() {
        return isShowDLPopup;
    }

    public int getTouTiaoShowDlPopup() {
        return touTiaoShowDlPopup;
    }

    public List<String> getSecondOrderList() {
        return secondOrderList;
    }

    /**
     * recordScreen 1 forbids capture at the comma-separated positions, where "all" covers every
     * position (e.g. "tab1,listen,search").
     */
    public static class BehaviorConf {
        public int recordScreen;
        public String positions;

        public boolean isForbid(String position) {
            if (recordScreen != 1 || positions == null || position == null) {
                return false;
            }
            for (String p : positions.split(",")) {
                String name = p.trim();
                if (name.equals("all") || name.equals(position)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class ShelfBottomJump {
        public String jumpUrl;
    }

    public static class PushConf {
        /** 1 asks the user to turn notifications on. */
        private int needTips;
        /** Days between two push guides; 0 turns the guide off. */
        private int guideInterval;

        public int getNeedTips() {
            return needTips;
        }

        public int getGuideInterval() {
            return guideInterval;
        }
    }

    /**
     * A configurable bottom tab; tabIndex 3 and 4 are the third and fourth tab.
     */
    public static class TabConfListBean {
        public int tabIndex;
        /** 1 shows the tab. */
        public int status;
        public String name;
        public String iconUrl;
        public String selectIconUrl;
        public String jumpUrl;
        public int jumpUrlId;
    }

    public static class BenefitConf {
        /** 1 hides the benefit tab. */
        public int benefitTabHide;

        public boolean isBenefitTabHide() {
            return benefitTabHide == 1;
        }
    }

    /**
     * Bubble over the benefit tab: type 1 once a day and hidden when shown, type 2 until clicked.
     */
    public static class BenefitBubble {
        public int benefitType;
        public String benefitText;
    }

    public static class Cash7SignInBean {
        public int buttonType;
        public String jumpUrl;
    }

    /**
     * Cash raffle for new users: condType 1 counts reading minutes and 2 chapters, condList[n] is
     * the goal for the (n+1)th draw.
     */
    public static class CashRaffleCfgBean {
        private String activateTime;
        private String lastDrawTime;
        private int drawnCnt;
        private int condType;
        private List<CondListBean> condList;

        public String getActivateTime() {
            return activateTime;
        }

        public String getLastDrawTime() {
            return lastDrawTime;
        }

        public int getDrawnCnt() {
            return drawnCnt;
        }

        public int getCondType() {
            return condType;
        }

        public List<CondListBean> getCondList() {
            return condList;
        }

        public static class CondListBean {
            /** Goal amount: minutes or chapters. */
            private int am;

            public int getAm() {
                return am;
            }
        }
    }

    /**
     * Treasure box task: opens after interval seconds and gives coins; endTime (ms) is set when
     * saved.
     */
    public static class ChestTaskBean {
        public int coins;
        public int interval;
        public long endTime;
    }

    /**
     * A home screen widget; type 1 is the reading widget, status 2 turns its prompt off.
     */
    public static class DesktopWidget {
        public int type;
        public int status;
        public ConfOption confOption;
    }

    public static class ConfOption {
        public int singleDayPopupCounts;
        public int totalPopupCounts;
    }

    public static class ShelfConfig {
        /** 1 shows today's reading time on the shelf. */
        public int readTimeShow = 1;

        public boolean isReadTimeShow() {
            return readTimeShow == 1;
        }
    }
}

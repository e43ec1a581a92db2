/*
 * Event codes written as three dash-separated numbers, plus the plain event names show and click,
 * a reader deep-link URI and four reader source tags. As interface fields they are implicitly
 * public static final. Receivers have to compare them as exact strings, so every dash and digit
 * must match.
 */
package com.evveza.sea.ad.constants;

public interface AdEventCodeConstants {

    String EVENT_CODE_12_66_1 = "12-66-1";

    String EVENT_CODE_77_2_1 = "77-2-1";

    String EVENT_CODE_12_27_1 = "12-27-1";

    String EVENT_CODE_12_27_2 = "12-27-2";

    String EVENT_CODE_12_27_3 = "12-27-3";

    String EVENT_CODE_12_27_4 = "12-27-4";

    String EVENT_CODE_12_27_5 = "12-27-5";

    String EVENT_CODE_46_1_1 = "46-1-1";
    String EVENT_CODE_12_3_19 = "12-3-19";
    String EVENT_CODE_12_3_20 = "12-3-20";
    String EVENT_CODE_12_3_21 = "12-3-21";

    String EVENT_CODE_46_2_1 = "46-2-1";
    String EVENT_CODE_46_1_2 = "46-1-2";

    String EVENT_CODE_4_2_1 = "4-2-1";


    /**
     * Unlike the codes around them, these two are single words, not three-number codes.
     */
    String EVENT_SHOW = "show";
    String EVENT_CLICK = "click";


    String EVENT_CODE_12_28_5 = "12-28-5";


    String EVENT_CODE_12_28_6 = "12-28-6";

    String EVENT_CODE_12_28_8 = "12-28-8";


    String EVENT_CODE_12_28_9 = "12-28-9";

    String EVENT_CODE_12_28_10 = "12-28-10";

    String EVENT_CODE_12_28_7 = "12-28-7";
    /**
     * A custom-scheme URI string rather than an event code; it has a scheme, host and path but no
     * query part.
     */
    String BOOK_READ_URI = "evveza://bookStore/bookRead";
    /**
     * The four source tags share the reader_ prefix and differ only in the suffix after it.
     */
    String READER_SCREEN_SOURCE = "reader_screen";
    String READER_OPEN_SOURCE = "reader_open";
    String READER_BANNER_SOURCE = "reader_banner";
    String READER_CHAPTER_SOURCE = "reader_chapter";

    /**
     * The 12-3 codes are not in numeric order: 13 follows 4, and 14 to 18 follow 8, so look them
     * up by name rather than by position.
     */
    String EVENT_CODE_12_3_1 = "12-3-1";

    String EVENT_CODE_12_3_2 = "12-3-2";

    String EVENT_CODE_12_3_3 = "12-3-3";

    String EVENT_CODE_12_3_4 = "12-3-4";
    String EVENT_CODE_12_3_13 = "12-3-13";

    String EVENT_CODE_12_3_5 = "12-3-5";

    String EVENT_CODE_12_3_6 = "12-3-6";

    String EVENT_CODE_12_3_7 = "12-3-7";

    String EVENT_CODE_12_3_8 = "12-3-8";
    String EVENT_CODE_12_3_14 = "12-3-14";
    String EVENT_CODE_12_3_17 = "12-3-17";
    String EVENT_CODE_12_3_18 = "12-3-18";
    String EVENT_CODE_12_3_15 = "12-3-15";
    String EVENT_CODE_12_3_16 = "12-3-16";
    String EVENT_CODE_12_3_22 = "12-3-22";
    String EVENT_CODE_12_3_23 = "12-3-23";
    String EVENT_CODE_12_3_24 = "12-3-24";
    String EVENT_CODE_12_3_25 = "12-3-25";
    String EVENT_CODE_12_52_1 = "12-52-1";
    String EVENT_CODE_12_62_1 = "12-62-1";
    String EVENT_CODE_12_62_2 = "12-62-2";
    String EVENT_CODE_12_62_3 = "12-62-3";
    String EVENT_CODE_12_62_4 = "12-62-4";

    String EVENT_CODE_12_23_3 = "12-23-3";
    String EVENT_CODE_12_23_4 = "12-23-4";
    String EVENT_CODE_12_23_8 = "12-23-8";
    String EVENT_CODE_12_23_6 = "12-23-6";
    String EVENT_CODE_12_16_1 = "12-16-1";
    String EVENT_CODE_30_3_1 = "30-3-1";
    String EVENT_CODE_30_3_2 = "30-3-2";
    String EVENT_CODE_30_3_3 = "30-3-3";
    String EVENT_CODE_66_1_1 = "66-1-1";
    String EVENT_CODE_66_1_2 = "66-1-2";
}

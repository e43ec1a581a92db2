package com.evveza.adreader.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Records which chapters a user read per book today ("read_record_&lt;user&gt;_&lt;book&gt;": the date and
 * the chapter ids in order).
 */
public final class ReadRecordUtil {
    private ReadRecordUtil() {
    }

    public static final class Recorder {
        private Recorder() {
        }

        public static synchronized void record(Context context, String userId, String bookId, String chapterId) {
            if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
                return;
            }
            String key = "read_record_" + (userId == null ? "" : userId) + "_" + bookId;
            String today = AdUtils.DateFormatter.getToday();
            Day day = DensityUtil2.fromJson(DensityUtil2.getString(key, ""), Day.class);
            if (day == null || !today.equals(day.date) || day.chapters == null) {
                day = new Day();
                day.date = today;
                day.chapters = new ArrayList<>();
            }
            LinkedHashSet<String> chapters = new LinkedHashSet<>(day.chapters);
            if (chapters.add(chapterId)) {
                day.chapters = new ArrayList<>(chapters);
                DensityUtil2.putString(key, DensityUtil2.toJson(day));
            }
        }
    }

    static final class Day {
        String date;
        List<String> chapters;
    }
}

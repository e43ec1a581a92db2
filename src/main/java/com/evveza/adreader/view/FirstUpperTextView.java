/*
 * Displays text with the first letter of every space-separated word in upper case, because every
 * setText call passes its text through toTitleCase before the normal TextView handling. Spanned
 * input is reduced to its plain characters, so the shown text is always a plain String and any
 * styling on it is dropped.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lrz.coroutine.CoroutineLog;

import java.lang.reflect.Field;

public class FirstUpperTextView extends AppCompatTextView {
    public FirstUpperTextView(Context context) {
        this(context, null);
    }

    public FirstUpperTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstUpperTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null, and CharSequence types other than String, SpannableString, SpannedString and
     * SpannableStringBuilder, give an empty string. So does a reflection failure, which is only
     * logged.
     */
    private String toTitleCase(CharSequence params) {
        String text = "";
        if (params instanceof String) {
            text = (String) params;
        } else if (params instanceof SpannableString || params instanceof SpannedString) {
            try {
                Class<? extends CharSequence> classType = params.getClass();
                // The field is looked up on the superclass because getDeclaredField only finds
                // fields declared by that exact class, not inherited ones.
                Field textField = classType.getSuperclass().getDeclaredField("mText");
                textField.setAccessible(true);
                text = (String) textField.get(params);
                if (text == null) {
                    text = (String) params;
                }
            } catch (Exception e) {
                CoroutineLog.error("LanguageTextView", "", e);
            }
        } else if (params instanceof SpannableStringBuilder) {
            try {
                Class classType = params.getClass();
                Field textField = classType.getDeclaredField("mText");
                textField.setAccessible(true);
                char[] chars = (char[]) textField.get(params);
                text = chars == null ? (String) params : "";
                // Whatever the reflective read produced, text ends up as the builder's toString
                // result.
                text = params.toString();
            } catch (Exception e) {
                CoroutineLog.error("LanguageTextView", "", e);
            }
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Example: "my  book" splits into "my", "" and "book". The empty piece passes through
        // unchanged, and the rejoin puts single spaces back, giving "My  Book". Trailing spaces
        // are lost because split drops trailing empty strings.
        String[] words = text.split(" ");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            /* 大写首字母替换 */
            String firstWord = words[i].isEmpty() ? words[i] : words[i].substring(0, 1).toUpperCase() + words[i].substring(1);
            builder.append(firstWord);
            if (i != words.length - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(toTitleCase(text), type);
    }
}

package com.alnodor.v4.common;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours the #hashtags of a TextView or EditText while its text changes, and reports taps on a
 * tag in a read-only TextView. A tag is '#' followed by letters, digits and the extra symbols given
 * to the constructor; for example "#boiler-check" with '-' as an extra symbol.
 */
public class HashTagHelper implements TextWatcher {

    public interface OnHashTagClickListener {
        void onHashTagClick(String hashTag);
    }

    private final int hashTagColor;
    private final OnHashTagClickListener onHashTagClickListener;
    private final List<Character> additionalSymbols = new ArrayList<>();
    private TextView textView;

    public HashTagHelper(int hashTagColor, OnHashTagClickListener listener, List<Character> additionalHashTagChars) {
        this.hashTagColor = hashTagColor;
        this.onHashTagClickListener = listener;
        if (additionalHashTagChars != null) {
            additionalSymbols.addAll(additionalHashTagChars);
        }
    }

    /**
     * Starts colouring the view's tags, including those already in it.
     */
    public void attachTo(TextView textView) {
        if (this.textView != null) {
            this.textView.removeTextChangedListener(this);
        }
        this.textView = textView;
        textView.addTextChangedListener(this);
        // Edit fields keep their own cursor movement; only read-only text takes tag taps.
        if (onHashTagClickListener != null && !(textView instanceof EditText)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        colourTags((Spannable) textView.getText());
    }

    /**
     * The tags now in the attached view, without the '#', in the order they appear.
     */
    public List<String> getAllHashTags() {
        List<String> tags = new ArrayList<>();
        if (textView == null) {
            return tags;
        }
        CharSequence text = textView.getText();
        for (int[] range : findTags(text)) {
            tags.add(text.subSequence(range[0] + 1, range[1]).toString());
        }
        return tags;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        colourTags(s);
    }

    private void colourTags(Spannable text) {
        for (TagSpan span : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(span);
        }
        for (int[] range : findTags(text)) {
            String tag = text.subSequence(range[0] + 1, range[1]).toString();
            text.setSpan(new TagSpan(tag), range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Start (the '#') and end (exclusive) of every tag with at least one character after '#'.
     */
    private List<int[]> findTags(CharSequence text) {
        List<int[]> ranges = new ArrayList<>();
        int index = 0;
        while (index < text.length()) {
            if (text.charAt(index) == '#') {
                int end = index + 1;
                while (end < text.length() && isTagChar(text.charAt(end))) {
                    end++;
                }
                if (end > index + 1) {
                    ranges.add(new int[]{index, end});
                }
                index = end;
            } else {
                index++;
            }
        }
        return ranges;
    }

    private boolean isTagChar(char c) {
        return Character.isLetterOrDigit(c) || additionalSymbols.contains(c);
    }

    private class TagSpan extends ClickableSpan {
        private final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            if (onHashTagClickListener != null) {
                onHashTagClickListener.onHashTagClick(tag);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(hashTagColor);
            paint.setUnderlineText(false);
        }
    }
}

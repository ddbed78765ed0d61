package com.lorrelix.view.candidate;

import android.graphics.Paint;

import com.lorrelix.ime.Candidate;

import java.util.List;

/** How candidates look on the bar. */
public class CandidateIcons {
    private static final int PERSIAN_IME = 8;

    private CandidateIcons() {
    }

    /**
     * The candidate's text as the bar shows it: on the Persian keyboard (unless transliterating
     * from Latin letters) Latin digits show as Persian digits; otherwise the text is unchanged.
     */
    public static CharSequence formatCandidate(String text, int imeCode, boolean transliterate) {
        if (text == null || imeCode != PERSIAN_IME || transliterate) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }

    /** The first candidate, the one a space commits, is bold unless predictions are shown. */
    public static void applyCandidateStyle(List<Candidate> candidates, int index, boolean showingPredicts, Paint paint) {
        paint.setFakeBoldText(index == 0 && !showingPredicts && candidates.size() > 1);
    }
}

/*
 * Sends one analytics event through EventTracker per call: Candidate_First, Candidate_Pick or
 * Candidate_Word. Each event carries the source and a length, plus the weight or rank and the
 * origin for the two candidate events. A single instance is created lazily and shared by every
 * caller.
 */
package report;

import android.content.Context;

import com.lorrelix.baselibrary.utils.EventTracker;

/** Analytics of picked candidates: the first one, another one, or a word. */
public class CandidateReporter {

    private static CandidateReporter instance;

    private final Context context;

    private CandidateReporter(Context context) {
        this.context = context;
    }

    public static synchronized CandidateReporter getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the shared instance does not
            // hold on to an activity or service.
            instance = new CandidateReporter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void reportFirstCandidate(String composing, String first, String candidate, String source, int weight, String from) {
        new EventTracker(context).event("Candidate_First").param("Source", source).param("Weight", weight)
                .param("From", from).param("Length", composing == null ? 0 : composing.length()).send();
    }

    public void reportCandidate(String composing, String first, String candidate, String source, int rank, String from) {
        new EventTracker(context).event("Candidate_Pick").param("Source", source).param("Rank", rank)
                .param("From", from).param("Length", composing == null ? 0 : composing.length()).send();
    }

    public void reportWord(String composing, String word, String source) {
        // The length sent here is the picked word's length, not the composing text's, and a null
        // word counts as 0.
        new EventTracker(context).event("Candidate_Word").param("Source", source)
                .param("Length", word == null ? 0 : word.length()).send();
    }
}

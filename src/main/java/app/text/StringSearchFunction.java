/*
 * Finds the next match in a character sequence from a start index and returns a Pair of the match
 * index and match length, or null when nothing matches. The kind field picks the search. Kind 0
 * treats arg as a char array and finds the first of its characters. Any other kind treats arg as a
 * list of strings and finds the earliest position where one of them matches. Both modes return the
 * same (index, length) shape, so adding the length to the index gives the position just past the
 * match.
 */
package app.text;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class StringSearchFunction extends Lambda implements Function2 {
    public final int kind;
    /**
     * Holds a char[] when kind is 0 and a List of String otherwise; invoke casts it without
     * checking, so a mismatched type fails with ClassCastException.
     */
    public final Object arg;
    public final boolean ignoreCase;

    public StringSearchFunction(int kind, Object arg, boolean ignoreCase) {
        super(2);
        this.kind = kind;
        this.arg = arg;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final Object invoke(Object receiver, Object startArg
    ) {
        switch (kind) {
            case 0: {
                CharSequence sequence = (CharSequence) receiver;
                int startIndex = ((Number) startArg).intValue();

                Intrinsics.checkNotNullParameter(sequence, "$this$$receiver");
                // A negative result from indexOfChar means no listed character occurs at or after
                // startIndex, and that is reported as null.
                int index = StringSearchKt.indexOfChar(sequence, (char[]) arg, startIndex, ignoreCase);
                if (index < 0) {
                    return null;
                }
                // A character match spans one position, so the length is fixed at 1.
                return new Pair(Integer.valueOf(index), 1);
            }
            default: {
                CharSequence sequence = (CharSequence) receiver;
                int startIndex2 = ((Number) startArg).intValue();

                int startIndex1;
                Intrinsics.checkNotNullParameter(sequence, "$this$$receiver");
                List strings = (List) arg;
                Pair match = null;
                // A case-sensitive search with exactly one candidate string uses the single-string
                // lookup indexOfStringAt instead of the position-by-position scan below.
                if (!ignoreCase && strings.size() == 1) {

                    int size = strings.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    } else if (size == 1) {
                        String single = (String) strings.get(0);
                        int index = StringSearchKt.indexOfStringAt(sequence, single, startIndex2, false);
                        if (index >= 0) {
                            Integer valueOf = Integer.valueOf(index);
                            Pair match2 = new Pair(valueOf, single);
                            match = match2;
                        }
                    } else {
                        throw new IllegalArgumentException("List has more than one element.");
                    }


                } else {

                    // A negative start is clamped, so a startArg of -3 scans from index 0.
                    startIndex1 = startIndex2 < 0 ? 0 : startIndex2;
                    // The range includes both ends, so for "abc" starting at 1 the positions tried
                    // are 1, 2 and 3. A start past the length makes the range empty, the guard
                    // below skips the scan, and match stays null.
                    IntProgression indices = new IntRange(startIndex1,
                            sequence.length());
                    // Strings are compared with RegionMatchKt.regionMatches and other sequences
                    // with StringSearchKt.regionMatchesAt; apart from that the two loops are the
                    // same.
                    boolean isString = sequence instanceof String;
                    int last = indices.getLast();
                    int step = indices.getStep();
                    if (isString) {

                        if ((step > 0 && startIndex1 <= last)
                                || (step < 0 && last <= startIndex1)) {
                            // Positions form the outer loop and candidates the inner one, so the
                            // lowest index wins, and at a single index the first listed string
                            // wins. For ["ab", "a"] in "xab", position 0 has no match and position
                            // 1 yields (1, "ab").
                            while (true) {
                                String item;
                                Iterator iterator = strings.iterator();
                                Object value;
                                do {

                                    // An exhausted iterator leaves value null, which means no
                                    // candidate matched at this position.
                                    if (!iterator.hasNext()) {
                                        value = null;
                                        break;
                                    }

                                    value = iterator.next();
                                    item = (String) value;


                                } while (!RegionMatchKt.regionMatches(item, 0, (String) sequence, startIndex1, item.length(), ignoreCase));

                                String string = (String) value;
                                if (string != null) {
                                    match = new Pair(Integer.valueOf(startIndex1), string);
                                    break;
                                }

                                // The end test comes before the increment, so the scan stops
                                // exactly at the last position.
                                if (startIndex1 == last) {
                                    break;
                                }

                                startIndex1 += step;
                            }
                        }
                    } else if ((step > 0 && startIndex1 <= last)
                            || (step < 0 && last <= startIndex1)) {
                        // Same scan as above, for sequences that are not Strings.
                        while (true) {
                            String item;
                            Iterator iterator = strings.iterator();
                            Object value;
                            do {

                                if (!iterator.hasNext()) {
                                    value = null;
                                    break;
                                }

                                value = iterator.next();
                                item = (String) value;


                            } while (!StringSearchKt.regionMatchesAt(item, 0, sequence, startIndex1, item.length(), ignoreCase));

                            String string = (String) value;
                            if (string != null) {
                                match = new Pair(Integer.valueOf(startIndex1), string);
                                break;
                            }

                            if (startIndex1 == last) {
                                break;
                            }

                            startIndex1 += step;
                        }
                    }
                }


                if (match == null) {
                    return null;
                }
                // The matched string is replaced by its length, so (1, "ab") becomes (1, 2).
                return new Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
            }
        }

    }
}

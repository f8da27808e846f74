package com.alnodor.v4.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * English inflection helpers for screen titles and messages built from list names, e.g.
 * "Add Appliance Type" from "Appliance Types". Only the last word of a phrase is inflected, and
 * its case pattern is kept.
 */
public class Inflection {

    private static final List<String[]> SINGULAR_RULES = new ArrayList<>();
    private static final Set<String> UNCOUNTABLE = new HashSet<>(Arrays.asList(
            "equipment", "information", "rice", "money", "species", "series", "fish", "sheep",
            "news", "data", "stock", "staff", "advice", "furniture", "software", "hardware",
            "feedback", "access", "glass", "gas", "status", "analysis", "bus", "vat", "cis"));
    private static final Map<String, String> IRREGULAR = new HashMap<>();
    private static final Set<String> MINOR_WORDS = new HashSet<>(Arrays.asList("of", "and", "at", "to", "for"));

    static {
        // Most specific last: rules are tried from the end of the list.
        SINGULAR_RULES.add(new String[]{"s$", ""});
        SINGULAR_RULES.add(new String[]{"(ss)$", "$1"});
        SINGULAR_RULES.add(new String[]{"(n)ews$", "$1ews"});
        SINGULAR_RULES.add(new String[]{"([ti])a$", "$1um"});
        SINGULAR_RULES.add(new String[]{"((a)naly|(b)a|(d)iagno|(p)arenthe|(p)rogno|(s)ynop|(t)he)ses$", "$1sis"});
        SINGULAR_RULES.add(new String[]{"(^analy)ses$", "$1sis"});
        SINGULAR_RULES.add(new String[]{"([^f])ves$", "$1fe"});
        SINGULAR_RULES.add(new String[]{"(hive)s$", "$1"});
        SINGULAR_RULES.add(new String[]{"(tive)s$", "$1"});
        SINGULAR_RULES.add(new String[]{"([lr])ves$", "$1f"});
        SINGULAR_RULES.add(new String[]{"([^aeiouy]|qu)ies$", "$1y"});
        SINGULAR_RULES.add(new String[]{"(s)eries$", "$1eries"});
        SINGULAR_RULES.add(new String[]{"(m)ovies$", "$1ovie"});
        SINGULAR_RULES.add(new String[]{"(x|ch|ss|sh)es$", "$1"});
        SINGULAR_RULES.add(new String[]{"([m|l])ice$", "$1ouse"});
        SINGULAR_RULES.add(new String[]{"(bus)es$", "$1"});
        SINGULAR_RULES.add(new String[]{"(o)es$", "$1"});
        SINGULAR_RULES.add(new String[]{"(shoe)s$", "$1"});
        SINGULAR_RULES.add(new String[]{"(cris|ax|test)es$", "$1is"});
        SINGULAR_RULES.add(new String[]{"(octop|vir)i$", "$1us"});
        SINGULAR_RULES.add(new String[]{"(alias|status)es$", "$1"});
        SINGULAR_RULES.add(new String[]{"^(ox)en", "$1"});
        SINGULAR_RULES.add(new String[]{"(vert|ind)ices$", "$1ex"});
        SINGULAR_RULES.add(new String[]{"(matr)ices$", "$1ix"});
        SINGULAR_RULES.add(new String[]{"(quiz)zes$", "$1"});
        SINGULAR_RULES.add(new String[]{"(database)s$", "$1"});

        IRREGULAR.put("people", "person");
        IRREGULAR.put("men", "man");
        IRREGULAR.put("women", "woman");
        IRREGULAR.put("children", "child");
        IRREGULAR.put("feet", "foot");
        IRREGULAR.put("teeth", "tooth");
        IRREGULAR.put("geese", "goose");
    }

    /**
     * Singular form of a word or of the last word of a phrase: "Appliance Types" gives
     * "Appliance Type", "Sub Categories" gives "Sub Category". In a phrase "X of Y" the part
     * before "of" is inflected: "Types of Buildings" gives "Type of Buildings". Null gives null.
     */
    public static String singularize(String phrase) {
        if (phrase == null) {
            return null;
        }
        String trimmed = phrase.trim();
        if (trimmed.isEmpty()) {
            return phrase;
        }
        int of = trimmed.toLowerCase(Locale.ENGLISH).indexOf(" of ");
        if (of > 0) {
            return singularize(trimmed.substring(0, of)) + trimmed.substring(of);
        }
        int and = trimmed.toLowerCase(Locale.ENGLISH).indexOf(" and ");
        if (and > 0) {
            return singularize(trimmed.substring(0, and)) + " and " + singularize(trimmed.substring(and + 5));
        }
        int split = trimmed.lastIndexOf(' ');
        String head = split >= 0 ? trimmed.substring(0, split + 1) : "";
        String word = split >= 0 ? trimmed.substring(split + 1) : trimmed;
        return head + singularWord(word);
    }

    private static String singularWord(String word) {
        String lower = word.toLowerCase(Locale.ENGLISH);
        if (lower.isEmpty() || UNCOUNTABLE.contains(lower)) {
            return word;
        }
        String irregular = IRREGULAR.get(lower);
        if (irregular != null) {
            return matchCase(word, irregular);
        }
        for (int i = SINGULAR_RULES.size() - 1; i >= 0; i--) {
            String[] rule = SINGULAR_RULES.get(i);
            Matcher matcher = Pattern.compile(rule[0], Pattern.CASE_INSENSITIVE).matcher(word);
            if (matcher.find()) {
                return matcher.replaceFirst(rule[1]);
            }
        }
        return word;
    }

    private static String matchCase(String original, String replacement) {
        if (original.equals(original.toUpperCase(Locale.ENGLISH))) {
            return replacement.toUpperCase(Locale.ENGLISH);
        }
        if (Character.isUpperCase(original.charAt(0))) {
            return capitalize(replacement);
        }
        return replacement;
    }

    /**
     * The text with its first letter in upper case; the rest is kept as it is.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }

    /**
     * Name of one item of a list, for titles: the singular of the phrase with each word
     * capitalised (except "of", "and", "at"), e.g. "appliance makes" gives "Appliance Make".
     */
    public static String inflect(String phrase) {
        String singular = singularize(phrase);
        if (singular == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String part : singular.trim().split("\\s+")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(MINOR_WORDS.contains(part.toLowerCase(Locale.ENGLISH)) ? part : capitalize(part));
        }
        return builder.toString();
    }

    /**
     * A message ready to show: trimmed, inner runs of white space reduced to one space and the
     * first letter in upper case.
     */
    public static String formatMessage(String message) {
        if (message == null) {
            return "";
        }
        return capitalize(message.trim().replaceAll("\\s+", " "));
    }
}

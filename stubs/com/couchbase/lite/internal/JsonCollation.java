// Stand-in for Couchbase Lite 1.x (the served 1.4.1 needs native SQLite, which cannot run here), written for this build.
// Ordering of JSON values used for view keys:
// null < false < true < numbers < strings (Unicode collation, lowercase first) < arrays < objects.
package com.couchbase.lite.internal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Collator;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class JsonCollation implements Comparator<Object> {
    public static final JsonCollation INSTANCE = new JsonCollation();

    private static final ThreadLocal<Collator> COLLATOR = new ThreadLocal<Collator>() {
        @Override
        protected Collator initialValue() {
            Collator c = Collator.getInstance(Locale.ROOT);
            c.setStrength(Collator.TERTIARY);
            return c;
        }
    };

    private JsonCollation() {
    }

    private static int rank(Object o) {
        if (o == null) return 0;
        if (o instanceof Boolean) return ((Boolean) o) ? 2 : 1;
        if (o instanceof Number) return 3;
        if (o instanceof String || o instanceof Character) return 4;
        if (o instanceof List || o instanceof Object[]) return 5;
        if (o instanceof Map) return 6;
        return 4; // anything else is compared by its text
    }

    public static int compareStrings(String a, String b) {
        int c = COLLATOR.get().compare(a, b);
        if (c == 0) c = a.compareTo(b);
        return c < 0 ? -1 : (c > 0 ? 1 : 0);
    }

    private static int compareNumbers(Number a, Number b) {
        boolean ia = a instanceof Integer || a instanceof Long || a instanceof Short || a instanceof Byte;
        boolean ib = b instanceof Integer || b instanceof Long || b instanceof Short || b instanceof Byte;
        if (ia && ib) return Long.compare(a.longValue(), b.longValue());
        if (a instanceof BigInteger || a instanceof BigDecimal || b instanceof BigInteger || b instanceof BigDecimal) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        switch (ra) {
            case 3:
                return compareNumbers((Number) a, (Number) b);
            case 4:
                return compareStrings(String.valueOf(a), String.valueOf(b));
            case 5: {
                List<Object> la = a instanceof List ? (List<Object>) a : java.util.Arrays.asList((Object[]) a);
                List<Object> lb = b instanceof List ? (List<Object>) b : java.util.Arrays.asList((Object[]) b);
                int n = Math.min(la.size(), lb.size());
                for (int i = 0; i < n; i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            case 6: {
                Iterator<Map.Entry<Object, Object>> ia = ((Map<Object, Object>) a).entrySet().iterator();
                Iterator<Map.Entry<Object, Object>> ib = ((Map<Object, Object>) b).entrySet().iterator();
                while (ia.hasNext() && ib.hasNext()) {
                    Map.Entry<Object, Object> ea = ia.next(), eb = ib.next();
                    int c = compareStrings(String.valueOf(ea.getKey()), String.valueOf(eb.getKey()));
                    if (c != 0) return c;
                    c = compare(ea.getValue(), eb.getValue());
                    if (c != 0) return c;
                }
                return ia.hasNext() ? 1 : (ib.hasNext() ? -1 : 0);
            }
            default:
                return 0;
        }
    }
}

/*
 * Stand-in for the cloud-store SDK's query, LCQuery. It answers the filters over the objects the
 * stand-in store keeps on this device (see LeanCloud and LCObject). v (a like filter) keeps its
 * obfuscated name.
 */
package cn.leancloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import io.reactivex.Observable;

public class LCQuery<T extends LCObject> {

    private interface Condition {
        boolean matches(LCObject object);
    }

    private final String className;
    private final List<Condition> conditions = new ArrayList<>();
    private int limit = -1;
    private String descendingKey;

    private LCQuery(String className) {
        this.className = className;
    }

    /** A new query over a class. */
    public static <T extends LCObject> LCQuery<T> getQuery(String className) {
        return new LCQuery<>(className);
    }

    /** Objects that every query matches. */
    public static <T extends LCObject> LCQuery<T> and(final List<LCQuery<T>> queries) {
        LCQuery<T> result = new LCQuery<>(queries.get(0).className);
        result.conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                for (LCQuery<T> q : queries) {
                    if (!q.matches(object)) return false;
                }
                return true;
            }
        });
        return result;
    }

    /** Objects that any query matches. */
    public static <T extends LCObject> LCQuery<T> or(final List<LCQuery<T>> queries) {
        LCQuery<T> result = new LCQuery<>(queries.get(0).className);
        result.conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                for (LCQuery<T> q : queries) {
                    if (q.matches(object)) return true;
                }
                return false;
            }
        });
        return result;
    }

    public LCQuery<T> whereEqualTo(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                return same(object.value(key), value);
            }
        });
        return this;
    }

    public LCQuery<T> whereNotEqualTo(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                return !same(object.value(key), value);
            }
        });
        return this;
    }

    public LCQuery<T> whereGreaterThan(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                Integer c = compare(object.value(key), value);
                return c != null && c > 0;
            }
        });
        return this;
    }

    public LCQuery<T> whereLessThan(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                Integer c = compare(object.value(key), value);
                return c != null && c < 0;
            }
        });
        return this;
    }

    /** like: '%' stands for any run of characters and '_' for one character */
    public LCQuery<T> v(final String key, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') regex.append(".*");
            else if (c == '_') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        final Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
        conditions.add(new Condition() {
            @Override
            public boolean matches(LCObject object) {
                Object v = object.value(key);
                return v != null && compiled.matcher(v.toString()).matches();
            }
        });
        return this;
    }

    public LCQuery<T> limit(int count) {
        limit = count;
        return this;
    }

    public LCQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    public Observable<List<T>> findInBackground() {
        return LeanCloud.answer(new Callable<List<T>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<T> call() {
                List<T> found = new ArrayList<>();
                for (String id : LCObject.ids(className)) {
                    LCObject object = LCObject.load(className, id);
                    if (object != null && matches(object)) found.add((T) object);
                }
                if (descendingKey != null) {
                    Collections.sort(found, new Comparator<T>() {
                        @Override
                        public int compare(T a, T b) {
                            Integer c = LCQuery.compare(b.value(descendingKey), a.value(descendingKey));
                            return c == null ? 0 : c;
                        }
                    });
                }
                // With no limit set, limit stays -1 and every match comes back, unlike the cloud
                // service, which returns at most 100 objects when a query gives no limit.
                return limit >= 0 && found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
            }
        });
    }

    private boolean matches(LCObject object) {
        for (Condition c : conditions) {
            if (!c.matches(object)) return false;
        }
        return true;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        }
        return stored == null ? value == null : stored.equals(value);
    }

    @SuppressWarnings("unchecked")
    private static Integer compare(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return Double.compare(((Number) stored).doubleValue(), ((Number) value).doubleValue());
        }
        if (stored instanceof Date && value instanceof Date) {
            return ((Date) stored).compareTo((Date) value);
        }
        if (stored instanceof String && value instanceof String) {
            return ((String) stored).compareTo((String) value);
        }
        return null;
    }
}

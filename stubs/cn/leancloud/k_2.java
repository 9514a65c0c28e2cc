/*
 * Stand-in for the cloud-store SDK's query (kept under the name the code imports). It answers
 * the filters over the objects the stand-in store keeps on this device (see LeanCloud and j_2).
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

public class k_2<T extends j_2> {

    private interface Condition {
        boolean matches(j_2 object);
    }

    private final String className;
    private final List<Condition> conditions = new ArrayList<>();
    private int limit = -1;
    private String descendingKey;

    private k_2(String className) {
        this.className = className;
    }

    /** a new query over a class */
    public static <T extends j_2> k_2<T> m(String className) {
        return new k_2<>(className);
    }

    /** and: objects that every query matches */
    public static <T extends j_2> k_2<T> e(final List<k_2<T>> queries) {
        k_2<T> result = new k_2<>(queries.get(0).className);
        result.conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                for (k_2<T> q : queries) {
                    if (!q.matches(object)) return false;
                }
                return true;
            }
        });
        return result;
    }

    /** or: objects that any query matches */
    public static <T extends j_2> k_2<T> o(final List<k_2<T>> queries) {
        k_2<T> result = new k_2<>(queries.get(0).className);
        result.conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                for (k_2<T> q : queries) {
                    if (q.matches(object)) return true;
                }
                return false;
            }
        });
        return result;
    }

    /** equalTo */
    public k_2<T> s(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                return same(object.value(key), value);
            }
        });
        return this;
    }

    /** notEqualTo */
    public k_2<T> w(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                return !same(object.value(key), value);
            }
        });
        return this;
    }

    /** greaterThan */
    public k_2<T> t(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                Integer c = compare(object.value(key), value);
                return c != null && c > 0;
            }
        });
        return this;
    }

    /** lessThan */
    public k_2<T> u(final String key, final Object value) {
        conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                Integer c = compare(object.value(key), value);
                return c != null && c < 0;
            }
        });
        return this;
    }

    /** like: '%' stands for any run of characters and '_' for one character */
    public k_2<T> v(final String key, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') regex.append(".*");
            else if (c == '_') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        final Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
        conditions.add(new Condition() {
            @Override
            public boolean matches(j_2 object) {
                Object v = object.value(key);
                return v != null && compiled.matcher(v.toString()).matches();
            }
        });
        return this;
    }

    /** limit */
    public k_2<T> n(int count) {
        limit = count;
        return this;
    }

    /** orderByDescending */
    public k_2<T> p(String key) {
        descendingKey = key;
        return this;
    }

    /** find */
    public Observable<List<T>> i() {
        return LeanCloud.answer(new Callable<List<T>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<T> call() {
                List<T> found = new ArrayList<>();
                for (String id : j_2.ids(className)) {
                    j_2 object = j_2.load(className, id);
                    if (object != null && matches(object)) found.add((T) object);
                }
                if (descendingKey != null) {
                    Collections.sort(found, new Comparator<T>() {
                        @Override
                        public int compare(T a, T b) {
                            Integer c = k_2.compare(b.value(descendingKey), a.value(descendingKey));
                            return c == null ? 0 : c;
                        }
                    });
                }
                return limit >= 0 && found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
            }
        });
    }

    private boolean matches(j_2 object) {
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

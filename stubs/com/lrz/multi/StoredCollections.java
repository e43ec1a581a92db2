// Stand-in for com.lrz.multi (typed key-value tables by interface, published on no registry here):
// the live Map/List/Set views that MultiStore hands out for collection properties. Each view reads
// the property's JSON (Gson, with the getter's generic type) from its SharedPreferences file on every
// call and writes it back after every change, so views of the same property never go stale.
package com.lrz.multi;

import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

final class StoredCollections {
    private StoredCollections() {
    }

    private static Object load(String file, String key, Type type) {
        Object raw = MultiStore.prefs(file).getAll().get(key);
        if (!(raw instanceof String)) {
            return null;
        }
        try {
            return MultiStore.GSON.fromJson((String) raw, type);
        } catch (RuntimeException e) {
            // A value stored in another shape counts as empty.
            return null;
        }
    }

    private static void save(String file, String key, Object value, Type type) {
        SharedPreferences.Editor editor = MultiStore.prefs(file).edit();
        editor.putString(key, MultiStore.GSON.toJson(value, type));
        editor.apply();
    }

    static final class MapView extends AbstractMap<Object, Object> {
        private final String file;
        private final String key;
        private final Type type;

        MapView(String file, String key, Type type) {
            this.file = file;
            this.key = key;
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        private Map<Object, Object> snapshot() {
            Object value = load(file, key, type);
            return value instanceof Map ? new LinkedHashMap<>((Map<Object, Object>) value) : new LinkedHashMap<>();
        }

        @Override
        public int size() {
            return snapshot().size();
        }

        @Override
        public boolean containsKey(Object k) {
            return snapshot().containsKey(k);
        }

        @Override
        public Object get(Object k) {
            return snapshot().get(k);
        }

        @Override
        public Object put(Object k, Object v) {
            synchronized (MultiStore.LOCK) {
                Map<Object, Object> map = snapshot();
                Object old = map.put(k, v);
                save(file, key, map, type);
                return old;
            }
        }

        @Override
        public Object remove(Object k) {
            synchronized (MultiStore.LOCK) {
                Map<Object, Object> map = snapshot();
                if (!map.containsKey(k)) {
                    return null;
                }
                Object old = map.remove(k);
                save(file, key, map, type);
                return old;
            }
        }

        @Override
        public void putAll(Map<?, ?> m) {
            synchronized (MultiStore.LOCK) {
                Map<Object, Object> map = snapshot();
                map.putAll(m);
                save(file, key, map, type);
            }
        }

        @Override
        public void clear() {
            synchronized (MultiStore.LOCK) {
                save(file, key, new LinkedHashMap<>(), type);
            }
        }

        @Override
        public Set<Entry<Object, Object>> entrySet() {
            List<Entry<Object, Object>> entries = new ArrayList<>(snapshot().entrySet());
            return new AbstractSet<Entry<Object, Object>>() {
                @Override
                public Iterator<Entry<Object, Object>> iterator() {
                    Iterator<Entry<Object, Object>> it = entries.iterator();
                    return new Iterator<Entry<Object, Object>>() {
                        private Entry<Object, Object> last;

                        @Override
                        public boolean hasNext() {
                            return it.hasNext();
                        }

                        @Override
                        public Entry<Object, Object> next() {
                            Entry<Object, Object> e = it.next();
                            last = e;
                            return new SimpleEntry<Object, Object>(e) {
                                @Override
                                public Object setValue(Object value) {
                                    super.setValue(value);
                                    return MapView.this.put(e.getKey(), value);
                                }
                            };
                        }

                        @Override
                        public void remove() {
                            if (last == null) {
                                throw new IllegalStateException();
                            }
                            it.remove();
                            MapView.this.remove(last.getKey());
                            last = null;
                        }
                    };
                }

                @Override
                public int size() {
                    return entries.size();
                }
            };
        }
    }

    static final class ListView extends AbstractList<Object> {
        private final String file;
        private final String key;
        private final Type type;

        ListView(String file, String key, Type type) {
            this.file = file;
            this.key = key;
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        private List<Object> snapshot() {
            Object value = load(file, key, type);
            return value instanceof Collection ? new ArrayList<>((Collection<Object>) value) : new ArrayList<>();
        }

        @Override
        public Object get(int index) {
            return snapshot().get(index);
        }

        @Override
        public int size() {
            return snapshot().size();
        }

        @Override
        public Object set(int index, Object element) {
            synchronized (MultiStore.LOCK) {
                List<Object> list = snapshot();
                Object old = list.set(index, element);
                save(file, key, list, type);
                return old;
            }
        }

        @Override
        public void add(int index, Object element) {
            synchronized (MultiStore.LOCK) {
                List<Object> list = snapshot();
                list.add(index, element);
                save(file, key, list, type);
            }
        }

        @Override
        public Object remove(int index) {
            synchronized (MultiStore.LOCK) {
                List<Object> list = snapshot();
                Object old = list.remove(index);
                save(file, key, list, type);
                return old;
            }
        }

        @Override
        public boolean addAll(Collection<?> c) {
            synchronized (MultiStore.LOCK) {
                List<Object> list = snapshot();
                boolean changed = list.addAll(c);
                save(file, key, list, type);
                return changed;
            }
        }

        @Override
        public void clear() {
            synchronized (MultiStore.LOCK) {
                save(file, key, new ArrayList<>(), type);
            }
        }
    }

    static final class SetView extends AbstractSet<Object> {
        private final String file;
        private final String key;
        private final Type type;

        SetView(String file, String key, Type type) {
            this.file = file;
            this.key = key;
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        private Set<Object> snapshot() {
            Object value = load(file, key, type);
            return value instanceof Collection ? new LinkedHashSet<>((Collection<Object>) value) : new LinkedHashSet<>();
        }

        @Override
        public int size() {
            return snapshot().size();
        }

        @Override
        public boolean contains(Object o) {
            return snapshot().contains(o);
        }

        @Override
        public boolean add(Object o) {
            synchronized (MultiStore.LOCK) {
                Set<Object> set = snapshot();
                if (!set.add(o)) {
                    return false;
                }
                save(file, key, set, type);
                return true;
            }
        }

        @Override
        public boolean remove(Object o) {
            synchronized (MultiStore.LOCK) {
                Set<Object> set = snapshot();
                if (!set.remove(o)) {
                    return false;
                }
                save(file, key, set, type);
                return true;
            }
        }

        @Override
        public void clear() {
            synchronized (MultiStore.LOCK) {
                save(file, key, new LinkedHashSet<>(), type);
            }
        }

        @Override
        public Iterator<Object> iterator() {
            Iterator<Object> it = snapshot().iterator();
            return new Iterator<Object>() {
                private Object last;
                private boolean canRemove;

                @Override
                public boolean hasNext() {
                    return it.hasNext();
                }

                @Override
                public Object next() {
                    if (!it.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    last = it.next();
                    canRemove = true;
                    return last;
                }

                @Override
                public void remove() {
                    if (!canRemove) {
                        throw new IllegalStateException();
                    }
                    it.remove();
                    SetView.this.remove(last);
                    canRemove = false;
                }
            };
        }
    }
}

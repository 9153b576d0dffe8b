/*
 * Keeps three lookup stores for a binding run: any object under a caller-chosen key, FieldMappers,
 * and fields marked as ignored. The last two are keyed by the declaring class name and the field
 * name joined with a dot. clear empties all three at once, and the HashMap and HashSet used are
 * unsynchronized.
 */
package br.com.eldavo.foundation.binder.cache;

import br.com.eldavo.foundation.binder.reflection.FieldMapper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BindingCache {

	private final Map<String, Object> complexObjectCache;

	private final Map<String, FieldMapper> fieldMapperCache;

	private final Set<String> ignoredFieldsCache;

	public BindingCache() {
		super();
		complexObjectCache = new HashMap<String, Object>();
		fieldMapperCache = new HashMap<String, FieldMapper>();
		ignoredFieldsCache = new HashSet<String>();
	}

	public void addComplexObject(String key, Object complexObject) {
		complexObjectCache.put(key, complexObject);
	}

	public void addFieldMapper(FieldMapper fieldMapper) {
		// The key comes from the source field's declaring class, so getFieldMapper finds it only
		// when given that class and not a subclass; a second mapper for the same field replaces
		// the first.
		fieldMapperCache.put(createFieldKey(fieldMapper.getSourceField()
				.getDeclaringClass(), fieldMapper.getSourceField().getName()),
				fieldMapper);
	}

	public void addIgnoredField(Field field) {
		ignoredFieldsCache.add(createFieldKey(field.getDeclaringClass(),
				field.getName()));
	}

	public Object getComplexObject(String key) {
		return complexObjectCache.get(key);
	}

	public FieldMapper getFieldMapper(Class<?> enclosingClass, String fieldName) {
		return fieldMapperCache.get(createFieldKey(enclosingClass, fieldName));
	}

	public boolean isIgnoredField(Field field) {
		return ignoredFieldsCache.contains(createFieldKey(
				field.getDeclaringClass(), field.getName()));
	}

	private static String createFieldKey(Class<?> enclosingClass,
			String fieldName) {
		// For example, field "name" on class a.b.Person gives "a.b.Person.name"; the package keeps
		// same-named classes apart.
		return enclosingClass.getName() + "." + fieldName;
	}

	public void clear() {
		complexObjectCache.clear();
		fieldMapperCache.clear();
		ignoredFieldsCache.clear();
	}

}

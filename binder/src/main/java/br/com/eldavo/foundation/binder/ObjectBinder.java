package br.com.eldavo.foundation.binder;

import br.com.eldavo.foundation.binder.cache.BindingCache;
import br.com.eldavo.foundation.binder.exception.BadMappingException;
import br.com.eldavo.foundation.binder.module.AbstractBindingModule;
import br.com.eldavo.foundation.binder.module.BinderRuleRegistry;
import br.com.eldavo.foundation.binder.module.FieldSetter;
import br.com.eldavo.foundation.binder.module.FieldValueResolver;
import br.com.eldavo.foundation.binder.module.KeyValueResolver;
import br.com.eldavo.foundation.binder.module.TargetInstantiator;
import br.com.eldavo.foundation.binder.projection.BindProjection;
import br.com.eldavo.foundation.binder.reflection.FieldMapper;
import br.com.eldavo.foundation.binder.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import javassist.util.proxy.ProxyObject;

/**
 * Binder entry point. Use this class instance and the bind method to
 * transform one object into another. Use the patch method to partially transform
 * an object.
 * 
 */
public class ObjectBinder {

	/**
	 * Count of nested task levels executed so far; reset to 0 after every bind or patch.
	 */
	private int currentDepth;
	
	/**
	 * Object bind cache.
	 */
	private final BindingCache bindingCache;

	/**
	 * Object path.
	 */
	private String currentPath;

	/**
	 * Object stack. With this stack, it is possible to know the parent object
	 * of any given position. Root object will always be on the bottom and the
	 * parent of a given object will be the previous one.
	 */
	private Stack<Object> currentStack;

	/**
	 * A configuration about what the binding should take in account.
	 */
	private final BindingConfiguration configuration;

	/**
	 * Registry of binder rules. These rules are responsible of governing the
	 * binding process.
	 */
	private final BinderRuleRegistry registry;

	/**
	 * Projection of this binding process.
	 */
	private BindProjection projection;

	private boolean isPatch;

	/**
	 * Default instance.
	 */
	public ObjectBinder() {
		super();
		
		currentPath = "";
		currentStack = new Stack<Object>();
		
		isPatch = false;
		bindingCache = new BindingCache();
		
		configuration = new BindingConfiguration();
		registry = new BinderRuleRegistry();
	}

	/**
	 * Binds one object to other. The binded field is always a new instance. If
	 * you want to make a patch operation, consider the patch method.
	 * 
	 * Example :
	 * 
	 * destination = objectBinder.bind( new Source(1L), Dest.class);
	 * 
	 * 
	 * @param source
	 * @param targetClass
	 * @return
	 */
	public final <T> T bind(final Object source,final Class<T> targetClass) {
		return bind(source, targetClass, false);
	}
	
	/**
	 * Binds one object to other. The binded field is always a new instance. If
	 * you want to make a patch operation, consider the patch method.
	 * 
	 * Example :
	 * 
	 * destination = objectBinder.bind( new Source(1L), Dest.class);
	 * 
	 * 
	 * @param source
	 * @param targetClass
	 * @param keepCache
	 * @return
	 */
	public final <T> T bind(final Object source,final Class<T> targetClass, boolean keepCache) {
		T bindReturn = null;
		// Stack, path, depth, patch flag and cache are per-instance state, so calls on the same
		// binder must run one at a time.
		synchronized ( this ) {
			isPatch = false;
			try {
				final BindResult<T> bindResult = executeBind(source, targetClass);
				// Complex fields are bound only after all simple fields of the root, one nesting
				// level at a time.
				executePendingTasks(bindResult.getPendingTasks(), 0);
				bindReturn = bindResult.getInstance();
			} catch (Exception e) {
				throw new RuntimeException("Error binding object ["
						+ source.toString() + "] to [" + targetClass.getName()
						+ "]", e);
			} finally {
				// With keepCache, objects bound now are reused by a later call when their key and
				// exact class match.
				if ( !keepCache ) {
					bindingCache.clear();
				}
				currentStack.clear();
				currentPath = "";
				currentDepth = 0;
			}
		}
		
		return bindReturn;
	}

	/**
	 * This method updates a destination object based on source object field
	 * values.
	 * 
	 * @param source
	 * @param target
	 */
	public final void patch(final Object source, final Object target) {
		patch(source, target, false);
	}
	
	/**
	 * This method updates a destination object based on source object field
	 * values.
	 * 
	 * @param source
	 * @param target
	 * @param keepCache
	 */
	public final void patch(final Object source, final Object target, boolean keepCache) {
		synchronized ( this ) {
			isPatch = true;
			try {
				// false makes executePatch cache the given target under its own key, so nested
				// references to it reuse it.
				final BindResult<?> bindResult = executePatch(source, target, false);
				executePendingTasks(bindResult.getPendingTasks(), 0);
			} catch (Exception e) {
				throw new RuntimeException("Error patching object ["
						+ source.toString() + "] to [" + target.toString() + "]",
						e);
			} finally {
				if ( !keepCache ) {
					bindingCache.clear();
				}
				currentStack.clear();
				currentPath = "";
				currentDepth = 0;
			}
		}
		
	}
	
	private <T> BindResult<T> executeBind(final Object sourceObject, 
			final Class<T> targetClass) throws InstantiationException, IllegalAccessException {
		// A cached result is pushed and returned without tasks, so each caller's pop still
		// matches. An object already being bound is never bound again, which also ends reference
		// cycles.
		final T cachedObject = loadFromCache(sourceObject, targetClass);

		if ( cachedObject != null ){
			currentStack.push(cachedObject);
			return new BindResult<T>(cachedObject);
		}
		
		// createNewInstance caches the new instance before its fields are copied, so
		// back-references inside the source resolve to it.
		return executePatch(sourceObject, createNewInstance(sourceObject, targetClass), true);
	}
	
	
	/**
	 * Copies the source field values into the given instance. Complex fields are
	 * not bound here; they are returned as pending tasks.
	 *
	 * @param sourceObject
	 * @param instance
	 * @param calledFromBind
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private <T> BindResult<T> executePatch(final Object sourceObject, 
			final T instance,
			final boolean calledFromBind) throws IllegalAccessException, InstantiationException {
		final Class targetClass = instance.getClass();
		
		// A bind call has already done the cache lookup and caching in createNewInstance.
		if ( !calledFromBind ) {
			T cachedObject = (T) loadFromCache(sourceObject, targetClass);
			
			if ( cachedObject != null ){
				currentStack.push(cachedObject);
				return new BindResult<T>(cachedObject);
			} else {
				bindingCache.addComplexObject(getKeyFieldValue(instance),instance);
			}
		}
		
		// Every return path leaves exactly one object pushed; callers of processComplexItem pop
		// it, and the root entry is cleared in bind/patch.
		currentStack.push(instance);
		
		boolean isComplex;
		final List<ObjectBindingTask> bindingTasks =  new ArrayList<ObjectBindingTask>();
		final List<Field> validFields = getValidFields(sourceObject);
		// Paths are dotted from the root, e.g. field "street" under "address" gives
		// "address.street". They are restored at the end for the caller.
		String contextPath = currentPath;
		for (final Field declaredField : validFields) {
			currentPath = contextPath.isEmpty() ? declaredField.getName() : contextPath + "." + declaredField.getName();
			isComplex = false;
			
			final Object value = ReflectionUtils.getFieldValue(sourceObject,
					declaredField);
			
			// A field that once threw BadMappingException is skipped for as long as the cache
			// keeps it.
			if ( bindingCache.isIgnoredField(declaredField) ) {
				continue;
			}
			
			try {
				Object convertedValue = null;
				
				final FieldMapper fieldMapper = createFieldMapper(declaredField, targetClass);
				
				// A registered resolver takes precedence over all default conversion, but its
				// result still passes through shouldSetValue.
				final FieldValueResolver fieldValueResolver = registry.fieldValueResolverFor(fieldMapper, currentStack, currentPath);
	
				if (fieldValueResolver != null) {
					convertedValue = fieldValueResolver.obtainFieldValue(value,fieldMapper);
				} else {
					if (value != null) {
						if (isComplexObjectType(fieldMapper.getTargetFieldGenericType())) {
							
							// An empty source collection is replaced by a new empty collection of
							// the target field's type.
							final boolean isEmptyCollection = Collection.class.isAssignableFrom(value.getClass()) ? ((Collection)value).isEmpty() : false;
							
							isComplex = true;
							
							final Object taskValue = isEmptyCollection ? createCollectionForType(fieldMapper) : value; 
							
							// When patching, the current target value is kept so that nested
							// objects and collection items are patched in place instead of being
							// replaced.
							final Object targetValue = isPatch ? ReflectionUtils.getFieldValue(instance, fieldMapper.getTargetField()) : null;
							
							// The stack is cloned so that the task keeps the current parents; its
							// top is this instance, which becomes the task's parent.
							bindingTasks.add(new ObjectBindingTask(currentPath, (Stack<Object>) currentStack.clone(), taskValue, targetValue, fieldMapper));
						} else {
							convertedValue = convertValue(value, fieldMapper);
						}
					}
						
	
				}
				
				// Complex fields are set later by their own task.
				if ( !isComplex && shouldSetValue(convertedValue)) {
					setValue(instance, convertedValue, fieldMapper);
				}
			} catch (BadMappingException bme) {
				bindingCache.addIgnoredField(declaredField);
			}
			
		}
		
		currentPath = contextPath;
		
		return new BindResult<T>(instance, bindingTasks);
	}


	/**
	 * Checks if some value should be set.
	 * 
	 * @param convertedValue
	 * @return
	 */
	private boolean shouldSetValue(Object convertedValue) {
		// Order matters: the projection wins over ignore exceptions, and ignore exceptions win
		// over the null and empty-collection rules. currentPath must already hold the field's
		// path.
		boolean ignoredByProjection = projection != null && !projection.isIncluded(currentPath);
		
		if ( ignoredByProjection ) {
			return false;
		}
		
		// It is already ok if the field is ignored. The projection has priority over the exception.
		boolean isIgnoreException = configuration.getIgnoreExceptions().contains(currentPath);
		
		if ( isIgnoreException ) {
			return true;	
		}
		
		boolean ignoredNullField = configuration.isIgnoreNullFields() && convertedValue == null;
		
		if ( ignoredNullField ) {
			return false;
		}

		boolean ignoredEmptyCollection = configuration.isIgnoreEmptyCollections() && 
				convertedValue instanceof Collection && ((Collection<?>)convertedValue).isEmpty(); 
				
		if (ignoredEmptyCollection) {
			return false;
		}
		
		return true;
	}

	/**
	 * Executes all pending tasks.
	 *
	 * @param bindingTasks
	 * @param depth
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private void executePendingTasks(final List<ObjectBindingTask> bindingTasks, int depth) throws IllegalAccessException, InstantiationException {
		// Example: with maxDepth 1 the root's complex fields are bound, but the complex fields
		// inside them are left unset.
		currentDepth ++;
		
		if ( configuration.getMaxDepth() != -1 && currentDepth > configuration.getMaxDepth() ) {
			return;
		}
		
		final List<ObjectBindingTask> childrenTasks = new ArrayList<ObjectBindingTask>();
		
		for ( ObjectBindingTask task : bindingTasks ) {
			currentPath = task.getPath();
			// Installs the task's saved stack so that resolvers and key lookups see the parents
			// from when the task was created.
			currentStack = task.getObjectStack();
			final List<ObjectBindingTask> childTasks = executeBindingTask(task);
			childrenTasks.addAll(childTasks);
		}
		
		if ( !childrenTasks.isEmpty() ) {
			executePendingTasks(childrenTasks, depth + 1);
		}
	}
	
	
	
	/**
	 * Executes pending binding task.
	 *
	 * @param task
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private List<ObjectBindingTask> executeBindingTask(final ObjectBindingTask task) throws InstantiationException, IllegalAccessException {
		
		Object boundValue = null;
		final List<ObjectBindingTask> pendingTasks =  new ArrayList<ObjectBindingTask>();

		final Class targetClass = task.getFieldMapper().getTargetFieldGenericType();
		
		// Patch merge, e.g. target keys {1,2} and source keys {2,3}: item 2 is patched in place
		// and 3 is bound new. Item 1 is kept only if mergeCollections is on.
		if ( Collection.class.isAssignableFrom(task.getSource().getClass())) {
			final Collection collection = createCollectionForType(task.getFieldMapper());
			if ( isPatch ) {
				final Collection targetCollection = createCollectionForType(task.getFieldMapper());
				if ( task.getTarget() != null ){
					targetCollection.addAll((Collection)task.getTarget());
				}
				
				// Copy, so that matched items can be removed without changing the source
				// collection.
				final Collection sourceCollection = new ArrayList();
				sourceCollection.addAll((Collection)task.getSource());
				for ( Object targetItem : targetCollection ) {
					Object source = findInCollection(sourceCollection, targetItem);
					if ( source != null ) {
						processComplexCollectionItem(source, targetItem, targetClass, collection, pendingTasks);
						sourceCollection.remove(source);
					} else if ( configuration.isMergeCollections() ) {
						collection.add(targetItem);
					}
				}
				
				for ( Object sourceItem : sourceCollection ) {
					processComplexCollectionItem(sourceItem, null, targetClass, collection, pendingTasks);
				}
				
			} else {
				for ( Object sourceItem : (Collection<?>)task.getSource() ) {
					processComplexCollectionItem(sourceItem, null, targetClass, collection, pendingTasks);
				}
			}
			
			boundValue = collection;
			
		} else {
			final BindResult bindingResult = processComplexItem(task.getSource(), task.getTarget(), targetClass);
			boundValue = bindingResult.getInstance();
			pendingTasks.addAll(bindingResult.getPendingTasks());
			
			// Pops the object pushed by executePatch or executeBind.
			currentStack.pop();
		}

		if ( shouldSetValue(boundValue) ) {
			setValue(task.getParent(), boundValue, task.getFieldMapper());
		} else {
			// The field was not set, so filling its nested fields would affect an object that is
			// not attached.
			pendingTasks.clear();
		}
		
		return pendingTasks;
	}

	/**
	 * An existing target is patched; otherwise a new instance is bound.
	 */
	private BindResult processComplexItem(Object sourceItem, Object target, final Class targetClass) throws InstantiationException, IllegalAccessException {
		BindResult bindingResult = null;
		if ( target != null ) {
			bindingResult = executePatch(sourceItem, target, false);
		} else {
			bindingResult = executeBind(sourceItem, targetClass);
		}
		return bindingResult;
	}
	
	private void processComplexCollectionItem(Object sourceItem, Object target, final Class targetClass, 
			final Collection collection, List<ObjectBindingTask> pendingTasks) throws InstantiationException, IllegalAccessException {
		BindResult bindingResult = processComplexItem(sourceItem, target, targetClass);
		collection.add(bindingResult.getInstance());
		pendingTasks.addAll(bindingResult.getPendingTasks());
		currentStack.pop();
	}
	
	/**
	 * Returns the first item whose key equals the object's key, or null. A null key matches
	 * no item.
	 */
	private Object findInCollection(Collection collection, Object object) {
		final Object key = getKeyFieldValue(object);
		Object foundObject = null;
		for ( Object item : collection ) {
			Object itemKey = getKeyFieldValue(item);
			if ( key != null && key.equals(itemKey) ) {
				foundObject = item;
				break;
			}
		}
		return foundObject;
	}

	/**
	 * Obtains the converted field value. If the value type is assignable from a
	 * collection, the collection is instanciated in relation to the field type.
	 * 
	 * @param value
	 * @param fieldMapper
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private Object convertValue(final Object value,
			final FieldMapper fieldMapper) throws InstantiationException,
			IllegalAccessException {
		Object convertedValue = null;
		// Only collections whose element type is simple reach this point; complex elements are
		// bound as tasks.
		if (Collection.class.isAssignableFrom(fieldMapper.getTargetField()
				.getType())) {
			convertedValue = obtainCollectionValue((Collection) value,fieldMapper);
		} else {
			convertedValue = obtainDefaultValue(value, fieldMapper.getTargetField().getType());
		}

		return convertedValue;
	}

	private void setValue(final Object instance, 
			final Object convertedValue,
			final FieldMapper fieldMapper) {
		
		final FieldSetter fieldSetter = registry.fieldSetterResolverFor(fieldMapper, currentStack, currentPath);
		
		if ( fieldSetter != null) {
			fieldSetter.setFieldValue(instance, convertedValue, fieldMapper);
		} else {
			ReflectionUtils.setFieldValue(instance, convertedValue, fieldMapper.getTargetField());
		}
	}

	/**
	 * Collects the declared fields of the source class hierarchy that do not
	 * match any exclusion pattern.
	 * 
	 * @param sourceObject
	 * @return
	 */
	private List<Field> getValidFields(final Object sourceObject) {
		final List<Field> nonExcludedFields = new ArrayList<Field>();
		
		Class<?> current = sourceObject.getClass();
		
		// For a javassist proxy, the proxied class is read instead, so the proxy's own fields are
		// not copied.
		if ( ProxyObject.class.isAssignableFrom(current) ) {
			current = current.getSuperclass();
		}
		
		do { 
		    for( final Field declaredField : current.getDeclaredFields() ){
		    	boolean validField = true;
		    	for ( String exclusionRule : configuration.getFieldExclusionPatterns() ) {
		    		// Patterns are regular expressions that must match the whole name, ignoring
		    		// case. For example, "SERIAL.*" excludes serialVersionUID.
		    		if ( declaredField.getName().toLowerCase().matches(exclusionRule.toLowerCase()) ) {
		    			validField = false;
		    			break;
		    		}
		    	}
		    	if ( validField ) {
		    		nonExcludedFields.add(declaredField);
		    	}
		    }
		    
		    // Subclass fields come before inherited ones; the walk stops before Object.
		    current = current.getSuperclass();
		    
		} while (current!=Object.class);
		
		return nonExcludedFields;		
	}

	/**
	 * This method instantiates a new object. When the source has a key, the
	 * new object is added to the bindingCache under that key.
	 * 
	 * Also, this method checks for binder rules utilization.
	 * 
	 * @param source
	 * @param targetClass
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private <T> T createNewInstance(final Object source,
			final Class<T> targetClass) throws IllegalAccessException,
			InstantiationException {
		
		final String key = getKeyFieldValue(source);
		
		// The key is null only when a resolver or the key field yields null; the instance is then
		// not cached.
		if ( key != null ) {
			final T newInstance = instantiateTarget(source, targetClass);
			
			bindingCache.addComplexObject(key, newInstance);
			
			return newInstance;
		}
		
		return instantiateTarget(source, targetClass);
	}

	/**
	 * Obtains the key of some object, using a registered key resolver, the
	 * configured key field or, as a fallback, the object's hash code.
	 * 
	 * @param source
	 * @return
	 */
	private String getKeyFieldValue(final Object source) {
		KeyValueResolver keyValueResolver = registry.keyValueResolverFor(source.getClass(),currentStack, currentPath);
		
		if ( keyValueResolver != null ) {
			return keyValueResolver.obtainKey(source);
		} else {
			final Field keyField = ReflectionUtils.getField(source.getClass(), configuration.getKeyField());
			if ( keyField != null ) {
				// The key field must hold a String, or String.class.cast throws
				// ClassCastException.
				return String.class.cast(ReflectionUtils.getFieldValue(source, keyField));
			}
		}
		
		// With this fallback, distinct sources with equal hash codes share a cache key.
		return Integer.toString(source.hashCode());
	}

	/**
	 * Obtains the object already bound for the source key, if it is in the
	 * bindingCache and is exactly of the target class.
	 * 
	 * @param sourceObject
	 * @param targetClass
	 * @return
	 */
	private <T> T loadFromCache(final Object sourceObject, final Class<T> targetClass) {

		final String key = getKeyFieldValue(sourceObject);
		T cachedObject = null;
		
		if ( bindingCache.getComplexObject(key) != null ){
			// Only an exact class match is reused; a cached instance of a subclass or another type
			// is ignored.
			if ( bindingCache.getComplexObject(key).getClass().equals(targetClass) ) {
				cachedObject = targetClass.cast(bindingCache.getComplexObject(key));
			}
			
		}
		
		return cachedObject;
	}

	/**
	 * This method instantiates a new object.
	 * 
	 * @param sourceObject
	 * @param targetClass
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private <T> T instantiateTarget(final Object sourceObject,
			final Class<T> targetClass) throws IllegalAccessException,
			InstantiationException {
		
		TargetInstantiator targetInstantiationResolver = registry.targetInstantiationResolverFor(targetClass, currentStack, currentPath);
		
		if (targetInstantiationResolver != null) {
			return targetInstantiationResolver.instantiate(sourceObject,targetClass);
		} else {
			// Without a resolver, the target class needs an accessible no-arg constructor.
			return targetClass.newInstance();
		}

	}

	/**
	 * Checks to instantiate some kind of type.
	 * 
	 * @param clazz
	 * @return
	 */
	private boolean isComplexObjectType(final Class<?> clazz) {
		boolean complex = clazz != null && !clazz.isPrimitive();

		// A primitive type, a null type (the unknown element type of a raw collection or a type
		// variable) and a type assignable to one of these are copied directly; any other type is
		// bound as a nested object.
		final Class<?>[] types = { Enum.class, Map.class, Collection.class,
				Number.class, Boolean.class, Character.class, String.class,
				Date.class };

		for (Class<?> theClass : types) {
			complex = complex && !theClass.isAssignableFrom(clazz);
		}

		return complex;
	}

	/**
	 * This method binds each item of a collection field.
	 * 
	 * @param collection
	 * @param fieldMapper
	 * @return
	 */
	private Object obtainCollectionValue(
			final Collection<?> collection,
			final FieldMapper fieldMapper)
			throws IllegalAccessException, InstantiationException {
		
		// A null or empty source gives an empty collection of the target field's type.
		final Collection<Object> returnCollection = createCollectionForType(fieldMapper);

		if (collection != null && !collection.isEmpty()) {
			final boolean isComplexObjectCollection = isComplexObjectType(fieldMapper.getTargetFieldGenericType());

			for (final Object value : collection) {
				if (isComplexObjectCollection) {
					returnCollection.add(executeBind(value,
							fieldMapper.getTargetFieldGenericType()));
				} else {
					returnCollection.add(value);
				}
			}
		}

		return returnCollection;
	}

	/**
	 * 
	 * Use this method to obtain a simple value. Enum and BigDecimal targets are
	 * converted; other values are returned unchanged.
	 * 
	 * @param sourceValue
	 * @param targetClass
	 * @return
	 */
	private Object obtainDefaultValue(final Object sourceValue,
			final Class<?> targetClass) {
		if (targetClass.isEnum()) {
			final boolean valueIsEnum = sourceValue.getClass().isEnum();
			String stringValue;
			if (valueIsEnum) {
				stringValue = ((Enum<?>) sourceValue).name();
			} else {
				stringValue = sourceValue.toString();
			}
			// Matches by constant name, e.g. source enum or string "ACTIVE" gives the target
			// constant ACTIVE. An unknown name throws IllegalArgumentException.
			return Enum.valueOf(targetClass.asSubclass(Enum.class), stringValue);
		} else if ( BigDecimal.class.isAssignableFrom(targetClass) ) {
			// Goes through the decimal text, e.g. Double 0.1 becomes "0.1" and so exactly 0.1.
			return new BigDecimal(sourceValue.toString());
		}

		return sourceValue;
	}

	/**
	 * Instantiate some specific collection to a type.
	 * 
	 * @param fieldMapper
	 * @return
	 */
	private Collection<Object> createCollectionForType(final FieldMapper fieldMapper) {
		
		final Class collectionClass = fieldMapper.getTargetField().getType();
		
		// Only a field declared exactly as SortedSet gets a TreeSet, whose items must be
		// comparable. A field declared as plain Collection is rejected below.
		if ( collectionClass == SortedSet.class ) { 
			 return new TreeSet<Object>();
		} else if ( List.class.isAssignableFrom(collectionClass) ) {
			return new ArrayList<Object>();
		} else if ( Set.class.isAssignableFrom(collectionClass) ) {
			return new HashSet<Object>();
		}
		
		throw new IllegalArgumentException("Collection with class [" + collectionClass.getName() + "] is not supported.");
	}
	
	/**
	 * @param field
	 * @param targetClass
	 * @return
	 * @throws BadMappingException
	 */
	private FieldMapper createFieldMapper(Field field, Class<?> targetClass) throws BadMappingException {
		// Mappers are cached by the source field's declaring class and name; the target class is
		// not part of the key.
		final FieldMapper cachedFieldMapper = bindingCache.getFieldMapper(field.getDeclaringClass(), field.getName());
		
		if ( cachedFieldMapper != null ) {
			return cachedFieldMapper;
		}
		
		final FieldMapper fieldMapper = new FieldMapper(field, targetClass);
		bindingCache.addFieldMapper(fieldMapper);
		return fieldMapper;
	}
	
	/**
	 * Adds some module to this binder.
	 * 
	 * @param module
	 */
	public void addModule(final AbstractBindingModule module) {
		registry.register(module);
	}

	/**
	 * Adds a projection object.
	 * 
	 * @param bindProjection
	 */
	public void setProjection(final BindProjection bindProjection) {
		this.projection = bindProjection;
	}
	
	public void setKeyField(final String fieldName) {
		configuration.setKeyField(fieldName);
	}
	
	public void setIgnoreNullFields(final boolean ignoreNullFields) {
		configuration.setIgnoreNullFields(ignoreNullFields);
	}

	public void setIgnoreEmptyCollections(final boolean ignoreEmptyCollections) {
		configuration.setIgnoreEmptyCollections(ignoreEmptyCollections);
	}
	
	public void setMaxDepth(final int maxDepth) {
		configuration.setMaxDepth(maxDepth);
	}
	
	/**
	 * Adds paths that are always set, even when null or empty values are
	 * ignored.
	 * 
	 * @param paths
	 */
	public void addIgnoreException(final String... paths) {
		Collections.addAll(configuration.getIgnoreExceptions(), paths);
	}

	public void addFieldExclusionPattern(final String... patterns) {
		Collections.addAll(configuration.getFieldExclusionPatterns(), patterns);
	}
		
	public void setMergeCollections(final boolean mergeCollections) {
		configuration.setMergeCollections(mergeCollections);
	}
	
}

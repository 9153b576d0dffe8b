package br.com.eldavo.foundation.binder.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods to deal with reflection rules.
 * 
 */
public class ReflectionUtils {

	private static Logger LOG = LoggerFactory.getLogger(ReflectionUtils.class);

	/**
	 * Traverse the specified class hierarchy, asking for declared fields with
	 * the given name, without forcing accessibility.
	 * 
	 * @param declaringClass
	 *            The class where the field should be.
	 * @param fieldName
	 *            The name of the field.
	 * @return The field, if found. Null otherwise.
	 */
	public static Field getField(Class<?> declaringClass, String fieldName) {

		// The walk stops at the first match, so a field redeclared lower down hides the
		// superclass one. If the walk reaches null before Object (an interface, Object itself or
		// a null class), the NullPointerException is logged and rethrown.
		Field field = null;

		Class<?> current = declaringClass;

		do {
			try {
				field = current.getDeclaredField(fieldName);
			} catch (NoSuchFieldException nsfe) {
				// field keeps its previous value.
			} catch (NullPointerException npe) {
				LOG.info("Could not find field [" + fieldName + "] for class ["
						+ declaringClass + "]");
				throw npe;
			}
			current = current.getSuperclass();
		} while (field == null && current != Object.class);

		return field;
	}

	/**
	 * Retrieves the value of the specified field, if any. If the object is null
	 * or the field is not found, null is returned.
	 * 
	 * @param source
	 *            The source object.
	 * @param fieldName
	 *            The field's name.
	 * @return The value for the field, if any. Null otherwise.
	 */
	public static Object getFieldValue(Object source, String fieldName) {
		if (source == null) {
			return null;
		}

		Field field = getField(source.getClass(), fieldName);
		return field != null ? getFieldValue(source, field) : null;
	}

	/**
	 * Retrieves the value from the specified source object, using the given
	 * field.
	 * 
	 * @param source
	 *            The source object.
	 * @param field
	 *            The field.
	 * @return The content of the field, if any. Null otherwise.
	 */
	public static Object getFieldValue(Object source, Field field) {
		Object value = null;

		// Accessibility is forced only when it was off, and finally turns it back off.
		boolean fieldAccessible = field.isAccessible();

		try {

			// A public getter named "get" plus the capitalized name comes first. Boolean "is"
			// getters are not looked for, so such fields are read directly.
			Method getterMethod = obtainFieldGetter(source.getClass(),
					field.getName());

			if (getterMethod != null) {
				value = getterMethod.invoke(source);
			} else {
				if (!fieldAccessible) {
					field.setAccessible(true);
				}

				value = field.get(source);
			}
		} catch (NullPointerException npe) {
			LOG.info("Error getting value from field [" + field + "] object ["
					+ source + "]. NullPointerException.");
		} catch (IllegalAccessException iae) {
			// Nothing to log here.
		} catch (InvocationTargetException ite) {
			LOG.info("Error getting value from field [" + field + "] object ["
					+ source + "]. InvocationTargetException.");
		} finally {
			// Keep things safe. Try to limit accessibility.
			if (!fieldAccessible) {
				field.setAccessible(false);
			}
		}

		return value;
	}

	/**
	 * Sets the value in the specified target object, using the given field to
	 * determine where the value must be set. Accessibility rules are ignored if
	 * necessary.
	 * 
	 * @param target
	 *            The target object.
	 * @param value
	 *            The value to set.
	 * @param field
	 *            The field to set the value.
	 */
	public static void setFieldValue(Object target, Object value, Field field) {

		boolean fieldAccessible = field.isAccessible();

		try {

			// The setter must take exactly field.getType(). One declared with a supertype or the
			// boxed form is not found, and the field is written directly.
			Method setterMethod = obtainFieldSetter(target.getClass(),
					field.getName(), field.getType());

			if (setterMethod != null) {
				setterMethod.invoke(target, value);
			} else {
				if (!fieldAccessible) {
					field.setAccessible(true);
				}

				field.set(target, value);
			}
		} catch (Exception e) {
			// Nothing to do here.
		} finally {
			if (!fieldAccessible) {
				field.setAccessible(false);
			}
		}
	}

	/**
	 * Checks if the given field's declaring class implements a getter for the
	 * field.
	 * 
	 * @param declaringClass
	 *            The field's declaring class.
	 * @param name
	 *            The field name.
	 * @return The getter method, if one is defined, null otherwise.
	 */
	public static Method obtainFieldGetter(Class<?> declaringClass,
			String name) {
		/*
		 * Traverse all super classes and process the method under each one to
		 * fully support inheritance. Same for setters.
		 */
		Method theMethod = null;
		Class<?> currentClass = declaringClass;

		while (currentClass != Object.class) {
			try {
				// getMethod already searches inherited public methods, so later superclass steps
				// only retry after a miss. The finally advances the class on every path, continue
				// included. Example: "name" gives "getName".
				theMethod = currentClass
						.getMethod("get" + WordUtils.capitalize(name));

				if (theMethod != null) {
					break;
				}
			} catch (NoSuchMethodException nsme) {
				theMethod = null;
				continue;
			} finally {
				currentClass = currentClass.getSuperclass();
			}
		}

		return theMethod;
	}

	/**
	 * Returns the setter method, if any.
	 * 
	 * @param declaringClass
	 *            The field's declaring class.
	 * @param name
	 *            The field name.
	 * @param targetType
	 *            The field type (matters on overloaded setters).
	 * @return The setter method, if any.
	 */
	public static Method obtainFieldSetter(Class<?> declaringClass,
			String name, Class targetType) {
		/*
		 * Traverse all super classes and process the method under each one to
		 * fully support inheritance. Same for getters.
		 */
		Method theMethod = null;
		Class<?> currentClass = declaringClass;

		while (currentClass != Object.class) {
			try {
				// This is the same search as the getter: "name" with type String looks for
				// setName(String).
				theMethod = currentClass.getMethod(
						"set" + WordUtils.capitalize(name), targetType);

				if (theMethod != null) {
					break;
				}
			} catch (NoSuchMethodException nsme) {
				theMethod = null;
				continue;
			} finally {
				currentClass = currentClass.getSuperclass();
			}
		}

		return theMethod;
	}

	/**
	 * Retrieves the type of the field, if any. In case the field is a
	 * collection, its element type is returned for binding purposes.
	 * 
	 * @param field
	 *            The field.
	 * @return A Class instance.
	 */
	public static Class getFieldGenericType(Field field) {
		// Maps are not Collections, so maps and arrays keep their own type. A List<Address> field
		// yields Address.
		if (Collection.class.isAssignableFrom(field.getType())) {
			return obtainCollectionGenericType(field);
		} else {
			return field.getType();
		}
	}

	private static Class obtainCollectionGenericType(Field field) {
		/*
		 * Collection generic type.
		 */
		Type genericReturnType = field.getGenericType();

		Class theGenericReturnType = getFirstActualTypeArgument(genericReturnType);

		if (theGenericReturnType == null) {
			/*
			 * A collection type (i.e.: entitySetListCollection extends
			 * List<Entity>), not a field (i.e.: List<Entity> entity;).
			 */
			Type genericSuperClass = field.getType().getGenericSuperclass();

			theGenericReturnType = getFirstActualTypeArgument(genericSuperClass);
		}

		// Null for a raw List field, since an interface has no generic superclass.
		return theGenericReturnType;
	}

	private static Class getFirstActualTypeArgument(Type genericReturnType) {
		final boolean hasArgument = genericReturnType != null
				&& genericReturnType instanceof ParameterizedType
				&& ((ParameterizedType) genericReturnType)
						.getActualTypeArguments().length > 0;

		if (hasArgument) {
			// List<? extends X> gives X and List<List<X>> gives List; a type variable gives null,
			// as a raw collection does, and its items are copied as they are.
			Type argument = ((ParameterizedType) genericReturnType)
					.getActualTypeArguments()[0];
			if (argument instanceof WildcardType) {
				argument = ((WildcardType) argument).getUpperBounds()[0];
			}
			if (argument instanceof ParameterizedType) {
				argument = ((ParameterizedType) argument).getRawType();
			}
			return argument instanceof Class ? (Class) argument : null;
		}

		return null;
	}
}

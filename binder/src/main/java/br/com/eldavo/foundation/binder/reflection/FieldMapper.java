/*
 * Pairs a source field with the same-named field on a target class or its superclasses. It also
 * records, for each side, the element type for a collection or the plain type otherwise. A missing
 * target field throws BadMappingException instead of leaving a half-built mapper.
 */
package br.com.eldavo.foundation.binder.reflection;

import br.com.eldavo.foundation.binder.exception.BadMappingException;

import java.lang.reflect.Field;

import org.apache.commons.lang3.Validate;

public class FieldMapper {

	private final Field sourceField;

	private final Class<?> sourceFieldGenericType;

	private final Field targetField;

	private final Class<?> targetFieldGenericType;

	public FieldMapper(Field sourceField, Class<?> targetClass)
			throws BadMappingException {
		super();

		// Validate.notNull throws NullPointerException with this message when the argument is
		// null.
		Validate.notNull(sourceField,
				"Source field is mandatory when creating a FieldMapper.");
		Validate.notNull(targetClass,
				"Target class is mandatory when creating a FieldMapper.");

		this.sourceField = sourceField;
		// The match is by name only and types are not compared, so a String source field can pair
		// with an int target field.
		this.targetField = ReflectionUtils.getField(targetClass,
				sourceField.getName());

		if (targetField == null) {
			throw new BadMappingException(
					"Cannot create a field mappper because no target field was found in class ["
							+ targetClass.getName()
							+ "]. "
							+ "Source field: ["
							+ sourceField.getDeclaringClass().getName() + "."
							+ sourceField.getName() + "]");
		}

		// For a List<Address> field this gives Address; for a raw collection it gives null.
		this.sourceFieldGenericType = ReflectionUtils
				.getFieldGenericType(this.sourceField);
		this.targetFieldGenericType = ReflectionUtils
				.getFieldGenericType(this.targetField);
	}

	public Field getSourceField() {
		return sourceField;
	}

	public Class<?> getSourceFieldGenericType() {
		return sourceFieldGenericType;
	}

	public Field getTargetField() {
		return targetField;
	}

	public Class<?> getTargetFieldGenericType() {
		return targetFieldGenericType;
	}
}

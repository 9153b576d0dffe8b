/*
 * Rule that reads a field value from a source object for each FieldMapper it accepts.
 */
package br.com.eldavo.foundation.binder.module;

import br.com.eldavo.foundation.binder.reflection.FieldMapper;

public abstract class FieldValueResolver extends
		AbstractBindingRule<FieldMapper> {

	@Override
	public abstract boolean isApplicableTo(FieldMapper argument);

	public abstract Object obtainFieldValue(Object source, FieldMapper field);

}

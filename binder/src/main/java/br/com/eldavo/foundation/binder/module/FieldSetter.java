/*
 * Rule that writes a value into the target field of each FieldMapper it accepts.
 */
package br.com.eldavo.foundation.binder.module;

import br.com.eldavo.foundation.binder.reflection.FieldMapper;

public abstract class FieldSetter extends AbstractBindingRule<FieldMapper> {

	@Override
	public abstract boolean isApplicableTo(FieldMapper argument);

	public abstract void setFieldValue(Object target, Object source,
			FieldMapper fieldMapper);

}

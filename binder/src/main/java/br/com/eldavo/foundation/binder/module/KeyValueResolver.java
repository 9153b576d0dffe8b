/*
 * Rule that derives a string key from a source object of an accepted class.
 */
package br.com.eldavo.foundation.binder.module;

public abstract class KeyValueResolver extends AbstractBindingRule<Class> {

	@Override
	public abstract boolean isApplicableTo(Class argument);

	public abstract String obtainKey(Object source);
}

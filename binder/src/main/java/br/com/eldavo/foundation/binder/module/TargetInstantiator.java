/*
 * Rule that creates the target instance for an accepted class, given the source object and that
 * class.
 */
package br.com.eldavo.foundation.binder.module;

public abstract class TargetInstantiator extends AbstractBindingRule<Class> {

	@Override
	public abstract boolean isApplicableTo(Class argument);

	public abstract <T> T instantiate(Object dto, Class<T> targetEntityClass)
			throws InstantiationException, IllegalAccessException;
}
